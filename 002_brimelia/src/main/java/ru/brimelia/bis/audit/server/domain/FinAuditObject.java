/*
 * Embeddable value holding one audit object name, stored as a column in the table of whichever
 * entity embeds it.
 */
package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/** Объект финансового аудита (в составе плана) */
@Embeddable
public class FinAuditObject {

    @Column
    private String auditObjectName;

    public String getAuditObjectName() {
        return auditObjectName;
    }

    public void setAuditObjectName(String auditObjectName) {
        this.auditObjectName = auditObjectName;
    }
}
