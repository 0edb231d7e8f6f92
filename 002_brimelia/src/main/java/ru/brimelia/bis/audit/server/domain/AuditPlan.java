/*
 * Entity for a plan covering one financial year. It holds the kind, the approving order's number,
 * name and date, a creation date, the approving chief's post, name and date, and the list of its
 * audit rows. The rows collection is the inverse side, mapped by the plan field of AuditRow, with
 * every cascade type, so persisting, merging or removing a plan carries over to its rows. A
 * Hibernate filter named by AuditRow.INSTITUTE_FILTER narrows the loaded rows only while that
 * filter is enabled on the session; when it is off, all rows load.
 */
package ru.brimelia.bis.audit.server.domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * План аудита (План АПБ) на финансовый год.
 */
@Entity
@Table(name = "AuditPlan")
public class AuditPlan {

	/**
	 * Null until persist, when Hibernate fills it with a version-one UUID string.
	 */
	@Id
	@GeneratedValue(generator = "uuid")
	@GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator",
			parameters = @Parameter(name = "uuid_gen_strategy_class",
			value = "org.hibernate.id.uuid.CustomVersionOneStrategy"))
	@Column(name = "ID")
	private String id;

	// Финансовый год
	@Column(name = "FinancialYear")
	private Integer financialYear;

	// Вид плана
	@ManyToOne
	@JoinColumn(name = "Kind_ID")
	private AuditKind kind;

	// Номер, наименование и дата приказа об утверждении плана
	@Column(name = "OrderNum")
	private String orderNum;

	@Column(name = "OrderName")
	private String orderName;

	/**
	 * Date of the approving order, kept apart from dtCreation and chiefDate, which are independent
	 * columns.
	 */
	@Column(name = "OrderDate")
	private Date orderDate;

	/**
	 * Creation date of the plan record, not of the order or of the approval.
	 */
	@Column(name = "DtCreation")
	private Date dtCreation;

	// Должность, ФИО руководителя, дата утверждения
	@Column(name = "ChiefPost")
	private String chiefPost;

	@Column(name = "ChiefFio")
	private String chiefFio;

	/**
	 * Date the chief approved the plan, the third of the plan's independent dates.
	 */
	@Column(name = "ChiefDate")
	private Date chiefDate;

	// Контрольные мероприятия плана
	@OneToMany(mappedBy = "plan", cascade = CascadeType.ALL)
	@Filter(name = AuditRow.INSTITUTE_FILTER, condition = AuditRow.INSTITUTE_CONDITION)
	private List<AuditRow> rows = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Integer getFinancialYear() {
		return financialYear;
	}

	public void setFinancialYear(Integer financialYear) {
		this.financialYear = financialYear;
	}

	public AuditKind getKind() {
		return kind;
	}

	public void setKind(AuditKind kind) {
		this.kind = kind;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public Date getDtCreation() {
		return dtCreation;
	}

	public void setDtCreation(Date dtCreation) {
		this.dtCreation = dtCreation;
	}

	public String getChiefPost() {
		return chiefPost;
	}

	public void setChiefPost(String chiefPost) {
		this.chiefPost = chiefPost;
	}

	public String getChiefFio() {
		return chiefFio;
	}

	public void setChiefFio(String chiefFio) {
		this.chiefFio = chiefFio;
	}

	public Date getChiefDate() {
		return chiefDate;
	}

	public void setChiefDate(Date chiefDate) {
		this.chiefDate = chiefDate;
	}

	/**
	 * Returns the live list. Because the plan side is inverse, adding a row here does not set its
	 * foreign key; the row's own plan field must also point at this plan.
	 */
	public List<AuditRow> getRows() {
		return rows;
	}

	/**
	 * Replaces only the reference. The cascade then covers the rows in the new list on a later
	 * persist or merge.
	 */
	public void setRows(List<AuditRow> rows) {
		this.rows = rows;
	}

	/**
	 * Not mapped under field access, and it always returns 0.
	 */
	public int getVersion() {
		return 0;
	}
}
