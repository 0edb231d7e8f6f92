/*
 * Carries the ratification links of one regulatory document for JSON output: the ratifying parent
 * document, the annulling document, and whether the document's type needs ratification.
 */
package ru.brimelia.bis.audit.npa.domain.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA;

/**
 * ALWAYS makes absent ids appear in the JSON as explicit nulls instead of being dropped.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
public class NPARatifyDocData {
	private Long ratifyDoc;
	private Long anulingDoc;
	private Boolean needRatify;
	
	public NPARatifyDocData() {
	}
	/**
	 * Copies the values from the entity; the entity's type must be set, because needRatify is read
	 * through it.
	 */
	public NPARatifyDocData(NVA_SPR_AUD_NPA npa) {
		this.ratifyDoc = npa.getIdParent();
		this.anulingDoc =npa.getIdAnnulingNPA();
		this.needRatify = npa.getType().getRatified();
	}
	public Long getRatifyDoc() {
		return ratifyDoc;
	}
	public void setRatifyDoc(Long ratifyDoc) {
		this.ratifyDoc = ratifyDoc;
	}
	public Long getAnulingDoc() {
		return anulingDoc;
	}
	public void setAnulingDoc(Long anulingDoc) {
		this.anulingDoc = anulingDoc;
	}
	public Boolean getNeedRatify() {
		return needRatify;
	}
	public void setNeedRatify(Boolean needRatify) {
		this.needRatify = needRatify;
	}
}
