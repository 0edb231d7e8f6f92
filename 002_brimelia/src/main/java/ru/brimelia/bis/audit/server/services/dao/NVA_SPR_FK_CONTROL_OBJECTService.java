/*
 * Serves NVA_SPR_FK_CONTROL_OBJECT entries through NVA_SPR_BaseService, with each call
 * authenticated and transactional. findAll re-sorts the base list by the numeric value of each
 * entry's code.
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

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FK_CONTROL_OBJECT;

@Service
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
@PreAuthorize("isAuthenticated()")
public class NVA_SPR_FK_CONTROL_OBJECTService extends NVA_SPR_BaseService<NVA_SPR_FK_CONTROL_OBJECT> {

	private static final Logger logger = LoggerFactory.getLogger(NVA_SPR_FK_CONTROL_OBJECTService.class);


	@Override
	public NVA_SPR_FK_CONTROL_OBJECT persist(NVA_SPR_FK_CONTROL_OBJECT edit) {
		return super.persist(edit);

	}

	public NVA_SPR_FK_CONTROL_OBJECT remove(NVA_SPR_FK_CONTROL_OBJECT edit) {

		List<NVA_SPR_FK_CONTROL_OBJECT> listProcess = new ArrayList<NVA_SPR_FK_CONTROL_OBJECT>();
		listProcess.add(edit);
		return super.persist(edit);

	}

	@Override
	public List<NVA_SPR_FK_CONTROL_OBJECT> findAll() {

		List<NVA_SPR_FK_CONTROL_OBJECT> lst = super.findAll();
		// sorted by the numeric value of the code
		lst = lst.stream().sorted(new Comparator<NVA_SPR_FK_CONTROL_OBJECT> () {

			@Override
			public int compare(NVA_SPR_FK_CONTROL_OBJECT o1, NVA_SPR_FK_CONTROL_OBJECT o2) {
				Float f = 1000f;
				Float f1 = 0f;
				// Each code must parse as a Long, or NumberFormatException aborts the whole
				// findAll. The value is then held as a Float, so codes above 2^24 can lose
				// precision and compare as equal. Example: "10" sorts after "9", which a plain
				// string sort would not do.
				f1 = f1 + Long.parseLong(o1.getCode());
				
				Float f2 = 0f;
				f2 = f2 + Long.parseLong(o2.getCode());
				
				return  Float.compare(f1, f2);
			}}).map(r -> r).collect(Collectors.toList());
	
		return lst;
	}


	/**
	 * Passes a fresh, empty entity to the base class's create and returns its result.
	 */
	public NVA_SPR_FK_CONTROL_OBJECT create() {
		return super.create(new NVA_SPR_FK_CONTROL_OBJECT());
	}

}
