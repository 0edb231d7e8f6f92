/*
 * Maps a staff record to the client: name parts, active date range, code, full name, post, and
 * deletion and modification marks. Unlike most reference proxies here, it extends EntityProxy
 * directly, so it declares its own id and version.
 */
package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import org.springframework.context.annotation.Description;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_USER_CONTROL;
import ru.brimelia.bis.audit.server.locators.NVA_SPR_FAU_USER_CONTROLLocator;

/**
 * Spring's Description annotation attaches a text description to the type.
 */
@ProxyFor(value = NVA_SPR_FAU_USER_CONTROL.class, locator = NVA_SPR_FAU_USER_CONTROLLocator.class)
@Description("C\u043e\u0442\u0440\u0443\u0434\u043d\u0438\u043a\u0438, \u0432\u043a\u043b\u044e\u0447\u0430\u0435\u043c\u044b\u0435 \u0432 \u0430\u0443\u0434\u0438\u0442\u043e\u0440\u0441\u043a\u0438\u0435 \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0438")
public interface NVA_SPR_FAU_USER_CONTROLProxy extends EntityProxy {

    String getFamiliya(); //фамилия
    void setFamiliya(String familiya); //фамилия

    String getImya(); //имя
    void setImya(String imya); //имя

    String getOtchestvo(); //отчество
    void setOtchestvo(String otchestvo); //отчество

    Date getDateEnd(); //дата по
    void setDateEnd(Date dateEnd); //дата по

    /**
     * Together with the end date, this bounds the period the record applies to.
     */
    Date getDateBegin(); //дата с
    void setDateBegin(Date dateBeginc); //дата с

    String getCode(); //код сотрудника
    void setCode(String code); //код сотрудника

    String getName(); //ФИО
    void setName(String name); //ФИО

    /**
     * Boolean, so null is possible besides true and false.
     */
    Boolean getIsDeleted(); //удален?
    void setIsDeleted(Boolean isDeleted); //удален?

    Date getDateModify(); //дата модификации
    void setDateModify(Date dateModify); //дата модификации

    /**
     * The modifying user is held as a nullable Long id, not as a reference proxy.
     */
    Long getUserModify(); //польз-ок
    void setUserModify(Long userModify); //польз-ок

    String getPost(); //должность
    void setPost(String post); //должность

    String getId();
    void setId(String id);

    /**
     * Read-only. The version comes from the server.
     */
    int getVersion();
}
