/*
 * JPA entity for one row of the ResultsInnerControlRow table, holding counts of journal rows and
 * violations, sums to recover and recovered, elimination counts and a sent-materials count, plus
 * an optional link to an NVA_SPR_FK_METHOD row through IdMetod. Hibernate assigns the string id as
 * a version-one UUID when the row is first persisted. The class has two copy paths: clone() makes
 * a shallow Object.clone copy, and Clone() builds a new instance and fills every field through the
 * setters.
 */
package ru.brimelia.bis.audit.server.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.NotFound;
import org.hibernate.annotations.NotFoundAction;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "ResultsInnerControlRow")
public class ResultInnerControlRow implements Cloneable{

	/**
	 * The id stays null on a new instance until Hibernate generates it with UUIDGenerator using
	 * CustomVersionOneStrategy during persist.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator", parameters = {
			@Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy") })
	@Column(name = "ID")
	private String id;

	/**
	 * This field is read and written through getHead and setHead, not getIdHead and setIdHead, so
	 * bean-based tools see it as the property "head".
	 */
	@Column(name = "IdHead")
	private String IdHead;

	/**
	 * NotFoundAction.IGNORE loads the method as null, instead of failing, when IdMetod points at a
	 * row that does not exist.
	 */
	@ManyToOne
	@NotFound(action= NotFoundAction.IGNORE)
	@JoinColumn(name = "IdMetod", nullable = true)
	private NVA_SPR_FK_METHOD method;

	@Column(name = "RowsJournal")	
	private Integer rowsJournal;

	@Column(name = "RowsJournalViolation")	
	private Integer rowsJournalViolation;

	/**
	 * The amounts use BigDecimal, so values keep their exact decimal scale from the column.
	 */
	@Column(name = "RecoverSumm")
	private BigDecimal recoverSumm;
	@Column(name = "RecoveredSumm")
	private BigDecimal recoveredSumm;

	@Column(name = "RowsActionElimination")
	private Integer rowsActionElimination;
	@Column(name = "RowsDateElimination")
	private Integer rowsDateElimination;
	@Column(name = "SendMaterials")
	private Integer sendMaterials;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHead() {
		return IdHead;
	}

	public void setHead(String IdHead) {
		this.IdHead = IdHead;
	}

	public NVA_SPR_FK_METHOD getMethod() {
		return method;
	}

	public void setMethod(NVA_SPR_FK_METHOD method) {
		this.method = method;
	}

	public Integer getRowsJournal() {
		return rowsJournal;
	}

	public void setRowsJournal(Integer rowsJournal) {
		this.rowsJournal = rowsJournal;
	}

	public Integer getRowsJournalViolation() {
		return rowsJournalViolation;
	}

	public void setRowsJournalViolation(Integer rowsJournalViolation) {
		this.rowsJournalViolation = rowsJournalViolation;
	}

	public BigDecimal getRecoverSumm() {
		return recoverSumm;
	}

	public void setRecoverSumm(BigDecimal recoverSumm) {
		this.recoverSumm = recoverSumm;
	}

	public BigDecimal getRecoveredSumm() {
		return recoveredSumm;
	}

	public void setRecoveredSumm(BigDecimal recoveredSumm) {
		this.recoveredSumm = recoveredSumm;
	}

	public Integer getRowsActionElimination() {
		return rowsActionElimination;
	}

	public void setRowsActionElimination(Integer rowsActionElimination) {
		this.rowsActionElimination = rowsActionElimination;
	}

	public Integer getRowsDateElimination() {
		return rowsDateElimination;
	}

	public void setRowsDateElimination(Integer rowsDateElimination) {
		this.rowsDateElimination = rowsDateElimination;
	}

	public Integer getSendMaterials() {
		return sendMaterials;
	}

	public void setSendMaterials(Integer sendMaterials) {
		this.sendMaterials = sendMaterials;
	}

	
	
	
	/**
	 * The entity is not versioned; always returns 0.
	 */
	@JsonIgnore
	public int getVersion() {
		return 0;
	}


	/**
	 * Because the class implements Cloneable, super.clone() does not throw here and returns a
	 * shallow copy: the method reference and the BigDecimal values are shared with the original.
	 */
	@Override
	public ResultInnerControlRow clone() throws CloneNotSupportedException {
		ResultInnerControlRow obj = (ResultInnerControlRow) super.clone();
		return obj;
	}

	/**
	 * Builds a fresh instance that has every field of this one, including id, so both objects
	 * carry the same primary key; the referenced method object is shared, not copied.
	 */
	public ResultInnerControlRow Clone() {
		 ResultInnerControlRow controlRow = new ResultInnerControlRow();
		 
		 controlRow.setId(this.getId());
		 controlRow.setRowsDateElimination(this.getRowsDateElimination());
		 controlRow.setMethod(this.getMethod());
		 controlRow.setRowsActionElimination(this.getRowsActionElimination());
		 controlRow.setRowsDateElimination(this.getRowsDateElimination());
		 controlRow.setHead(this.getHead());
		 controlRow.setRecoveredSumm(this.getRecoveredSumm());
		 controlRow.setRecoverSumm(this.getRecoverSumm());
		 controlRow.setRowsJournal(this.getRowsJournal());
		 controlRow.setRowsJournalViolation(this.getRowsJournalViolation());
		 controlRow.setSendMaterials(this.getSendMaterials());
		 
		return controlRow;
	}
	

}
