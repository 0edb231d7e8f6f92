package ru.brimelia.bis.audit.server.services.dao;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_VidPr;

/**
 * Работа с справочником видов проверок
 */
@Service
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
@PreAuthorize("isAuthenticated()")
public class NVA_SPR_FAU_VidPrService extends NVA_SPR_BaseService<NVA_SPR_FAU_VidPr> {

	// Идентификатор вида проверок по умолчанию
	private static final long DEFAULT_CHECKUP_ID = 1L;

	// Возвращает вид проверок по умолчанию
	public NVA_SPR_FAU_VidPr getDefault() {
		// Always looks up the record with id 1, which is fixed in code. The persist and create
		// overrides below only delegate to the base.
		return find(DEFAULT_CHECKUP_ID);
	}

	// Сохранение записи классификатора
	@Override
	public NVA_SPR_FAU_VidPr persist(NVA_SPR_FAU_VidPr edit) {
		return super.persist(edit);
	}

	// Создание пустой записи классификатора
	public NVA_SPR_FAU_VidPr create() {
		// Создаем пустую запись
		return super.create(new NVA_SPR_FAU_VidPr());
	}
}
