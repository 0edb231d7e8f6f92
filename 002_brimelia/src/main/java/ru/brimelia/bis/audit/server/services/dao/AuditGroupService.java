package ru.brimelia.bis.audit.server.services.dao;

import java.util.Comparator;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.AuditGroup;
import ru.brimelia.bis.audit.server.domain.AuditMember;

/**
 * DAO сервис для работы с группами
 */
@Service
@PreAuthorize("isAuthenticated()")
public class AuditGroupService {

	private static final Logger LOGGER = LoggerFactory.getLogger(AuditPlanService.class);
	
	@PersistenceContext(unitName = "appPersistenceUnit") private EntityManager entityManager;
	
	@Inject AuditRowService auditRowService;
	
	@Inject SprMemberRoleService sprMemberRoleService;
	
	@Inject AuditMemberService auditMemberService;

	/**
	 * Метод создаёт новую сущность группы
	 * 
	 * @param rowId идентификатор аудита в который входит группа
	 * @return новая сущность
	 */
	public AuditGroup create(String rowId) {
		// The new group is not persisted. Its row is null when rowId matches no audit row.
		AuditGroup group = new AuditGroup();
		group.setRow(auditRowService.find(rowId));
		return group;
	}
	
	/**
	 * Метод получает группу для данного идентификатора
	 * 
	 * @param id уникальный идентификатор
	 * @return группа
	 */
	public AuditGroup find(String id) {
		return id == null ? null : entityManager.find(AuditGroup.class, id);
	}
	
	/**
	 * Метод получает группу с подгруженными членами экспертной группы
	 * 
	 * @param id идентификатор группы
	 * @return группа
	 */
	public AuditGroup getWithMembers(String id) {
		// Left fetch joins load chief, members and their roles in one query and keep groups that
		// have no chief or no members.
		String queryText = "SELECT gr FROM AuditGroup gr LEFT JOIN FETCH gr.chief LEFT JOIN FETCH gr.members mbr "
				+ "LEFT JOIN FETCH mbr.sprMemberRole WHERE gr.id = :id";
		TypedQuery<AuditGroup> query = entityManager.createQuery(queryText, AuditGroup.class);
		query.setParameter("id", id);
		AuditGroup group;
		try {
			group = query.getSingleResult();
		} catch (NoResultException e) {
			throw new RuntimeException(String.format("Не найдена группа с идентификатором \"%s\"", id), e);
		}
		// группа меняется только для показа и не должна сохраниться: отсоединяется вместе со строкой плана (каскад строки на группу)
		entityManager.detach(group.getRow());
		// The chief is shown as a pseudo member numbered -1 so it sorts ahead of numbered members.
		// The chief field is cleared so it is not shown twice.
		if (group.getChief() != null) {
			AuditMember chief = new AuditMember();
			chief.setDocId(group.getId());
			chief.setSprUser(group.getChief());
			chief.setSprMemberRole(sprMemberRoleService.getChief());
			chief.setNumber(-1);
			if (group.getMembers() == null) {
				group.setMembers(new HashSet<AuditMember>());
			}
			group.getMembers().add(chief);
			group.setChief(null);
		}
		return group;
	}
	
	/**
	 * Метод сохраняет данные о группе
	 * 
	 * @param group данные о группе
	 * @return группа
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public AuditGroup persist(AuditGroup group) {
		// Members are renumbered in order of their current number. Chief and deputy get -1 and the
		// rest get 1, 2, 3 with no gaps. Example: chief -1, members 5 and 2 become -1, 2 and 1.
		// The counter is an AtomicInteger because a lambda cannot reassign a local. members must
		// be non-null.
		AtomicInteger index = new AtomicInteger();
		group.getMembers().stream().sorted(Comparator.comparing(m -> m.getNumber())).forEachOrdered(m -> {
			if (m.getSprMemberRole() != null && (m.getSprMemberRole().isChief() || m.getSprMemberRole().isDeputy())) {
				m.setNumber(-1);
			} else {
				m.setNumber(index.incrementAndGet());
			}
		});
		return entityManager.merge(group);
	}
}
