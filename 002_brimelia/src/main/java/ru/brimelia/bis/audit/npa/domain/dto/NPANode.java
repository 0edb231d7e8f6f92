/*
 * One node of a tree: a structure-element payload plus a list of child nodes, so the whole tree is
 * reached from its root through getChildren.
 */
package ru.brimelia.bis.audit.npa.domain.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * Узел дерева структуры НПА, полученного разбором текста
 */
public class NPANode {
	private NPA_AUD_Structure data;
	/**
	 * Starts as an empty ArrayList, and getChildren returns this same list, so callers add
	 * children to it in place.
	 */
	private List<NPANode> children = new ArrayList<>();

	public NPANode() {
		data = new NPA_AUD_Structure();
	}
	public NPANode(NPA_AUD_Structure data) {
		this.data = data;
	}
	public NPA_AUD_Structure getData() {
		return data;
	}
	public void setData(NPA_AUD_Structure data) {
		this.data = data;
	}
	public List<NPANode> getChildren() {
		return children;
	}
	public void setChildren(List<NPANode> children) {
		this.children = children;
	}
}
