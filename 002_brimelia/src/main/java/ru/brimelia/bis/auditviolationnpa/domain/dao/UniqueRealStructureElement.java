/*
 * Immutable value for one structure element inside one NPA revision: its row id, the revision id
 * and a deleted mark; UniqueStructureService creates one per matching revision row.
 */
package ru.brimelia.bis.auditviolationnpa.domain.dao;

/**
 * Элемент структуры конкретной редакции НПА, соответствующий уникальному элементу.
 */
public class UniqueRealStructureElement {

    private final String idRealStructure;
    private final Long idRev;
    /**
     * True when the source row carries a deletion mark.
     */
    private final boolean deleted;

    public UniqueRealStructureElement(String idRealStructure, Long idRev, boolean deleted) {
        this.idRealStructure = idRealStructure;
        this.idRev = idRev;
        this.deleted = deleted;
    }

    public String getIdRealStructure() {
        return idRealStructure;
    }

    public Long getIdRev() {
        return idRev;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
