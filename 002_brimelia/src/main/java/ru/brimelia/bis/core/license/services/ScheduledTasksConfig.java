/*
 * Spring component that reloads the license attributes on a timer by calling
 * LicenseService.addLicenseAttributesToContext.
 */
package ru.brimelia.bis.core.license.services;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import ru.brimelia.bis.core.license.services.dao.LicenseService;

@Component("CoreLicensedTasksConfig")
public class ScheduledTasksConfig {

    private static final Logger logger = LoggerFactory.getLogger(ScheduledTasksConfig.class);

    @Autowired
    LicenseService licenseService;

    /**
     * Spring cron fields start with seconds, so "0 0 * ? * *" fires at second 0 of minute 0 of
     * every hour.
     */
    @Scheduled(cron = "0 0 * ? * *")
    private void syncSessions() throws Exception {
        logger.debug("Проверка лицензии");
        licenseService.addLicenseAttributesToContext();
    }

}
