/*
 * Entity tying one entry of the audit work reference to an audit row, with a number. Many tasks
 * may share a row through the many-to-one link. The key is a string UUID generated by Hibernate at
 * persist.
 */
package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * Задача контрольного мероприятия плана.
 */
@Entity
@Table(name = "AuditTask")
public class AuditTask {

	/**
	 * Null until persist, then a version-one UUID string.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator",
			parameters = @Parameter(name = "uuid_gen_strategy_class",
			value = "org.hibernate.id.uuid.CustomVersionOneStrategy"))
	@Column(name = "ID")
	private String id;

	/**
	 * Row_ID is declared not null, so saving a task with no row conflicts with the mapping. The
	 * row is fetched eagerly by JPA default.
	 */
	@ManyToOne
	@JoinColumn(name = "Row_ID", nullable = false)
	private AuditRow row;

	// Справочник «Работы (задачи) аудита»
	@ManyToOne
	@JoinColumn(name = "SprTask_ID")
	private NVA_SPR_FAU_WORK_AUDIT sprTask;

	/**
	 * Boxed, so an unset number reads as null rather than 0.
	 */
	@Column(name = "Number")
	private Integer number;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public AuditRow getRow() {
		return row;
	}

	public void setRow(AuditRow row) {
		this.row = row;
	}

	public NVA_SPR_FAU_WORK_AUDIT getSprTask() {
		return sprTask;
	}

	public void setSprTask(NVA_SPR_FAU_WORK_AUDIT sprTask) {
		this.sprTask = sprTask;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	/**
	 * Not mapped under field access, and it always returns 0.
	 */
	public int getVersion() {
		return 0;
	}
}
