package ru.brimelia.bis.audit.server.services.dao;

import java.util.Date;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.AuditOrder;

/**
 * DAO сервис для работы с приказом
 */
@Service
@PreAuthorize("isAuthenticated()")
public class AuditOrderService {

	private static final Logger LOGGER = LoggerFactory.getLogger(AuditPlanService.class);
	
	/**
	 * Вариант ФИО председателя
	 */
	private static final String DEFAULT_CHIEF_FIO = "А. Иванов";
	
	/**
	 * Вариант должности председателя
	 */
	private static final String DEFAULT_CHIEF_POST = "Министр";
	
	@PersistenceContext(unitName = "appPersistenceUnit") private EntityManager entityManager;
	
	@Inject AuditRowService auditRowService;
	
	/**
	 * Метод создаёт новую сущность приказа
	 * 
	 * @param rowId идентификатор аудита 
	 * @return новый приказ
	 */
	public AuditOrder create(String rowId) {
		// The new order is not persisted. It is created with the current date and with the default
		// chief name and post prefilled for editing. Its row is null when rowId matches no audit
		// row.
		AuditOrder order = new AuditOrder();
		order.setDtCreation(new Date());
		order.setChiefFio(DEFAULT_CHIEF_FIO);
		order.setChiefPost(DEFAULT_CHIEF_POST);
		order.setRow(auditRowService.find(rowId));
		return order;
	}
	
	/**
	 * Метод ищет данные о приказе для данного идентификатора
	 * 
	 * @param id идентификатор приказа
	 * @return данные о приказе
	 */
	public AuditOrder find(String id) {
		return id == null ? null : entityManager.find(AuditOrder.class, id);
	}
	
	/**
	 * Метод сохраняет данные о приказе
	 * 
	 * @param auditOrder данные о приказе
	 * @return сохранённый приказ
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public AuditOrder persist(AuditOrder auditOrder) {
		// merge returns a managed copy and leaves the argument detached, so callers must use the
		// returned order.
		return entityManager.merge(auditOrder);
	}
}
