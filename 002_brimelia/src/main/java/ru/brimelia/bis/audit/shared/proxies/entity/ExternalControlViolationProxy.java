/*
 * Client-side RequestFactory view of ExternalControlViolation, one violation found within an
 * ExternalControlGroupProxy, loaded through its locator. It carries the violation type, a text
 * description, and money sums for the total, eliminated, not eliminated, to-recover and recovered
 * amounts. It also holds a status enum, head counts for four kinds of responsibility, and
 * last-edit data.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.math.BigDecimal;
import java.util.Date;

import ru.brimelia.bis.audit.server.domain.ExternalControlViolation;
import ru.brimelia.bis.audit.server.locators.ExternalControlViolationLocator;
import ru.brimelia.bis.audit.shared.enums.ExternalControlViolationStatus;
import ru.brimelia.bis.core.shared.proxies.entity.UserProxy;

@ProxyFor(value = ExternalControlViolation.class, locator = ExternalControlViolationLocator.class)
public interface ExternalControlViolationProxy extends EntityProxy {

    String getId();

    void setId(String id);

    NVA_SPR_FKAU_VidNarProxy getType();

    void setType(NVA_SPR_FKAU_VidNarProxy type);

    ExternalControlGroupProxy getGroup();

    void setGroup(ExternalControlGroupProxy group);

    // описание нарушений в виде текста
    String getDescription();

    void setDescription(String description);

    /**
     * All sums are BigDecimal, so money values are exact; nothing here ties the eliminated and
     * not-eliminated sums to the total, so a caller must keep them consistent.
     */
    BigDecimal getSumm();

    void setSumm(BigDecimal summ);

    BigDecimal getEliminatedSumm();

    void setEliminatedSumm(BigDecimal comment);

    BigDecimal getNotEliminatedSumm();

    void setNotEliminatedSumm(BigDecimal comment);

    String getMeasuresComment();

    void setMeasuresComment(String comment);

    String getCausesComment();

    void setCausesComment(String comment);

    /**
     * The status uses the ExternalControlViolationStatus enum rather than a reference-book proxy.
     */
    ExternalControlViolationStatus getViolationState();

    void setViolationState(ExternalControlViolationStatus state);

    BigDecimal getRecoverSumm();

    void setRecoverSumm(BigDecimal sum);

    BigDecimal getRecoveredSumm();

    void setRecoveredSumm(BigDecimal sum);

    /**
     * Each responsibility count is a boxed Integer number of people, so it may be null rather than
     * zero.
     */
    Integer getMaterialResponsibility();

    void setMaterialResponsibility(Integer peopleCount);

    Integer getCriminalResponsibility();

    void setCriminalResponsibility(Integer peopleCount);

    Integer getAdministrativeResponsibility();

    void setAdministrativeResponsibility(Integer peopleCount);

    Integer getDisciplinaryResponsibility();

    void setDisciplinaryResponsibility(Integer peopleCount);

    UserProxy getLastEditUser();

    void setLastEditUser(UserProxy lastEditUser);

    Date getLastEditDate();

    void setLastEditDate(Date lastEditDate);
}
