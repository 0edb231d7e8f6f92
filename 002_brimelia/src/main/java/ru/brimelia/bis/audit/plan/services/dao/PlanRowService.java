/*
 * Reads and writes audit plan rows, programs and questions through one JPA EntityManager. The
 * department-plan query fetches each row with its plan and then enriches it from the department
 * directory as of today, while the organization-plan query returns rows unchanged. The three
 * saveOrUpdate methods share one rule: a null id means insert via persist, any other id means
 * merge. Writes and the question delete run in jpaTransactionManager transactions that roll back
 * on any exception, checked ones included.
 */
package ru.brimelia.bis.audit.plan.services.dao;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.AuditPlan;
import ru.brimelia.bis.audit.server.domain.AuditProgram;
import ru.brimelia.bis.audit.server.domain.AuditQuestion;
import ru.brimelia.bis.audit.server.domain.AuditRow;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_Departments;
import ru.brimelia.bis.audit.server.services.dao.AuditPlanService;
import ru.brimelia.bis.audit.server.services.dao.AuditRowService;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_DepartmentsService;
import ru.brimelia.bis.core.server.services.dao.InstituteService;
import ru.brimelia.platform.core.aspects.ShowHibernateSQL;

/**
 * Сервис для работы со строками плана аудита
 */

@Service
public class PlanRowService {
    private static final Logger logger = LoggerFactory.getLogger(PlanRowService.class);
    
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;
    
    @Inject NVA_SPR_DepartmentsService depService;
    @Inject InstituteService instituteService;
    @Inject AuditRowService auditRowService;
    @Inject AuditPlanService auditPlanService;
  
    
    /**
     * Получить строки плана за финансовый год
     *
     * @return {@link List}
     */
    @ShowHibernateSQL
	public List<AuditRow> getPlanDepByYear(Integer year) {
		
		List<AuditRow> result = new ArrayList<AuditRow>();
		
		// Rows flagged as deleted (any non-null isDeleted) and rows with no status are skipped;
		// JOIN FETCH loads each row's plan in the same query.
		result = entityManager.createQuery("from AuditRow row  JOIN FETCH row.plan plan where row.isDeleted is null and plan.financialYear = :finYear and row.status is not null", AuditRow.class).setParameter("finYear", year).getResultList();

		//Добавляем в каждую строку сведения о ведомстве из справочника ведомств
		List<AuditRow> resultF = new ArrayList<AuditRow>();
		// Each row is enriched in place and then copied into resultF in query order, so the
		// returned list holds the same objects.
		for (AuditRow r : result) {
			addDepInfo(r);
			resultF.add(r);
		}
		
		return resultF;
	}
    
    @ShowHibernateSQL
	public List<AuditRow> getPlanOrgByYear(Integer year) {
		
		List<AuditRow> result = new ArrayList<AuditRow>();
		
		// Unlike getPlanDepByYear, a row counts as live when isDeleted is null or any value other
		// than 1, status is not checked, only plans of kind 6 are kept, and rows get no department
		// data.
		result = entityManager.createQuery("from AuditRow row  JOIN FETCH row.plan plan JOIN FETCH row.plan.kind kind where (row.isDeleted is null or row.isDeleted != 1) and plan.financialYear = :finYear and plan.kind = 6 ", AuditRow.class).setParameter("finYear", year).getResultList();
		
		return result;
	}
    
	@ShowHibernateSQL
	public List<AuditQuestion> getQuestionsByIdProgram(String id) {

		List<AuditQuestion> result = new ArrayList<AuditQuestion>();

		result = entityManager.createQuery("from AuditQuestion row  JOIN FETCH row.program program where program.id = :id ",
				AuditQuestion.class).setParameter("id",id).getResultList();

		return result;
	}
	


    
	    /**
     * Подставить сведения о отделе.
     * Если отдел не найден в справочнике, строка не изменяется.
     */
    private void addDepInfo(AuditRow header) {
        // Rows without a department code are skipped before any directory lookup.
        if (header != null && header.getCodeDepartment() != null) {
            try {
                // The directory is queried as of today's date rather than any date stored on the
                // row.
                Date dateReport = java.sql.Date.valueOf(LocalDate.now());
                NVA_SPR_Departments dep = depService.findByCode(header.getCodeDepartment(),dateReport);
                if (dep != null) {
                	//Записываем наименование и код ведомства
                	header.setNameDep(dep.getNameFull());
                	header.setCodeDepartment(dep.getCode());
                	
                }
            } catch (NoResultException e) {
                // A missing department is not an error: it is logged at trace level and the row's
                // fields stay unchanged.
                logger.trace("В справочнике не найдена запись о департаменте с кодом : \"" + header.getCodeDepartment() + "\", действующая на дату: \"" + LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE) + "\"", e	);
            }
        }
    }
    
    
	/**
	 * Сохранение/обновление строки плана
	 *
	 * @param item {@link AuditRow}
	 */
	@Transactional(transactionManager = "jpaTransactionManager", rollbackFor = Exception.class)
    public AuditRow saveOrUpdate(AuditRow item) {
        // A null id means a new row: persist makes this very instance managed, so it is returned
        // as is.
        if (item.getId() == null) {
            this.entityManager.persist(item);
        } else {
            // merge copies the state onto a managed instance and returns it, leaving the argument
            // detached; reassigning item hands the caller the managed copy.
            item = this.entityManager.merge(item);
        }

        return item;
    }
	
	@Transactional(transactionManager = "jpaTransactionManager", rollbackFor = Exception.class)
	public AuditProgram saveOrUpdateProgram(AuditProgram item) {
        if (item.getId() == null) {
            this.entityManager.persist(item);
        } else {
            item = this.entityManager.merge(item);
        }

        return item;
    }
	
	@Transactional(transactionManager = "jpaTransactionManager", rollbackFor = Exception.class)
	public AuditQuestion saveOrUpdateQuestion(AuditQuestion item) {
        if (item.getId() == null) {
            this.entityManager.persist(item);
        } else {
            item = this.entityManager.merge(item);
        }

        return item;
    }
	    
    
	public AuditRow getById(String id) {
        if (id == null) return null;
        // find returns null when no row has this id, so both a null and an unknown id yield null.
        AuditRow result = this.entityManager.find(AuditRow.class, id);
        return result;
    }
	
	public AuditPlan getByYear(Integer year) {
        if (year == null) return null;
        // Uses the same plan kind 6 as getPlanOrgByYear; a null year returns null without a
        // lookup.
        AuditPlan result =  auditPlanService.get("6", year);
        return result;
    }

	/**
     * Удаление Вопроса по id
     */
    @Transactional(transactionManager = "jpaTransactionManager", rollbackFor = Exception.class)
    public boolean deleteQuestionByID(String ID) {
        boolean result = false;
        // A bulk JPQL delete runs straight against the database, bypassing cascades and leaving
        // any AuditQuestion already loaded in this persistence context untouched.
        int deletedCount = this.entityManager.createQuery("DELETE FROM AuditQuestion question WHERE question.id= :ID")
                .setParameter("ID", ID).executeUpdate();

        // True when at least one question was removed; an id that matches nothing gives false.
        if (deletedCount > 0) {
            result = true;
        }

        return result;
    }
    
   
 
    
    
 }
