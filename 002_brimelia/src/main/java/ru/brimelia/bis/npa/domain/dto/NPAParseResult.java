/*
 * Holds the outcome of parsing a legal act's text: the root of the structure tree, plus the
 * numbering kinds found without an element name, each paired with a sample header.
 */
package ru.brimelia.bis.npa.domain.dto;

import java.util.List;

import ru.brimelia.bis.audit.npa.domain.dto.NPANode;

/** Результат разбора текста НПА: дерево структуры и неопознанные виды нумерации
 */
public class NPAParseResult {

	private NPANode tree;
	private List<NPATypeNumberMap> uncertainties;

	public NPANode getTree() {
		return tree;
	}

	public void setTree(NPANode tree) {
		this.tree = tree;
	}

	public List<NPATypeNumberMap> getUncertainties() {
		return uncertainties;
	}

	public void setUncertainties(List<NPATypeNumberMap> uncertainties) {
		this.uncertainties = uncertainties;
	}
}
