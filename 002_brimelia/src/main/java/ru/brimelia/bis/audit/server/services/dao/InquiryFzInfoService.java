/*
 * Looks up InquiryFzInfo entities through a JPA EntityManager by primary key, by number, or as
 * lists filtered on status and on one field the caller names. The list methods splice those field
 * names into JPQL text. Each one first passes the names through isFieldName and returns an empty
 * list if any fails, while the compared values go in as bound parameters. Query errors are caught
 * and become an empty list or null, so a failure looks the same as no match.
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

import ru.brimelia.bis.audit.server.domain.InquiryFzInfo;

/**
 * Every public method needs an authenticated caller and joins the current transaction or opens a
 * new one; an Exception leaving a method rolls that transaction back.
 */
@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class InquiryFzInfoService {
	
	private static final Logger logger = LoggerFactory.getLogger(InquiryFzInfoService.class);	
	
	@PersistenceContext(unitName = "foisPersistenceUnit")
	private EntityManager entityManager;
	
	public InquiryFzInfo find(Integer id) {
		// A null key returns null without touching the EntityManager; an unknown key also gives
		// null from find.
		if (id == null) {
			return null;
		}
		InquiryFzInfo item = entityManager.find(InquiryFzInfo.class, id);
		return item;
	}
	
	// имя поля подставляется в текст запроса, поэтому допускаем только идентификаторы
	private static boolean isFieldName(String name) {
		// Needs a letter or underscore first, then letters, digits, underscores or dots, so "fio"
		// and "a.b" pass while "x or 1=1", an empty string and null fail.
		return name != null && name.matches("[A-Za-z_][A-Za-z0-9_.]*");
	}
	
    //получить список
    public List<InquiryFzInfo> getList(String FIO, String field, String fieldData, Date dateBegin) {
    	List<InquiryFzInfo> elems;
    	// fieldData is checked only when dateBegin is set, because only then is it placed in the
    	// query.
    	if (!isFieldName(field) || (dateBegin != null && !isFieldName(fieldData))) {
    		return new ArrayList<InquiryFzInfo>();
    	}
        try {
       	 	// Keeps status 3 rows only once dateForPrint is filled, plus every status 4 row; with
       	 	// field "fio", fieldData "x" and a dateBegin, the text ends "and i.fio = :fio and i.x
       	 	// >= :dateBegin".
       	 	TypedQuery<InquiryFzInfo> query = entityManager.createQuery
        			 ("from InquiryFzInfo i where ((i.status = 3 and not i.dateForPrint is null) or (i.status = 4))" +
        			 		" and i." + field + " = :fio " +
        			 		(dateBegin == null ? "" : " and i." + fieldData + " >= :dateBegin"),
        			InquiryFzInfo.class).setParameter("fio", FIO);
      	   	 // The :dateBegin parameter exists only in the date branch, so it is bound under the
      	   	 // same condition.
      	   	 if (dateBegin != null) {
      	   		query.setParameter("dateBegin", dateBegin);
      	   	 }
      	   	 elems = query.getResultList();
        } catch (Exception ex) {
        	elems= new ArrayList<InquiryFzInfo>();
        }
        return elems;
    }
    //получить список с учетом статуса
    public List<InquiryFzInfo> getListStatus_3_4(String FIO, String field) {
    	List<InquiryFzInfo> elems;
    	if (!isFieldName(field)) {
    		return new ArrayList<InquiryFzInfo>();
    	}
        try {
       	 	// Status above 2 and below 5 means 3 or 4 for whole numbers; rows without
       	 	// dateChangeStatus are dropped and the rest are sorted by that date, oldest first.
       	 	TypedQuery<InquiryFzInfo> query = entityManager.createQuery
        			 ("from InquiryFzInfo i  where i.status > 2 and i.status < 5 and not i.dateChangeStatus is null " +
        			 		" and i." + field + " = :fio " +
        			 		" order by i.dateChangeStatus ",
        			InquiryFzInfo.class).setParameter("fio", FIO);

      	   	 elems = query.getResultList();
        } catch (Exception ex) {
        	elems= new ArrayList<InquiryFzInfo>();
        }
        return elems;
    }
    
    //получить запрос по номеру
    public InquiryFzInfo getList(String numberOfInquiry) {
    	InquiryFzInfo inquiryInfo =  null;
    	try {
   		 	// getSingleResult throws when no row, or more than one, has this number; both cases
   		 	// land in the empty catch and the method returns null.
   		 	inquiryInfo = entityManager.createQuery
       			 ("from InquiryFzInfo i where i.number = :numberOfInquiry",
       			InquiryFzInfo.class).setParameter("numberOfInquiry", numberOfInquiry).getSingleResult();
    	} catch (Exception e) {}
       return inquiryInfo;
   }
}
