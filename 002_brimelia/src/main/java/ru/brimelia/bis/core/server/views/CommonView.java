package ru.brimelia.bis.core.server.views;

/**
 * Представления Jackson (@JsonView): общие поля сущностей.
 */
public class CommonView {
	public interface Base {}
}
