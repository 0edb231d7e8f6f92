/*
 * Manages which templates are linked to a violation and in what order, using TemplateService for
 * templates and links and SprViolationsService for the violation itself. Reads turn each link or
 * template into a ViolationTemplateRow with a readable pattern built from the template's fields.
 * New links get the number after the highest numOrder, and deleting a link moves the later ones
 * down to close the gap. After a successful change, the parent violation gets a new modify time
 * and user.
 */
package ru.brimelia.bis.audit.violation.list.services.dto;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.violation.list.domain.SPR_Template;
import ru.brimelia.bis.audit.violation.list.domain.SPR_TemplateField;
import ru.brimelia.bis.audit.violation.list.domain.SPR_Violation;
import ru.brimelia.bis.audit.violation.list.domain.SPR_ViolationTemplate;
import ru.brimelia.bis.audit.violation.list.dto.ViolationTemplateRow;
import ru.brimelia.bis.audit.violation.list.services.dao.SprViolationsService;
import ru.brimelia.bis.audit.violation.list.services.dao.TemplateService;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.dao.UserService;

@Service
@PreAuthorize("isAuthenticated()")

public class ViolationTemplateService {

	@Inject
	TemplateService serviceTemplate;
	@Inject
	SprViolationsService serviceSprViolations;
	@Inject
	UserService userService;

	/**
	 * Returns the violation's links sorted by numOrder ascending; a null list from the DAO gives
	 * an empty result.
	 */
	public List<ViolationTemplateRow> getAll(Long idViolation){
		List<ViolationTemplateRow> result = new ArrayList<ViolationTemplateRow>();
		List<SPR_ViolationTemplate> data = serviceTemplate.getAllByViolation(idViolation);
		if (data != null){
			data = data.stream().sorted( Comparator.comparing(SPR_ViolationTemplate::getNumOrder) ).collect(Collectors.toList());
		}
		else {
			return result;
		}
		for (SPR_ViolationTemplate template : data){
			ViolationTemplateRow row = new ViolationTemplateRow();
			row.setRecordId(template.getId());
			row.setTemplateId(template.getTemplate().getId());
			row.setTemplateName(template.getTemplate().getName());
			row.setPattern(convertTemplateToString(template.getTemplate()).trim());
			row.setViolationId(idViolation);
			row.setDateBegin(template.getDateBegin());
			row.setDateEnd(template.getDateEnd());
			row.setNumOrder(template.getNumOrder());
			result.add(row);
		}
		return result;
	}

	/**
	 * Walks the non-deleted fields from the highest numOrder to the lowest. Fields with numOrder
	 * -1 are appended and all others are prepended, so ordered fields read in ascending order.
	 * Example: orders 2, 1 and -1 with texts B, A and Z build "B ", then "A B ", then "A B  Z".
	 */
	private String convertTemplateToString(SPR_Template template){
		String strPattern = "";
		if (template != null){
			List<SPR_TemplateField> sortField = template.getFields().stream()
					.sorted(Comparator.comparing(SPR_TemplateField::getNumOrder).reversed())
					.collect(Collectors.toList());
			for (SPR_TemplateField field : sortField){
				if (field.isDeleted()) {
					continue;
				}
				String strField = convertFieldToString(field);
				if (field.getNumOrder() == -1){
					strPattern = strPattern + " " + strField;
				}
				else {
					strPattern = strField + " " + strPattern;
				}

			}
		}
		return strPattern;
	}

	/**
	 * Formats left text, the field label in brackets, then right text, treating null texts as
	 * empty and trimming the result. The label is the linked field's description, or its name when
	 * the description is empty. Example: left "from" with description "Date" and no right text
	 * gives "from [Date]".
	 */
	private String convertFieldToString(SPR_TemplateField field){
		String str = "";
		if (field != null){
			str = String.format("%s [%s] %s",
					field.getTextLeft() != null? field.getTextLeft(): "",
					field.getField() != null?(!field.getField().getDescription().isEmpty() ? field.getField().getDescription() : field.getField().getName()) : "",
					field.getTextRight() != null? field.getTextRight(): ""
					).trim();
		}
		return str;
	}

