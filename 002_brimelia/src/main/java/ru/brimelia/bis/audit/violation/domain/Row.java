/*
 * One row of a plan, exposed through getters only. It holds the plan id and its program, a display
 * order, and two entries of server-domain dictionary types. It also carries the object and
 * organisation references, and the planned checkup start, finish and period text. The Program and
 * Plan objects are references next to their string ids, so either form may be the one that is
 * filled.
 */
package ru.brimelia.bis.audit.violation.domain;

import java.time.LocalDate;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_SUB_AUDIT_CONTROL;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_VidPr;
import ru.brimelia.bis.audit.violation.domain.appbase.BaseEntity;

public class Row extends BaseEntity {

    private String planId;

    private Program program;

    private Integer order;

    private NVA_SPR_FAU_SUB_AUDIT_CONTROL sprTopic;

    private SprObject sprObject;

    private NVA_SPR_FAU_VidPr sprCheckup;

    private LocalDate checkupStarted;

    private LocalDate checkupFinished;

    /**
     * Free-text period kept next to the two dates; nothing here derives it from them or checks it
     * against them.
     */
    private String checkupPeriod;

    private SprOrg sprOrg;

    private Plan plan;

    public String getPlanId() {
        return planId;
    }

    public Program getProgram() {
        return program;
    }

    public Integer getOrder() {
        return order;
    }

    public NVA_SPR_FAU_SUB_AUDIT_CONTROL getSprTopic() {
        return sprTopic;
    }

    public SprObject getSprObject() {
        return sprObject;
    }

    public NVA_SPR_FAU_VidPr getSprCheckup() {
        return sprCheckup;
    }

    public LocalDate getCheckupStarted() {
        return checkupStarted;
    }

    public LocalDate getCheckupFinished() {
        return checkupFinished;
    }

    public String getCheckupPeriod() {
        return checkupPeriod;
    }

    public SprOrg getSprOrg() {
        return sprOrg;
    }
}
