/*
 * Spring service for department reference records that builds on NVA_SPR_BaseService. Each method
 * runs in a JPA transaction on "jpaTransactionManager" that rolls back on any Exception. Callers
 * must be authenticated, except for the finders marked permitAll, which anyone may call. New
 * departments come from the base create and then get an office code. Lookups go by numeric id, by
 * full list, by non-deleted list, by name order, and by code valid on a given date with a
 * Hibernate filter enabled for that query.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_Departments;

/**
 * Работа с подразделениями
 */
@Service
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
@PreAuthorize("isAuthenticated()")
public class NVA_SPR_DepartmentsService extends NVA_SPR_BaseService<NVA_SPR_Departments> {
	
	private static final Logger logger = LoggerFactory.getLogger(NVA_SPR_DepartmentsService.class);

	/**
	 * The class injects its own EntityManager for the "appPersistenceUnit" unit, and every query
	 * in this class goes through it.
	 */
	@PersistenceContext(unitName = "appPersistenceUnit")
	private EntityManager entityManager;

	// Сохранение подразделения
	@Override
	public NVA_SPR_Departments persist(NVA_SPR_Departments edit) {
		// Passes the entity to the base persist unchanged and returns what the base returns.
		return super.persist(edit);
	}

	// Создание пустого подразделения
	public NVA_SPR_Departments create() {
		// Создаем пустое подразделение
		NVA_SPR_Departments nva_spr_departments = super.create(new NVA_SPR_Departments());
		// Устанавливаем учреждение по умолчанию
		nva_spr_departments.setCodeOffice("149");
		// The office code is set after super.create returns, so the caller always receives "149"
		// here.
		return nva_spr_departments;
	}

	// Создание пустого подразделения с указанием кода учреждения
	public NVA_SPR_Departments createWithCodeOffice(String codeOffice) {
		// Создаем пустое подразделение
		NVA_SPR_Departments nva_spr_departments = super.create(new NVA_SPR_Departments());
		// Устанавливаем учреждение по заданному коду
		nva_spr_departments.setCodeOffice(codeOffice);
		// The code is stored as given, with no check, so null or empty values pass through.
		return nva_spr_departments;
	}

	@PreAuthorize("permitAll")
	public NVA_SPR_Departments find(String id) {
		// A null id gives null without touching the database. A non-numeric string makes
		// Long.valueOf throw NumberFormatException, and that rolls the transaction back.
		if(id == null) {
			return null;
		}
		// entityManager.find returns null when no department has that key.
		return entityManager.find(NVA_SPR_Departments.class, Long.valueOf(id));
	}

	@PreAuthorize("permitAll")
	public List<NVA_SPR_Departments> getAll() {
		List<NVA_SPR_Departments> list = new ArrayList<>();
		// There is no filter, so deleted departments are included too. The empty ArrayList above
		// is replaced by the query result.
		String queryText = "SELECT department FROM NVA_SPR_Departments department";
		TypedQuery <NVA_SPR_Departments> query = entityManager.createQuery(queryText, NVA_SPR_Departments.class);
		list = query.getResultList();
		return list;
	}

	@PreAuthorize("permitAll")
	public List<NVA_SPR_Departments> getAllNonDelete() {
		List<NVA_SPR_Departments> list = new ArrayList<>();
		// Only rows whose IsDeleted equals 0 are returned.
		String queryText = "SELECT department FROM NVA_SPR_Departments department WHERE IsDeleted = 0";
		TypedQuery<NVA_SPR_Departments> query = entityManager.createQuery(queryText, NVA_SPR_Departments.class);
		list = query.getResultList();
		return list;
	}

	@PreAuthorize("permitAll")
	@Transactional(value = "jpaTransactionManager", readOnly = true)
	public List<NVA_SPR_Departments> getAllOrderByNameAndStatus() {
		List<NVA_SPR_Departments> list = new ArrayList<>();
		// Sorts by name only and returns all rows, deleted ones included, inside a read-only
		// transaction.
		String queryText = " from NVA_SPR_Departments department  order by department.name ";
		TypedQuery<NVA_SPR_Departments> query = entityManager.createQuery(queryText, NVA_SPR_Departments.class);
		list = query.getResultList();
		return list;
	}
	
	/**
	 * The two lookup exceptions still reach the caller, but they do not mark the surrounding
	 * transaction for rollback.
	 */
	@Transactional(noRollbackFor = { NoResultException.class, NonUniqueResultException.class })
	public NVA_SPR_Departments findByCode(String code, Date date) throws NoResultException, NonUniqueResultException {
		Session session = entityManager.unwrap(Session.class);
		// The named Hibernate filter is switched on for this session so the query below is run
		// with it applied.
		session.enableFilter("FK_MethodNotDeleted");

		// Both date bounds are inclusive: a department matches when dateBegin is on or before the
		// date and dateEnd is on or after it. A row with a null dateEnd fails the SQL comparison
		// and never matches.
		TypedQuery<NVA_SPR_Departments> query = entityManager
				.createQuery("from NVA_SPR_Departments department where department.code = :code "
						+ " and department.dateBegin <= :date and :date <= department.dateEnd ",
						NVA_SPR_Departments.class)
				.setParameter("code", code).setParameter("date", date);

		// Throws NoResultException when no department with that code covers the date, and
		// NonUniqueResultException when two or more do.
		NVA_SPR_Departments result = query.getSingleResult();
		session.disableFilter("FK_MethodNotDeleted");
		return result;
	}

}
