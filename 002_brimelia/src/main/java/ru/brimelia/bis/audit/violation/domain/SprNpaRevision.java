/*
 * Revision on NsiSprBaseEntity that points to its SprNpa by npaId and by object, with a date. Only
 * the id and the date have getters.
 */
package ru.brimelia.bis.audit.violation.domain;

import java.time.LocalDate;

import ru.brimelia.bis.audit.violation.domain.nsibase.NsiSprBaseEntity;

public class SprNpaRevision extends NsiSprBaseEntity {

    private Long npaId;
    private LocalDate date;

    private SprNpa sprNpa;

    public Long getNpaId() {
        return npaId;
    }

    public LocalDate getDate() {
        return date;
    }
}
