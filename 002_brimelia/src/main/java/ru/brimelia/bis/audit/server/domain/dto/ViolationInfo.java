package ru.brimelia.bis.audit.server.domain.dto;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Зафиксированный результат проверки (нарушение) по вопросу программы аудита: только для проверки его наличия.
 */
@Entity
@Table(name = "AuditCheckupViolation")
public class ViolationInfo {
	/**
	 * There are no accessors, so the fields are filled only by JPA. It is used to check whether a
	 * violation exists.
	 */
	@Id
	@Column(name = "ID")
	private String id; 
	@Column(name = "Question_ID")
	private String questionId;
	@Column(name = "IsDeleted")
	private Boolean deleted;
}
