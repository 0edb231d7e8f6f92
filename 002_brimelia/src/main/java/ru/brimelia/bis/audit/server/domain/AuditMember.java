/*
 * Entity linking a user and a member role to a document by its string id, with an optional number.
 * The document link is a plain docId string with no typed relation, so the same table can serve a
 * plan row, a group or a question. User and role are many-to-one references resolved through their
 * join columns.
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
 * Член экспертной группы (строки плана, группы, вопроса программы).
 */
@Entity
@Table(name = "AuditMember")
public class AuditMember {

	/**
	 * Null until persist, when Hibernate fills it with a version-one UUID string, the same scheme
	 * as the other audit entities.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator",
			parameters = @Parameter(name = "uuid_gen_strategy_class",
			value = "org.hibernate.id.uuid.CustomVersionOneStrategy"))
	@Column(name = "ID")
	private String id;

	// Идентификатор документа (строки плана, группы или вопроса)
	@Column(name = "Doc_ID")
	private String docId;

	/**
	 * ManyToOne is fetched eagerly by JPA default, so loading a member also loads its user and its
	 * role.
	 */
	@ManyToOne
	@JoinColumn(name = "SprUser_ID")
	private NVA_SPR_FAU_USER_CONTROL sprUser;

	@ManyToOne
	@JoinColumn(name = "SprMemberRole_ID")
	private SprMemberRole sprMemberRole;

	/**
	 * Boxed, so a member with no number reads as null rather than 0.
	 */
	@Column(name = "Number")
	private Integer number;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public NVA_SPR_FAU_USER_CONTROL getSprUser() {
		return sprUser;
	}

	public void setSprUser(NVA_SPR_FAU_USER_CONTROL sprUser) {
		this.sprUser = sprUser;
	}

	public SprMemberRole getSprMemberRole() {
		return sprMemberRole;
	}

	public void setSprMemberRole(SprMemberRole sprMemberRole) {
		this.sprMemberRole = sprMemberRole;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public int getVersion() {
		return 0;
	}
}
