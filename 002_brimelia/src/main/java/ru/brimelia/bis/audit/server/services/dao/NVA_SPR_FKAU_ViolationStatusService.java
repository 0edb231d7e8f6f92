/*
 * Serves violation-status reference records through the generic base service typed to
 * NVA_SPR_FKAU_ViolationStatus. The class-level annotations make calls on this bean run in a
 * jpaTransactionManager transaction that rolls back on any exception, and they require an
 * authenticated user.
 */
package ru.brimelia.bis.audit.server.services.dao;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_ViolationStatus;

@Service
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
@PreAuthorize("isAuthenticated()")
public class NVA_SPR_FKAU_ViolationStatusService extends NVA_SPR_BaseService<NVA_SPR_FKAU_ViolationStatus> {
}
