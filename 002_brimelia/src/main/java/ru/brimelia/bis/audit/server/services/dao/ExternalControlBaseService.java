/*
 * Holds the edit-stamping step shared by the external control services. UpdateAccesRecord writes
 * the current time and the user from UserService onto an ExternalControlBase before subclasses
 * merge it.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.util.Date;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import ru.brimelia.bis.audit.server.domain.ExternalControlBase;
import ru.brimelia.bis.core.server.services.dao.UserService;

public class ExternalControlBaseService {

	private static final Logger logger = LoggerFactory.getLogger(ExternalControlBaseService.class);
    private static final String DOC_TYPE = "ER";
    
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;
    
    @Autowired
    UserService userService;
	
	/**
	 * Only the passed object is changed; persisting it is left to the caller.
	 */
	public void UpdateAccesRecord(ExternalControlBase report) {
		report.setLastEditDate(new Date());
		report.setLastEditUser(userService.getCurrentUser());
    }
    
    
}
