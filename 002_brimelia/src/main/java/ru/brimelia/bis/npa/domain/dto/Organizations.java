/*
 * Wraps a list of organization records in one object; the setter stores the list as given and the
 * getter returns it as is.
 */
package ru.brimelia.bis.npa.domain.dto;

import java.util.List;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_Organization;

/** организации для получения списка из БД
 *
 */
public class Organizations {
	
	private List<NVA_SPR_AUD_Organization> listOrgs;

	public List<NVA_SPR_AUD_Organization> getListOrgs() {
		return listOrgs;
	}

	public void setListOrgs(List<NVA_SPR_AUD_Organization> listOrgs) {
		this.listOrgs = listOrgs;
	}


}
