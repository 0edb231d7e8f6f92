/*
 * Publishes a deployment version and a last-modified time as the servlet context attributes
 * version and lastModified once injection is done. The constructor supplies the path of a
 * properties file, the key to read, and defaults for both values. addVersionAttributesToContext
 * replaces the defaults from that file when it exists. setOutput is a separate recursive search
 * for a file by part of its name.
 */
package ru.brimelia.platform.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Класс надстройка над {@link ServletContext}. Читает версию деплоймента из
 * properties-файла по ключу {@link #versionPlaceholder} и кладёт версию и
 * дату изменения файла в атрибуты servletContext.
 */
public class VersionExtractor {
    private static final Logger logger = LoggerFactory.getLogger(VersionExtractor.class);
    @Inject
    private ServletContext servletContext;
    private String versionFilePath;
    private String versionPlaceholder;
    private String version;
    private String lastModified;

    private VersionExtractor(String versionFilePath, String versionPlaceholder, String defaultVersion, String defaultModified) {
        this.versionFilePath = versionFilePath;
        this.versionPlaceholder = versionPlaceholder;
        // The defaults stay in place whenever the file cannot be found or read.
        version = defaultVersion;
        lastModified = defaultModified;
    }

    @PostConstruct
    public void addVersionAttributesToContext() {
        try {
            String filePath = servletContext.getRealPath(versionFilePath);
            if (filePath == null) {
                logger.debug("version descriptor file does not exists!");
            } else {
                File propFile = new File(filePath);
                if (propFile == null || !propFile.exists()) {
                    logger.debug(" version properties file " + versionFilePath + " does not exists!");
                } else {
                    // The time comes from the file's modification time, as day.month.year
                    // hours:minutes in the JVM default time zone, and it is kept even if loading
                    // the properties fails afterwards.
                    lastModified = new SimpleDateFormat("dd.MM.yyyy HH:mm").format(new Date(propFile.lastModified()));
                    Properties mavenProperties = new Properties();
                    try (FileInputStream propStream = new FileInputStream(propFile)) {
                        mavenProperties.load(propStream);
                    }
                    // A missing key yields null, which then replaces the default version.
                    version = (String) mavenProperties.get(versionPlaceholder);
                    logger.debug("Found version: \"" + version + "\" at \"" + lastModified + "\"");
                }
            }
        } catch (Throwable caught) {
            logger.error("", caught);
        }
        // These calls sit outside the try, so both attributes are set whether the file was read or
        // not.
        servletContext.setAttribute("version", version);
        servletContext.setAttribute("lastModified", lastModified);
    }

    /**
     * Searches depth-first under file and returns the absolute path of the first non-directory
     * whose name contains name, descending into subfolders as they are met. It returns null when
     * nothing matches or the folder cannot be listed.
     */
    private String setOutput(String name, File file) {
        File[] list = file.listFiles();
        if (list != null)
            for (File fil : list) {
                String path = null;
                if (fil.isDirectory()) {
                    path = setOutput(name, fil);
                    if (path != null) {
                        return path;
                    }
                } else if (fil.getName().contains(name)) {
                    path = fil.getAbsolutePath();
                    if (path != null) {
                        return path;
                    }
                }
            }
        return null;
    }
}
