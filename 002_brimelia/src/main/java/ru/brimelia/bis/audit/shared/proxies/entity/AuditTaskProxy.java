/*
 * Client-side RequestFactory view of AuditTask, one task of an audit event row, loaded through
 * AuditTaskLocator; AuditRowProxy holds these in its tasks set.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.AuditTask;
import ru.brimelia.bis.audit.server.locators.AuditTaskLocator;

/**
 * Класс-прокладка для состава вопросов группы раздела "Аудит"
 */
@ProxyFor(value = AuditTask.class, locator = AuditTaskLocator.class)
public interface AuditTaskProxy extends EntityProxy {

    String getId();

    void setId(String id);

    AuditRowProxy getRow();

    void setRow(AuditRowProxy row);

    /**
     * The task itself is a NVA_SPR_FAU_WORK_AUDITProxy reference; the number gives its position
     * within the row.
     */
    NVA_SPR_FAU_WORK_AUDITProxy getSprTask();

    void setSprTask(NVA_SPR_FAU_WORK_AUDITProxy sprTask);

    Integer getNumber();

    void setNumber(Integer number);

    int getVersion();
}
