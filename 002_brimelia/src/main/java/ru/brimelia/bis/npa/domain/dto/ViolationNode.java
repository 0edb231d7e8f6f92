/*
 * Recursive tree node that carries a display label and its child nodes. Children is whatever list
 * the setter received, so it stays null until set.
 */
package ru.brimelia.bis.npa.domain.dto;

import java.util.List;

/** Узел дерева нарушений, связанных со структурой редакции НПА
 */
public class ViolationNode {

	private String label;
	private List<ViolationNode> children;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public List<ViolationNode> getChildren() {
		return children;
	}

	public void setChildren(List<ViolationNode> children) {
		this.children = children;
	}
}
