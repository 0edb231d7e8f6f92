/*
 * Copies JSP files from web-application folders into other folders under the application root,
 * once the container has injected the servlet context. Each map entry names a destination (key)
 * and a source (value), both resolved through the servlet context. traverseEntries walks the
 * entries, and extractFiles copies the top-level matching files of one source into one
 * destination, creating the destination when needed.
 */
package ru.brimelia.platform.core.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Класс надстройка над {@link ServletContext}. Выполняет распаковку jsp
 * файлов из источника к точке назначения
 * 
 * Точки монтажа задаются в Map: ключ - точка назначения, значение - источник.
 */
public class JspExtractor {
    
    private static final Logger logger = LoggerFactory.getLogger(JspExtractor.class);
    @Inject
    private ServletContext servletContext;
    private Map<String, String> mapSources;

    private JspExtractor(Map<String, String> mapSources) {
        this.mapSources = mapSources;
    }

    @PostConstruct
    public void traverseEntries() {
        // A single try wraps the whole loop, so an error in one entry stops the entries after it;
        // the error is only logged and startup goes on.
        try {
            for (Map.Entry<String, String> entry : mapSources.entrySet()) {
                String source = entry.getValue();
                String destination = entry.getKey();
                extractFiles(source, destination);
            }
        } catch (Throwable caught) {
            logger.error("", caught);
        }
    }

    private void extractFiles(String source, String destination) throws IOException {
        String sourceRealPath = servletContext.getRealPath(source);
        File sourceFolder = sourceRealPath == null ? null : new File(sourceRealPath);
        if (sourceFolder == null || !sourceFolder.exists()) {
            logger.debug("Path \"" + sourceRealPath + "\" does not exists, nothing to do here");
            return;
        }
        // Only the top level is listed, and the test is a substring match, so names such as
        // page.jsp and page.jspf are both taken.
        File[] jspFiles = sourceFolder.listFiles( (File dir, String name) -> name.contains(".jsp"));
        if (jspFiles == null || jspFiles.length == 0) {
            logger.debug("Found 0 .jsp files in \"" + sourceFolder.toPath().toString() + "\", nothing to do here");
            return;
        }
        logger.debug("Found " + jspFiles.length +" .jsp files in \"" + sourceFolder.toPath().toString() + "\"");
        String rootPath = servletContext.getRealPath("");
        // The destination is resolved against the real path of the web root, e.g. root /srv/app
        // and destination WEB-INF/views give /srv/app/WEB-INF/views.
        Path destinationPath = Paths.get(rootPath, destination);
        Files.createDirectories(destinationPath);
        for (File jspFile : jspFiles) {
            Path materializedJspPath = Paths.get(destinationPath.toString(), jspFile.getName());
            logger.debug("Coping " + jspFile.toPath().toString() + " в " + materializedJspPath.toString());
            // An existing file of the same name is overwritten.
            Files.copy(jspFile.toPath(), materializedJspPath, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
