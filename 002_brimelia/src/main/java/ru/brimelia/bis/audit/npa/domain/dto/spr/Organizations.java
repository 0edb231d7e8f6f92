/*
 * Holds a list of organization ids that is set and read as one list.
 */
package ru.brimelia.bis.audit.npa.domain.dto.spr;

import java.util.List;

public class Organizations {
	private List<Long> listIdOrgs;

	public List<Long> getListIdOrgs() {
		return listIdOrgs;
	}

	public void setListIdOrgs(List<Long> listId) {
		this.listIdOrgs = listId;
	}
}
