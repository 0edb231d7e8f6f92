/*
 * A tree node that pairs one structure label with its child nodes; it is built either from bare
 * text or from a stored structure row.
 */
package ru.brimelia.bis.audit.npa.domain.dto;

import java.util.ArrayList;
import java.util.List;

import ru.brimelia.bis.audit.npa.domain.dao.NVA_SPR_AUD_NPA_STRUCTURE;

public class NPA_AUD_ContentNode {
	NPA_AUD_Structure data;
	List<NPA_AUD_ContentNode> children;
	
	/**
	 * A text-only node starts with an empty, mutable child list.
	 */
	public NPA_AUD_ContentNode(String txt) {
		
		children = new ArrayList<>();
		data = new NPA_AUD_Structure();
		data.setLabel(txt);
		
	}
	/**
	 * The children list is stored as passed, so the caller and the node share it.
	 */
	public NPA_AUD_ContentNode(NVA_SPR_AUD_NPA_STRUCTURE data, List<NPA_AUD_ContentNode> children, boolean needShort) {
		this.data = new NPA_AUD_Structure(data, needShort);
		this.children = children;
	}
	public NPA_AUD_Structure getData() {
		return data;
	}
	public List<NPA_AUD_ContentNode> getChildren() {
		return children;
	}
	
}
