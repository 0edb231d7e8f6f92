package ru.brimelia.bis.audit.server.domain;

import com.fasterxml.jackson.annotation.JsonView;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;

import ru.brimelia.bis.audit.server.views.ActivityView;
import ru.brimelia.bis.auditviolationcommon.server.domain.NVA_SPR_FKAU_ViolationNPA;

/**
 * Unlike the reference tables here, it does not extend NVA_SPR_Base. It sits in schema nsi and
 * declares its own identity key.
 */
@Entity
@Table(name = "NVA_SPR_FKAU_Violation", schema = "nsi")
public class NVA_SPR_FKAU_Violation {

	// ID NVA_SPR_FKAU_VIOLATION PK
	// get id
	// set id
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "ID")
	@JsonView(ActivityView.Base.class)
	private Long id;

	/**
	 * Null until the row is inserted, because the key comes from a database identity column.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	// FK вид нарушения
	// StructureViolation_Type (NVA_SPR_FKAU_VIDNAR)
	// get kindViolation идентификатор, ключ
	// set kindViolation
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "IdKindViolation", nullable = true)
	private NVA_SPR_FKAU_VidNar kindViolation;

	/**
	 * Null when IdKindViolation is null or points at a missing row. NotFoundAction.IGNORE gives
	 * status, procedure and operation the same behaviour.
	 */
	public NVA_SPR_FKAU_VidNar getKindViolation() {
		return kindViolation;
	}

	public void setKindViolation(NVA_SPR_FKAU_VidNar kindViolation) {
		this.kindViolation = kindViolation;
	}

	// FK статус
	// get status идентификатор, ключ
	// set status
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "IdStatus", nullable = true)
	@JsonView(ActivityView.Base.class)
	private NVA_SPR_FKAU_ViolationStatus status;

	public NVA_SPR_FKAU_ViolationStatus getStatus() {
		return status;
	}

	public void setStatus(NVA_SPR_FKAU_ViolationStatus status) {
		this.status = status;
	}

	// FK Идентификатор процедуры для выбора типа нарушения
	// get procedure идентификатор, ключ
	// set procedure
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "IdProcedure", nullable = true)
	private ProcedureBudgetControl procedure;

	public ProcedureBudgetControl getProcedure() {
		return procedure;
	}

	public void setProcedure(ProcedureBudgetControl procedure) {
		this.procedure = procedure;
	}

	// FK Идентификатор операции для выбора типа нарушения
	// get operation идентификатор, ключ
	// set operation
	@ManyToOne
	@NotFound(action = NotFoundAction.IGNORE)
	@JoinColumn(name = "IdOperation", nullable = true)
	private OperationBudgetControl operation;

	public OperationBudgetControl getOperation() {
		return operation;
	}

	public void setOperation(OperationBudgetControl operation) {
		this.operation = operation;
	}

	// ID нарушения в классификаторе
	// get idNewViolation
	// set idNewViolation
	@NotFound(action = NotFoundAction.IGNORE)
	@Column(name = "IdNewViolation")
	private Long idNewViolation;

	public Long getIdNewViolation() {
		return idNewViolation;
	}

	public void setIdNewViolation(Long idNewViolation) {
		this.idNewViolation = idNewViolation;
	}

	// Структура по нарушению
	// get violationStructure
	// set violationStructure
	@Column(name = "ViolationStructure")
	private String violationStructure;

	public String getViolationStructure() {
		return violationStructure;
	}

	public void setViolationStructure(String violationStructure) {
		this.violationStructure = violationStructure;
	}

	// Текст нарушения
	// get violationText
	// set violationText
	@Column(name = "ViolationText")
	@JsonView(ActivityView.Base.class)
	private String violationText;

	public String getViolationText() {
		return violationText;
	}

	public void setViolationText(String violationText) {
		this.violationText = violationText;
	}

	// Структура (путь) по классификатору отсутствия нарушений
	// get NoViolationStructure
	// set NoViolationStructure
	@Column(name = "NoViolationStructure")
	private String noViolationStructure;

	public String getNoViolationStructure() {
		return noViolationStructure;
	}

	public void setNoViolationStructure(String noViolationStructure) {
		this.noViolationStructure = noViolationStructure;
	}

	// Текст отсутствия нарушения
	// get NoViolationText
	// set NoViolationText
	@Column(name = "NoViolationText")
	private String noViolationText;

	public String getNoViolationText() {
		return noViolationText;
	}

	public void setNoViolationText(String noViolationText) {
		this.noViolationText = noViolationText;
	}

	// таблицы для связи нарушения со справочником ннпа
	@OneToMany(cascade = CascadeType.ALL, mappedBy = "idViolation", fetch = FetchType.EAGER)
	private Set<NVA_SPR_FKAU_ViolationNPA> npas = new HashSet<>();

	// get version
	// set version
	@Column(name = "Version")
	private LocalDateTime version;

	public LocalDateTime getVersion() {
		return version;
	}

	public void setVersion(LocalDateTime version) {
		this.version = version;
	}

	public Set<NVA_SPR_FKAU_ViolationNPA> getNpas() {
		// Returns the live set. It loads eagerly with each violation, and cascade ALL persists new
		// elements and removes all of them with the violation.
		return npas;
	}

	public void setNpas(Set<NVA_SPR_FKAU_ViolationNPA> npa) {
		// This side is mappedBy idViolation, so each element's idViolation must point back here
		// for the link to be stored.
		this.npas = npa;
	}

	// для информации на клиенте
	@JsonView(ActivityView.Base.class)
	public long getIdKindViolation() {
		// Sends -1 when no kind is linked, so the client always receives a number.
		return kindViolation != null ? kindViolation.getId() : -1L;
	}

	// для информации на клиенте
	@JsonView(ActivityView.Base.class)
	public long getIdProcedure() {
		// Sends -1 when no procedure is linked.
		if (procedure != null) {
			return procedure.getId();
		}
		return -1L;
	}

	// для информации на клиенте
	@JsonView(ActivityView.Base.class)
	public long getIdOperation() {
		// Sends -1 when no operation is linked.
		if (operation != null) {
			return operation.getId();
		}
		return -1L;
	}
	
	/**
	 * New instances start at today's date. Loading from the database replaces it with the stored
	 * value.
	 */
	@Column(name = "DATE_BEGIN")
	private LocalDate dateBegin = LocalDate.now();
	
	/**
	 * Дата начала действия модели
	 * @return
	 */
	public LocalDate getDateBegin() {
		return dateBegin;
	}
	public void setDateBegin(LocalDate dateBegin) {
		this.dateBegin = dateBegin;
	}
	
	@Column(name = "DATE_END")
	private LocalDate dateEnd;
	
	/**
	 * Дата завершения действия модели
	 * @return
	 */
	public LocalDate getDateEnd() {
		return dateEnd;
	}
	public void setDateEnd(LocalDate dateEnd) {
		this.dateEnd = dateEnd;
	}
	
	

}
