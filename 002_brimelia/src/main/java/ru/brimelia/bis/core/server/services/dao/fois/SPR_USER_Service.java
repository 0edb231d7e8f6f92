/*
 * Reads and creates SPR_USER records through the foisPersistenceUnit entity manager, inside
 * foisTransactionManager transactions that roll back on any exception, and every method requires
 * an authenticated caller. findWithSave links the security context to this table: it takes the
 * logged-in principal and looks its login up with findId. If no record exists, it persists a new
 * one built from the principal's name parts and phones. The remaining methods return the whole
 * table as a list, as a list ordered by login, or as a map keyed by id.
 */
package ru.brimelia.bis.core.server.services.dao.fois;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.domain.fois.SPR_USER;

@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "foisTransactionManager",
  propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class SPR_USER_Service {
    
    @PersistenceContext(unitName = "foisPersistenceUnit")
    private EntityManager entityManager;
    private static final Logger logger =
        LoggerFactory.getLogger(SPR_USER_Service.class);
    
    /**
     * Returns null when no row, or more than one row, has the login, because the exception from
     * getSingleResult is caught and only logged.
     */
    public SPR_USER findId(String login) {
        SPR_USER result = null;
        
        try {
            result = this.entityManager.createQuery("from SPR_USER i where i._LOGIN = :login ", SPR_USER.class)
                .setParameter("login", login)
                .getSingleResult();
        } catch (Exception ex) {
            logger.debug(ex.getMessage());
        }
        
        return result;
    }
    
    // Returns the record of the current user, creating it from the principal if missing
    public SPR_USER findWithSave() {
        // The cast requires the principal to be the application's User type; any other principal
        // type throws ClassCastException.
        User user = (User) SecurityContextHolder.getContext()
                .getAuthentication()
                .getPrincipal();
        String login = user.getUsername();
        SPR_USER userFois = findId(login);
        
        if (userFois != null)
            return userFois;

        userFois = new SPR_USER();
    
        userFois.set_LOGIN(login);
        userFois.set_SURNAME(user.getLastname());
        userFois.set_NAME(user.getFirstname());
        userFois.set_OTCHESTVO(user.getPatronymic());
        userFois.set_NUM_PHONE(user.getPhones());
        
        // persist joins the class-level transaction, so the new row is written only when that
        // transaction commits, and it is rolled back if an exception escapes.
        this.entityManager.persist(userFois);
        
        return userFois;
    }
    
    public Map<Integer, SPR_USER> findAll() {
        Map<Integer, SPR_USER> map = null;
        List<SPR_USER> query = this.entityManager.createQuery("from SPR_USER i ", SPR_USER.class).getResultList();
        
        if (query != null) {
            map = new HashMap<>();
            for (SPR_USER item : query) {
                map.put(item.get_ID_USER(),item);
           }
        }
        
        return map;
    } 

    public List<SPR_USER> findAllSPRUsers() {
        List<SPR_USER> query = null;
        
        // Any query failure is swallowed silently, so callers get null rather than an empty list.
        try {
            query = this.entityManager.createQuery("from SPR_USER i", SPR_USER.class).getResultList();
        } catch (Exception e) {}
        
        return query;
    }
    
    public List<SPR_USER> findAllSPRUsersOrderByLogin() {
        List<SPR_USER> query = null;
        
        try {
            query = this.entityManager.createQuery("from SPR_USER i order by i._LOGIN", SPR_USER.class).getResultList();
        } catch (Exception e) {}
        
        return query;
    }
}
