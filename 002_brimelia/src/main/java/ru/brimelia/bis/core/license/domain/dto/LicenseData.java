/*
 * Outcome of loading a license: each constructor sets one field, so an instance has either an
 * error message or an end date, and the other stays null.
 */
package ru.brimelia.bis.core.license.domain.dto;

import java.time.LocalDate;

/**
 * Итог загрузки лицензии: дата окончания или текст ошибки.
 */
public class LicenseData {
    private String errorMessage;
    private LocalDate dateEnd;

    public LicenseData(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public LicenseData(LocalDate dateEnd) {
        this.dateEnd = dateEnd;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public LocalDate getDateEnd() {
        return dateEnd;
    }
}
