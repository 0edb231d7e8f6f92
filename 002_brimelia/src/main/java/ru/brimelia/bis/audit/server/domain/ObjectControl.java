package ru.brimelia.bis.audit.server.domain;

import java.util.List;

/**
 * Узел дерева для выбора на форме (бюджетный процесс, вид нарушения, НПА)
 */
public class ObjectControl {

	private Long id;

	private String name;

	// уровень в дереве, 0 - верхний
	private int level;

	private List<ObjectControl> children;

	/**
	 * Leaves id null and level 0, so the node counts as top level. children stays null until set.
	 */
	public ObjectControl(String name) {
		this.name = name;
	}

	public ObjectControl(Long id, String name, int level) {
		this.id = id;
		this.name = name;
		this.level = level;
	}

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Null for a node whose children were never set.
	 */
	public List<ObjectControl> getChildren() {
		return children;
	}

	public void setChildren(List<ObjectControl> children) {
		this.children = children;
	}
}
