package ru.brimelia.bis.audit.server.domain;

import com.fasterxml.jackson.annotation.JsonView;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

import ru.brimelia.bis.audit.server.views.ActivityView;
import ru.brimelia.bis.core.server.domain.Institute;

/**
 * Класс внутренний контроль
 */
@Entity
@Table(name = "JournalInnerControl")
public class InnerControl extends InnerControlBase {

	/**
	 * Группировка печатных форм
	 */
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "iDGroupPrint", nullable = true)
	private GroupPrint groupPrint;

	/**
	 * Организация которая контролируется
	 */
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "IdInstituteAudited", nullable = true)
	private Institute instituteAudited;

	/**
	 * Порядковый номер операции
	 */
	@Column(name = "OperationSerialNumber")
	private String operationSerialNumber;

	/**
	 * Дата операции
	 */
	@Column(name = "DateControl")
	private Date dateControl;

	/**
	 * Номер документа, подтверждающего операцию
	 */
	@Column(name = "NumDocVerification")
	private String numDocVerification;

	/**
	 * Optional. A null date shows as empty text in getNumAndDateDocVerification.
	 */
	@Column(name = "DateDocVerification")
	private Date dateDocVerification;

	/**
	 * ссылка на справочник вид нарушения
	 */
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "IdKindViolation", nullable = true)
	private NVA_SPR_FKAU_VidNar kindViolation;

	/**
	 * дополнительная спецификация к вид нарушения
	 */
	@Column(name = "NoteKindViolation")
	private String noteKindViolation;

	/**
	 * Действия по восстановлению нарушенной информации
	 */
	@Column(name = "ActionElimination")
	private String actionElimination;

	/**
	 * Заключение сотрудника о устранении нарушения и причин
	 */
	@Column(name = "NoteElimination")
	private String noteElimination;

	/**
	 * Дата устранения нарушения
	 */
	@Column(name = "DateElimination")
	private Date dateElimination;

	/**
	 * создана автоматически
	 * 
	 */
	@Column(name = "IsAutoWrite")
	private Boolean isAutoWrite;

	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "IdStatus", nullable = true)
	/**
	 * статус журнала
	 */
	@JsonView(ActivityView.Base.class)
	private NVA_SPR_StatusJournal statusJournal;

	
	/**
	 * дата операции
	 * 
	 * @return
	 */
	public Date getDateControl() {
		return dateControl;
	}

	public void setDateControl(Date dateControl) {
		this.dateControl = dateControl;
	}

	/**
	 * номер документа подтверждающее нарушение
	 * 
	 * @return
	 */
	public String getNumDocVerification() {
		// Never returns null; a stored null is read as "".
		return numDocVerification == null?"":numDocVerification;
	}

	public void setNumDocVerification(String numDocVerification) {
		this.numDocVerification = numDocVerification;
	}

	/**
	 * Дата документа подтверджающего нарушение
	 * 
	 * @return
	 */
	public Date getDateDocVerification() {
		return dateDocVerification;
	}
	
	/***
	 * номер + дата документа подтверджающего нарушение
	 * @return строка
	 */
	public String getNumAndDateDocVerification(){
        
        // A new formatter is created per call because SimpleDateFormat instances are not
        // thread-safe. The pattern gives day, month and four-digit year; for example, day 5 of
        // month 3 becomes "05.03." followed by the year.
        SimpleDateFormat  sDateFormat = new SimpleDateFormat("dd.MM.yyyy");
        String txtD = dateDocVerification == null ? "" : sDateFormat.format(dateDocVerification);
        
         // The result is HTML: the number, a <br> tag, then the date. Without a date, it ends in
         // "<br> " followed by nothing.
         String txt = String.format("%s <br> %s", numDocVerification,txtD);
        
        return txt;
    }

	public void setDateDocVerification(Date dateDocVerification) {
		this.dateDocVerification = dateDocVerification;
	}

	/***
	 * по результату контрольной действии логическое значение есть или нет
	 * нарушение
	 * 
	 * @return
	 */
	public Boolean getResultControlAction() {
		// Whether a violation exists depends only on the kind link. With NotFoundAction.IGNORE, an
		// IdKindViolation pointing at a missing row loads as null, so it reads as "no violation".
		return kindViolation != null;
	}

	/**
	 * Результат контр действия: текст
	 * 
	 * @return
	 */
	public String getResultControlActionText() {
		// getResultControlAction never returns null, so unboxing here cannot throw.
		if (!getResultControlAction()) {
			return "Нет нарушений";
		} else
			return "Есть нарушения";
	}

	/**
	 * Поле "Вид нарушения": код
	 * 
	 * @return {@link NVA_SPR_FKAU_VidNar#getCode}
	 */
	public String getCodeKindViolation() {
		if (kindViolation != null)
			return kindViolation.getCode();
		else
			return "";
	}

	/**
	 * Дополнительная специфика вид нарушения
	 * 
	 * @return
	 */
	public String getNoteKindViolation() {
		return noteKindViolation == null?"":noteKindViolation;
	}

	public void setNoteKindViolation(String noteKindViolation) {
		this.noteKindViolation = noteKindViolation;
	}

	/**
	 * причина нарушения
	 * 
	 * @return
	 */
	public String getCausesViolation() {
		// The cause text is the name of the violation kind, or "" when no kind is set.
		return kindViolation == null?"":kindViolation.getName();
	}

	/**
	 * принятые меры по устранению нарушения
	 * 
	 * @return
	 */
	public String getActionElimination() {
		return actionElimination == null?"":actionElimination;
	}

	public void setActionElimination(String actionElimination) {
		this.actionElimination = actionElimination;
	}

	/**
	 * Нарушение устранено этапом или нет
	 * 
	 * @return
	 */
	public Boolean getMarkElimination() {
		// проверяем если dateElimination заполнена значит устранено иначе нет
		return dateElimination != null;

	}

	/**
	 * Нарушение устранено этапом или нет
	 * 
	 * @return
	 */
	public String getMarkEliminationText() {

		// проверяем если dateElimination заполнена значит устранено иначе нет
		if (dateElimination == null) {
			// Elimination depends on the date alone. noteElimination and actionElimination do not
			// affect it.
			return "Нет";
		} else {
			return "Да";
		}

	}

	/**
	 * Заключение сотрудника о причинах и ошибках служащего допустившего
	 * нарушение, а также меры принятые к данному сотруднику
	 * 
	 * @return
	 */
	public String getNoteElimination() {
		return noteElimination == null?"":noteElimination;
	}

	public void setNoteElimination(String noteElimination) {
		this.noteElimination = noteElimination;
	}

	/***
	 * 
	 * @return дата устранения нарушения
	 */
	public Date getDateElimination() {
		return dateElimination;
	}

	public void setDateElimination(Date dateElimination) {
		this.dateElimination = dateElimination;
	}

	
	/**
	 * Ссылка на справочник Печатных форм
	 * 
	 * @return {@link GroupPrint}
	 */
	public GroupPrint getGroupPrint() {
		return groupPrint;
	}

	public void setGroupPrint(GroupPrint groupPrint) {
		this.groupPrint = groupPrint;
	}

	/**
	 * Проверяемая организация
	 * 
	 * @return {@link Institute}
	 */
	public Institute getInstituteAudited() {
		return instituteAudited;
	}

	public void setInstituteAudited(Institute instituteAudited) {
		this.instituteAudited = instituteAudited;
	}

	/**
	 * Порядковый номер операции в регистрационной журнале. Вводится вручную
	 * 
	 * @return
	 */
	public String getOperationSerialNumber() {
		return operationSerialNumber;
	}

	public void setOperationSerialNumber(String operationSerialNumber) {
		this.operationSerialNumber = operationSerialNumber;
	}
	

	/***
	 * запись создана автоматически
	 * 
	 * @return да или нет
	 */
	public String getIsAutoWriteText() {
		// A null flag reads as "Нет", the same as false.
		if (isAutoWrite == null)
			return "Нет";

		if (isAutoWrite)
			return "Да";
		else
			return "Нет";
	}

	/**
	 * Unlike getIsAutoWriteText, this returns null when the column is empty.
	 */
	public Boolean getIsAutoWrite() {
		return isAutoWrite;
	}

	public void setIsAutoWrite(Boolean isAutoWrite) {
		this.isAutoWrite = isAutoWrite;
	}
	
	public NVA_SPR_FKAU_VidNar getKindViolation() {
		return kindViolation;
	}

	public void setKindViolation(NVA_SPR_FKAU_VidNar kindViolation) {
		this.kindViolation = kindViolation;
	}

	/**
	 * Ссылка на справочник статус журнала
	 * 
	 * @return
	 */
	
	public NVA_SPR_StatusJournal getStatus() {
		return statusJournal;
	}

	
	public void setStatus(NVA_SPR_StatusJournal statusJournal) {
		this.statusJournal = statusJournal;
	}
	
	/**
	 * Имя справочника статус журнала
	 * 
	 * @return
	 */
	
	public String getStatusName() {

		if (statusJournal != null)
			return statusJournal.getName();
		else
			return "";
	}
	
	/**
	 * Код справочника статус журнала
	 * 
	 * @return
	 */
	
	public String getStatusCode() {

		if (statusJournal != null)
			return statusJournal.getCode();
		else
			return "";
	}

	/***
	 * клонировение записи журнала
	 * 
	 * @return
	 */
	public InnerControl Clone() {
		// Shallow copy. The new entity gets no id, so persisting it creates a new row with a fresh
		// UUID. Every referenced entity and every Date object is shared with this record. Values
		// pass through the getters, so null strings arrive as "", and a null or empty post arrives
		// as the placeholder text from getPost and getPostAudited. groupPrint and the transient
		// post levels are not copied.
		InnerControl innerControlClone = new InnerControl();

		innerControlClone.setInstitute(this.getInstitute());
		innerControlClone.setInstituteAudited(this.getInstituteAudited());
		innerControlClone.setNva_spr_departments(this.getNva_spr_departments());
		innerControlClone.setNva_spr_otdel(this.getNva_spr_otdel());
		innerControlClone.setTypeDocControl(this.getTypeDocControl());
		innerControlClone.setActionControl(this.getActionControl());
		innerControlClone.setRegulationControl(this.getRegulationControl());
		innerControlClone.setDurationControl(this.getDurationControl());
		innerControlClone.setMethodControl(this.getMethodControl());
		innerControlClone.setWayControl(this.getWayControl());
		innerControlClone.setKindControl(this.getKindControl());
		innerControlClone.setOperationBudgetControl(this.getOperationBudgetControl());
		innerControlClone.setStatus(this.getStatus());
		innerControlClone.setOperationSerialNumber(this.getOperationSerialNumber());
		innerControlClone.setDateControl(this.getDateControl());
		innerControlClone.setFio(this.getFio());
		innerControlClone.setPost(this.getPost());
		innerControlClone.setFioAudited(this.getFioAudited());
		innerControlClone.setPostAudited(this.getPostAudited());
		innerControlClone.setNumDocVerification(this.getNumDocVerification());
		innerControlClone.setDateDocVerification(this.getDateDocVerification());
		innerControlClone.setActionElimination(this.getActionElimination());
		innerControlClone.setNoteElimination(this.getNoteElimination());
		innerControlClone.setDateElimination(this.getDateElimination());
		innerControlClone.setIsAutoWrite(this.getIsAutoWrite());
		innerControlClone.setFioCreateRow(this.getFioCreateRow());
		innerControlClone.setDateCreateRow(this.getDateCreateRow());
		innerControlClone.setFioModifyRow(this.getFioModifyRow());
		innerControlClone.setDateModifyRow(this.getDateModifyRow());
		innerControlClone.setFinYear(this.getFinYear());
		innerControlClone.setKindViolation(this.getKindViolation());
		innerControlClone.setNoteKindViolation(this.getNoteKindViolation());
		innerControlClone.setVersionInfo(this.getVersionInfo());
		innerControlClone.setIdDepartment(this.getIdDepartment());
		innerControlClone.setIdDivision(this.getIdDivision());

		return innerControlClone;
	}
}
