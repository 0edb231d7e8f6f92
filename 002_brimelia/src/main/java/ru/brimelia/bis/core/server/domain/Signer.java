/*
 * Maps an institution's signer to SprSigner in schema fhd: name parts, position, institute, phone,
 * and a validity period that by default starts at creation and runs to a far-future end date. Two
 * Hibernate filters are attached: one hides rows marked deleted, the other keeps only signers
 * whose validity covers a requested period. Before every insert and update, the JPA callback
 * stamps the modification time and takes the modifying user from the Spring Security context.
 * Saving therefore needs an authenticated context whose principal is a User entity.
 */
package ru.brimelia.bis.core.server.domain;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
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
 * Подписант (должностное лицо учреждения)
 */
@Entity
@Table(name = "SprSigner", schema = "fhd")
@FilterDefs({
		// The deleted filter carries a fixed default condition. The date filter only declares its
		// two date parameters and gets its condition where it is attached below, so both
		// parameters must be set when that filter is enabled.
		@FilterDef(name = Signer.FILTER_NAME_NOT_DELETED, defaultCondition = "IsDeleted = false"),
		@FilterDef(name = Signer.FILTER_NAME_DATE_BEGIN_END, parameters = {
				@ParamDef(name = "dateBegin", type = "date"),
				@ParamDef(name = "dateEnd", type = "date")
		})})
@Filters({
		// The date condition keeps a row only when its period contains the whole requested one.
		// For example, a signer valid from day 10 to day 40 passes for :dateBegin day 15 and
		// :dateEnd day 30, but not for day 5 to day 30. If :dateBegin is later than :dateEnd, no
		// row matches.
		@Filter(name = Signer.FILTER_NAME_NOT_DELETED),
		@Filter(name = Signer.FILTER_NAME_DATE_BEGIN_END, condition = Signer.FILTER_CONDITION_DATE_BEGIN_END)})
public class Signer {

	/** Фильтр записей по признаку удалено */
	public static final String FILTER_NAME_NOT_DELETED = "SignerNotDeletedFilter";
	/** Фильтр записей по датам действия */
	public static final String FILTER_NAME_DATE_BEGIN_END = "SignerDateBeginEnd";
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
	/** Должность */
	@ManyToOne
	@JoinColumn(name = "IdPosition")
	private Position position;
	/** Учреждение */
	@ManyToOne
	@JoinColumn(name = "IdInstitute")
	private Institute institute;
	/** Фамилия */
	private String f1;
	/** Имя */
	private String f2;
	/** Отчество */
	private String f3;
	/** ФИО для документов */
	private String nameForDocument;
	/** Телефон */
	private String phone;
	/** Дата начала действия */
	private Date dateBegin = new Date();
	/** Дата окончания действия */
	private Date dateEnd = new GregorianCalendar(9999, Calendar.DECEMBER, 31).getTime();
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public Institute getInstitute() {
		return institute;
	}

	public void setInstitute(Institute institute) {
		this.institute = institute;
	}

	public String getF1() {
		return f1;
	}

	public void setF1(String f1) {
		this.f1 = f1;
	}

	public String getF2() {
		return f2;
	}

	public void setF2(String f2) {
		this.f2 = f2;
	}

	public String getF3() {
		return f3;
	}

	public void setF3(String f3) {
		this.f3 = f3;
	}

	public String getNameForDocument() {
		return nameForDocument;
	}

	public void setNameForDocument(String nameForDocument) {
		this.nameForDocument = nameForDocument;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Date getDateBegin() {
		return dateBegin;
	}

	// dateBegin defaults to construction time, so a signer created without an explicit start date
	// is valid from that moment.
	public void setDateBegin(Date dateBegin) {
		this.dateBegin = dateBegin;
	}

	public Date getDateEnd() {
		return dateEnd;
	}

	// The default end date is far in the future, so an unchanged signer passes the date filter for
	// any requested end.
	public void setDateEnd(Date dateEnd) {
		this.dateEnd = dateEnd;
	}

	public Date getDateModify() {
		return dateModify;
	}

	// Whatever is set here is replaced by setModifyInfo on the next insert or update; the same
	// holds for setUserModify.
	public void setDateModify(Date dateModify) {
		this.dateModify = dateModify;
	}

	public User getUserModify() {
		return userModify;
	}

	public void setUserModify(User userModify) {
		this.userModify = userModify;
	}

	public Boolean getIsDeleted() {
		return isDeleted;
	}

	// A null here does not satisfy IsDeleted = false in SQL, so such a row is hidden whenever the
	// not-deleted filter is on.
	public void setIsDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/** Установка данных об изменении */
	@PrePersist
	@PreUpdate
	public void setModifyInfo() {
		// Runs for both @PrePersist and @PreUpdate, so dateModify reflects the latest save rather
		// than creation.
		setDateModify(new Date());
		// Requires an Authentication whose principal is a User. With no authentication,
		// getPrincipal is called on null, and with another principal type the cast throws; either
		// way the save does not proceed. userModify is mapped non-null, so it must be filled
		// before the row is written.
		setUserModify((User) SecurityContextHolder.getContext().getAuthentication().getPrincipal());
	}
}
