package ru.brimelia.bis.npa.domain.dto.doca;

import java.util.List;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA;

/** НПА в списке для переноса данных, с комментариями о связях с другими НПА
 */
public class NPA_AUD_ForCopy {

	/** вид связи НПА с другим документом */
	public enum NpaLinkState {
		NONE, RATIFYING, ANNULING, CHANGING
	}

	private NVA_SPR_AUD_NPA npa;
	/** у НПА уже есть текст (структура) */
	private boolean hasText;
	private List<String> comments;
	private NpaLinkState state;

	/**
	 * All fields are fixed here and have no setters; the comments list is kept as passed, not
	 * copied.
	 */
	public NPA_AUD_ForCopy(NVA_SPR_AUD_NPA npa, boolean hasText, List<String> comments, NpaLinkState state) {
		this.npa = npa;
		this.hasText = hasText;
		this.comments = comments;
		this.state = state;
	}

	public NVA_SPR_AUD_NPA getNpa() {
		return npa;
	}

	public boolean isHasText() {
		return hasText;
	}

	public List<String> getComments() {
		return comments;
	}

	public NpaLinkState getState() {
		return state;
	}
}
