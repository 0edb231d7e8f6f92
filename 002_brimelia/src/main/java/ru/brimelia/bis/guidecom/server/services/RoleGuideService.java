/*
 * A Spring repository bean with no members; its methods would join or open a transaction on
 * transactionManager, not ArchiveFilesService's jpaTransactionManager.
 */
package ru.brimelia.bis.guidecom.server.services;

import java.io.Serializable;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional(value = "transactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class RoleGuideService implements Serializable {
}
