package ru.brimelia.bis.audit.violation.domain.interfaces;

/**
 * Код справочника: идентификатор, код, краткое и полное наименования.
 */
public interface SprCode {

    Long getId();

    String getCode();

    /**
     * Short name (Name_Short column); getLng is the full name (Name_Full).
     */
    String getSht();

    String getLng();
}
