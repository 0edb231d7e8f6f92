/*
 * Manages groups of checks that belong to an external control report, with their attached files
 * kept by AuditFileInfoService under document type EG. A group can be changed only while
 * ExternalControlReportService.CheckCanSave accepts its report, and persist also stamps the last
 * edit through the inherited UpdateAccesRecord. File operations flush and then reload the group
 * through get. Both get and getByReportId fill each group's attachedFileInfos with one batched
 * lookup in attachFileInfos.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.AuditFileInfo;
import ru.brimelia.bis.audit.server.domain.ExternalControlGroup;

@Service
@PreAuthorize("isAuthenticated()")
public class ExternalControlGroupService extends ExternalControlBaseService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ExternalControlGroupService.class);
    private static final String ERROR_MESSAGE = "Ошибка при выполнении запроса '%s'";
    /** Код типа документа с информацией о проверках внешнего контроля */
    private static final String DOC_TYPE = "EG";

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;
    
	@Autowired
	ExternalControlReportService reportService;
	
    @Autowired
    private AuditFileInfoService auditFileInfoService;
    
    @Autowired
    private ExternalControlViolationService violationService;
    
    /** 
     * Прикрепить файл к группе проверок 
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public ExternalControlGroup  attachFile(ExternalControlGroup  externalControlGroup, String uploadedFileName) {
        // The file record is keyed by the group id, the report's RegYear and the EG type.
        auditFileInfoService.save(externalControlGroup.getId(), externalControlGroup.getReport().getRegYear(), DOC_TYPE, uploadedFileName);
        // Flushing writes the new file record before get reloads the file infos, so the returned
        // group includes it.
        entityManager.flush();
        // Assigning to the parameter has no effect for the caller, who must use the returned
        // group.
        return externalControlGroup = get(externalControlGroup.getId());
    }

    /** 
     * Проверить, есть ли нарушения в группе проверок 
     */
    public Boolean hasViolations(String groupId) {
        // True when the violation count for the group id is above zero.
        return violationService.getCountViolation(groupId) > 0;
    }

    /** Получить ссылку на скачивание документа с сер. номером idFile */
    public String createDownloadLink(String idFile) {
        return auditFileInfoService.createDownloadLink(idFile);
    }
    
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public ExternalControlGroup  deleteAttachedFile(ExternalControlGroup  report, String idFile) {
        auditFileInfoService.delete(idFile);
        // Same flush-then-reload sequence as attachFile, so the returned group reflects the
        // deletion.
        entityManager.flush();
        return report = get(report.getId());
    }
    
	public ExternalControlGroup find(String id) {
		return entityManager.find(ExternalControlGroup.class, id);
	}

    /** Загрузка сведений о группе проверок */
    public ExternalControlGroup get(String id) {
        ExternalControlGroup group = find(id);
        attachFileInfos(Collections.singleton(group));
        return group;
    }

    public Set<AuditFileInfo> getAttachedFileInfos(ExternalControlGroup  group) {
        // Returns a fresh set from the file service; the group's own attachedFileInfos is not
        // touched.
        return new HashSet<>(auditFileInfoService.getByOwnerId(group.getId()));
    }

    /** Получить список групп проверок по отчету */
    public List<ExternalControlGroup> getByReportId(String reportId) {
        String queryString = "select group from ExternalControlGroup group where group.report.id = :reportId";
        TypedQuery<ExternalControlGroup> query = entityManager.createQuery(queryString, ExternalControlGroup.class);
        query.setParameter("reportId", reportId);
        List<ExternalControlGroup> groups;
        try {
            groups = query.getResultList();
        } catch (Exception e) {
            // The text of the failing query is logged, then the exception is rethrown unchanged.
            LOGGER.error(String.format(ERROR_MESSAGE, queryString), e);
            throw e;
        }
        attachFileInfos(groups);
        return groups;
    }

    /** Список групп проверок для отчета об исполнении ВК */
    public List<ExternalControlGroup> findByReport(String reportId) {
        // Unlike getByReportId, this returns groups without filling their attachedFileInfos.
        return entityManager.createQuery("select grp from ExternalControlGroup grp"

        		+ " where grp.report.id = :reportId", ExternalControlGroup.class)
                .setParameter("reportId", reportId)
                .getResultList();
    }

    /** Удаление группы проверок */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void remove(ExternalControlGroup group) {
    	// If CheckCanSave rejects the report, removal stops with the report status in the message.
    	// The RuntimeException also rolls back the transaction.
    	if(!reportService.CheckCanSave(group.getReport()))
    		throw new RuntimeException("Невозможно удалить контрольный орган! Отчет в статусе "+ group.getReport().getStatus());
    	
        // Attached files are cleared by owner id before the group itself is removed.
        auditFileInfoService.clear(group.getId());
        
        entityManager.remove(group);
    }

    /** Сохранение сведений о группе проверок */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public ExternalControlGroup  persist(ExternalControlGroup  externalControlGroup) {
    	
    	// merge returns the managed instance, which can differ from the argument, so callers
    	// should keep the returned one.
    	if (reportService.CheckCanSave(externalControlGroup.getReport())) {
    		UpdateAccesRecord(externalControlGroup);
    		return entityManager.merge(externalControlGroup);
    	}else	
			throw new RuntimeException(
					"Невозможно изменить контрольный орган! Отчет в статусе "
							+ externalControlGroup.getReport().getStatus());
    }

    /** Загрузить файлы вложений для групп проверок */
    private void attachFileInfos(Collection<ExternalControlGroup > groups) {
        // Null or empty input returns before the file service is called.
        if (groups == null || groups.size() == 0) {
            return;
        }
        List<AuditFileInfo> fileInfos = auditFileInfoService.getByOwnerIds(groups.stream()
                .map(ExternalControlGroup ::getId)
                .collect(Collectors.toList()));
        // If no files exist for any of the groups, each group's attachedFileInfos is left as it
        // was.
        if (fileInfos == null || fileInfos.size() == 0) {
            return;
        }
        // Each group's set is replaced by the files whose ownerId equals its id. For groups A and
        // B with files owned by A, A and B, A gets two files and B gets one.
        for (ExternalControlGroup g: groups) {
            g.getAttachedFileInfos().clear();
            g.getAttachedFileInfos().addAll(fileInfos.stream()
                    .filter(f -> f.getOwnerId().equals(g.getId()))
                    .collect(Collectors.toSet()));
        }
    }
}
