/*
 * Extends a revision record with the list of its text structure elements. The copy constructor and
 * convertRev move field values between the plain and the extended form, one setter at a time.
 */
package ru.brimelia.bis.npa.domain.dto;

import java.util.List;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_Revision;
import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_STRUCTURE;

/** редакция нпа с конструкцией текста
 */
public class RevisionNpa extends NVA_SPR_AUD_NPA_Revision {
	/** конструкция текста для редакции */
	private List<NVA_SPR_AUD_NPA_STRUCTURE> listStruct;
	
	public RevisionNpa() {
		super();
	}
	
	/**
	 * Copies the base fields, id included; listStruct stays null until setListStruct is called.
	 */
	public RevisionNpa(NVA_SPR_AUD_NPA_Revision rev) {
		super();
		this.setId(rev.getId());
		this.setDtBegin(rev.getDtBegin());
		this.setDtRev(rev.getDtRev());
		this.setDtEnd(rev.getDtEnd());
		this.setDateModify(rev.getDateModify());
		this.setDeleted(rev.getDeleted());
		this.setId_NPA_Revision(rev.getId_NPA_Revision());
		this.setId_NPA(rev.getId_NPA());
	}

	public List<NVA_SPR_AUD_NPA_STRUCTURE> getListStruct() {
		return listStruct;
	}

	public void setListStruct(List<NVA_SPR_AUD_NPA_STRUCTURE> list) {
		this.listStruct = list;
	}
	
	/** конвертация в исходный формат редакции
	 * @param rev - редакция нпа
	 * @return редакция в исходном формате
	 */
	public NVA_SPR_AUD_NPA_Revision convertRev(RevisionNpa rev) {
		// Reads only from the argument, not from this instance. The id is left unset on the result
		// and listStruct is dropped.
		NVA_SPR_AUD_NPA_Revision convRev = new NVA_SPR_AUD_NPA_Revision();
		convRev.setId_NPA(rev.getId_NPA());
		convRev.setDtBegin(rev.getDtBegin());
		convRev.setDtRev(rev.getDtRev());
		convRev.setDtEnd(rev.getDtEnd());
		convRev.setDateModify(rev.getDateModify());
		convRev.setDeleted(rev.getDeleted());
		convRev.setId_NPA_Revision(rev.getId_NPA_Revision());
		return convRev;
	}
	
}
