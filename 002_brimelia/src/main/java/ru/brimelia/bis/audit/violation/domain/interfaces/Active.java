package ru.brimelia.bis.audit.violation.domain.interfaces;

import java.time.LocalDate;

/**
 * Запись справочника с признаком удаления и сроком действия.
 */
public interface Active {

    /**
     * May return null when the column is empty.
     */
    Boolean getDeleted();

    LocalDate getExpired();

    LocalDate getCommenced();
}
