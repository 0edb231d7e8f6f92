/*
 * RequestFactory entity proxy over SPR_BP from the fois domain package, resolved by SPR_BPLocator.
 * Its accessors use underscore names, which must match the getter and setter names on the domain
 * class.
 */
package ru.brimelia.bis.core.shared.proxies.entity.nsi;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import ru.brimelia.bis.core.server.domain.fois.SPR_BP;
import ru.brimelia.bis.core.server.locators.nsi.SPR_BPLocator;

@ProxyFor(value = SPR_BP.class, locator = SPR_BPLocator.class)
public interface SPR_BPProxy extends EntityProxy {
    /**
     * The id is a primitive int, so it reads as 0 rather than null when unset.
     */
    int get_ID_BP();
    void set_ID_BP(int value);

    String get_CODE_BP();
    void set_CODE_BP(String value);

    String get_F_NAME_BP();
    void set_F_NAME_BP(String value);

    String get_S_NAME_BP();
    void set_S_NAME_BP(String value);

    String get_SIGN_DELETE();
    void set_SIGN_DELETE(String sign_delete);

    Date get_DATE_LOAD();
    void set_DATE_LOAD (Date date_load);

    String get_OKPO();
    void set_OKPO(String value);

    String get_Email();
    void set_Email(String value);

    /**
     * Only a getter is declared, so the client can read the version but not write it.
     */
    int getVersion ();
}
