/*
 * Reads InquiryInfo entities through a JPA EntityManager by id, by number, or as status-filtered
 * lists matched on a field the caller names. The list methods check every caller-supplied field
 * name with isFieldName before concatenating it into JPQL, and return an empty list if a check
 * fails. Values are bound as parameters. Any exception from a query is swallowed, so callers get
 * an empty list or null rather than an error.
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

import ru.brimelia.bis.audit.server.domain.InquiryInfo;

/**
 * Each public method requires an authenticated caller and runs inside a transaction, joining one
 * if present; an escaping Exception triggers rollback.
 */
@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class InquiryInfoService {
	
	private static final Logger logger = LoggerFactory.getLogger(InquiryInfoService.class);	
	
	@PersistenceContext(unitName = "foisPersistenceUnit")
	private EntityManager entityManager;
	
	public InquiryInfo find(Integer id) {
		// A null id returns null without a lookup; find itself gives null for an id with no row.
		if (id == null) {
			return null;
		}
		InquiryInfo item = entityManager.find(InquiryInfo.class, id);
		return item;
	}
	
	// имя поля подставляется в текст запроса, поэтому допускаем только идентификаторы
	private static boolean isFieldName(String name) {
		// "fio" and "a.b" pass this check, while names with spaces, operators or a leading digit
		// fail, as do null and "".
		return name != null && name.matches("[A-Za-z_][A-Za-z0-9_.]*");
	}
	
    //получить список
    public List<InquiryInfo> getList(String FIO, String field, String fieldData, Date dateBegin) {
    	List<InquiryInfo> elems;
    	// fieldData is validated only when dateBegin is given, since without a date it never
    	// reaches the query.
    	if (!isFieldName(field) || (dateBegin != null && !isFieldName(fieldData))) {
    		return new ArrayList<InquiryInfo>();
    	}
        try {
       	 	// Accepts status 5 rows only when dateForPrint is set, and status 6 rows
       	 	// unconditionally; the date clause is appended only for a non-null dateBegin.
       	 	TypedQuery<InquiryInfo> query = entityManager.createQuery
        			 ("from InquiryInfo i where ((i.status = 5 and not i.dateForPrint is null) or (i.status = 6))" +
        			 		" and i." + field + " = :fio " +
        			 		(dateBegin == null ? "" : " and i." + fieldData + " >= :dateBegin"),
        			InquiryInfo.class).setParameter("fio", FIO);
      	   	 // The :dateBegin placeholder is present only when dateBegin is non-null, so binding
      	   	 // it must follow the same test.
      	   	 if (dateBegin != null) {
      	   		query.setParameter("dateBegin", dateBegin);
      	   	 }
      	   	 elems = query.getResultList();
        } catch (Exception ex) {
        	elems= new ArrayList<InquiryInfo>();
        }
        return elems;
    }
    //получить список с учетом статуса
    public List<InquiryInfo> getListStatus_5_6(String FIO, String field) {
    	List<InquiryInfo> elems;
    	if (!isFieldName(field)) {
    		return new ArrayList<InquiryInfo>();
    	}
        try {
       	 	// Selects status 5 or 6 (above 4, below 7 for whole numbers) with a dateChangeStatus
       	 	// present, ordered by dateChangeStatus ascending.
       	 	TypedQuery<InquiryInfo> query = entityManager.createQuery
        			 ("from InquiryInfo i  where i.status > 4 and i.status < 7 and not i.dateChangeStatus is null " +
        			 		" and i." + field + " = :fio " +
        			 		" order by i.dateChangeStatus ",
        			InquiryInfo.class).setParameter("fio", FIO);

      	   	 elems = query.getResultList();
        } catch (Exception ex) {
        	elems= new ArrayList<InquiryInfo>();
        }
        return elems;
    }
    
    //получить запрос по номеру
    public InquiryInfo getList(String numberOfInquiry) {
    	InquiryInfo inquiryInfo =  null;
    	try {
   		 	// No match or several matches make getSingleResult throw; the empty catch then leaves
   		 	// inquiryInfo null.
   		 	inquiryInfo = entityManager.createQuery
       			 ("from InquiryInfo i where i.number = :numberOfInquiry",
       			InquiryInfo.class).setParameter("numberOfInquiry", numberOfInquiry).getSingleResult();
    	} catch (Exception e) {}
       return inquiryInfo;
   }
}
