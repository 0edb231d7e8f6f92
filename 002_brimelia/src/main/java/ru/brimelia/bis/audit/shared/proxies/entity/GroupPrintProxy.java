/*
 * Client-side RequestFactory view of GroupPrint, loaded through GroupPrintLocator; it carries a
 * print record's numbers, creation, start and end dates, creator, financial year, signer name and
 * post, a department and an institute.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import ru.brimelia.bis.audit.server.domain.GroupPrint;
import ru.brimelia.bis.audit.server.locators.GroupPrintLocator;
import ru.brimelia.bis.core.shared.proxies.entity.InstituteProxy;

@ProxyFor(value = GroupPrint.class, locator = GroupPrintLocator.class)
public interface GroupPrintProxy extends EntityProxy {

    String getId();

    void setId(String id);

    String getNum();

    void setNum(String num);

    String getNumBuisnes();

    void setNumBuisnes(String numBuisnes);

    Date getDtCreate();

    void setDtCreate(Date dtCreate);

    Date getDtStart();

    void setDtStart(Date dtStart);

    Date getDtEnd();

    void setDtEnd(Date dtEnd);

    String getComment();

    void setComment(String comment);

    /**
     * The creator is a plain string, not a user proxy.
     */
    String getUserCreate();

    void setUserCreate(String userCreate);

    /**
     * The financial year is a primitive int, so it is never null.
     */
    int getFinYear();

    void setFinYear(int finYear);

    /**
     * Start and end exist both as Date and as String; each form has its own setter, and nothing
     * here keeps the pairs in step.
     */
    String getDtStartStr();

    void setDtStartStr(String dtStartStr);

    String getDtEndStr();

    void setDtEndStr(String dtEndStr);

    String getFioUserSign();

    void setFioUserSign(String fioUserSign);

    String getPostUserSign();

    void setPostUserSign(String postUserSign);

    NVA_SPR_DepartmentsProxy getNva_spr_departments();

    void setNva_spr_departments(NVA_SPR_DepartmentsProxy nva_spr_departments);

    InstituteProxy getInstitute();

    void setInstitute(InstituteProxy institute);
}
