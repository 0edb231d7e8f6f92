/*
 * Client-side RequestFactory view of AuditRow, one event within a plan, loaded through
 * AuditRowLocator. The row is the hub of the audit model. It points up to its AuditPlanProxy and
 * across to one order, one program and one group, and each of those points back through its own
 * getRow. It also holds sets of members and tasks, and keeps its reference-book entries for topic,
 * institute, checkup and target as proxy references.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Set;

import ru.brimelia.bis.audit.server.domain.AuditRow;
import ru.brimelia.bis.audit.server.locators.AuditRowLocator;
import ru.brimelia.bis.core.shared.proxies.entity.InstituteProxy;

/**
 * Класс-прокладка для деталей мероприятий месячных планов-графиков раздела "Аудит"
 */
@ProxyFor(value = AuditRow.class, locator = AuditRowLocator.class)
public interface AuditRowProxy extends EntityProxy {

    String getId();

    void setId(String id);

    AuditPlanProxy getPlan();

    void setPlan(AuditPlanProxy plan);

    Integer getNumber();

    void setNumber(Integer number);

    /**
     * BigDecimal carries the financing sum without floating-point rounding.
     */
    BigDecimal getFinancingSum();

    void setFinancingSum(BigDecimal financingSum);

    NVA_SPR_FAU_SUB_AUDIT_CONTROLProxy getSprTopic();

    void setSprTopic(NVA_SPR_FAU_SUB_AUDIT_CONTROLProxy sprTopic);

    InstituteProxy getSprInstitute();

    void setSprInstitute(InstituteProxy sprInstitute);

    NVA_SPR_FAU_VidPrProxy getSprCheckup();

    void setSprCheckup(NVA_SPR_FAU_VidPrProxy sprCheckup);

    NVA_SPR_FAU_CelProxy getSprTarget();

    void setSprTarget(NVA_SPR_FAU_CelProxy sprTarget);

    /**
     * The period is kept both as free text and as begin and end dates; nothing here keeps them in
     * step.
     */
    String getPeriod();

    void setPeriod(String period);

    Date getBegPeriod();

    void setBegPeriod(Date begPeriod);

    Date getEndPeriod();

    void setEndPeriod(Date endPeriod);

    String getReason();

    void setReason(String reason);

    AuditOrderProxy getOrder();

    void setOrder(AuditOrderProxy order);

    AuditProgramProxy getProgram();

    void setProgram(AuditProgramProxy program);

    AuditGroupProxy getGroup();

    void setGroup(AuditGroupProxy group);

    Set<AuditMemberProxy> getMembers();

    void setMembers(Set<AuditMemberProxy> members);

    Set<AuditTaskProxy> getTasks();

    void setTasks(Set<AuditTaskProxy> setTasks);

    /**
     * Unlike most other audit proxies, this version is a boxed Integer, so it may be null; it has
     * no setter.
     */
    Integer getVersion();
}
