/*
 * UnloadedNPA variant that adds a single nullable revision id to the inherited fields.
 */
package ru.brimelia.bis.auditviolationnpa.domain.dto;

public class WithoutRevision extends UnloadedNPA {
    private Long idRevision;

    public Long getIdRevision() {
        return idRevision;
    }

    public void setIdRevision(Long idRevs) {
        this.idRevision = idRevs;
    }
}
