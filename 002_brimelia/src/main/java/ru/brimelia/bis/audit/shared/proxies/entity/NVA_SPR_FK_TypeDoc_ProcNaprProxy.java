/*
 * Proxy for an entry that pairs a document-type proxy with a procedure proxy and also carries a
 * description string for each side, on top of the properties of Spr_BaseProxy. The server resolves
 * it through its locator, and each accessor pair maps by name to the matching getter and setter of
 * the domain class.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_TypeDoc_ProcNapr;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FK_TypeDoc_ProcNaprLocator;

@ProxyFor(value = NVA_SPR_FK_TypeDoc_ProcNapr.class, locator = NVA_SPR_FK_TypeDoc_ProcNaprLocator.class)
public interface NVA_SPR_FK_TypeDoc_ProcNaprProxy  extends Spr_BaseProxy{

    /**
     * Referenced proxies are sent only when the request names this path in with(), so without that
     * the client sees null here.
     */
    NVA_SPR_FK_TypeDocProxy getDocument();

    void setDocument(NVA_SPR_FK_TypeDocProxy document);

    NVA_SPR_FKAU_Proc_ProcessProxy getProcedure();

    void setProcedure(NVA_SPR_FKAU_Proc_ProcessProxy procedure);

    /**
     * These plain strings travel with every response, unlike the referenced proxies above.
     */
    String getDescProcedure();

    void setDescProcedure(String descProcedure);

    String getDescTypeDoc();

    void setDescTypeDoc(String descTypeDoc);
}
