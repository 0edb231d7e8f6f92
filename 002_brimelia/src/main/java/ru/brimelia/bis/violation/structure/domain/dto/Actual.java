/*
 * Embeddable block of deletion flag, validity dates and modification time shared by the reference
 * entities. It also holds the Hibernate filter that keeps rows which are not deleted and whose
 * begin–end range overlaps the started–finished period, with null dates treated as open ends.
 */
package ru.brimelia.bis.violation.structure.domain.dto;

import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class Actual {
    public final static String FILTER = "ViolationStructureActualFilter";
    public final static String FILTER_STARTED = "started";
    public final static String FILTER_FINISHED = "finished";

    /**
     * The column names are raw SQL, so any entity that carries this filter must embed this class
     * to supply Is_Deleted, DATE_BEGIN and DATE_END; the filter applies only in a session where it
     * is enabled with both parameters bound.
     */
    public final static String FILTER_CONDITION = "(Is_Deleted IS NULL OR Is_Deleted = 0)" +
            " AND (DATE_END IS NULL OR DATE_END >= :" + FILTER_STARTED + ")" +
            " AND (DATE_BEGIN IS NULL OR DATE_BEGIN <= :" + FILTER_FINISHED + ")";

    @Column(name = "Is_Deleted")
    private Boolean deleted;

    @Column(name = "DATE_BEGIN")
    private LocalDate commenced;

    @Column(name = "DATE_END")
    private LocalDate expired;

    @Column(name = "Date_Modify")
    private LocalDateTime modified;

    public Boolean getDeleted() {
        return deleted;
    }

    public LocalDate getCommenced() {
        return commenced;
    }

    public LocalDate getExpired() {
        return expired;
    }

    public LocalDateTime getModified() {
        return modified;
    }
}
