/*
 * Extends the shared control-record proxy with check, act, violation, elimination and status
 * properties for one mapped server class, bound through its locator. Getters without setters, such
 * as the text forms, give the client server-built values it can display but not edit.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import ru.brimelia.bis.audit.server.domain.InnerControl;
import ru.brimelia.bis.audit.server.locators.InnerControlLocator;
import ru.brimelia.bis.core.shared.proxies.entity.InstituteProxy;

/**
 * RequestFactory uses the locator named here to find, create and version the mapped domain objects
 * behind this proxy.
 */
@ProxyFor(value = InnerControl.class, locator = InnerControlLocator.class)
public interface InnerControlProxy extends InnerControlBaseProxy {

    Date getDateControl(); //дата проверки
    void setDateControl(Date dateControl);

    String getNumDocVerification(); //номер акта (контекстной справки) по проверкам
    void setNumDocVerification(String numDocVerification);

    Date getDateDocVerification(); //дата акта (контекстной справки)
    String getNumAndDateDocVerification(); //номер и дата акта (контекстной справки)

    void setDateDocVerification(Date dateDocVerification);

    /**
     * Boolean rather than boolean, so the result can also be null. The text form next to it has no
     * setter.
     */
    Boolean getResultControlAction();
    String getResultControlActionText();

    String getCodeKindViolation(); //код вида нарушения
    String getNoteKindViolation();
    void setNoteKindViolation(String noteKindViolation); //вид (содержание) нарушения

    /**
     * Declared without a setter, so the client can show this value but cannot edit it through the
     * proxy.
     */
    String getCausesViolation(); //причины возниконения нарушения

    String getActionElimination();
    void setActionElimination(String actionElimination);

    Boolean getMarkElimination(); //отметка об устранении замечаний
    String getMarkEliminationText();

    String getNoteElimination();
    void setNoteElimination(String noteElimination);

    Date getDateElimination(); //дата - устранение замечаний
    void setDateElimination(Date dateElimination);

    GroupPrintProxy getGroupPrint();
    void setGroupPrint(GroupPrintProxy groupPrint);

    InstituteProxy getInstituteAudited(); //проверяемое ФГБУ/ФГОУ
    void setInstituteAudited(InstituteProxy instituteAudited);

    String getIsAutoWriteText();

    /**
     * Boolean, so besides true and false the value may be null. Code reading it should not unbox
     * it without a check.
     */
    Boolean getIsAutoWrite(); //автозачет?

    void setIsAutoWrite(Boolean isAutoWrite);

    NVA_SPR_FKAU_VidNarProxy getKindViolation();
    void setKindViolation(NVA_SPR_FKAU_VidNarProxy kindViolation);

    /**
     * Status uses a reference type here that differs from the one in the map proxy, which is why
     * it is not in the shared base.
     */
    NVA_SPR_StatusJournalProxy getStatus();
    void setStatus(NVA_SPR_StatusJournalProxy status);

    String getStatusName();
    String getStatusCode();
}
