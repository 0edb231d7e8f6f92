/*
 * JPA entity for the position table fhd.SprPosition, with a validity period, a soft-delete flag
 * and a set of signers whose changes cascade from it. Two Hibernate filters let a session hide
 * deleted rows or keep only rows whose period covers a requested date range; neither applies until
 * it is enabled on the session. Before each insert or update, setModifyInfo stamps the current
 * time and the authenticated principal, so writes must run inside an authenticated Spring Security
 * context.
 */
package ru.brimelia.bis.core.server.domain;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;
import javax.persistence.Version;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.ParamDef;
import org.hibernate.annotations.Parameter;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Должность
 */
@Entity
@Table(name = "SprPosition", schema = "fhd")
@FilterDefs({
		// The condition is raw SQL against the IsDeleted column, and it only takes effect once a
		// session enables the filter by this name.
		@FilterDef(name = Position.FILTER_NAME_NOT_DELETED, defaultCondition = "IsDeleted = false"),
		@FilterDef(name = Position.FILTER_NAME_DATE_BEGIN_END, parameters = {
				@ParamDef(name = "dateBegin", type = "date"),
				@ParamDef(name = "dateEnd", type = "date")
		})})
@Filters({
		// The date filter keeps a row only when the row's period contains the whole parameter
		// range: a row valid from day 10 to day 20 matches parameters 12..15 but not 8..15, and
		// nothing matches if dateBegin is after dateEnd.
		@Filter(name = Position.FILTER_NAME_NOT_DELETED),
		@Filter(name = Position.FILTER_NAME_DATE_BEGIN_END, condition = Position.FILTER_CONDITION_DATE_BEGIN_END)})
public class Position {

	/** Фильтр записей по признаку удалено */
	public static final String FILTER_NAME_NOT_DELETED = "PositionNotDeletedFilter";
	/** Фильтр записей по датам действия */
	public static final String FILTER_NAME_DATE_BEGIN_END = "PositionDateBeginEnd";
	/** Условие отбора по датам начала и окончания действия */
	public static final String FILTER_CONDITION_DATE_BEGIN_END = "dateBegin <= :dateBegin and :dateBegin <= :dateEnd and :dateEnd <= dateEnd";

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
	@Column(name = "ID")
	private String id;

	/** Идентификатор */
	public String getId() {
		return id;
	}

	/** Идентификатор */
	public void setId(String id) {
		this.id = id;
	}
	
	
	/** Kод по справочнику (должности в учреждении) */
	@Column(name = "CodeInstitute")
	private String codeInstitute;

	/**  Kод по справочнику (должности в учреждении) */
	public String getCodeInstitute() {
		return codeInstitute;
	}

	/**  Kод по справочнику (должности в учреждении) */
	public void setCodeInstitute(String codeInstitute) {
		this.codeInstitute = codeInstitute;
	}
	
	
	/** Наименование */
	@Column(name = "NameFull")
	private String nameFull;
 
	/** Наименование */
	public String getNameFull() {
		return nameFull;
	}

	/** Наименование */
	public void setNameFull(String nameFull) {
		this.nameFull = nameFull;
	}
	
	
	/** Дата начала действия */
	private Date dateBegin = new Date();

	/** Дата начала действия */
	public Date getStartDate() {
		// Defaults to the moment of construction; the getter and setter names differ from the
		// field, and the mapping and filter condition go by the field.
		return dateBegin;
	}

	/** Дата начала действия */
	public void setStartDate(Date dateBegin) {
		this.dateBegin = dateBegin;
	}
	
	
	/** Дата окончания действия */
	private Date dateEnd = new GregorianCalendar(9999, Calendar.DECEMBER, 31).getTime();

	/** Дата окончания действия */
	public Date getEndDate() {
		// Unless set, this is the far-future default from construction, so an open-ended row still
		// passes the filter's ":dateEnd <= dateEnd" test.
		return dateEnd;
	}

	/** Дата окончания действия */
	public void setEndDate(Date dateEnd) {
		this.dateEnd = dateEnd;
	}
	
	
	/** Дата внесения изменения */
	private Date dateModify = new Date();

	/** Пользователь, осуществивший изменения */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "UserModify", nullable = false)
	private User userModify;

	/** Признак удаления */
	@Column(name = "IsDeleted")
	private Boolean isDeleted = false;

	/** Номер версии */
	@Version
	private int version;

	/** Дата внесения изменения */
	public Date getDateModify() {
		return dateModify;
	}

	/** Дата внесения изменения */
	public void setDateModify(Date dateModify) {
		this.dateModify = dateModify;
	}

	/** Пользователь, осуществивший изменения */
	public User getUserModify() {
		return userModify;
	}

	/** Пользователь, осуществивший изменения */
	public void setUserModify(User userModify) {
		this.userModify = userModify;
	}

	/** Признак удаления */
	public Boolean getIsDeleted() {
		return isDeleted;
	}

	/** Признак удаления */
	public void setIsDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	/** Номер версии */
	public int getVersion() {
		// Hibernate raises this on each update and compares it on write, so an update made from a
		// stale copy fails instead of overwriting newer data.
		return version;
	}

	/** Номер версии */
	public void setVersion(int version) {
		// Changing this alters the version Hibernate checks on the next update.
		this.version = version;
	}
	
	
	/** Подписанты */
	@OneToMany(cascade=CascadeType.ALL, mappedBy = "position")
	@Filters({
		// When enabled on the session, these filters restrict which signers load into the
		// collection, with the same containment rule as the position's own date filter.
		@Filter(name = "SignerNotDeletedFilter"),
		@Filter(name = "SignerDateBeginEnd", condition = "dateBegin <= :dateBegin and :dateBegin <= :dateEnd and :dateEnd <= dateEnd")})
	private Set<Signer> signers = new HashSet<>();
	
	
	/** Установка данных об изменении */
	@PrePersist
	@PreUpdate
	public void setModifyInfo() {
		// Runs on every insert and update, overwriting any date set by hand.
		setDateModify(new Date());
		// The cast has no type check, so the current Authentication must exist and its principal
		// must be a User; the UserModify column is not nullable.
		setUserModify((User) SecurityContextHolder.getContext().getAuthentication().getPrincipal());
	}
	
}
