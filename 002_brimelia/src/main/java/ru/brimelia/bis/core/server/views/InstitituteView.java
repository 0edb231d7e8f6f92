package ru.brimelia.bis.core.server.views;

/**
 * Представление учреждения с дополнительными сведениями.
 */
public class InstitituteView {
	public interface AddInfo {}
}
