/*
 * Maps a user notice to the Notice table in schema fhd and links it to its recipients through the
 * join table Notice_User, whose IdNotice and IdUser columns both refer to Id columns. The
 * Hibernate filter defined here declares only a timestamp parameter named now and no condition of
 * its own, so it takes effect only where a mapping attaches a condition to it. Ids are UUID
 * strings produced by Hibernate's UUIDGenerator on first persist. The version field drives
 * optimistic locking.
 */
package ru.brimelia.bis.core.server.domain;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.Table;
import javax.persistence.Version;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.ParamDef;
import org.hibernate.annotations.Parameter;

/**
 * Сообщение (уведомление) пользователям
 */
@Entity
@Table(name = "Notice", schema = "fhd")
@FilterDef(name = Notice.FILTER_NAME_NOT_EXPIRED, parameters = @ParamDef(name = "now", type = "timestamp"))
public class Notice {
	/** Фильтр сообщений, срок действия которых не истек (условие задано в User.notices) */
	public static final String FILTER_NAME_NOT_EXPIRED = "NoticeNotExpiredFilter";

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
	private String id;
	/** Номер версии */
	@Version
	private int version;
	/** Заголовок */
	private String title;
	/** Текст сообщения (HTML) */
	@Lob
	private String message;
	/** Дата создания */
	private Date created = new Date();
	/** Срок действия */
	private Date expires;
	/** Получатели */
	@ManyToMany
	@JoinTable(name = "Notice_User", schema = "fhd",
		joinColumns = @JoinColumn(name = "IdNotice", referencedColumnName = "Id"),
		inverseJoinColumns = @JoinColumn(name = "IdUser", referencedColumnName = "Id"))
	private Set<User> users = new HashSet<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * Hibernate increments version on each update and checks the old value in the UPDATE
	 * statement, so changing it by hand on a detached copy before merging can make the update fail
	 * with an optimistic lock error.
	 */
	public void setVersion(int version) {
		this.version = version;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Date getCreated() {
		return created;
	}

	/**
	 * created is preset to the moment of construction; when Hibernate loads a row it replaces that
	 * value with the stored one.
	 */
	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getExpires() {
		return expires;
	}

	public void setExpires(Date expires) {
		this.expires = expires;
	}

	/**
	 * Returns the field itself, not a copy. This side owns the join table, so adding or removing
	 * users on a managed notice changes Notice_User rows at flush.
	 */
	public Set<User> getUsers() {
		return users;
	}

	/**
	 * Replacing the set swaps the whole recipient list; a new Notice starts with an empty,
	 * non-null HashSet.
	 */
	public void setUsers(Set<User> users) {
		this.users = users;
	}
}
