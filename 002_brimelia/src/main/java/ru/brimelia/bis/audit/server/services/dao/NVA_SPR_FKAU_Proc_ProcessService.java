/*
 * Serves NVA_SPR_FKAU_Proc_Process rows of two kinds: procedures, which have no parent, and
 * processes, whose getProcedure points to a parent procedure. findAll puts each procedure before
 * its processes in one numeric order, and the other finders filter that sorted list. remove uses
 * the injected NVA_SPR_FKAU_OperService to flag operations deleted, and also flags child processes
 * when a procedure is removed, then persists the edited entity.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_Oper;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_Proc_Process;

@Service
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = {
        Exception.class })
@PreAuthorize("isAuthenticated()")
public class NVA_SPR_FKAU_Proc_ProcessService extends NVA_SPR_BaseService<NVA_SPR_FKAU_Proc_Process> {
	
	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory
			.getLogger(NVA_SPR_FKAU_Proc_ProcessService.class);
	
	@Autowired
	private NVA_SPR_FKAU_OperService nvaSprFkauOperService;
	
	@Override
    public NVA_SPR_FKAU_Proc_Process persist(NVA_SPR_FKAU_Proc_Process edit) {
		
        return super.persist(edit);
    }
	
	// A procedure's removal covers all its child processes; a process's removal covers only
	// itself. The loop sets isDeleted on operations and child processes but not on edit itself, so
	// edit keeps whatever flag the caller set.
	public NVA_SPR_FKAU_Proc_Process remove(NVA_SPR_FKAU_Proc_Process edit) {
		
		List<NVA_SPR_FKAU_Proc_Process> listProcess = new ArrayList<>();
		if (edit.IsProcedure()) {
			// edit needs an id here: for a null id findProcessByIdParent returns null and addAll
			// throws NullPointerException.
			listProcess.addAll(findProcessByIdParent(edit.getId()));
		} else {
			listProcess.add(edit);
		}
		
		for (NVA_SPR_FKAU_Proc_Process proc : listProcess) {
			
			removeOper(proc);

			if (edit.IsProcedure()) {
				proc.setIsDeleted(true);
			}
			
		}
		
        return super.persist(edit);
    }
	
	// Sets isDeleted on each operation that NVA_SPR_FKAU_OperService.findAll(id) returns for this
	// process; no persist call is made here.
	private void removeOper(NVA_SPR_FKAU_Proc_Process nvaSprFkauProcProcess) {
		
		List<NVA_SPR_FKAU_Oper> lstOper = nvaSprFkauOperService.findAll(nvaSprFkauProcProcess.getId());
		for (NVA_SPR_FKAU_Oper item : lstOper) {
			item.setIsDeleted(true);
		}
		
	}
	
	@Override
	public List<NVA_SPR_FKAU_Proc_Process> findAll() {
		
		List<NVA_SPR_FKAU_Proc_Process> lst = super.findAll();
		lst = lst.stream()
				.sorted(new Comparator<NVA_SPR_FKAU_Proc_Process>(){
					@Override
					public int compare(NVA_SPR_FKAU_Proc_Process o1, NVA_SPR_FKAU_Proc_Process o2) {
						// A procedure's key is its code. A process's key is its parent's code +
						// own code / 1000, so process "12" under procedure "4" gives 4.012, which
						// falls after 4.0 and before procedure 5, as long as codes stay below
						// 1000.
						Float del = 1000f;
						Float f1 = 0F, f2 = 0F;
						if (o1.IsProcedure()) {
							f1 = f1 + Long.parseLong(o1.getCode());
						} else {
							Long l1 = 0l;
							l1 = Long.parseLong(o1.getCode());
							f1 = f1
									+ Long.parseLong(o1.getProcedure().getCode())
									+ (l1/del);
						}
						
						if (o2.IsProcedure()) {
							f2 = f2 + Long.parseLong(o2.getCode());
						} else {
							Long l2 = 0l;
							l2 = Long.parseLong(o2.getCode());
							f2 = f2
									+ Long.parseLong(o2.getProcedure().getCode())
									+ (l2/del);
						}
						
						return Float.compare(f1,f2);
					}
				})
				.map(r->r)
				.collect(Collectors.toList());
		return lst;
	}
	
	public NVA_SPR_FKAU_Proc_Process create() {
		
		return super.create(new NVA_SPR_FKAU_Proc_Process());
		
	}
	
	public List<NVA_SPR_FKAU_Proc_Process> findAll(
			Boolean loadProcedures,
			Boolean loadProcess) {
		
		List<NVA_SPR_FKAU_Proc_Process> lst = findAll();
		
		// Both flags are unboxed, so a null flag throws NullPointerException. Rows without a
		// parent count as procedures; both flags true keep every row, both false keep none.
		lst = lst.stream()
				.filter(r->(loadProcedures && r.getProcedure() == null || loadProcess && r.getProcedure() != null))
				.map(r->r)
				.collect(Collectors.toList());
		
		return lst;
	}
	
	public List<NVA_SPR_FKAU_Proc_Process> findProcessByIdParent(Long idParent) {
		
		// A null parent id yields null, not an empty list.
		if (idParent == null) {
			return null;
		}
		
		List<NVA_SPR_FKAU_Proc_Process> lst = findAll();
		
		lst = lst.stream()
				.filter(r->r.getProcedure() != null && r.getProcedure().getId().equals(idParent))
				.map(r->r)
				.collect(Collectors.toList());
		
		return lst;
	}
	
}
