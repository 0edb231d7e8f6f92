/*
 * Hibernate entity for a system user (fhd.SprUser) that also implements Spring Security's
 * UserDetails, so one loaded instance can act as the authentication principal. Password, status
 * flags and the end date feed the UserDetails checks: a new instance starts locked and disabled,
 * and the account counts as expired once dateEnd has passed. Authorities, the raw password, last
 * login time and department fields are transient, so whoever loads the user must fill them in.
 * Roles, institute and notices come through join tables, each of which can be narrowed by session
 * filters. Helper methods build and parse a full name and an initials form.
 */
package ru.brimelia.bis.core.server.domain;

import com.fasterxml.jackson.annotation.JsonManagedReference;
import com.fasterxml.jackson.annotation.JsonView;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Version;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterJoinTable;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.userdetails.UserDetails;

import ru.brimelia.bis.core.server.views.CommonView;
import ru.brimelia.bis.core.server.views.UserView;

/**
 * Пользователь системы
 */
@Entity
@Table(name = "SprUser", schema = "fhd")
@FilterDef(name = User.FILTER_NAME_NOT_DELETED, defaultCondition = "IsDeleted = false")
@Filter(name = User.FILTER_NAME_NOT_DELETED)
public class User implements UserDetails {
	/**
	 * The same name is used as an entity filter here, as the condition on role rows and as the
	 * join-table filter for notices.
	 */
	public static final String FILTER_NAME_NOT_DELETED = "UserNotDeletedFilter";

	/** Идентификатор класса */
	private static final long serialVersionUID = 3169848551270807206L;

