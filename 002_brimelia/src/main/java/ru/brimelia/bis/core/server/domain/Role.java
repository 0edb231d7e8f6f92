/*
 * Maps a user role to SprRole in schema fhd, holding the authority string, a display name and an
 * optional validity period. A Hibernate filter named by FILTER_NAME_NOT_DELETED is both defined
 * and attached here with the condition IsDeleted = false. Once that filter is enabled on a
 * session, it hides soft-deleted roles from queries on this entity. version and isDeleted are left
 * out of the CommonView.Base JSON view.
 */
package ru.brimelia.bis.core.server.domain;

import com.fasterxml.jackson.annotation.JsonView;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Version;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import ru.brimelia.bis.core.server.views.CommonView;

/**
 * Роль пользователя
 */
@Entity
@Table(name = "SprRole", schema = "fhd")
@FilterDef(name = Role.FILTER_NAME_NOT_DELETED, defaultCondition = "IsDeleted = false")
@Filter(name = Role.FILTER_NAME_NOT_DELETED)
public class Role {
	/**
	 * Must match the name passed to Session.enableFilter; Hibernate filters stay off until
	 * enabled, so without that call deleted roles are returned as well.
	 */
	public static final String FILTER_NAME_NOT_DELETED = "RoleNotDeletedFilter";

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
	/** Привилегия (ROLE_...) */
	@Column(name = "Authority")
	@JsonView(CommonView.Base.class)
	private String authority;
	/** Наименование */
	@Column(name = "Name")
	@JsonView(CommonView.Base.class)
	private String name;
	/** Дата начала действия */
	@JsonView(CommonView.Base.class)
	private Date dateBegin;
	/** Дата окончания действия */
	@JsonView(CommonView.Base.class)
	private Date dateEnd;
	/** Признак удаления */
	@Column(name = "IsDeleted")
	private boolean isDeleted;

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

	public String getAuthority() {
		return authority;
	}

	public void setAuthority(String authority) {
		this.authority = authority;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getDateBegin() {
		return dateBegin;
	}

	public void setDateBegin(Date dateBegin) {
		this.dateBegin = dateBegin;
	}

	/**
	 * dateBegin and dateEnd have no defaults and nothing here checks that begin precedes end;
	 * either may stay null.
	 */
	public Date getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(Date dateEnd) {
		this.dateEnd = dateEnd;
	}

	public boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
}
