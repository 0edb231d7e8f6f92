/*
 * Extends the shared control-record proxy with the period, director names, confirmation date and
 * status properties of a second mapped server class, bound through its own locator.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import ru.brimelia.bis.audit.server.domain.MapInnerControl;
import ru.brimelia.bis.audit.server.locators.MapInnerControlLocator;
import ru.brimelia.bis.core.shared.proxies.entity.InstituteProxy;

@ProxyFor(value = MapInnerControl.class, locator = MapInnerControlLocator.class)
public interface MapInnerControlProxy extends InnerControlBaseProxy {

    String getPeriodExec();
    void setPeriodExec(String periodExec);

    /**
     * Redeclares the inherited getter with the same signature. The contract is unchanged, and the
     * client still has no setter for it.
     */
    @Override
    String getWayControlName();

    InstituteProxy getInstituteAudited();
    void setInstituteAudited(InstituteProxy instituteAudited);

    String getFioDirector();
    void setFioDirector(String fioDirector);

    String getFioDirectorSubdivision();
    void setFioDirectorSubdivision(String fioDirectorSubdivision);

    Date getDateConfirm();
    void setDateConfirm(Date dateConfirm);

    /**
     * Status is typed here with a different reference proxy than in the other control proxy.
     */
    NVA_SPR_StatusMapProxy getStatus();
    void setStatus(NVA_SPR_StatusMapProxy status);

    String getStatusName();
    String getStatusCode();
}