	/**
	 * Lists templates not yet linked to the violation, to choose one to add. Linked ones are
	 * excluded through List.contains, which depends on SPR_Template equality. These rows carry no
	 * record id, dates or order.
	 */
	public List<ViolationTemplateRow> getAllForAdd(Long idViolation){
		List<ViolationTemplateRow> result = new ArrayList<ViolationTemplateRow>();
		List<SPR_ViolationTemplate> data = serviceTemplate.getAllByViolation(idViolation);
		List<SPR_Template> dataExist = new ArrayList<SPR_Template>();
		if (data != null){
			dataExist = data.stream().map(x -> x.getTemplate()).collect(Collectors.toList());
		}

		List<SPR_Template> dataSpr = serviceTemplate.getAll();
		for (SPR_Template template : dataSpr){
			if (dataExist.contains(template)){
				continue;
			}
			ViolationTemplateRow row = new ViolationTemplateRow();
			row.setTemplateId(template.getId());
			row.setTemplateName(template.getName());
			row.setPattern(convertTemplateToString(template).trim());
			row.setViolationId(idViolation);
			result.add(row);
		}

		return result;
	}

	/**
	 * Returns false for null input, an unknown violation or an unknown record id; otherwise it
	 * reports whether the link was saved. A record id of -1 means a new link, whose numOrder is
	 * one past the current maximum (orders 1, 2 and 3 give 4), or 1 when there are none. An edited
	 * link takes its numOrder from the caller.
	 */
	public boolean saveViolationTemplate(ViolationTemplateRow data){
		if (data == null){
			return false;
		}

		SPR_Violation violation = serviceSprViolations.getById(data.getViolationId());
		if (violation == null){
			return false;
		}

		SPR_ViolationTemplate row = new SPR_ViolationTemplate();
		// The owner kind only survives on the new-link path, because an existing record replaces
		// this object.
		row.setOwnerKind("vi");
		if (data.getRecordId() != -1){
			row = serviceTemplate.getByIdRecord(data.getRecordId());
			if (row == null){
				return false;
			}

			row.setNumOrder(data.getNumOrder());
		}
		else{
			List<SPR_ViolationTemplate> d = serviceTemplate.getAllByViolation(violation.getId());
			if (d != null) {
				if (d.size() > 0) {
					int numOrder = d.stream().max(Comparator.comparing(SPR_ViolationTemplate::getNumOrder)).get().getNumOrder()+1;
					row.setNumOrder(numOrder);
				}
				else{
					row.setNumOrder(1);
				}
			}
			else{
				row.setNumOrder(1);
			}
		}

		row.setViolationId(data.getViolationId());
		// The template is looked up again by the caller's templateId, so an edit can also switch
		// the linked template.
		row.setTemplate(serviceTemplate.getById(data.getTemplateId()));
		row.setDateBegin(data.getDateBegin());
		row.setDateEnd(data.getDateEnd());
		row.setDateModify(LocalDateTime.now());
		User currentUser = userService.getCurrentUser();
		row.setUserModify(currentUser.getShortName());

		row = serviceTemplate.saveOrUpdate(row);



		// The violation's modify stamp changes only when the link was saved.
		if (row != null){
			violation.setDateModify(LocalDateTime.now());
			violation.setUserModify(currentUser.getShortName());
			serviceSprViolations.saveOrUpdate(violation);
		}

		return row != null;
	}


	/**
	 * Soft-deletes the link. Returns false when the record is unknown or its save returns null,
	 * and true otherwise.
	 */
	public boolean deleteViolationTemplate(Long idRecord){
		SPR_ViolationTemplate result = serviceTemplate.getByIdRecord(idRecord);
		if (result != null){
			result.setDeleted(true);
			result.setDateModify(LocalDateTime.now());
			User currentUser = userService.getCurrentUser();
			result.setUserModify(currentUser.getShortName());
			if (serviceTemplate.saveOrUpdate(result) != null){
				// require update order for rest
				List<SPR_ViolationTemplate> d = serviceTemplate.getAllByViolation(result.getViolationId());
				if (d != null){
					// Links after the deleted one are renumbered from its old position, in the
					// order the DAO returns them. For example, deleting 2 of 1 to 4 turns 3 and 4
					// into 2 and 3. The counter advances only when a save returns an entity.
					List<SPR_ViolationTemplate> dTemplate = d.stream().filter(x -> x.getNumOrder() > result.getNumOrder()).collect(Collectors.toList());
					int numOrder = result.getNumOrder();
					for (SPR_ViolationTemplate row : dTemplate){
						row.setNumOrder(numOrder);
						row.setDateModify(LocalDateTime.now());
						row.setUserModify(currentUser.getShortName());
						if (serviceTemplate.saveOrUpdate(row) != null){
							numOrder+=1;
						}
					}
				}

				SPR_Violation violation = serviceSprViolations.getById(result.getViolationId());
				if (violation != null){
					violation.setDateModify(LocalDateTime.now());
					violation.setUserModify(currentUser.getShortName());
					serviceSprViolations.saveOrUpdate(violation);
				}

				return true;
			}
			else{
				return false;
			}
		}
		return false;
	}


}
