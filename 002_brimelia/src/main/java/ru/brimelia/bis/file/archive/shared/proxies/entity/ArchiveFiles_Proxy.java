/*
 * GWT RequestFactory view of ArchiveFiles: its getters and setters mirror the entity's properties,
 * and @ProxyFor links it to ArchiveFilesLocator, which resolves instances by their String id.
 */
package ru.brimelia.bis.file.archive.shared.proxies.entity;

import com.google.web.bindery.requestfactory.shared.EntityProxy;
import com.google.web.bindery.requestfactory.shared.ProxyFor;

import java.util.Date;

import ru.brimelia.bis.file.archive.domain.ArchiveFiles;
import ru.brimelia.bis.file.archive.locators.ArchiveFilesLocator;

@ProxyFor(value = ArchiveFiles.class, locator = ArchiveFilesLocator.class)
public interface ArchiveFiles_Proxy extends EntityProxy {

    String getId();

    void setId(String id);

    String getDocType();

    void setDocType(String docType);

    int getFinYear();

    void setFinYear(int finYear);

    String getIdSource();

    void setIdSource(String idSource);

    String getFileName();

    void setFileName(String fileName);

    String getComment();

    void setComment(String comment);

    Date getDateModify();

    void setDateModify(Date dateModify);

    String getUserModify();

    void setUserModify(String userModify);

    int getVersion();

    void setVersion(int version);

    /**
     * Has no setter, so clients can read this value but cannot change it through the proxy.
     */
    String getNameTypeFile();
}
