/*
 * Pairs a revision with the date it actually closed, plus a flag that tells whether a check is
 * needed.
 */
package ru.brimelia.bis.audit.npa.domain.dto;

import java.time.LocalDate;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_Revision;

public class RevCloseData {
	NVA_SPR_AUD_NPA_Revision rev;
	LocalDate realCloseDate;
	Boolean needCheck;
	/**
	 * An empty instance means there is nothing to check: needCheck starts false, and the revision
	 * and date stay null.
	 */
	public RevCloseData() {
		needCheck = false;
	}
	/**
	 * Supplying a revision and a date turns needCheck on.
	 */
	public RevCloseData(NVA_SPR_AUD_NPA_Revision rev, LocalDate realCloseDate) {
		this.rev=rev;
		this.realCloseDate = realCloseDate;
		needCheck = true;
	}
	
	public NVA_SPR_AUD_NPA_Revision getRev() {
		return rev;
	}
	public void setRev(NVA_SPR_AUD_NPA_Revision rev) {
		this.rev = rev;
	}
	public LocalDate getRealCloseDate() {
		return realCloseDate;
	}
	public void setRealCloseDate(LocalDate realCloseDate) {
		this.realCloseDate = realCloseDate;
	}
	public Boolean getNeedCheck() {
		return needCheck;
	}
	public void setNeedCheck(Boolean needCheck) {
		this.needCheck = needCheck;
	}
}
