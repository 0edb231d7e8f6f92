/*
 * JPA entity mapped to the AuditPlan table, holding a financial year, the issuing order's number,
 * name and date, the approving chief's post, name and date, and a plan-kind reference. Each field
 * maps to a column of the same name. Getters and setters expose every field except Kind_ID.
 */
package ru.brimelia.bis.audit.plan.domain;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "AuditPlan")
public class auditPlan  {

	/**
	 * The string id is filled by Hibernate's UUIDGenerator when the entity is persisted, using a
	 * time-based version-one strategy, so new plans are created with a null id.
	 */
	@Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator", parameters = {
        @Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy")
    })
            
	@Column(name = "ID")
	private String id;
	
	
	/**
	 * Primitive int, so an unset year is written as 0 rather than NULL, and a row with a NULL
	 * value in this column cannot be loaded into it.
	 */
	@Column(name = "FinancialYear")
	private int FinancialYear;    // Финансовый год

	@Column(name = "OrderNum")
	private String OrderNum;          // Номер распоряжения

	@Column(name = "OrderName")
	private String OrderName;          // НАименование приказа

	@Column(name = "OrderDate")
	private Date OrderDate;          // Дата приказа

	@Column(name = "ChiefPost")
	private String ChiefPost;          // Должность руководителя

	@Column(name = "ChiefFio")
	private String ChiefFio;          // ФИО руководителя

	@Column(name = "ChiefDate")
	private Date ChiefDate;          // Дата утверждения руководителя

	/**
	 * Also a primitive int, so it defaults to 0 when the plan kind is never set.
	 */
	@Column(name = "Kind_ID")
	private int Kind_ID;    // Вид плана. Ссылка на справочник.
	
	
	/**
	 * The accessor pair is named getID/setID, so bean-style binding sees this property as ID
	 * rather than id.
	 */
	public String getID() {
		return id;
	}
	public void setID(String id) {
		this.id = id;
	}	
	public int getFinancialYear() {
		return FinancialYear;
	}
	public void setFinancialYear(int FinancialYear) {
		this.FinancialYear = FinancialYear;
	}
	public String getOrderNum() {
		return OrderNum;
	}
	public void setOrderNum(String OrderNum) {
		this.OrderNum = OrderNum;
	}
	public Date getOrderDate() {
		return OrderDate;
	}
	public void setOrderDate(Date OrderDate) {
		this.OrderDate = OrderDate;
	}
	public String getOrderName() {
		return OrderName;
	}
	public void setOrderName(String OrderName) {
		this.OrderName = OrderName;
	}
	public String getChiefPost() {
		return ChiefPost;
	}
	public void setChiefPost(String ChiefPost) {
		this.ChiefPost = ChiefPost;
	}
	public String getChiefFio() {
		return ChiefFio;
	}
	public void setChiefFio(String ChiefFio) {
		this.ChiefFio = ChiefFio;
	}
	public Date getChiefDate() {
		return ChiefDate;
	}
	public void setChiefDate(Date ChiefDate) {
		this.ChiefDate = ChiefDate;
	}	
	
}
