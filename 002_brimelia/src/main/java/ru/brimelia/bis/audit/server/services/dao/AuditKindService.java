package ru.brimelia.bis.audit.server.services.dao;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.server.domain.AuditKind;

/**
 * DAO сервис для работы с видами аудита
 */
@Service
@PreAuthorize("isAuthenticated()")
public class AuditKindService {

	private static final Logger LOGGER = LoggerFactory.getLogger(AuditKindService.class);
	
	@PersistenceContext(unitName = "appPersistenceUnit") private EntityManager entityManager;

	/**
	 * Метод ищет данные о виде аудита
	 * 
	 * @param id уникальный идентификатор вида аудита
	 * @return информация о виде аудита
	 */
	public AuditKind find(Byte id) {
		// Null id returns null, because EntityManager.find rejects a null key. Ids are Byte, so
		// keys lie in -128..127.
		return id == null ? null : entityManager.find(AuditKind.class, id);
	}

}
