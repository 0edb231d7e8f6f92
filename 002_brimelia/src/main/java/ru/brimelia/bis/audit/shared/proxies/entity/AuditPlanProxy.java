/*
 * Client-side RequestFactory view of AuditPlan, loaded through AuditPlanLocator. A plan carries
 * its financial year, a kind, order details and chief signature data. It also owns a list of
 * AuditRowProxy events, and each of those events points back to the plan through getPlan.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;
import java.util.List;

import ru.brimelia.bis.audit.server.domain.AuditPlan;
import ru.brimelia.bis.audit.server.locators.AuditPlanLocator;

/**
 * Класс-прокладка для месячных планов-графиков раздела "Аудит"
 */
@ProxyFor(value = AuditPlan.class, locator = AuditPlanLocator.class)
public interface AuditPlanProxy extends EntityProxy {

    String getId();

    void setId(String id);

    Integer getFinancialYear();

    void setFinancialYear(Integer financialYear);

    /**
     * The kind proxy carries the isPlannedKind flag that the client can read.
     */
    AuditKindProxy getKind();

    void setKind(AuditKindProxy kind);

    String getOrderNum();

    void setOrderNum(String orderNum);

    Date getOrderDate();

    void setOrderDate(Date orderDate);

    String getOrderName();

    void setOrderName(String orderName);

    Date getDtCreation();

    void setDtCreation(Date dtCreation);

    String getChiefPost();

    void setChiefPost(String chiefPost);

    String getChiefFio();

    void setChiefFio(String chiefFio);

    Date getChiefDate();

    void setChiefDate(Date chiefDate);

    /**
     * Rows are a List, so their order is kept between client and server, unlike the Set-typed
     * collections on the other audit proxies.
     */
    List<AuditRowProxy> getRows();

    void setRows(List<AuditRowProxy> rows);

    int getVersion();
}
