package ru.brimelia.bis.audit.server.domain;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.hibernate.annotations.Parameter;

import ru.brimelia.bis.core.server.domain.Institute;

/**
 * 
 * Общие поля и методы для синхронизации и общего использования у классов
 * Internal Control
 * 
 */
@MappedSuperclass
public abstract class InnerControlBase {

	/**
	 * Уникальный номер операции в журнале
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator", parameters = @Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy"))
	@Column(name = "ID")
	private String id;

	/**
	 * ФИО инициаторы действий по созданию операции
	 */
	@Column(name = "FIO")
	private String fio;

	/**
	 * Должность инициатора операции
	 */
	@Column(name = "POST")
	private String post;

	/**
	 * ФИО проверяемого
	 */
	@Column(name = "FIOAudited")
	private String fioAudited;

	/**
	 * Должность проверяемого
	 */
	@Column(name = "POSTAudited")
	private String postAudited;

	/**
	 * уровень должности инициатора действий
	 */
	@Transient
	private String levelPost;

	/**
	 * Уровень должности проверяемого пользователя
	 */
	@Transient
	private String levelPostAudited;

	/**
	 * ссылка на запись в справочнике финансовый года
	 */
	@Column(name = "FinYear")
	private int finYear;

	/**
	 * Ссылка на организацию к которой пренадлежить операция
	 */
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "IdInstitute", nullable = true)
	private Institute institute;

	/**
	 * ссылка на ветку в таблице заказчика
	 * 
	 * 
	 */
	@Column(name = "IdDepartment")
	private long idDepartment;

	/**
	 * ссылка на главное поле заказчика
	 * 
	 */
	@Transient
	private NVA_SPR_Departments nva_spr_departments;

	/**
	 * ссылка на подразделение заказчика
	 * 
	 */
	@Column(name = "IdDivision")
	private long idDivision;

	/**
	 * ссылка на данные подразделения заказчика
	 * 
	 */
	@Transient
	private NVA_SPR_OTDEL nva_spr_otdel;

	/**
	 * ссылка операции в справочнике бюджета
	 */
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "IdOperation", nullable = true)
	private OperationBudgetControl operationBudgetControl;

	/**
	 * ссылка тип документа
	 */
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "IdTypeDocControl", nullable = true)
	private NVA_SPR_FK_TypeDoc typeDocControl;

	/**
	 * ссылка действие контроля
	 */
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "IdActionControl", nullable = true)
	private NVA_SPR_FK_KD actionControl;

	/**
	 * ссылка реглемент контроля
	 */
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "IdReglamentControl", nullable = true)
	private NVA_SPR_FK_KD_Period regulationControl;

	/**
	 * ссылка срок исполнения
	 */
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "IdDurationControl", nullable = true)
	private NVA_SPR_FK_KD_Prod durationControl;

	/**
	 * ссылка способ контроля
	 */
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "IdMethodControl", nullable = true)
	private NVA_SPR_FK_METHOD methodControl;

	/**
	 * ссылка СПОСОБ КОНТРОЛЯ СО СТОРОНЫ РОССТАТА
	 */
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "IdWayControl", nullable = true)
	private NVA_SPR_FK_SpKontr wayControl; 

	/**
	 * ссылка где производится контроль
	 */
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "IdKindControl", nullable = true)
	private NVA_SPR_FK_VidKontr kindControl;

	/**
	 * Данные о пользователе создающего запись
	 */
	@Column(name = "FIOCreateRow")
	private String fioCreateRow;

	/**
	 * Read without a null check by getFIOAndDateCreateRow.
	 */
	@Column(name = "DateCreateRow")
	private Date dateCreateRow;

	/**
	 * Данные о пользователе изменившего запись
	 */
	@Column(name = "FIOModifyRow")
	private String fioModifyRow;

	/**
	 * May be null; getFIOAndDateModifyRow prints it as empty text.
	 */
	@Column(name = "DateModifyRow")
	private Date dateModifyRow;

	/**
	 * Ссылка на информацию об версии
	 */
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "IdVersionInfo", nullable = true)
	private VersionInfoControl versionInfo;

	// получить уникальный номер операции в журнале
	public String getId() {
		// Null until Hibernate assigns a UUID string on persist. The generator uses the
		// version-one (time-based) strategy.
		return id;
	}

	// задать уникальный номер операции в журнале
	public void setId(String id) {
		this.id = id;
	}

	/***
	 * получить ссылка на финансовый год
	 * 
	 * @return
	 */
	public int getFinYear() {
		// Primitive int, so an unset year is 0. A row whose FinYear column is null cannot be
		// loaded into this field.
		return finYear;
	}

	/**
	 * задать ссылка на финансовый год
	 * 
	 * @param finYear
	 */
	public void setFinYear(int finYear) {
		this.finYear = finYear;
	}

	/**
	 * получить Ссылка на организацию
	 * 
	 * @return
	 */
	public Institute getInstitute() {
		return institute;
	}

	/**
	 *  задать Ссылка на организацию
	 * 
	 * @param institute
	 */
	public void setInstitute(Institute institute) {
		this.institute = institute;
	}

	//получить  ссылка на поле главных данных организации
	public long getIdDepartment() {
		return idDepartment;
	}

	//задать ссылка на поле главных данных организации
	public void setIdDepartment(long idDepartment) {
		// Stored column. It is 0 when never set, because the field is a primitive long.
		this.idDepartment = idDepartment;
	}

	// получить ссылку на главных данных организации
	public NVA_SPR_Departments getNva_spr_departments() {
		// Transient: Hibernate never loads or saves this object. After a load it stays null until
		// the caller sets it; only idDepartment is stored.
		return nva_spr_departments;
	}

	//задать ссылку на главных данных организации	
	public void setNva_spr_departments(NVA_SPR_Departments nva_spr_departments) {
		this.nva_spr_departments = nva_spr_departments;
	}

	//получить ссылка на поле подразделения главных данных организации
	public long getIdDivision() {
		return idDivision;
	}

	//задать ссылка на поле подразделения главных данных
	public void setIdDivision(long idDivision) {
		this.idDivision = idDivision;
	}

	// получить ссылку на подразделения главных данных

	public NVA_SPR_OTDEL getNva_spr_otdel() {
		// Transient like the department object; only idDivision is stored. getDivisionCode and
		// getDivisionName return "" until this is set.
		return nva_spr_otdel;
	}

	// задать ссылку на подразделения главных данных
	public void setNva_spr_otdel(NVA_SPR_OTDEL nva_spr_otdel) {
		this.nva_spr_otdel = nva_spr_otdel;
	}

	//полуить ссылка операции в справочнике бюджета
	public OperationBudgetControl getOperationBudgetControl() {
		// With NotFoundAction.IGNORE, a link whose target row is missing loads as null. This and
		// the other link getters can therefore return null, and the matching name getters then
		// return "".
		return operationBudgetControl;
	}

	//задать ссылка операции в справочнике бюджета
	public void setOperationBudgetControl(
			OperationBudgetControl operationBudgetControl) {
		this.operationBudgetControl = operationBudgetControl;
	}

	//получить Ссылка на справочник "тип документа"
	public NVA_SPR_FK_TypeDoc getTypeDocControl() {
		return typeDocControl;
	}

	//задать Ссылка на справочник "тип документа"
	public void setTypeDocControl(NVA_SPR_FK_TypeDoc typeDocControl) {
		this.typeDocControl = typeDocControl;
	}

	//получить Ссылка на справочник "действие контроля"
	public NVA_SPR_FK_KD getActionControl() {
		return actionControl;
	}

	//задать Ссылка на справочник "действие контроля"
	public void setActionControl(NVA_SPR_FK_KD actionControl) {
		this.actionControl = actionControl;
	}

	//получить Ссылка на справочник"реглемент контроля"
	public NVA_SPR_FK_KD_Period getRegulationControl() {
		return regulationControl;
	}
	
	//задать Ссылка на справочник "реглемент контроля"
	public void setRegulationControl(NVA_SPR_FK_KD_Period regulationControl) {
		this.regulationControl = regulationControl;
	}

	//получить Ссылка на справочник «Регулярность контрольных мероприятий»
	public NVA_SPR_FK_KD_Prod getDurationControl() {
		return durationControl;
	}

	//задать Ссылка на справочник «Регулярность контрольных мероприятий»
	public void setDurationControl(NVA_SPR_FK_KD_Prod durationControl) {
		this.durationControl = durationControl;
	}

	//получить Ссылка на справочник «Способы контроля»
	public NVA_SPR_FK_METHOD getMethodControl() {
		return methodControl;
	}

	//задать Ссылка на справочник «Способы контроля»
	public void setMethodControl(NVA_SPR_FK_METHOD methodControl) {
		this.methodControl = methodControl;
	}
	
	//получить ссылка  «Способ контроля со стороны Росстата»
	
	public NVA_SPR_FK_SpKontr getWayControl(){
		return wayControl;
	}
	
	//задать ссылка  «Способ контроля со стороны Росстата»
	public void setWayControl(NVA_SPR_FK_SpKontr wayControl){
		this.wayControl= wayControl;
	}

	//получить Ссылка на справочник «Вид контроля б. выборка, сплошной»
	public NVA_SPR_FK_VidKontr getKindControl() {
		return kindControl;
	}

	//задать Ссылка на справочник «Вид контроля б. выборка, сплошной»
	public void setKindControl(NVA_SPR_FK_VidKontr kindControl) {
		this.kindControl = kindControl;
	}

	
 	//получить ФИО инициаторы действий по созданию операции
	public String getFio() {
		return fio;
	}

	//задать ФИО инициаторы действий по созданию операции
	public void setFio(String fio) {
		this.fio = fio;
	}

	//получить должность инициатора операции
	public String getPost() {
		// A null or empty post yields placeholder text, so callers never get null. A string of
		// spaces is returned unchanged. Clone copies the placeholder into the new row.
		if (post == null)
			return "Информация о должности отсутствует";

		if (post.length() == 0)
			return "Информация о должности отсутствует";

		return post;
	}

	//задать должность инициатора операции
	public void setPost(String post) {
		this.post = post;
	}

	//получить ФИО проверяемого 
	public String getFioAudited() {
		return fioAudited;
	}

	//задать ФИО проверяемого 
	public void setFioAudited(String fioAudited) {
		this.fioAudited = fioAudited;
	}

	//получить ФИО сотрудника сформировавшего операцию
	public String getFioFormed() {
		// Alias of fioModifyRow. setFioFormed overwrites the modifying user's name, and
		// getFioModifyRow sees the same value.
		return fioModifyRow;
	}

	//задать ФИО сотрудника сформировавшего операцию
	public void setFioFormed(String fioFormed) {
		this.fioModifyRow = fioFormed;
	}

	// получить Должность проверяемого
	public String getPostAudited() {
		if (postAudited == null)
			return "Информация о должности отсутствует";

		if (postAudited.length() == 0)
			return "Информация о должности отсутствует";

		return postAudited;
	}
	
	//задать Должность проверяемого
	public void setPostAudited(String postAudited) {
		this.postAudited = postAudited;
	}
	
	//задать уровень должность инициатора дейсвии
	public void setLevelPost(String levelPost) {
		this.levelPost = levelPost;
	}
	//задать уровень должности проверяемого пользователя
	public void setLevelPostAudited(String levelPostAudited) {
		this.levelPostAudited = levelPostAudited;
	}

	//получить уровень должность инициатора дейсвии
	public String getLevelPost() {
		// levelPost is transient, so on a freshly loaded entity it is null and this returns "9999"
		// until setLevelPost is called.
		if (levelPost == null)
			return "9999";

		if (levelPost.length() == 0)
			return "9999";

		return levelPost;
	}

	//получить уровень должности проверяемого пользователя
	public String getLevelPostAudited() {
		if (levelPostAudited == null)
			return "9999";

		if (levelPostAudited.length() == 0)
			return "9999";

		return levelPostAudited;
	}
	
	
	/**
	 * получить полный код операции
	 * 
	 * @return код
	 */
	public String getFullCodeOperation() {
		// Joins the three codes with dots. For example, procedure "01", process "02" and operation
		// "003" give "01.02.003". With no operation link every part is "", so the result is "..".
		// The left operand is a String, so '.' is appended as text.
		return getProcedureBudgetCode() + '.' + getProcessBudgetCode() + '.'
				+ getOperationBudgetCode();
	}

	//получить код процедуры
	public String getProcedureBudgetCode() {

		if (operationBudgetControl != null)
			return operationBudgetControl.getProcedureCode();
		else
			return "";
	}

	//получить имя процедуры
	public String getProcedureBudgetName() {

		if (operationBudgetControl != null)
			return operationBudgetControl.getProcedureName();
		else
			return "";
	}

	// получить код процесса
	public String getProcessBudgetCode() {
		// Calls getProccessCode, spelled as it is on OperationBudgetControl.
		if (operationBudgetControl != null)
			return operationBudgetControl.getProccessCode();
		else
			return "";
	}

	//  получить имя процесса
	public String getProcessBudgetName() {

		if (operationBudgetControl != null)
			return operationBudgetControl.getProccessName();
		else
			return "";
	}

	//получить код операции
	public String getOperationBudgetCode() {

		if (operationBudgetControl != null)
			return operationBudgetControl.getCode();
		else
			return "";
	}

	//получить  имя операции
	public String getOperationBudgetName() {

		if (operationBudgetControl != null)
			return operationBudgetControl.getName();
		else
			return "";
	}

	//получить id главных данных организации
	public long getDepartmentId() {
		// Reads the id of the transient directory object, not the IdDepartment column. Returns -1
		// when that object is not set, which differs from the column's unset value of 0.
		if (nva_spr_departments != null)
			return nva_spr_departments.getId();
		else
			return -1;
	}
	
	// задать id в справочнике главных данных
	public void setDepartmentId(long departmentId) {
		// Keeps the stored column and the attached object's id in step. If no object is attached,
		// only the column changes.
		this.idDepartment = departmentId;
		if (nva_spr_departments != null)
			nva_spr_departments.setId(departmentId);
	}

	//получить код организации
	public String getDepartmentCode() {
		if (nva_spr_departments != null)
			return nva_spr_departments.getCode();
		else
			return "";
	}

	
	//получить имя организации
	public String getDepartmentName() {
		if (nva_spr_departments != null)
			return nva_spr_departments.getName();
		else
			return "";
	}

	//получить код подразделения организации
	public String getDivisionCode() {
		if (nva_spr_otdel != null)
			return nva_spr_otdel.getCode();
		else
			return "";
	}

		//получить имя подразделения организации
	public String getDivisionName() {
		if (nva_spr_otdel != null)
			return nva_spr_otdel.getName();
		else
			return "";
	}

	//  получить код организации
	public String getOrgCode() {
		if (institute != null)
			return institute.getCode();
		else
			return "";
	}
	
	//получить имя организации
	public String getOrgName() {
		// The organisation name uses the institute's full name, while getOrgCode uses its code.
		if (institute != null)
			return institute.getNameFull();
		else
			return "";
	}

	//получить имя справочника "Тип документа"
	public String getTypeDocControlName() {
		if (typeDocControl != null)
			return typeDocControl.getName();
		else
			return "";
	}

	//получить имя справочника "Действие контроля"
	public String getActionControlName() {
		if (actionControl != null)
			return actionControl.getName();
		else
			return "";
	}

	//получить имя справочника "Реглемент контроля"
	public String getRegulationControlName() {
		if (regulationControl != null)
			return regulationControl.getName();
		else
			return "";
	}

	//получить имя справочника "Регулярность контрольных мероприятий"
	public String getDurationControlName() {
		if (durationControl != null)
			return durationControl.getName();
		else
			return "";
	}

	//получить имя справочника "Способы контроля"
	public String getMethodControlName() {
		if (methodControl != null)
			return methodControl.getName();
		else
			return "";
	}
	//получить имя справочника "Способ контроля со стороны Росстата"
	
	public String getWayControlName(){
		if (wayControl!=null)
			return wayControl.getName();
		else
			return "";	
	}
	
	//получить имя справочника "Вид контроля б. выборка, сплошной"
	public String getKindControlName() {
		if (kindControl != null)
			return kindControl.getName();
		else
			return "";
	}

	//получить  версию операций
	public int getVersion() {

		return 0;
	}
	
	
	//получить фио пользователя создавший операцию
	public String getFioCreateRow() {
		return fioCreateRow;
	}

	public void setFioCreateRow(String fioCreateRow) {
		this.fioCreateRow = fioCreateRow;
	}

	//получить  дату создание операции 
	public Date getDateCreateRow() {
		return dateCreateRow;
	}

	//задать  дату создание операции 
	public void setDateCreateRow(Date dateCreateRow) {
		this.dateCreateRow = dateCreateRow;
	}

	// получить фио пользователя изменивший операцию
	public String getFioModifyRow() {
		return fioModifyRow;
	}

	
	//задать фио пользователя изменивший операцию
	public void setFioModifyRow(String fioModifyRow) {
		this.fioModifyRow = fioModifyRow;
	}

	//получить дату созданию последний запси
	public Date getDateModifyRow() {
		return dateModifyRow;
	}

	//задать дату созданию последний запси
	public void setDateModifyRow(Date dateModifyRow) {
		this.dateModifyRow = dateModifyRow;
	}
	
	//получить версию записи
	public VersionInfoControl getVersionInfo() {
		return versionInfo;
	}
	
	//задать версию записи
	public void setVersionInfo(VersionInfoControl versionInfo) {
		this.versionInfo = versionInfo;
	}
	
	/**
	 * получить  Данные о пользователе создающего запись фио и дата включительно
	 * 
	 * @return значение фио + дата
	 */
	public String getFIOAndDateCreateRow(){
		
	    // A new formatter is created per call because SimpleDateFormat is not thread-safe.
	    SimpleDateFormat  sDateFormat = new SimpleDateFormat("dd.MM.yyyy");
	    // Requires dateCreateRow to be set; SimpleDateFormat.format throws NullPointerException
	    // for null. The modify variant below handles null instead.
	    String txtD = sDateFormat.format(dateCreateRow);
	    
	    // The output is HTML: the name, a <br> tag, then the date as "dd.MM.yyyy".
	    String txt = String.format("%s <br> %s", fioCreateRow, txtD);
		
		return txt;
	}
	
	/**
	 * Данные о пользователе изменившего запись фио и дата включительно
	 * 
	 * @return значение фио + дата
	 */
	 public String getFIOAndDateModifyRow(){
	    SimpleDateFormat  sDateFormat = new SimpleDateFormat("dd.MM.yyyy");
	    // A missing modify date leaves the date part empty.
	    String txtD = dateModifyRow != null ? sDateFormat.format(dateModifyRow) : "";
	    
	    String txt = String.format("%s <br> %s", fioModifyRow, txtD);
		
		return txt;
	}

	
}
