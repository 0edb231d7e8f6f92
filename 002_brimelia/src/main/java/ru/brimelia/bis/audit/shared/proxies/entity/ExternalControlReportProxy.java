/*
 * Client-side RequestFactory view of ExternalControlReport, loaded through
 * ExternalControlReportLocator; a report belongs to an institute and has a registration date and
 * year, and external control groups point to it.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import ru.brimelia.bis.audit.server.domain.ExternalControlReport;
import ru.brimelia.bis.audit.server.locators.ExternalControlReportLocator;
import ru.brimelia.bis.audit.shared.enums.ExternalControlStatus;
import ru.brimelia.bis.core.shared.proxies.entity.InstituteProxy;
import ru.brimelia.bis.core.shared.proxies.entity.UserProxy;

@ProxyFor(value = ExternalControlReport.class, locator = ExternalControlReportLocator.class)
public interface ExternalControlReportProxy extends EntityProxy {

    /**
     * Id, creation date, status, status date and attached file info have no setters, so the client
     * can read them but not change them through this proxy.
     */
    String getId();

    InstituteProxy getInstitute();

    void setInstitute(InstituteProxy institute);

    NVA_SPR_FAU_DATE_REPORTProxy getRegDate();

    void setRegDate(NVA_SPR_FAU_DATE_REPORTProxy sprDateReport);

    Integer getRegYear();

    /**
     * The registration year is held apart from the date reference; nothing here derives one from
     * the other.
     */
    void setRegYear(Integer sprDateReportYear);

    Date getCreateDate();

    ExternalControlStatus getStatus();

    Date getStatusDate();

    UserProxy getLastEditUser();

    void setLastEditUser(UserProxy lastEditUser);

    Date getLastEditDate();

    void setLastEditDate(Date lastEditDate);

    AuditFileInfoProxy getAttachedFileInfo();

    /**
     * The rejection reason is free text that the client may set.
     */
    String getRejectionReason();

    void setRejectionReason(String rejectionReason);

}
