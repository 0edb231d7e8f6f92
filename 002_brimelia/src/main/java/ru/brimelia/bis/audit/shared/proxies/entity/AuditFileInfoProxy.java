package ru.brimelia.bis.audit.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import ru.brimelia.bis.audit.server.domain.AuditFileInfo;
import ru.brimelia.bis.audit.server.locators.AuditFileInfoLocator;

/**
 * Наследник класса EntityProxy.
 * Аналог для Entity класса {@link AuditFileInfo}.
 */
@ProxyFor(value = AuditFileInfo.class, locator = AuditFileInfoLocator.class)
public interface AuditFileInfoProxy extends EntityProxy {

    /**
     * Метод получения идентификатора сущности.
     * @return возвращает идентификатор сущности.
     */
    String getId();

    /**
     * Метод устанавливает идентификатор сущности
     * @param id идентификатор сущности.
     */
    void setId(String id);

    /**
     * Метод получения вида документа.
     * @return возвращает вид документа.
     */
    String getDocType();

    /**
     * Метод устанавливает вид документа
     * @param docType вид документа.
     */
    void setDocType(String docType);

    /**
     * Метод получения идентификатора объекта владельца.
     * @return возвращает идентификатор объекта владельца.
     */
    String getOwnerId();

    /**
     * Метод устанавливает идентификатор объекта владельца
     * @param ownerId идентификатор объекта владельца.
     */
    void setOwnerId(String ownerId);

    /**
     * Метод получения финансового года.
     * @return возвращает финансовый год.
     */
    int getFinYear();

    /**
     * Метод устанавливает финансовый год
     * @param finYear финансовый год.
     */
    void setFinYear(int finYear);

    /**
     * Метод получения имени файла.
     * @return возвращает имя файла.
     */
    String getFileName();

    /**
     * Метод устанавливает имя файла
     * @param fileName имя файла.
     */
    void setFileName(String fileName);

    /**
     * Метод получения версии сущности.
     * @return возвращает версию сущности.
     */
    int getVersion();

    /**
     * Метод установки версии сущности.
     * @param version версия сущности.
     */
    void setVersion(int version);
}
