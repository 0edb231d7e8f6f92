/*
 * Maps violation categories between the SPR_CategoryViolation entity and the ViolationCategory row
 * used by callers, and leaves storage to SprViolationCategoryService. Reads convert each entity
 * with createItemRow. Saves and deletes load or create the entity, set its fields, stamp the
 * modify time and the current user's short name, and then call saveOrUpdate. Deletion only sets
 * the deleted flag.
 */
package ru.brimelia.bis.audit.violation.list.services.dto;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.violation.list.dto.ViolationCategory;
import ru.brimelia.bis.audit.violation.list.services.dao.SprViolationCategoryService;
import ru.brimelia.bis.auditviolationcommon.server.domain.SPR_CategoryViolation;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.dao.UserService;

@Service
@PreAuthorize("isAuthenticated()")
public class ViolationCategoryService {

	@Autowired
	UserService userService;
	@Inject
	SprViolationCategoryService daoService;

	DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");

	/**
	 * A null entity yields an empty row with every field unset rather than null, so getById never
	 * returns null.
	 */
	private ViolationCategory createItemRow(SPR_CategoryViolation item){
		ViolationCategory row = new ViolationCategory();
		if (item != null){
			row.setId(item.getId());
			row.setNameFull(item.getNameFull());
			row.setNameShort(item.getNameShort());
			row.setDateBegin(item.getDateBegin());
			row.setDateEnd(item.getDateEnd());
			row.setDateModify(item.getDateModify());
			row.setUserModify(item.getUserModify());
		}

		return row;
	}

	public List<ViolationCategory> getAll(){
		List<ViolationCategory> result = new ArrayList<>();
		List<SPR_CategoryViolation> data = daoService.getAll();
		for (SPR_CategoryViolation item : data){
			result.add(createItemRow(item));
		}

		return result;
	}

	public ViolationCategory getById(Long id){
		SPR_CategoryViolation data = daoService.getById(id);
		return createItemRow(data);
	}

	/**
	 * A null id creates a new entity; otherwise the stored one is loaded and overwritten. The
	 * modify date and user sent by the caller are ignored and replaced with now and the current
	 * user.
	 */
	public ViolationCategory saveRow(ViolationCategory row){
		SPR_CategoryViolation rowForSave = new SPR_CategoryViolation();
		if (row.getId() != null){
			rowForSave = daoService.getById(row.getId());
		}

		rowForSave.setNameFull(row.getNameFull());
		rowForSave.setNameShort(row.getNameShort());
		rowForSave.setDateBegin(row.getDateBegin());
		rowForSave.setDateEnd(row.getDateEnd());
		rowForSave.setDateModify(LocalDateTime.now());

		User currentUser = userService.getCurrentUser();
		rowForSave.setUserModify(currentUser.getShortName());

		rowForSave = daoService.saveOrUpdate(rowForSave);

		// The returned row is rebuilt from whatever saveOrUpdate returned, so it carries the
		// stored id and modify stamp.
		row = createItemRow(rowForSave);

		return row;
	}

	/**
	 * Returns false for an unknown id. Otherwise it marks the row deleted instead of removing it,
	 * and reports whether saveOrUpdate returned an entity.
	 */
	public boolean deleteRow(Long id){
		SPR_CategoryViolation row = daoService.getById(id);
		if (row == null){
			return false;
		}
		row.setDeleted(true);
		row.setDateModify(LocalDateTime.now());
		User currentUser = userService.getCurrentUser();
		row.setUserModify(currentUser.getShortName());

		SPR_CategoryViolation saveRow = daoService.saveOrUpdate(row);

		return saveRow != null;
	}
}
