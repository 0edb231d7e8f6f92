/*
 * Stores and reads VersionInfoControl rows for a financial year, optionally narrowed to one
 * department, through a JPA EntityManager. Every public method needs an authenticated user and
 * runs in a transaction on jpaTransactionManager that rolls back on any exception.
 * getNewVersionInfo gets the row with the highest id from getLastOrNewVersionInfo, numbers the new
 * row one past it, stamps it with the current user's name and persists it. The removal methods
 * load rows with findAll and delete each one through remove.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.VersionInfoControl;
import ru.brimelia.bis.core.server.domain.User;

@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
public class VersionInfoControlService {
	
	private final static Logger logger = LoggerFactory.getLogger(VersionInfoControlService.class);
	
	@PersistenceContext(unitName = "appPersistenceUnit")
	private EntityManager entityManager;
	
	public VersionInfoControl find(Long id){
		if (id==null){return null;}
		VersionInfoControl item = entityManager.find(VersionInfoControl.class, id);
		return item;
	}
	
	// Query failures are swallowed, so an empty list can mean either no match or a failed query.
	public List<VersionInfoControl> findAll(int year){
		List<VersionInfoControl> items = new ArrayList<VersionInfoControl>();
		try {
			items  = entityManager.createQuery("from VersionInfoControl i where i.finYear = :finYear order by i.id", VersionInfoControl.class)
					.setParameter("finYear", year)
					.getResultList();
		} catch (Exception e) {}
		return items;
	}
	
	public List<VersionInfoControl> findAll(long dep, int year){
		List<VersionInfoControl> items = new ArrayList<VersionInfoControl>();
		// Only a dep above -1 adds the department filter: dep 5 appends "and i.idDep = :idDep",
		// while -1 or lower searches all departments.
		boolean bExistsDep = new Long(dep).compareTo(new Long(-1))>0;
		
		try {
			TypedQuery<VersionInfoControl> query = 
				entityManager.createQuery("from VersionInfoControl i where i.finYear = :finYear "+ (!bExistsDep? "": "and i.idDep = :idDep ") +"order by i.id", VersionInfoControl.class)
				.setParameter("finYear", year);
			// idDep is bound only when its clause was added, since binding a name the query lacks
			// fails.
			if (bExistsDep)
				query = query.setParameter("idDep", dep);
			items = query.getResultList();
		} catch (Exception e) {}
		return items;
	}
	
	// Sorting by id descending puts the newest row first; when the year has none, returnNewItem
	// chooses between creating a new version and returning null.
	public VersionInfoControl getLastOrNewVersionInfo(long dep, int year, Boolean returnNewItem){
		List<VersionInfoControl> items = new ArrayList<VersionInfoControl>();
		boolean bExistsDep = new Long(dep).compareTo(new Long(-1))>0;
		
		try {
			TypedQuery<VersionInfoControl> query = 
				entityManager.createQuery("from VersionInfoControl i where i.finYear = :finYear "+ (!bExistsDep? "": "and i.idDep = :idDep ") +"order by i.id desc", VersionInfoControl.class)
				.setParameter("finYear", year);
			if (bExistsDep)
				query = query.setParameter("idDep", dep);
			items  = query.getResultList();
		} catch (Exception e) {
			logger.error("Failed to load the latest version info", e);
			throw e;
		}
		
		if (items.size()>0) {
			return items.get(0);
		} else if (returnNewItem){
			return getNewVersionInfo(dep, year);
		} else {
			return null;
		}
	}

	public VersionInfoControl getNewVersionInfo(long dep, int year){
		// Passing false keeps this lookup from calling back into getNewVersionInfo. The new number
		// is the latest row's number plus one, so 3 gives 4, and no earlier row gives 1.
		VersionInfoControl lastVersionInfoControl = getLastOrNewVersionInfo(dep, year, false);
		Long numberVersion = new Long(1);
		if (lastVersionInfoControl!=null){
			numberVersion = lastVersionInfoControl.getNumberVersion()+1;
		}
		
		VersionInfoControl item = new VersionInfoControl();
		item.setNumberVersion(numberVersion);
		item.setDate(Date.from(Instant.now()));
		item.setComment("");
		item.setFinYear(year);
		
		boolean bExistsDep = new Long(dep).compareTo(new Long(-1))>0;
		if (bExistsDep)
			item.setIdDep(dep);
		
		// Surname with initials when the full name has three parts
		String usrFullName = ((User)SecurityContextHolder.getContext().getAuthentication().getPrincipal()).getFullname();
		String[] userInitArray = usrFullName.split(" ");
		if (userInitArray.length==3){
			item.setFioCreateRow(userInitArray[0]+" "+userInitArray[1].charAt(0)+"."+userInitArray[2].charAt(0)+".");
		} else {
			item.setFioCreateRow(usrFullName);				
		}
				
		return persist(item);
	}
	
	public void removeAllVersionByYear(int year ){
		// findAll returns an empty list when its query fails, so in that case nothing is deleted.
		List<VersionInfoControl> items = findAll(year);
		for (VersionInfoControl item : items) {
			remove(item);
		}
	}

	public void removeAllVersionByYear(long dep, int year ){
		List<VersionInfoControl> items = findAll(dep, year);
		for (VersionInfoControl item : items) {
			remove(item);
		}
	}

	
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
	public VersionInfoControl persist(VersionInfoControl item) {
		entityManager.persist(item);
		return item;
	}

	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = {Exception.class})
	public void remove(VersionInfoControl item) {
		// merge gives a managed instance even for a detached item, which EntityManager.remove
		// requires.
		entityManager.remove(entityManager.merge(item));
	}
	
	public void removeVersion(VersionInfoControl item) {
		remove(item);
	}
	
	
}
