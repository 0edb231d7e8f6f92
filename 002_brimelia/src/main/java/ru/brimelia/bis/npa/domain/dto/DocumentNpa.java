/*
 * Extends the NPA record with two lists, its revisions and its organization links, so that one
 * document can carry its related data. Two constructors copy the base fields one by one, from
 * another document or from a plain record. convertNpa goes the other way and builds a plain record
 * from a document.
 */
package ru.brimelia.bis.npa.domain.dto;

import java.util.List;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_Organization_REF_NPA;

/** документ нпа с редакциями
 */
public class DocumentNpa extends NVA_SPR_AUD_NPA {

	/** редакции */
	private List<RevisionNpa> revisions;
	/** организации для данного НПА */
	private List<NVA_SPR_AUD_Organization_REF_NPA> orgsNpa;
	
	/** конструктор - создание по умолчанию
	 */
	public DocumentNpa() {
		super();
	}
	
	/** конструктор
	 * @param npa - нпа
	 */
	public DocumentNpa(DocumentNpa npa) {
		// Copies the same base fields as the constructor below and also takes the source's
		// revisions list as the same reference, so both objects share one list. orgsNpa is not
		// copied and stays null.
		super();
		this.setId(npa.getId());
		this.setIdOwner(npa.getIdOwner());
		this.setDate(npa.getDate());
		this.setDeleted(npa.getDeleted());
		this.setDateEnd(npa.getDateEnd());
		this.setEditing(npa.getEditing());
		this.setIdParent(npa.getIdParent());
		this.setName(npa.getName());
		this.setNumber(npa.getNumber());
		this.setPrevId(npa.getPrevId());
		this.setType(npa.getType());
		this.setShortName(npa.getShortName());
		this.setSource(npa.getSource());
		this.setRevisions(npa.getRevisions());
	}
	
	/** конструктор
	 * @param npa - нпа
	 */
	public DocumentNpa(NVA_SPR_AUD_NPA npa) {
		// Copies the base fields only; revisions and orgsNpa stay null until their setters are
		// called.
		super();
		this.setId(npa.getId());
		this.setIdOwner(npa.getIdOwner());
		this.setDate(npa.getDate());
		this.setDeleted(npa.getDeleted());
		this.setDateEnd(npa.getDateEnd());
		this.setEditing(npa.getEditing());
		this.setIdParent(npa.getIdParent());
		this.setName(npa.getName());
		this.setNumber(npa.getNumber());
		this.setPrevId(npa.getPrevId());
		this.setType(npa.getType());
		this.setShortName(npa.getShortName());
		this.setSource(npa.getSource());
	}	
	
	/** конвертация в исходный формат НПА
	 * @param npa - документ нпа
	 * @return НПА в исходном формате
	 */
	public NVA_SPR_AUD_NPA convertNpa(DocumentNpa npa) {
		// Reads only from the argument, not from this instance. The id is left unset on the
		// result, and the revisions and orgsNpa lists are dropped.
		NVA_SPR_AUD_NPA convNpa = new NVA_SPR_AUD_NPA();
        convNpa.setIdParent(npa.getIdParent());
        convNpa.setPrevId(npa.getPrevId());
        convNpa.setNumber(npa.getNumber());
        convNpa.setDate(npa.getDate());
        convNpa.setDateEnd(npa.getDateEnd());
        convNpa.setDeleted(npa.getDeleted());
        convNpa.setEditing(npa.getEditing());
        convNpa.setIdOwner(npa.getIdOwner());
        convNpa.setName(npa.getName());
        convNpa.setType(npa.getType());
        convNpa.setSource(npa.getSource());
        convNpa.setShortName(npa.getShortName());
        return convNpa;		
	}
	
	public List<RevisionNpa> getRevisions() {
		return revisions;
	}

	public void setRevisions(List<RevisionNpa> revisions) {
		this.revisions = revisions;
	}

	public List<NVA_SPR_AUD_Organization_REF_NPA> getOrgsNpa() {
		return orgsNpa;
	}

	public void setOrgsNpa(List<NVA_SPR_AUD_Organization_REF_NPA> orgsNpa) {
		this.orgsNpa = orgsNpa;
	}
	
}
