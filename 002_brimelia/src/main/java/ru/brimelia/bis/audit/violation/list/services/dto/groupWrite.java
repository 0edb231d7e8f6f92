/*
 * Holds one group id together with the list of violation structure entries that belong to it.
 */
package ru.brimelia.bis.audit.violation.list.services.dto;

import java.util.ArrayList;
import java.util.List;

import ru.brimelia.bis.audit.violation.list.domain.SPR_ViolationStructure;

class groupWrite {
	public Long idGroup;
	public List<SPR_ViolationStructure> elements = new ArrayList<>();
}
