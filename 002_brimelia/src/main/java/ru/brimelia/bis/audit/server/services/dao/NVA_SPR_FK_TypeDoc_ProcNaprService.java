/*
 * Serves NVA_SPR_FK_TypeDoc_ProcNapr rows, each tied to a document and a procedure, on top of
 * NVA_SPR_BaseService. It adds a lookup by document and one that also filters by department and
 * year against MapInnerControl rows. findAll and print both pass rows through getListWithDescs,
 * whose headings depend on row order, so findAll sorts the rows first.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.MapInnerControl;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_TypeDoc;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_TypeDoc_ProcNapr;

@Service
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
@PreAuthorize("isAuthenticated()")

public class NVA_SPR_FK_TypeDoc_ProcNaprService extends NVA_SPR_BaseService<NVA_SPR_FK_TypeDoc_ProcNapr>{

	private static final Logger logger = LoggerFactory.getLogger(NVA_SPR_FK_TypeDoc_ProcNaprService.class);
	
	@Inject
	private MapInnerControlService mapInnerControlService;

	/**
	 * Headings are filled in the order the caller passed the rows.
	 */
	@Override
	public String print(List<NVA_SPR_FK_TypeDoc_ProcNapr> rows, String title) throws IOException {
		return super.print(getListWithDescs(rows), title);
	}
	
	/**
	 * Returns the non-deleted rows for the given document; a failed query is only logged at debug
	 * level and yields an empty list.
	 */
	public List<NVA_SPR_FK_TypeDoc_ProcNapr> findListByObject(NVA_SPR_FK_TypeDoc item){
		List<NVA_SPR_FK_TypeDoc_ProcNapr> elems = new ArrayList<>(); 
		try {
			elems = entityManager
					.createQuery("from NVA_SPR_FK_TypeDoc_ProcNapr i where i.document = :item and i.isDeleted = 0", 
							NVA_SPR_FK_TypeDoc_ProcNapr.class)
					.setParameter("item", item)
					.getResultList();
		} catch (Exception ex) {
			logger.debug(ex.toString());
		}
		return elems;
	}
	
	/**
	 * The query is the same as in findListByObject, and then only rows whose procedure code equals
	 * the procedure budget code of some MapInnerControl row for dep and year are kept.
	 */
	public List<NVA_SPR_FK_TypeDoc_ProcNapr> findListByTypeDocAndDep(long dep, int year, NVA_SPR_FK_TypeDoc item){
		List<MapInnerControl> mapInnerControlList = mapInnerControlService.findAll((long)-1, dep, year);
		List<NVA_SPR_FK_TypeDoc_ProcNapr> elems = new ArrayList<>(); 
		
		try {
			elems = entityManager
						.createQuery("from NVA_SPR_FK_TypeDoc_ProcNapr i where i.document = :item and i.isDeleted = 0", 
							NVA_SPR_FK_TypeDoc_ProcNapr.class)
						.setParameter("item", item)
						.getResultList();
		} catch (Exception ex) {
			logger.debug(ex.toString());
		}
		
		// Walking backwards means a removal at i does not shift rows still unchecked. For example,
		// codes A, B, C against map code B drop C, keep B and drop A. An empty map list removes
		// every row.
		for (int i = elems.size()-1; i > -1; --i) {
			boolean bExist = false;
			for(MapInnerControl mapInnerControl : mapInnerControlList) {
				mapInnerControl.getProcedureBudgetCode();
				elems.get(i).getProcedure().getCode();
				
				if (mapInnerControl.getProcedureBudgetCode().compareTo(elems.get(i).getProcedure().getCode()) == 0) {
					bExist = true;
			 		break;
			 	}
			}	
			if (!bExist) {elems.remove(i);}
		}		
		
		return elems;
	}
	
	@Override
	public List<NVA_SPR_FK_TypeDoc_ProcNapr> findAll(){
		
        List<NVA_SPR_FK_TypeDoc_ProcNapr> lst = super.findAll();
        // The sort key is the procedure code plus the row's own code divided by 100000; procedure
        // 3 with code 12 gives 3.00012, so rows group by procedure, then by code. Both codes must
        // be numeric, or Long.parseLong throws NumberFormatException.
        lst = lst.stream().sorted(new Comparator<NVA_SPR_FK_TypeDoc_ProcNapr>()
        		{@Override public int compare(NVA_SPR_FK_TypeDoc_ProcNapr o1, NVA_SPR_FK_TypeDoc_ProcNapr o2)
		{
        	Float del = (float) 100000;
    		Float f1 = (float) 0, f2 = (float) 0;
    		Long l1 = Long.parseLong(o1.getCode());
    		f1 = f1 + Long.parseLong(o1.getProcedure().getCode()) + ( (float) l1 / del); 
    		
    		Long l2 = Long.parseLong(o2.getCode());
    		f2 = f2 + Long.parseLong(o2.getProcedure().getCode()) + ( (float) l2 / del ); 
    		
    	    return Float.compare(f1, f2);}}
    		).map(r -> (NVA_SPR_FK_TypeDoc_ProcNapr) r).collect(Collectors.toList());
        return getListWithDescs(lst);
        
	}

	
	/**
	 * Sets each row's procedure and document heading to "code - name" only where that text differs
	 * from the last one seen, and blanks it otherwise. Procedures P1, P1, P2 get headings on the
	 * first and third rows only. A null procedure or document keeps the remembered text. Rows
	 * change in place.
	 */
	public List<NVA_SPR_FK_TypeDoc_ProcNapr> getListWithDescs(List<NVA_SPR_FK_TypeDoc_ProcNapr> lst){
		
		String DescProcedure = "";
		String descTypeDoc = "";
		
        for (NVA_SPR_FK_TypeDoc_ProcNapr item:lst) {
        	item.setDescProcedure("");
        	if(item.getProcedure()!=null) {
        		String tmpProcedure = item.getProcedure().getCode()+" - "+item.getProcedure().getName();
    	    	if (!DescProcedure.equals(tmpProcedure) ) {
    	    		DescProcedure = tmpProcedure;
    	    		item.setDescProcedure(tmpProcedure);
    	    	}
        	}
        	
        	item.setDescTypeDoc("");
        	if(item.getDocument()!=null) {
	    		String tmpProcess = item.getDocument().getCode()+" - "+item.getDocument().getName();
	    		
        		if (!descTypeDoc.equals(tmpProcess) ) {	
        			descTypeDoc = tmpProcess;
        			item.setDescTypeDoc(tmpProcess);
        		}
			}
    	}
        
		return lst;
	}
	
	@Override
	public NVA_SPR_FK_TypeDoc_ProcNapr persist(NVA_SPR_FK_TypeDoc_ProcNapr edit) {
		return super.persist(edit);
	}
	
	/**
	 * The base create's return value is not used; code 10 and the name are set afterwards on the
	 * local item, so they replace anything create put there.
	 */
	public NVA_SPR_FK_TypeDoc_ProcNapr create() {
		NVA_SPR_FK_TypeDoc_ProcNapr item = new NVA_SPR_FK_TypeDoc_ProcNapr();
		super.create(item);
		item.setCode("10");
		item.setName("не определено");
		return item;
	}
	
}
