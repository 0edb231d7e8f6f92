/*
 * Serves NVA_SPR_FKAU_Oper rows ordered by their procedure, process and own codes, with group
 * labels filled in for display. findAll sorts the base list and passes it through
 * getListWithDescs, which writes each procedure and process label only on the first row of a run.
 * findAll(Long) and print reuse that labelling, so both rely on rows of one group sitting next to
 * each other.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.io.IOException;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_Oper;

@Service
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = {
        Exception.class })
@PreAuthorize("isAuthenticated()")
public class NVA_SPR_FKAU_OperService extends NVA_SPR_BaseService<NVA_SPR_FKAU_Oper> {
	
	@SuppressWarnings("unused")
	private static final Logger logger = LoggerFactory
			.getLogger(NVA_SPR_FKAU_OperService.class);
	
	@Override
    public NVA_SPR_FKAU_Oper persist(NVA_SPR_FKAU_Oper edit) {
		
        return super.persist(edit);
    }
	
	@Override
	public String print(List<NVA_SPR_FKAU_Oper> rows, String title) throws IOException {
		// Labels the rows in the order given; unsorted input repeats a label wherever its group's
		// run is broken.
		return super.print(getListWithDescs(rows), title);
	}
	
	@Override
	public List<NVA_SPR_FKAU_Oper> findAll() {
		List<NVA_SPR_FKAU_Oper> lst = super.findAll();
		lst = lst.stream()
				.sorted(new Comparator<NVA_SPR_FKAU_Oper>(){
					@Override
					public int compare(NVA_SPR_FKAU_Oper o1, NVA_SPR_FKAU_Oper o2) {
						// Key = procedure code + (process code and operation code joined as
						// digits) / 100000. Procedure "3", process "2", operation "15" give "215",
						// so the key is 3 + 0.00215 = 3.00215. The joined number must stay below
						// 100000 to keep its fraction under 1, and every code must parse as a
						// Long, or NumberFormatException ends the sort.
						Float del = 100000f;
						Float f1 = 0F, f2 = 0F;
						Long l1 = 0l;
						Long l2 = 0l;
						l1 = Long.parseLong(o1.getProcess().getCode() + o1.getCode());
						f1 = f1
								+ Long.parseLong(o1.getProcess().getProcedure().getCode())
								+ (l1/del);
						l2 = Long.parseLong(o2.getProcess().getCode() + o2.getCode());
						f2 = f2
								+ Long.parseLong(o2.getProcess().getProcedure().getCode())
								+ (l2/del);
						return Float.compare(f1,f2);
					}
				})
				.map(r->r)
				.collect(Collectors.toList());
		
		return getListWithDescs(lst);
	}
	
	// Changes the items in place and returns the same list. The labels start empty, and a built
	// label always contains " - ", so the first row always gets both labels. Later rows get ""
	// while their label matches the row before.
	public List<NVA_SPR_FKAU_Oper> getListWithDescs(List<NVA_SPR_FKAU_Oper> lst) {
		
		String descProcedure = "";
		String descProcess = "";
		for (NVA_SPR_FKAU_Oper item : lst) {
			String tmpProcedure = item.getProcess().getProcedure().getCode() + " - " + item.getProcess().getProcedure().getName();
			if (!descProcedure.equals(tmpProcedure)) {
				item.setDescProcedure(tmpProcedure);
				descProcedure = tmpProcedure;
			} else {
				item.setDescProcedure("");
			}
			String tmpProcess = item.getProcess().getCode() + " - " + item.getProcess().getName();
			if (!descProcess.equals(tmpProcess)) {
				item.setDescProcess(tmpProcess);
				descProcess = tmpProcess;
			} else {
				item.setDescProcess("");
			}
		}
		
		return lst;
	}
	
	public NVA_SPR_FKAU_Oper create() {
		
		return super.create(new NVA_SPR_FKAU_Oper());
		
	}
	
	// A null idGroup returns the whole sorted list. Otherwise only operations whose process id
	// equals idGroup are kept, still sorted and labelled.
	public List<NVA_SPR_FKAU_Oper> findAll(Long idGroup) {
		List<NVA_SPR_FKAU_Oper> lst = findAll();
		
		if (idGroup != null) {
			lst = lst.stream()
					.filter(r->r.getProcess().getId().equals(idGroup))
					.map(r->r)
					.collect(Collectors.toList());
		}
		
		return lst;
	}
	
}
