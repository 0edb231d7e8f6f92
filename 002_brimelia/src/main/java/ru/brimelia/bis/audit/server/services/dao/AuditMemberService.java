package ru.brimelia.bis.audit.server.services.dao;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.AuditMember;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_USER_CONTROL;

/**
 * DAO сервис для работы с членами экспертных групп аудита
 */
@Service
@PreAuthorize("isAuthenticated()")
public class AuditMemberService {

	private static final Logger LOGGER = LoggerFactory.getLogger(AuditMemberService.class);

	private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса '%s'";
	
	@PersistenceContext(unitName = "appPersistenceUnit") private EntityManager entityManager;

	/**
	 * Метод удаляет членов группы для данного документа
	 * 
	 * @param docId идентификатор документа
	 */
	@Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void deleteByDoc(String docId) {
		// Bulk delete bypasses cascades and leaves already-loaded AuditMember instances in memory
		// unchanged.
		String queryText = "DELETE FROM AuditMember mbr WHERE mbr.docId = :docId";
		Query query = entityManager.createQuery(queryText);
		query.setParameter("docId", docId);
		try {
			query.executeUpdate();
		} catch (Exception e) {
			LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
			throw e;
		}
	}

	/**
	 * Метод получает список членов экспертной группы
	 * 
	 * @param docId идентификатор документа
	 * @return список членов экспертной группы
	 */
	public List<AuditMember> getOrderedByDoc(String docId) {
		// Left fetch joins keep members with no user or role. Ordering by number puts chief and
		// deputy, numbered -1 on save, first.
		String queryText = "SELECT mbr FROM AuditMember mbr LEFT JOIN FETCH mbr.sprUser LEFT JOIN fetch mbr.sprMemberRole "
				+ "WHERE mbr.docId = :docId ORDER BY mbr.number";
		TypedQuery<AuditMember> query = entityManager.createQuery(queryText, AuditMember.class);
		query.setParameter("docId", docId);
		try {
			return Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
		} catch (Exception e) {
			LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
			throw e;
		}
	}
	
	/**
	 * Метод ищет данные об члене экспертной группы
	 * 
	 * @param id уникальный идентификатор члена экспертной группы
	 * @return информация о члене экспертной группы
	 */
	public AuditMember find(String id) {
		return id == null ? null : entityManager.find(AuditMember.class, id);
	}
	
	/**
	 * Метод определяет ФИО пользователя
	 * 
	 * @param user данные о пользователе
	 * @return ФИО пользователя
	 */
	public static String extractFio(NVA_SPR_FAU_USER_CONTROL user) {
		if (user == null) {
			return null;
		}
		// familiya must be non-null; imya and otchestvo must each be null or non-empty. Example:
		// "Abc ", "Def", "Ghi" gives "Abc D.G.".
		return user.getFamiliya().trim() 
				+ (user.getImya() != null ? " " + user.getImya().substring(0, 1) + "." : "")
				+ (user.getOtchestvo() != null ? user.getOtchestvo().substring(0, 1) + "." : "");
	}
	
	/**
	 * Метод определяет И.О.Фамилия пользователя
	 * 
	 * @param user данные о пользователе
	 * @return И.О.Фамилия пользователя
	 */
	public static String extractIof(NVA_SPR_FAU_USER_CONTROL user) {
		if (user == null) {
			return null;
		}
		// Example: "Def", "Ghi", "Abc" gives "D.G. Abc". Missing initials still leave their dots,
		// e.g. ". . Abc" becomes ".. Abc". Unlike extractFio, familiya is not trimmed.
		return (user.getImya() != null ? user.getImya().substring(0, 1) : "") + "." 
				+ (user.getOtchestvo() != null ? user.getOtchestvo().substring(0, 1) : "") + ". "
				+ user.getFamiliya();
	}

	/**
	 * Метод определяет является ли члена группы, председателем
	 * 
	 * @param member член группы
	 * @return является ли члена группы, председателем
	 */
	public static boolean isChief(AuditMember member) {
		// Only role code "01" counts as chief. A null member or role yields false, and a set role
		// must have a non-null code.
		return member == null || member.getSprMemberRole() == null? false : 
			member.getSprMemberRole().getCode().equals("01");
	}
}
