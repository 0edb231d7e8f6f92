/*
 * Mutable row for a violation-to-NPA link that cannot be resolved in the NPA directory.
 * CreateListUnloadedNPAService copies all six fields from the link record in one helper, and the
 * WithoutRevision subtype reuses them for links whose NPA exists but whose revision does not.
 */
package ru.brimelia.bis.auditviolationnpa.domain.dto;

import java.time.LocalDate;

/**
 * Привязка нарушения к НПА, не загруженному в справочник: не найден НПА (у {@link WithoutRevision} - его редакция).
 */
public class UnloadedNPA {
    /**
     * Id of the link record, not of the NPA.
     */
    private Long id;
    private Long idViolation;
    /**
     * The link's source id, the value looked up among directory NPA ids.
     */
    private Long idNpa;
    private String caption;
    private String number;
    private LocalDate date;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdViolation() {
        return idViolation;
    }

    public void setIdViolation(Long idViolation) {
        this.idViolation = idViolation;
    }

    public Long getIdNpa() {
        return idNpa;
    }

    public void setIdNpa(Long idNpa) {
        this.idNpa = idNpa;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public LocalDate getDate() {
        return date;
    }

    public void setDate(LocalDate date) {
        this.date = date;
    }
}
