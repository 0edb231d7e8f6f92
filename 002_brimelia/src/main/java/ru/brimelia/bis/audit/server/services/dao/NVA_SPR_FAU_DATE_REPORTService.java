/*
 * Service for the reference of report submission dates. create takes a blank record from the base
 * create and presets its code to "01", and persist delegates to the base service unchanged.
 */
package ru.brimelia.bis.audit.server.services.dao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_DATE_REPORT;

/**
 * Работа с справочником дат представления отчета
 */
@Service
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
@PreAuthorize("isAuthenticated()")
public class NVA_SPR_FAU_DATE_REPORTService extends NVA_SPR_BaseService<NVA_SPR_FAU_DATE_REPORT> {

    private static final Logger logger = LoggerFactory.getLogger(NVA_SPR_FAU_DATE_REPORTService.class);

    // Сохранение записи классификатора
    @Override
    public NVA_SPR_FAU_DATE_REPORT persist(NVA_SPR_FAU_DATE_REPORT edit) {
        return super.persist(edit);
    }

    // Создание пустой записи классификатора
    public NVA_SPR_FAU_DATE_REPORT create() {
        // Создаем пустую запись
    	NVA_SPR_FAU_DATE_REPORT item = new NVA_SPR_FAU_DATE_REPORT();
    	// The object returned by the base create is kept, so the default code is applied to the
    	// instance the caller receives.
    	item = super.create(item);
        // The code is set after the base create, so "01" is what a new record starts with.
        item.setCode("01");
        return item;
    }
}
