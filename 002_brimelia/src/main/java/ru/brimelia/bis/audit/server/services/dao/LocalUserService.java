/*
 * Extends UserService so that the current user, after fetch or sync, carries department and otdel
 * codes and ids from that user's NVA_SPR_User_Departments records. Both overrides pick one record
 * the same way. They prefer the first record whose begin and end dates enclose now and otherwise
 * use the first record. A user with no records is returned unchanged.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.springframework.security.access.prepost.PreAuthorize;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_User_Departments;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.dao.UserService;

/**
 * Methods inherited without override need ROLE_ADMIN; the two overrides below carry their own
 * PreAuthorize and admit any authenticated user.
 */
@PreAuthorize("hasRole('ROLE_ADMIN')")
public class LocalUserService extends UserService {
	
	/**
	 * Supplies the user's department assignment records, looked up by user id.
	 */
	@Inject
	NVA_SPR_User_DepartmentsService sprUserDepartmentsService;
	
    @Override
    //получить зарегистрированного пользователя
    @PreAuthorize("isAuthenticated()")
    public User getCurrentUser() {
    	User user = super.getCurrentUser();
    	List<NVA_SPR_User_Departments> items = 
    			sprUserDepartmentsService.findAllByUser(user.getId());
    	// A null or empty result skips enrichment and returns the user as the parent produced it.
    	if (items != null && items.size() > 0) {
    		// берем первую запись, действующую на текущую дату, иначе первую запись
        	int n = 0;
        	Date date = new Date();
        	for (int i = 0; i < items.size(); i++) {
        		Date dateBegin = items.get(i).getDateBegin();
        		Date dateEnd = items.get(i).getDateEnd();
        		// Both ends count, so the test is dateBegin <= now <= dateEnd: a record from the
        		// 1st to the 31st covers a now on the 15th and stops the scan there; if none
        		// covers now, n stays 0.
        		if ((dateBegin.before(date) || dateBegin.compareTo(date) == 0) && (dateEnd.after(date) || dateEnd.compareTo(date) == 0)) {
        			n = i;
        			break;
        		}
        	}
    		// All four values come from the same record n, so department and otdel always describe
    		// one assignment.
    		user.setDepartment(items.get(n).getDep().getCode());
    		user.setIdDepartment(items.get(n).getDep().getId());
    		user.setOtdel(items.get(n).getOtdel().getCode());
    		user.setIdOtdel(items.get(n).getOtdel().getId());
        	return user;
    	} else
    		return user;
    }
    
    @Override
    //получить синхронизированного пользователя
    @PreAuthorize("isAuthenticated()")
    public User syncCurrentUser() {
    	// Enriches the synced user with the same record choice that getCurrentUser uses.
    	User user = super.syncCurrentUser();
    	List<NVA_SPR_User_Departments> items = 
    			sprUserDepartmentsService.findAllByUser(user.getId());
    	if (items != null && items.size() > 0) {
    		// берем первую запись, действующую на текущую дату, иначе первую запись
        	int n = 0;
        	Date date = new Date();
        	for (int i = 0; i < items.size(); i++) {
        		Date dateBegin = items.get(i).getDateBegin();
        		Date dateEnd = items.get(i).getDateEnd();
        		// Date holds milliseconds, so compareTo equality matches only an exact instant; in
        		// practice the before/after checks decide the result.
        		if ((dateBegin.before(date) || dateBegin.compareTo(date) == 0) && (dateEnd.after(date) || dateEnd.compareTo(date) == 0)) {
        			n = i;
        			break;
        		}
        	}
    		// Codes and ids are read from one chosen record, keeping department and otdel
    		// consistent with each other.
    		user.setDepartment(items.get(n).getDep().getCode());
    		user.setIdDepartment(items.get(n).getDep().getId());
    		user.setOtdel(items.get(n).getOtdel().getCode());
    		user.setIdOtdel(items.get(n).getOtdel().getId());
        	return user;
    	} else
    		return user;
    }
}
