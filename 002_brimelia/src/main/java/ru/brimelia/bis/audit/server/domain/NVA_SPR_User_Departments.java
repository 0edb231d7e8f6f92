/*
 * JPA entity for the NVA_SPR_User_Departments table, which binds a user to a department and a
 * division for a validity period. Only the raw ids idUser, idDep and idOtdel are persisted. The
 * matching User, NVA_SPR_Departments and NVA_SPR_OTDEL objects are transient and must be filled
 * separately after loading. Changing one of these objects does not change the stored ids.
 */
package ru.brimelia.bis.audit.server.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

import ru.brimelia.bis.core.server.domain.User;

/**
 * Привязка пользователя к департаменту и отделу
 */
@Entity
@Table(name = "NVA_SPR_User_Departments")
public class NVA_SPR_User_Departments {

	/**
	 * Hibernate generates the UUID string on first persist.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator",
			parameters = @Parameter(name = "uuid_gen_strategy_class",
			value = "org.hibernate.id.uuid.CustomVersionOneStrategy"))
	@Column(name = "ID")
	private String id;

	/**
	 * User key stored as a string column, not as a JPA relation.
	 */
	@Column(name = "Id_User")
	private String idUser;

	/**
	 * Primitive long, so it can never be null; a missing department cannot be told apart from a
	 * numeric value.
	 */
	@Column(name = "Id_Dep")
	private long idDep;

	@Column(name = "Id_Otdel")
	private long idOtdel;

	/**
	 * Boolean wrapper, so a NULL column loads as null; check before unboxing.
	 */
	@Column(name = "IsDeleted")
	private Boolean isDeleted;

	@Column(name = "DATE_BEGIN")
	private Date dateBegin;

	@Column(name = "DATE_END")
	private Date dateEnd;

	// заполняются сервисом по idUser, idDep, idOtdel
	@Transient
	private User user;

	/**
	 * Transient: never saved, and null after loading until something sets it.
	 */
	@Transient
	private NVA_SPR_Departments dep;

	@Transient
	private NVA_SPR_OTDEL otdel;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdUser() {
		return idUser;
	}

	public void setIdUser(String idUser) {
		this.idUser = idUser;
	}

	public long getIdDep() {
		return idDep;
	}

	public void setIdDep(long idDep) {
		this.idDep = idDep;
	}

	public long getIdOtdel() {
		return idOtdel;
	}

	public void setIdOtdel(long idOtdel) {
		this.idOtdel = idOtdel;
	}

	public Boolean getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(Boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public Date getDateBegin() {
		return dateBegin;
	}

	public void setDateBegin(Date dateBegin) {
		this.dateBegin = dateBegin;
	}

	public Date getDateEnd() {
		return dateEnd;
	}

	public void setDateEnd(Date dateEnd) {
		this.dateEnd = dateEnd;
	}

	public User getUser() {
		return user;
	}

	/**
	 * Sets only the in-memory object; idUser is what gets saved, so both must be kept in agreement
	 * by the caller.
	 */
	public void setUser(User user) {
		this.user = user;
	}

	public NVA_SPR_Departments getDep() {
		return dep;
	}

	/**
	 * Does not update idDep; the stored department comes only from idDep.
	 */
	public void setDep(NVA_SPR_Departments dep) {
		this.dep = dep;
	}

	public NVA_SPR_OTDEL getOtdel() {
		return otdel;
	}

	/**
	 * Does not update idOtdel; the stored division comes only from idOtdel.
	 */
	public void setOtdel(NVA_SPR_OTDEL otdel) {
		this.otdel = otdel;
	}

	public int getVersion() {
		return 0;
	}
}
