/*
 * Maps one question of an audit program: its program, the reference question it uses, its number,
 * its members and a soft-delete flag, plus who changed it and when. Before every insert and
 * update, prepareForSave sets deleted to false if no value was given and stamps the modify time
 * and user. Members share the Doc_ID linking column with AuditGroup's members.
 */
package ru.brimelia.bis.audit.server.domain;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.ConstraintMode;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.ForeignKey;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;

@Entity
@Table(name = "AuditQuestion")
@JsonIdentityInfo(generator = ObjectIdGenerators.PropertyGenerator.class,
		property = "id")
public class AuditQuestion {

	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator",
			parameters = @Parameter(name = "uuid_gen_strategy_class",
			value = "org.hibernate.id.uuid.CustomVersionOneStrategy"))
	@Column(name = "ID")
	private String id;

	/**
	 * A required back-reference; AuditProgram maps allQuestions by this field.
	 */
	@ManyToOne
	@JoinColumn(name = "Program_ID", nullable = false)
	private AuditProgram program;

	@OneToOne
	@JoinColumn(name = "SprQuestion_ID", referencedColumnName = "ID", nullable = false)
	private NVA_SPR_FAU_QUEST_WAY sprQuestion;

	@Column(name = "Number")
	private Integer number;

	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.LAZY, orphanRemoval = true)
	@JoinColumn(name = "Doc_ID", referencedColumnName = "ID", foreignKey = @ForeignKey(ConstraintMode.NO_CONSTRAINT))
	private Set<AuditMember> members = new HashSet<>();

	/**
	 * Soft-delete flag. AuditProgram hides questions where this is TRUE instead of removing the
	 * row.
	 */
	@Column(name = "IsDeleted")
	private Boolean deleted;

	@Column(name = "DateModify")
	private LocalDateTime dateModify;

	@Column(name = "UserModify")
	private String userModify;

	/**
	 * JPA increments this value on each update and checks it, so saving a stale copy fails with an
	 * optimistic lock error.
	 */
	@Version
	@Column(name = "Version")
	private Integer version;

	/**
	 * Not persisted; any value set here lives only on this instance.
	 */
	@Transient
	private String membersText;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public AuditProgram getProgram() {
		return program;
	}

	public void setProgram(AuditProgram program) {
		this.program = program;
	}

	public NVA_SPR_FAU_QUEST_WAY getSprQuestion() {
		return sprQuestion;
	}

	public void setSprQuestion(NVA_SPR_FAU_QUEST_WAY sprQuestion) {
		this.sprQuestion = sprQuestion;
	}

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public Set<AuditMember> getMembers() {
		return members;
	}

	public void setMembers(Set<AuditMember> users) {
		// коллекция заменяется на месте, чтобы orphanRemoval удалил лишние записи
		members.clear();
		members.addAll(users);
	}

	public String getMembersText() {
		return membersText;
	}

	public void setMembersText(String membersText) {
		this.membersText = membersText;
	}

	public Boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	public LocalDateTime getDateModify() {
		return dateModify;
	}

	public void setDateModify(LocalDateTime dateModify) {
		this.dateModify = dateModify;
	}

	public String getUserModify() {
		return userModify;
	}

	public void setUserModify(String userModify) {
		this.userModify = userModify;
	}

	public int getVersion() {
		return 0;
	}

	/**
	 * Runs through JPA callbacks before insert and update. A question saved without a deleted
	 * value is therefore stored as false, and the modify stamp reflects the last write.
	 */
	@PrePersist
	@PreUpdate
	protected void prepareForSave() {
		if (getDeleted() == null) {
			setDeleted(false);
		}
		setModifyInfo();
	}

	/**
	 * Needs an Authentication in the current SecurityContext. When the principal is not a
	 * UserDetails, for example a plain string name, only the date changes and userModify keeps its
	 * old value.
	 */
	private void setModifyInfo() {
		setDateModify(LocalDateTime.now());
		Object principal = SecurityContextHolder.getContext().getAuthentication().getPrincipal();
		if (principal instanceof UserDetails) {
			UserDetails user = (UserDetails) principal;
			setUserModify(user.getUsername());
		}
	}
}
