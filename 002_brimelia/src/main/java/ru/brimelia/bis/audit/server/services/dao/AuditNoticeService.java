package ru.brimelia.bis.audit.server.services.dao;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.server.domain.AuditNotice;

/**
 * DAO сервис для работы с уведомлением о проведении аудита
 */
@Service
@PreAuthorize("isAuthenticated()")
public class AuditNoticeService {

	private static final Logger logger = LoggerFactory.getLogger(AuditPlanService.class);

	@PersistenceContext(unitName = "appPersistenceUnit") private EntityManager entityManager;
	
	/**
	 * Метод получает уведомление о проведении аудита
	 * 
	 * @param id идентификатор уведомления
	 * @return уведомление о проведении аудита
	 */
	public AuditNotice find(String id) {
		// Null id returns null instead of reaching EntityManager.find, which rejects a null
		// primary key.
		return id == null ? null : entityManager.find(AuditNotice.class, id);
	}
}
