/*
 * Locator named by ArchiveFiles_Proxy's @ProxyFor: it plugs ArchiveFiles, its String id type and
 * ArchiveFilesService into the generic DefaultLocator.
 */
package ru.brimelia.bis.file.archive.locators;

import ru.brimelia.bis.file.archive.domain.ArchiveFiles;
import ru.brimelia.bis.file.archive.services.dao.ArchiveFilesService;
import ru.brimelia.platform.gwt.requestfactory.server.locators.DefaultLocator;

public class ArchiveFilesLocator extends DefaultLocator<ArchiveFiles, String, ArchiveFilesService> {
}
