package ru.brimelia.bis.npa.domain.dto;

/** Вид нумерации без названия элемента (name) и пример заголовка с ней (header)
 */
public class NPATypeNumberMap {

	/**
	 * Plain bean with no checks; both fields stay null until set.
	 */
	private String name;
	private String header;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}
}
