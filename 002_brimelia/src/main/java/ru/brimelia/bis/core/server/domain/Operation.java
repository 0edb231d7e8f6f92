/*
 * Maps one entry of the operation journal to JournalOperation in schema fhd: who acted, when, what
 * kind of change, on which entity, and with what description. Every field except version and user
 * is marked for the CommonView.Base JSON view, so in that view the acting user appears only
 * through the plain strings userOperation and codeBp. The user reference is loaded lazily.
 * dateOperation is preset to construction time, so an entry carries the moment it was created, not
 * the moment it was saved.
 */
package ru.brimelia.bis.core.server.domain;

import com.fasterxml.jackson.annotation.JsonView;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Version;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import ru.brimelia.bis.core.server.views.CommonView;

/**
 * Операция (запись журнала операций)
 */
@Entity
@Table(name = "JournalOperation", schema = "fhd")
public class Operation {

	/** Идентификатор */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(
		name = "uuid",
		strategy = "org.hibernate.id.UUIDGenerator",
		parameters = {
			@Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy")
		}
	)
	@Column(name = "Id")
	@JsonView(CommonView.Base.class)
	private String id;
	/** Номер версии */
	@Version
	private int version;
	/** Дата и время операции */
	@JsonView(CommonView.Base.class)
	private Date dateOperation = new Date();
	/** Пользователь, выполнивший операцию */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "IdUser")
	private User user;
	/** Вид операции (INSERT, UPDATE, DELETE) */
	@JsonView(CommonView.Base.class)
	private String typeOperation;
	/** Наименование сущности */
	@JsonView(CommonView.Base.class)
	private String entityName;
	/** Идентификатор сущности */
	@JsonView(CommonView.Base.class)
	private String entityId;
	/** Описание */
	@Column(length = 2000)
	@JsonView(CommonView.Base.class)
	private String description;
	/** Код учреждения пользователя */
	@Column(name = "CodeBP")
	@JsonView(CommonView.Base.class)
	private String codeBp;
	/** Логин пользователя */
	@JsonView(CommonView.Base.class)
	private String userOperation;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Holds the construction time unless overwritten before saving; Hibernate replaces it with the
	 * stored value on load.
	 */
	public Date getDateOperation() {
		return dateOperation;
	}

	public void setDateOperation(Date dateOperation) {
		this.dateOperation = dateOperation;
	}

	/**
	 * user is a lazy association; reading its fields after the Hibernate session has closed can
	 * throw LazyInitializationException unless the proxy was initialised earlier.
	 */
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getTypeOperation() {
		return typeOperation;
	}

	/**
	 * Any string is stored; nothing in this setter limits it to the three values named in the
	 * field comment.
	 */
	public void setTypeOperation(String typeOperation) {
		this.typeOperation = typeOperation;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The column is declared 2000 characters long; this setter does not shorten longer text.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getCodeBp() {
		return codeBp;
	}

	/**
	 * Stored in column CodeBP as a plain string with no link to the user row, so it keeps the
	 * value set at logging time.
	 */
	public void setCodeBp(String codeBp) {
		this.codeBp = codeBp;
	}

	public String getUserOperation() {
		return userOperation;
	}

	public void setUserOperation(String userOperation) {
		this.userOperation = userOperation;
	}
}
