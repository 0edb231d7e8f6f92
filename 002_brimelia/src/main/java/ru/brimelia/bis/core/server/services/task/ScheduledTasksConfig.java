/*
 * Runs a background job that finds user sessions reported as broken and asks the session service
 * to repair them. Each step is logged under one random tag per bean instance. The job skips its
 * run once the entity manager factory is closed, and any failure is logged and waits for the next
 * run.
 */
package ru.brimelia.bis.core.server.services.task;

import java.util.List;
import java.util.Random;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import ru.brimelia.bis.core.server.services.dao.UserSessionServiceInternal;

/**
 * Класс с отложенными задачами. 
 *
 */
@Component
public class ScheduledTasksConfig  {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(ScheduledTasksConfig.class);

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;
    
    @Inject
    private UserSessionServiceInternal userSessionServiceInternal;
    
    private String testId;

    /**
     * Starts 3 seconds after startup and then 120 seconds after each previous run finishes, so
     * runs never overlap.
     */
    @Scheduled(initialDelay = 3000, fixedDelay = 120000)
    private void syncSessions() {
        
        if ( !entityManager.getEntityManagerFactory().isOpen() ) {
            return;
        }
        
        List<String> sessionIds;
        
        try {
            sessionIds = userSessionServiceInternal.getBrokenSessionIds();
        } catch (Exception e) {
            LOGGER.debug("ID: {}: ошибка при попытке получить список зависших сессий.", getTestId());
            LOGGER.error(e.getMessage(), e);
            return;            
        }
        // A null or empty list means nothing to repair, so the repair call is skipped.
        if (sessionIds != null && !sessionIds.isEmpty()) {
            LOGGER.debug("ID: {}: исправление зависших сессий...", getTestId());
            try {
                int affectedRows = userSessionServiceInternal.repairSessions(sessionIds);
                LOGGER.debug("ID: {}: исправлено зависших сессий - {}.", 
                        getTestId(), affectedRows);
            } catch (Exception e) {
                LOGGER.debug("ID: {}: исправление зависших сессий - ошибка.", getTestId());
                LOGGER.error(e.getMessage(), e);
            }
        }
        
    }
    
    private String getTestId() {
        if (testId != null) {
            return testId;
        }
        // nextInt(10000000) yields 0..9999999, so tags range from ID-1 to ID-10000000.
        testId = "ID-" + (new Random().nextInt(10000000) + 1);
        return testId;
    }

}
