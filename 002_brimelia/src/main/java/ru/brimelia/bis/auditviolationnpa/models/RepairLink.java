/*
 * Holds two Long identifiers, id and idRev, exposed only through getters.
 */
package ru.brimelia.bis.auditviolationnpa.models;

public class RepairLink {
    private Long id;
    private Long idRev;

    public Long getId() {
        return id;
    }

    public Long getIdRev() {
        return idRev;
    }
}
