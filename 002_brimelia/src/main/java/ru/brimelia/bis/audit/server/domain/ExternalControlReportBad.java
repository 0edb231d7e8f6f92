package ru.brimelia.bis.audit.server.domain;

import ru.brimelia.bis.core.server.domain.Institute;

/** Учреждение, не передавшее отчет о внешнем контроле (не хранится в БД) */
public class ExternalControlReportBad {

    /**
     * Not generated. Whoever builds this in-memory object sets it.
     */
    private String id;

    private Institute institute;

    /** Последний отчет учреждения (черновик или отклоненный), если есть */
    private ExternalControlReport report;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Institute getInstitute() {
        return institute;
    }

    public void setInstitute(Institute institute) {
        this.institute = institute;
    }

    public ExternalControlReport getReport() {
        return report;
    }

    public void setReport(ExternalControlReport report) {
        this.report = report;
    }

    /**
     * Always 0. The object is never stored, so there is no version to track.
     */
    public int getVersion() {
        return 0;
    }
}
