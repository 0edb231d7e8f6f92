/*
 * Maps a department reference record to the client and adds its own fields to the common
 * reference-proxy members.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_Departments;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_DepartmentsLocator;

@ProxyFor(value = NVA_SPR_Departments.class, locator = NVA_SPR_DepartmentsLocator.class)
public interface NVA_SPR_DepartmentsProxy extends Spr_BaseProxy {

    /**
     * A nullable Long, unlike the primitive ids on the control proxies.
     */
    Long getIdSBP();
    void setIdSBP(Long idSBP);

    String getNameFull();
    void setNameFull(String nameFull);

    String getCodeOffice(); // код в учреждении
    void setCodeOffice(String codeOffice); // код в учреждении

    /**
     * Returns a record of the same proxy type, so one department can point to another.
     */
    NVA_SPR_DepartmentsProxy getDep();
    void setDep(NVA_SPR_DepartmentsProxy dep);

    String getIsPrintDolzhnost();
    void setIsPrintDolzhnost(String isPrintDolzhnost);

}
