/*
 * Client-side editable view of a position entry with a name, a level string, a validity period, a
 * deletion flag and audit fields. It extends EntityProxy directly, so it declares its own Long id
 * and read-only version.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_Positions;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_PositionsLocator;

@ProxyFor(value = NVA_SPR_Positions.class, locator = NVA_SPR_PositionsLocator.class)
public interface NVA_SPR_PositionsProxy  extends EntityProxy{

    String getPositionName();
    void setPositionName(String positionName);

    String getPositionLevel();
    void setPositionLevel(String positionLevel);

    Date getDateBegin();
    void setDateBegin(Date dateBegin);

    Date getDateEnd();
    void setDateEnd(Date dateEnd);

    /**
     * A primitive boolean that never reads null on the client.
     */
    boolean getIsDeleted();
    void setIsDeleted(boolean isDeleted);

    Date getDateModify();
    void setDateModify(Date dateModify);

    Long getUserModify();
    void setUserModify(Long userModify);

    Long getId();
    void setId(Long id);

    /**
     * Read from the server only, with no setter, because the locator supplies the version that
     * RequestFactory uses to check for changes.
     */
    int getVersion();
}
