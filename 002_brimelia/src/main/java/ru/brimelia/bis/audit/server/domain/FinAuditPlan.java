/*
 * Maps a financial audit plan for one finance year: its approval date, the audited object
 * (embedded, so its columns sit in this plan's own table), the directors' names, id and post, and
 * the plan's rows. The rows are reached through FinAuditPlanRow.plan, which owns the link.
 * getVersion returns a constant rather than a stored version.
 */
package ru.brimelia.bis.audit.server.domain;

import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.OneToMany;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
public class FinAuditPlan{

    /**
     * Hibernate generates a time-based version-one UUID as a string on persist; the column is
     * declared uniqueidentifier, the SQL Server UUID type.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator", parameters = { @Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy") })
    @Column(columnDefinition = " [uniqueidentifier] ")
    private String id;

    /**
     * Primitive int, so an unset year is stored as 0 and a NULL in the column cannot be loaded
     * into it; directorGADBS_id behaves the same way.
     */
    @Column
    private int financeYear;

    @Column
    private Date approvalDate;

    @Embedded
    private FinAuditObject auditObject;

    @Column
    private String directorGADBS_fio;

    @Column
    private int directorGADBS_id;

    @Column
    private String innerAuditDirectorFIO;

    @Column
    private String innerAiditDirectorPost;

    /**
     * Inverse side: FinAuditPlanRow.plan owns the foreign key, so adding a row to this list
     * without setting that row's plan stores no link.
     */
    @OneToMany(mappedBy = "plan")
    private List<FinAuditPlanRow> planRows;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getFinanceYear() {
        return financeYear;
    }

    public void setFinanceYear(int financeYear) {
        this.financeYear = financeYear;
    }

    public Date getApprovalDate() {
        return approvalDate;
    }

    public void setApprovalDate(Date approvalDate) {
        this.approvalDate = approvalDate;
    }

    public String getDirectorGADBS_fio() {
        return directorGADBS_fio;
    }

    public void setDirectorGADBS_fio(String directorGADBS_fio) {
        this.directorGADBS_fio = directorGADBS_fio;
    }

    public int getDirectorGADBS_id() {
        return directorGADBS_id;
    }

    public void setDirectorGADBS_id(int directorGADBS_id) {
        this.directorGADBS_id = directorGADBS_id;
    }

    public String getInnerAuditDirectorFIO() {
        return innerAuditDirectorFIO;
    }

    public void setInnerAuditDirectorFIO(String innerAuditDirectorFIO) {
        this.innerAuditDirectorFIO = innerAuditDirectorFIO;
    }

    public String getInnerAiditDirectorPost() {
        return innerAiditDirectorPost;
    }

    public void setInnerAiditDirectorPost(String innerAiditDirectorPost) {
        this.innerAiditDirectorPost = innerAiditDirectorPost;
    }

    public List<FinAuditPlanRow> getPlanRows() {
        return planRows;
    }

    public void setPlanRows(List<FinAuditPlanRow> planRows) {
        this.planRows = planRows;
    }

    /**
     * Always returns -1; there is no version field, and because the mapping annotations sit on
     * fields, this getter is not mapped to a column.
     */
    public Long getVersion() {
        return -1L;
    }
}
