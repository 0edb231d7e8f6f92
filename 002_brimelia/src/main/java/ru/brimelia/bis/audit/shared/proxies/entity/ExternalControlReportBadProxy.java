/*
 * Client-side RequestFactory view of ExternalControlReportBad, loaded through its locator; it
 * pairs an institute with an external control report.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.ExternalControlReportBad;
import ru.brimelia.bis.audit.server.locators.ExternalControlReportBadLocator;
import ru.brimelia.bis.core.shared.proxies.entity.InstituteProxy;

@ProxyFor(value = ExternalControlReportBad.class, locator = ExternalControlReportBadLocator.class)
public interface ExternalControlReportBadProxy extends EntityProxy {

    String getId();

    void setId(String id);

    /**
     * Only the id can be set from the client; institute, report and version are read-only.
     */
    InstituteProxy getInstitute();

    ExternalControlReportProxy getReport();

    int getVersion();

}
