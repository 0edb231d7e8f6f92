/*
 * Reads CostInfo records through the foisPersistenceUnit entity manager in three ways: by key, by
 * a prefix match on an attribute the caller names (with an optional lower date bound), or by
 * number. Attribute names are joined straight into JPQL, so getList checks them with
 * isAttributePath first. Failed queries end in an empty list or null instead of an exception.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.CostInfo;

@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class CostInfoService {

	private static final Logger logger = LoggerFactory
			.getLogger(CostInfoService.class);

	@PersistenceContext(unitName = "foisPersistenceUnit")
	private EntityManager entityManager;

	public CostInfo find(Integer id) {
		// A null key returns null without querying, because EntityManager.find rejects a null
		// primary key.
		if (id == null) {
			return null;
		}
		CostInfo item = entityManager.find(CostInfo.class, id);
		return item;
	}

	public List<CostInfo> getList(String FIO, String field,
			String fieldData, Date dateBegin) {
		List<CostInfo> elems;
		try {
			// fieldData is checked only when dateBegin is set, since only then is it placed in the
			// query. The IllegalArgumentException is caught below, so a bad name yields an empty
			// list.
			if (!isAttributePath(field)
					|| (dateBegin != null && !isAttributePath(fieldData))) {
				throw new IllegalArgumentException("Invalid attribute name");
			}
			TypedQuery<CostInfo> query = entityManager.createQuery(
					"from CostInfo i where (not i.date is null) and i."
							+ field + " like :fio "
							+ ((dateBegin == null) ? "" : " and i." + fieldData + " >= :dateBegin" ),
							CostInfo.class);
			// Prefix match: FIO "ab" binds "ab%".
			query.setParameter("fio", FIO + "%");
			if (dateBegin != null) {
				query.setParameter("dateBegin", dateBegin);
			}
			elems = query.getResultList();
		} catch (Exception ex) {
			elems = new ArrayList<>();
		}
		return elems;
	}

	private static boolean isAttributePath(String path) {
		if (path == null || path.isEmpty()) {
			return false;
		}
		// The -1 limit keeps trailing empty parts, so "a." and "a..b" fail while "report.date"
		// passes as two identifiers.
		for (String part : path.split("\\.", -1)) {
			if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int k = 1; k < part.length(); k++) {
				if (!Character.isJavaIdentifierPart(part.charAt(k))) {
					return false;
				}
			}
		}
		return true;
	}

	public CostInfo getList(String numberOfCost) {
		CostInfo constInfo = null;
		try {
			// No match or more than one match makes getSingleResult throw, and the empty catch
			// turns both into a null result.
			constInfo = entityManager.createQuery("from CostInfo i where i.number = :numberOfCost"
					,CostInfo.class)
			.setParameter("numberOfCost", numberOfCost)
			.getSingleResult();
					
		} catch (Exception e) {
			
		}
		return constInfo;
	}

}
