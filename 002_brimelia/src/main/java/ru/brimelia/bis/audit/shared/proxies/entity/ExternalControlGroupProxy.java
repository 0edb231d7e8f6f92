/*
 * Client-side RequestFactory view of ExternalControlGroup, loaded through
 * ExternalControlGroupLocator. Each group belongs to one ExternalControlReportProxy and records an
 * event: its period and date range, organisation, document number and date, comments, attached
 * file infos and last editor. ExternalControlViolationProxy points to a group through getGroup.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;
import java.util.Set;

import ru.brimelia.bis.audit.server.domain.ExternalControlGroup;
import ru.brimelia.bis.audit.server.locators.ExternalControlGroupLocator;
import ru.brimelia.bis.core.shared.proxies.entity.UserProxy;

@ProxyFor(value = ExternalControlGroup.class, locator = ExternalControlGroupLocator.class)
public interface ExternalControlGroupProxy extends EntityProxy {

    String getId();

    void setId(String id);

    Date getCreateDate();

    void setCreateDate(Date createDate);

    ExternalControlReportProxy getReport();

    void setReport(ExternalControlReportProxy report);

    /**
     * Read-only count with no setter; it is separate from the attached file set, and nothing here
     * keeps the two equal.
     */
    Integer getAttachedFileCount();

    Set<AuditFileInfoProxy> getAttachedFileInfos();

    void setAttachedFileInfos(Set<AuditFileInfoProxy> attachedFileInfos);

    String getPeriod();

    void setPeriod(String period);

    /**
     * Range start and stop are separate dates beside the free-text period.
     */
    Date getRangeStart();

    void setRangeStart(Date rangeStart);

    Date getRangeStop();

    void setRangeStop(Date rangeStop);

    NVA_SPR_FKAU_ORGProxy getOrg();

    void setOrg(NVA_SPR_FKAU_ORGProxy org);

    String getOrgComment();

    void setOrgComment(String orgComment);

    String getEventTitle();

    void setEventTitle(String eventTitle);

    String getDocNum();

    void setDocNum(String docNum);

    Date getDocDate();

    void setDocDate(Date docDate);

    String getComment();

    void setComment(String comment);

    /**
     * The last editor and edit date are settable from the client, not filled in by this interface.
     */
    UserProxy getLastEditUser();

    void setLastEditUser(UserProxy lastEditUser);

    Date getLastEditDate();

    void setLastEditDate(Date lastEditDate);
}
