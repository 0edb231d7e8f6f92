/*
 * Serves NVA_SPR_FKAU_REASON entities through NVA_SPR_BaseService, adding numeric ordering to
 * findAll and a remove that persists the given entity.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_REASON;

@Service
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = {
        Exception.class })
@PreAuthorize("isAuthenticated()")
public class NVA_SPR_FKAU_REASONService extends NVA_SPR_BaseService<NVA_SPR_FKAU_REASON> {
	
	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory
			.getLogger(NVA_SPR_FKAU_REASONService.class);
	
	@Override
    public NVA_SPR_FKAU_REASON persist(NVA_SPR_FKAU_REASON edit) {
		
        return super.persist(edit);
    }
	
	// Saves the entity as passed through the base persist, so any deletion flag must already be
	// set by the caller; the one-element list is not read afterwards.
	public NVA_SPR_FKAU_REASON remove(NVA_SPR_FKAU_REASON edit) {
		
		List<NVA_SPR_FKAU_REASON> listProcess = new ArrayList<>();
		listProcess.add(edit);
		
        return super.persist(edit);
    }
	
	@Override
	public List<NVA_SPR_FKAU_REASON> findAll() {
		
		List<NVA_SPR_FKAU_REASON> lst = super.findAll();
		lst = lst.stream()
				.sorted(new Comparator<NVA_SPR_FKAU_REASON>(){
					@Override
					public int compare(NVA_SPR_FKAU_REASON o1, NVA_SPR_FKAU_REASON o2) {
						Float del = 1000f;
						Float f1 = 0F, f2 = 0F;
						// Codes are compared as numbers, so "10" sorts after "9"; a non-numeric
						// code throws NumberFormatException and ends the sort.
						f1 = f1 + Long.parseLong(o1.getCode());
						f2 = f2 + Long.parseLong(o2.getCode());
						return Float.compare(f1,f2);
					}
				})
				.map(r->r)
				.collect(Collectors.toList());
		return lst;
	}
	
	public NVA_SPR_FKAU_REASON create() {
		
		return super.create(new NVA_SPR_FKAU_REASON());
		
	}
	
}
