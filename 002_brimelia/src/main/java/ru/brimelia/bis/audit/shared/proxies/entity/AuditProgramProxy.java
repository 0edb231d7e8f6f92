/*
 * Client-side RequestFactory view of AuditProgram, the conduct program for one audit event row,
 * loaded through AuditProgramLocator; AuditRowProxy reaches it through getProgram.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;
import java.util.Set;

import ru.brimelia.bis.audit.server.domain.AuditProgram;
import ru.brimelia.bis.audit.server.locators.AuditProgramLocator;

/**
 * Класс-прокладка для деталей программы проведения раздела "Аудит"
 */
@ProxyFor(value = AuditProgram.class, locator = AuditProgramLocator.class)
public interface AuditProgramProxy extends EntityProxy {

    String getId();

    void setId(String id);

    AuditRowProxy getRow();

    void setRow(AuditRowProxy row);

    Date getDtCreation();

    void setDtCreation(Date dtCreation);

    /**
     * Questions form an unordered Set; each AuditQuestionProxy carries its own number and points
     * back through getProgram.
     */
    Set<AuditQuestionProxy> getQuestions();

    void setQuestions(Set<AuditQuestionProxy> questions);

    int getVersion();

}