    /* Идентификатор */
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
	/** Логин */
	@Column(name = "UserLogin")
	@JsonView(CommonView.Base.class)
	private String username;
	/** Пароль */
	@Column(name = "UserPassword")
	private String passwordHash;
	/** Пароль */
	@Transient
	private String passwordRaw;
	/** Фамилия */
	@Column(name = "f1")
	@JsonView(CommonView.Base.class)
	private String lastName;
	/** Имя */
	@Column(name = "f2")
	@JsonView(CommonView.Base.class)
	private String firstName;
	/** Отчество */
	@Column(name = "f3")
	@JsonView(CommonView.Base.class)
	private String patronymic;
	/** Телефоны */
	@JsonView(CommonView.Base.class)
	private String phones;
	/** Электронный почтовый адрес */
	private String email;
	/** Дата начала действия */
	private Date dateBegin = new Date();
	/** Дата окончания действия */
	private Date dateEnd;
	/** Дата внесения изменения */
	private Date dateModify = new Date();
	/** Пользователь, осуществивший изменения */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "UserModify", nullable = false)
	private User userModify;
	/** Признак удаления */
	private boolean isDeleted;
	/**
	 * Roles come through the User_Role table; when enabled, UserNotDeletedFilter's condition is
	 * applied to the role rows and RoleNotDeletedFilter to the join-table rows.
	 */
	@ManyToMany()
	@JoinTable(name = "User_Role", schema = "fhd",
		joinColumns = @JoinColumn(name = "IdUser", referencedColumnName = "Id"),
		inverseJoinColumns = @JoinColumn(name = "IdRole", referencedColumnName = "Id"))
	@Filter(name = User.FILTER_NAME_NOT_DELETED)
	@FilterJoinTable(name = "RoleNotDeletedFilter")
	@JsonView(UserView.withRolesAndIsntitutes.class)
	/** Роли пользователя */
	private Set<Role> roles = new HashSet<> () ;
	/** Сессии пользователя */
	@OneToMany (mappedBy = "user")
	@OrderBy("loginDate, logoutDate")
	List<UserSession> userSessions;
	/* Связь с таблицей Institute (учреждение пользователя) */
	@ManyToOne
	@JoinTable(name = "BundleUserInstitute", schema = "fhd",
		joinColumns = @JoinColumn(name = "IdUser", referencedColumnName = "Id"),
		inverseJoinColumns = @JoinColumn(name = "IdInstitute", referencedColumnName = "Id"))
	@JsonView(UserView.withRolesAndIsntitutes.class)	
	@JsonManagedReference
	private Institute institute;
	/** Учетная запись заблокирована */
	private boolean isAccountLocked = true;
	/** Учетные данные истекли */
	private boolean isCredentialsExpired = false;
	/** Учетная запись включена */
	private boolean isEnabled = false;
	/**
	 * Owned by the Notice side. When enabled, NoticeNotExpiredFilter keeps notices with expires >=
	 * :now, so the session must supply :now, and UserNotDeletedFilter is applied to the join-table
	 * rows.
	 */
	@ManyToMany(mappedBy = "users")
	@Filter(name = "NoticeNotExpiredFilter", condition = "expires >= :now")
	@FilterJoinTable(name = User.FILTER_NAME_NOT_DELETED)
	@OrderBy("created")
	/** Сообщения пользователю */
	private Set<Notice> notices = new HashSet<> () ;
	/** Дата и время последнего входа в систему */
	@Transient
	private Date lastDateLoginAccessed;
	

	/** Идентификатор */
	public String getId() {
		return id;
	}

	/** Идентификатор */
	public void setId(String id) {
		this.id = id;
	}

	/** Номер версии */
	public int getVersion() {
		return version;
	}

	/** Номер версии */
	public void setVersion(int version) {
		this.version = version;
	}

	/** Логин */
	@Override
	public String getUsername() {
		return username;
	}

	/** Логин */
	public void setUsername(String username) {
		this.username = username;
	}

	/** Пароль */
	@Override
	public String getPassword() {
		// Spring Security receives the stored hash as the password, never passwordRaw.
		return getPasswordHash();
	}

	/** Пароль */
	public String getPasswordHash() {
		return passwordHash;
	}

	/** Пароль */
	public void setPasswordHash(String passwordHash) {
		this.passwordHash = passwordHash;
	}
	
	/** Пароль */
	public String getPasswordRaw() {
		// passwordRaw is transient: it is never written to the table and is empty after loading.
		return passwordRaw;
	}

	/** Пароль */
	public void setPasswordRaw(String passwordRaw) {
		this.passwordRaw = passwordRaw;
	}

	/** Фамилия */
	public String getLastname() {
		return lastName;
	}

	/** Фамилия */
	public void setLastname(String lastName) {
		this.lastName = lastName;
	}

	/** Имя */
	public String getFirstname() {
		return firstName;
	}

	/** Имя */
	public void setFirstname(String firstName) {
		this.firstName = firstName;
	}

	/** Отчество */
	public String getPatronymic() {
		return patronymic;
	}

	/** Отчество */
	public void setPatronymic(String patronymic) {
		this.patronymic = patronymic;
	}

	/** Телефоны */
	public String getPhones() {
		return phones;
	}

	/** Телефоны */
	public void setPhones(String phones) {
		this.phones = phones;
	}

	/** Электронный почтовый адрес */
	public String getEmail() {
		return email;
	}

	/** Электронный почтовый адрес */
	public void setEmail(String email) {
		this.email = email;
	}

	/** Дата начала действия */
	public Date getDateBegin() {
		return dateBegin;
	}

	/** Дата начала действия */
	public void setDateBegin(Date dateBegin) {
		this.dateBegin = dateBegin;
	}

	/** Дата окончания действия */
	public Date getDateEnd() {
		return dateEnd;
	}

	/** Дата окончания действия */
	public void setDateEnd(Date dateEnd) {
		this.dateEnd = dateEnd;
	}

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
	public boolean getIsDeleted() {
		return isDeleted;
	}

	/** Признак удаления */
	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
	
	/**
	 * Linked through the BundleUserInstitute table; as the managed side of the Jackson reference,
	 * it serializes the institute with this user.
	 */
	public Institute getInstitute() {
		return institute;
	}

	public void setInstitute(Institute institute) {
		this.institute = institute;
	}

	/** Роли пользователя */
	public Set<Role> getRoles() {
		return roles;
	}

	/** Роли пользователя */
	public void setRoles(Set<Role> roles) {
		this.roles = roles;
	}

	/** Список привилегий пользователя */
	public List<BaseGrantedAuthority> getGrantedAuthorities() {
		// Transient and empty after loading; nothing in this class fills it from roles, so callers
		// must set it before authorities are used.
		return grantedAuthorities;
	}

	/** Список привилегий пользователя */
	public void setGrantedAuthorities(List<BaseGrantedAuthority> grantedAuthorities) {
		this.grantedAuthorities = grantedAuthorities;
	}

	/** Привилегии пользователя */
	@SuppressWarnings("unchecked")
	@Override
	public Collection<GrantedAuthority> getAuthorities() {
		// The double cast returns the same list without copying, so elements added through the
		// result land in grantedAuthorities.
		return (Collection<GrantedAuthority>) (Collection<?>) getGrantedAuthorities();
	}

	/** Роли пользователя */
	public List<Role> getRolesList() {
		// Returns a copy, so edits to the list leave the mapped set untouched.
		return Lists.newArrayList(roles);
	}

	/** Роли пользователя */
	public void setRolesList(List<Role> rolesList) {
		// The same Set instance is cleared and refilled rather than replaced, so the collection
		// Hibernate tracks stays in place; a null list throws only after the roles have been
		// cleared.
		roles.clear();
		roles.addAll(rolesList);
	}

	/** Срок действия учетной записи истек */
	public boolean getIsAccountExpired() {
		// A null dateEnd means the account never expires; otherwise it expires only once the end
		// is strictly before now.
		return (dateEnd != null) ? dateEnd.before(new Date()) : false;
	}

	/** Срок действия учетной записи истек */
	public void setIsAccountExpired(boolean isAccountExpired) {
		// Passing true sets the end to now, which reads as expired from the next millisecond on;
		// passing false removes any end date, including a future one.
		dateEnd = (isAccountExpired) ? new Date() : null;
	}

	/** Учетная запись заблокирована */
	public boolean getIsAccountLocked() {
		// New users start locked and disabled, so both flags must be changed before Spring
		// Security will accept a login.
		return isAccountLocked;
	}

	/** Учетная запись заблокирована */
	public void setIsAccountLocked(boolean isAccountLocked) {
		this.isAccountLocked = isAccountLocked;
	}

	/** Учетные данные истекли */
	public boolean getIsCredentialsExpired() {
		return isCredentialsExpired;
	}

	/** Учетные данные истекли */
	public void setIsCredentialsExpired(boolean isCredentialsExpired) {
		this.isCredentialsExpired = isCredentialsExpired;
	}

	/** Учетная запись включена */
	public boolean getIsEnabled() {
		return isEnabled;
	}

	/** Учетная запись включена */
	public void setIsEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	/** Срок действия учетной записи не истек */
	@Override
	public boolean isAccountNonExpired() {
		// Derived from dateEnd at call time rather than from a stored flag.
		return !getIsAccountExpired();
	}

	/** Учетная запись не заблокирована */
	@Override
	public boolean isAccountNonLocked() {
		return !isAccountLocked;
	}

	/** Учетные данные не истекли */
	@Override
	public boolean isCredentialsNonExpired() {
		return !isCredentialsExpired;
	}

	/** Учетная запись включена */
	@Override
	public boolean isEnabled() {
		return isEnabled;
	}

	/** Сообщения (уведомления пользователю) */
	public Set<Notice> getNotices() {
		return notices;
	}

	/** Сообщения (уведомления пользователю) */
	public void setNotices(Set<Notice> notices) {
		this.notices = notices;
	}

	/** Установка данных об изменении */
	@PrePersist
	@PreUpdate
	public void setModifyInfo() {
		setDateModify(new Date());
		// The instanceof check leaves userModify unchanged when the principal is not a User (for
		// example a plain name string), but an Authentication must still exist. Because UserModify
		// is not nullable, a first insert needs a User principal or a userModify set beforehand.
		if (SecurityContextHolder.getContext().getAuthentication().getPrincipal() instanceof User) {
			setUserModify((User) SecurityContextHolder.getContext().getAuthentication().getPrincipal());
		}
	}

	/** Полное имя пользователя */
	public String getFullname() {
		// Each non-empty part gets an upper-case first letter and a lower-case rest: lastName
		// "smith", firstName "JOHN" and no patronymic give "Smith John " with a trailing space.
		StringBuffer stringBuffer = new StringBuffer();
		if (getLastname() != null && !getLastname().isEmpty()) {
			stringBuffer.append(getLastname().substring(0, 1).toUpperCase())
						.append(getLastname().substring(1).toLowerCase())
						.append(' ');
		}
		if (getFirstname() != null && !getFirstname().isEmpty()) {
			stringBuffer.append(getFirstname().substring(0, 1).toUpperCase())
						.append(getFirstname().substring(1).toLowerCase())
						.append(' ');
		}
		if (getPatronymic() != null && !getPatronymic().isEmpty()) {
					stringBuffer.append(getPatronymic().substring(0, 1).toUpperCase())
								.append(getPatronymic().substring(1).toLowerCase());
		}
		return stringBuffer.toString();
	}
	
	/** Полное имя пользователя */
	public void setFullname(String fullName) {
		// Splits on single whitespace characters, so "Smith  John" yields an empty first name;
		// parts that are absent leave the old values, and a null argument throws.
		String[] nameParts = fullName.split("\\s");
		if (nameParts.length > 0) {
			setLastname(nameParts[0]);
		}
		if (nameParts.length > 1) {
			setFirstname(nameParts[1]);
		}
		if (nameParts.length > 2) {
			setPatronymic(nameParts[2]);
		}
	}
	
	/** Короткое имя пользователя */
	public String getShortName() {
		// Missing names give empty initials: lastName "Smith", firstName "john" and a null
		// patronymic give "Smith J..", and a null last name gives a leading space.
		return Strings.nullToEmpty(getLastname()) + " "
				+ (Strings.isNullOrEmpty(getFirstname()) ?  "" : getFirstname().substring(0, 1).toUpperCase()) + "."
				+ (Strings.isNullOrEmpty(getPatronymic()) ?  "" : getPatronymic().substring(0, 1).toUpperCase()) + ".";
	}
	
	/** Дата и время последнего входа в систему */
	public Date getLastDateLoginAccessed() {
		// Transient: set by the caller and never read from the database.
		return lastDateLoginAccessed;
	}
	
	/** Дата и время последнего входа в систему */
	public void setLastDateLoginAccessed(Date lastDateLoginAccessed) {
		this.lastDateLoginAccessed = lastDateLoginAccessed;
	}
	
	/** Привилегии пользователя */
	@Transient
	private List<BaseGrantedAuthority> grantedAuthorities = new ArrayList<BaseGrantedAuthority>();

	/**
	 * The department and otdel fields are transient and start as empty strings; callers must fill
	 * them after loading.
	 */
	@Transient
	private String department="";

	/**
	 * Stays -1 until a caller sets it; it is never persisted.
	 */
	@Transient
	private long iddepartment=-1;

	@Transient
	private String otdel="";

	@Transient
	private long idotdel=-1;

	/**
	 * Returns whatever a caller last set, or the empty default.
	 */
	public String      getDepartment() {
		return department;
	}

	public void setDepartment(String       department) {
		this.department = department;
	}

	public long      getIdDepartment() {
		return iddepartment;
	}

	public void setIdDepartment(long       iddepartment) {
		this.iddepartment = iddepartment;
	}
    
	public String      getOtdel() {
		return otdel;
	}

	public void setOtdel(String      otdel) {
		this.otdel = otdel;
	}
    
	public long      getIdOtdel() {
		return idotdel;
	}

	/**
	 * Like the other transient identifiers, this starts at -1 and is not saved.
	 */
	public void setIdOtdel(long     idotdel) {
		this.idotdel = idotdel;
	}
    

}
