/*
 * Service for the reference of internal financial control subjects. On top of delegating persist
 * and create to NVA_SPR_BaseService, it offers getDefault, which looks up the record with id 1.
 * Calls need authentication and run in a transaction that rolls back on any Exception.
 */
package ru.brimelia.bis.audit.server.services.dao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_SUB_AUDIT_CONTROL;

/**
 * Работа с справочником предметов контроля ВФК
 */
@Service
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
@PreAuthorize("isAuthenticated()")
public class NVA_SPR_FAU_SUB_AUDIT_CONTROLService extends NVA_SPR_BaseService<NVA_SPR_FAU_SUB_AUDIT_CONTROL> {

	private static final Logger logger = LoggerFactory.getLogger(NVA_SPR_FAU_SUB_AUDIT_CONTROLService.class);

	// Идентификатор по умолчанию
	private static final long DEFAULT_CHECKUP_ID = 1L;

	// Возвращает предмет контроля по умолчанию
	public NVA_SPR_FAU_SUB_AUDIT_CONTROL getDefault() {
		// Calls the inherited find with the fixed id 1, so the default depends on a record with
		// that key existing.
		return find(DEFAULT_CHECKUP_ID);
	}

	// Сохранение записи классификатора
	@Override
	public NVA_SPR_FAU_SUB_AUDIT_CONTROL persist(NVA_SPR_FAU_SUB_AUDIT_CONTROL edit) {
		// Passes the entity to the base persist and returns its result unchanged.
		return super.persist(edit);
	}

	// Создание пустой записи классификатора
	public NVA_SPR_FAU_SUB_AUDIT_CONTROL create() {
		// Создаем пустую запись
		return super.create(new NVA_SPR_FAU_SUB_AUDIT_CONTROL());
	}
}
