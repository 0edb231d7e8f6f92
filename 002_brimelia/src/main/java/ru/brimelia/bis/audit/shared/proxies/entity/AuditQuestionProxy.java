/*
 * Client-side RequestFactory view of AuditQuestion, one question of an audit program, loaded
 * through AuditQuestionLocator; it sits between AuditProgramProxy above and a set of member
 * proxies below.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Set;

import ru.brimelia.bis.audit.server.domain.AuditQuestion;
import ru.brimelia.bis.audit.server.locators.AuditQuestionLocator;

/**
 * Класс-прокладка для детали вопросов программы проведения аудита раздела "Аудит"
 */
@ProxyFor(value = AuditQuestion.class, locator = AuditQuestionLocator.class)
public interface AuditQuestionProxy extends EntityProxy {

    String getId();

    void setId(String id);

    AuditProgramProxy getProgram();

    void setProgram(AuditProgramProxy program);

    /**
     * The question itself is a reference to NVA_SPR_FAU_QUEST_WAYProxy, not a string field.
     */
    NVA_SPR_FAU_QUEST_WAYProxy getSprQuestion();

    void setSprQuestion(NVA_SPR_FAU_QUEST_WAYProxy sprQuestion);

    /**
     * Boxed Integer position; the questions Set keeps no order of its own, so this is the only
     * order value carried.
     */
    Integer getNumber();

    void setNumber(Integer number);

    Set<AuditMemberProxy> getMembers();

    void setMembers(Set<AuditMemberProxy> members);

    int getVersion();

}
