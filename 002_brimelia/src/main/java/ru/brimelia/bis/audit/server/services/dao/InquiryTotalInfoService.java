/*
 * Serves InquiryTotalInfo entities from a JPA EntityManager by id, by number, and as lists
 * filtered by status and by a field the caller names. Field names are checked by isFieldName
 * before being concatenated into JPQL; a rejected name gives an empty list. Values travel as bound
 * parameters. The two list queries use different status ranges, 3–4 in getList and 5–6 in
 * getListStatus_5_6. Errors from any query are swallowed into an empty list or null.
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

import ru.brimelia.bis.audit.server.domain.InquiryTotalInfo;

/**
 * All public methods require authentication and run in a transaction, joining an existing one; an
 * Exception thrown out of a method rolls it back.
 */
@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class InquiryTotalInfoService {
	
	private static final Logger logger = LoggerFactory.getLogger(InquiryTotalInfoService.class);	
	
	@PersistenceContext(unitName = "foisPersistenceUnit")
	private EntityManager entityManager;
	
	public InquiryTotalInfo find(Integer id) {
		// null in, null out, with no query issued; a missing row also gives null.
		if (id == null) {
			return null;
		}
		InquiryTotalInfo item = entityManager.find(InquiryTotalInfo.class, id);
		return item;
	}
	
	// имя поля подставляется в текст запроса, поэтому допускаем только идентификаторы
	private static boolean isFieldName(String name) {
		// Only identifier-like names such as "fio" or "a.b" pass; spaces, quotes, operators, null
		// and "" are rejected.
		return name != null && name.matches("[A-Za-z_][A-Za-z0-9_.]*");
	}
	
    //получить список
    public List<InquiryTotalInfo> getList(String FIO, String field, String fieldData, Date dateBegin) {
    	List<InquiryTotalInfo> elems;
    	// The check on fieldData applies only when a dateBegin is given, because that is the only
    	// case where it enters the JPQL.
    	if (!isFieldName(field) || (dateBegin != null && !isFieldName(fieldData))) {
    		return new ArrayList<InquiryTotalInfo>();
    	}
        try {
       	 	// Here status 3 counts only with dateForPrint filled, and status 4 always; for field
       	 	// "fio" with no dateBegin the query ends "and i.fio = :fio".
       	 	TypedQuery<InquiryTotalInfo> query = entityManager.createQuery
        			 ("from InquiryTotalInfo i where ((i.status = 3 and not i.dateForPrint is null) or (i.status = 4))" +
        			 		" and i." + field + " = :fio " +
        			 		(dateBegin == null ? "" : " and i." + fieldData + " >= :dateBegin"),
        			InquiryTotalInfo.class).setParameter("fio", FIO);
      	   	 // Bound only in the branch that wrote :dateBegin into the text.
      	   	 if (dateBegin != null) {
      	   		query.setParameter("dateBegin", dateBegin);
      	   	 }
      	   	 elems = query.getResultList();
        } catch (Exception ex) {
        	elems= new ArrayList<InquiryTotalInfo>();
        }
        return elems;
    }
    //получить список с учетом статуса
    public List<InquiryTotalInfo> getListStatus_5_6(String FIO, String field) {
    	List<InquiryTotalInfo> elems;
    	if (!isFieldName(field)) {
    		return new ArrayList<InquiryTotalInfo>();
    	}
        try {
       	 	// Status above 4 and below 7, i.e. 5 or 6 for whole numbers, with a non-null
       	 	// dateChangeStatus, sorted by that date ascending.
       	 	TypedQuery<InquiryTotalInfo> query = entityManager.createQuery
        			 ("from InquiryTotalInfo i  where i.status > 4 and i.status < 7 and not i.dateChangeStatus is null " +
        			 		" and i." + field + " = :fio " +
        			 		" order by i.dateChangeStatus ",
        			InquiryTotalInfo.class).setParameter("fio", FIO);

      	   	 elems = query.getResultList();
        } catch (Exception ex) {
        	elems= new ArrayList<InquiryTotalInfo>();
        }
        return elems;
    }
    
    //получить запрос по номеру
    public InquiryTotalInfo getList(String numberOfInquiry) {
    	InquiryTotalInfo inquiryInfo =  null;
    	try {
   		 	// Zero or multiple rows for this number make getSingleResult throw; the exception is
   		 	// ignored and null is returned.
   		 	inquiryInfo = entityManager.createQuery
       			 ("from InquiryTotalInfo i where i.number = :numberOfInquiry",
       			InquiryTotalInfo.class).setParameter("numberOfInquiry", numberOfInquiry).getSingleResult();
    	} catch (Exception e) {}
       return inquiryInfo;
   }
}
