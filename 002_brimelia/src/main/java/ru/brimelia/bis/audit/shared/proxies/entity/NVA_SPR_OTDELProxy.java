/*
 * Proxy for a unit that belongs to a department. It holds that department both as a proxy
 * reference and as a numeric id, plus a full name and a department code. It can also point to
 * another unit of its own type, so units can be chained.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_OTDEL;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_OTDELLocator;

@ProxyFor(value = NVA_SPR_OTDEL.class, locator = NVA_SPR_OTDELLocator.class)
public interface NVA_SPR_OTDELProxy  extends Spr_BaseProxy{

    NVA_SPR_DepartmentsProxy getDep();
    void setDep(NVA_SPR_DepartmentsProxy dep);

    String getNameFull();
    void setNameFull(String nameFull);

    String getCodeDep();
    void setCodeDep(String codeDep);


    /**
     * This primitive id sits beside the dep reference and is sent without with(), while the
     * referenced proxy is not.
     */
    long getIdDep();
    void setIdDep(long idDep);

    /**
     * This is a self-reference, and each level of the chain is loaded only if the request path in
     * with() reaches it.
     */
    NVA_SPR_OTDELProxy getOtdel();
    void setOtdel(NVA_SPR_OTDELProxy otdel);
}
