/*
 * Serves NVA_SPR_FK_SpKontr records through NVA_SPR_BaseService. Each call needs an authenticated
 * user and runs in a jpaTransactionManager transaction that rolls back on any Exception.
 */
package ru.brimelia.bis.audit.server.services.dao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_SpKontr;

@Service
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
@PreAuthorize("isAuthenticated()")

public class NVA_SPR_FK_SpKontrService extends NVA_SPR_BaseService<NVA_SPR_FK_SpKontr>{
	
	private static final Logger logger = LoggerFactory.getLogger(NVA_SPR_FK_SpKontrService.class);
	@Override
	public NVA_SPR_FK_SpKontr persist(NVA_SPR_FK_SpKontr edit) {
		return super.persist(edit);
	}
	
	/**
	 * A fresh NVA_SPR_FK_SpKontr goes to the base create, and that call's return value is what the
	 * caller receives.
	 */
	public NVA_SPR_FK_SpKontr create() {
		return super.create(new NVA_SPR_FK_SpKontr());
	}
}
