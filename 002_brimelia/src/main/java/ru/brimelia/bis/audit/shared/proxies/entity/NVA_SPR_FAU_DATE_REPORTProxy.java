/*
 * Maps a date reference record to the client and links it to a report reference record.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_DATE_REPORT;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FAU_DATE_REPORTLocator;

@ProxyFor(value = NVA_SPR_FAU_DATE_REPORT.class, locator = NVA_SPR_FAU_DATE_REPORTLocator.class)
public interface NVA_SPR_FAU_DATE_REPORTProxy extends Spr_BaseProxy {

    /**
     * The linked report record, readable and settable from the client.
     */
    NVA_SPR_FAU_REPORTProxy getReport();
    void setReport(NVA_SPR_FAU_REPORTProxy report);

}
