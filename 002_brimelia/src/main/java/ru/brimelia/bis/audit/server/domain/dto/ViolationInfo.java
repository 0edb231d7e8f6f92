package ru.brimelia.bis.audit.server.domain.dto;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

// нарушения по вопросам программы проверки (только чтение)
@Entity
@Table(name = "AuditCheckupViolation")
public class ViolationInfo {
	@Id
	@Column(name = "ID")
	private String id; 
	@Column(name = "Question_ID")
	private String questionId;
	@Column(name = "IsDeleted")
	private Boolean deleted;
}
