/*
 * Maps table NVA_SPR_FAU_DATE_REPORT with NVA_SPR_Base's columns plus a one-to-one report link,
 * and declares filter FK_MethodNotDeleted (IsDeleted = 0).
 */
package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;

@Entity
@Table(name = "NVA_SPR_FAU_DATE_REPORT")
@FilterDefs ({
        @FilterDef(
                name="FK_MethodNotDeleted",
                defaultCondition="IsDeleted = 0"
        ),
})
public class NVA_SPR_FAU_DATE_REPORT extends NVA_SPR_Base
{
    // Joined through ID_Report, which is declared not null for schema generation. JPA's one-to-one
    // default fetches it eagerly.
    @OneToOne
    @JoinColumn(name = "ID_Report", nullable = false)
    private NVA_SPR_FAU_REPORT report;

    public NVA_SPR_FAU_REPORT getReport() {
        return report;
    }

    public void setReport(NVA_SPR_FAU_REPORT report) {
        this.report = report;
    }
}
