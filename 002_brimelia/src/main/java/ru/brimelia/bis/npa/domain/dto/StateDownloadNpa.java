package ru.brimelia.bis.npa.domain.dto;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA;

/**
 * Состояние задачи загрузки НПА.
 */
public class StateDownloadNpa extends NVA_SPR_AUD_NPA {

	/** Статус загрузки. */
	private String status;
	
	/** Конструктор по умолчанию. */
	public StateDownloadNpa() {
		super();
	}

	/** Конструктор создания по НПА.
	 * @param npa - НПА
	 */
	public StateDownloadNpa(NVA_SPR_AUD_NPA npa) {
		// Copies only some fields: idOwner, shortName and source are not taken from npa, and
		// status stays null until set.
		super();
		this.setNumber(npa.getNumber());
		this.setDate(npa.getDate());
		this.setType(npa.getType());
		this.setId(npa.getId());
		this.setDateEnd(npa.getDateEnd());
		this.setDeleted(npa.getDeleted());
		this.setEditing(npa.getEditing());
		this.setIdParent(npa.getIdParent());
		this.setPrevId(npa.getPrevId());
		this.setName(npa.getName());
	}

	/** Getter.
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/** Setter.
	 * @param status the status to set */
	public void setStatus(String status) {
		this.status = status;
	}
	
}
