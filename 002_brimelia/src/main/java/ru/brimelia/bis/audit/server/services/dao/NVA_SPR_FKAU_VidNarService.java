/*
 * Queries NVA_SPR_FKAU_VidNar records with JPQL through the inherited entityManager. One query
 * selects codes starting 01 or 02, one selects the records valid for a whole calendar year, and
 * getTree turns a record's code into a nested chain of ObjectControl nodes. That chain has a trunk
 * code ending "0000", a branch ending "00", and the leaf itself.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Optional;

import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_VidNar;
import ru.brimelia.bis.audit.server.domain.ObjectControl;

@Service
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = {
        Exception.class })
@PreAuthorize("isAuthenticated()")
public class NVA_SPR_FKAU_VidNarService extends NVA_SPR_BaseService<NVA_SPR_FKAU_VidNar> {
	
	private static final Logger logger = LoggerFactory
			.getLogger(NVA_SPR_FKAU_VidNarService.class);
	
	@Override
    public NVA_SPR_FKAU_VidNar persist(NVA_SPR_FKAU_VidNar edit) {
		
        return super.persist(edit);
    }
	
	public NVA_SPR_FKAU_VidNar create() {
		
		return super.create(new NVA_SPR_FKAU_VidNar());
		
	}
	
	/**
	 * Список видов нарушений для объекта "внутренний контроль"
	 * (коды, начинающиеся с 01 и 02)
	 * @return список видов нарушений
	 */
	public List<NVA_SPR_FKAU_VidNar> findOnlyForInnerControl() {
		
		List<NVA_SPR_FKAU_VidNar> items = new ArrayList<>();
		// isDeleted = 0 leaves out rows whose flag is null, unlike getByYear, which keeps them.
		items = entityManager.createQuery("from NVA_SPR_FKAU_VidNar i where i.isDeleted = 0 and (i.code like '01%' or i.code like '02%')", NVA_SPR_FKAU_VidNar.class).getResultList();
		
		return items;
	}
	
	/**
	 *
	 * @param year действующий на момент указанного года
	 * @return список видов нарушения
	 */
	public List<NVA_SPR_FKAU_VidNar> getByYear(Integer year) {
		String queryText="SELECT kind "
				+ "FROM NVA_SPR_FKAU_VidNar kind "
				+ "WHERE (kind.isDeleted = FALSE OR kind.isDeleted IS NULL) AND "
				+ "kind.dateBegin <= :commenced AND "
				+ "(kind.dateEnd >= :expired OR kind.dateEnd IS NULL) "
				+ "ORDER BY kind.code";
		TypedQuery<NVA_SPR_FKAU_VidNar> query = entityManager.createQuery(queryText, NVA_SPR_FKAU_VidNar.class);
		// GregorianCalendar months start at 0, so the bounds are January 1 and December 31 at
		// midnight. A record must begin by January 1 and end no earlier than December 31, or stay
		// open, to appear. A null year throws NullPointerException on unboxing.
		query.setParameter("commenced", new GregorianCalendar(year, 0, 1).getTime());
		query.setParameter("expired", new GregorianCalendar(year, 11, 31).getTime());
		try {
			// An empty result gives an empty list; any query failure is logged with the query text
			// and rethrown, so the transaction rolls back.
			return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
		} catch (Exception e) {
			logger.error(String.format("Ошибка при выполнении запроса \"%s\"", queryText), e);
			throw e;
		}
	}
	
	// Returns a one-element list holding the trunk node, with any branch and leaf nested as
	// children.
	public List<ObjectControl> getTree(Long id) {
		
		List<ObjectControl> tree = new ArrayList<>();
		
		NVA_SPR_FKAU_VidNar item = super.find(id);
		tree = buildTree(item);
		
		return tree;
	}
	
	private List<ObjectControl> buildTree(NVA_SPR_FKAU_VidNar item) {
		List<ObjectControl> tree = new ArrayList<>();
		List<ObjectControl> leaf;
		List<ObjectControl> branch;
		
		// Code "010203" has no "00" from index 4, so it is a leaf: nodes for "010000", "010200"
		// and "010203" are nested in that order. "010200" is a branch under "010000", and "010000"
		// is a trunk alone. Codes shorter than four characters make substring throw.
		if (item.getCode().indexOf("00", 4) == -1) {
			// leaf
			leaf = getDataByCode(item.getCode());
			branch = getDataByCode(item.getCode().substring(0, 4) + "00");
			tree = getDataByCode(item.getCode().substring(0, 2) + "0000");
			tree.get(0).setChildren(branch);
			branch.get(0).setChildren(leaf);
		} else if (item.getCode().indexOf("0000", 2) == -1) {
			// branch
			branch = getDataByCode(item.getCode());
			tree = getDataByCode(item.getCode().substring(0, 2) + "0000");
			tree.get(0).setChildren(branch);
		} else {
			// trunk
			tree = getDataByCode(item.getCode());
		}
		
		return tree;
	}
	
	private List<ObjectControl> getDataByCode(String code) {
		
		NVA_SPR_FKAU_VidNar item = new NVA_SPR_FKAU_VidNar();
		// getSingleResult throws when no record or several records carry the code. There is no
		// isDeleted filter here, so deleted parents still appear. Each node carries only the
		// record's name.
		item = entityManager.createQuery("from NVA_SPR_FKAU_VidNar i where i.code = :code", NVA_SPR_FKAU_VidNar.class).setParameter("code", code).getSingleResult();
		List<ObjectControl> tree = new ArrayList<>();
		
		tree.add(new ObjectControl(item.getName()));
		return tree;
	}
	
}
