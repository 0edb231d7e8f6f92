/*
 * Maps an audit program tied one-to-one to a FinAuditPlanRow through the finAuditPlanRowId column.
 * It also holds free-text name, post and title fields, a date utvDate, and the set of
 * FinAuditQuestions that point back to it through their prog property.
 */
package ru.brimelia.bis.audit.server.domain;

import java.util.Date;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
public class FinAuditProg{

    /**
     * Uses the same id generation as FinAuditPlan: Hibernate assigns a version-one UUID string on
     * persist and stores it in a uniqueidentifier column.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "org.hibernate.id.UUIDGenerator", parameters = { @Parameter(name = "uuid_gen_strategy_class", value = "org.hibernate.id.uuid.CustomVersionOneStrategy") })
    @Column(columnDefinition = " [uniqueidentifier] ")
    private String id;

    /**
     * Owning side of the link: finAuditPlanRowId is written from whatever this field references at
     * flush.
     */
    @OneToOne
    @JoinColumn(name = "finAuditPlanRowId")
    private FinAuditPlanRow planRow;

    @Column
    private String directorFIO;  //ответственный исполнитель?

    @Column
    private String directorPost;  //должность ответственного исполнителя?

    @Column
    private String directorTitle; //заголовок/тема мероприятия??

    @Column
    private String groupDirectorFIO;  //ответвтенный исполнитель или руководитель?

    @Column
    private String getGroupDirectorPOST;  //должность ответвтенного исполнителя или руководителя?

    @Column
    private Date utvDate;

    /**
     * Inverse side owned by FinAuditQuestions.prog, so changes made only to this set are not
     * written; being a Set, it keeps no two questions that are equal.
     */
    @OneToMany(mappedBy = "prog")
    private Set<FinAuditQuestions> questionses;

    /**
     * JPA creates loaded rows through this no-argument constructor and then fills in the fields.
     */
    public FinAuditProg(){
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDirectorFIO() {
        return directorFIO;
    }

    public void setDirectorFIO(String directorFIO) {
        this.directorFIO = directorFIO;
    }

    public String getDirectorPost() {
        return directorPost;
    }

    public void setDirectorPost(String directorPost) {
        this.directorPost = directorPost;
    }

    public String getDirectorTitle() {
        return directorTitle;
    }

    public void setDirectorTitle(String directorTitle) {
        this.directorTitle = directorTitle;
    }

    public String getGroupDirectorFIO() {
        return groupDirectorFIO;
    }

    public void setGroupDirectorFIO(String groupDirectorFIO) {
        this.groupDirectorFIO = groupDirectorFIO;
    }

    public String getGetGroupDirectorPOST() {
        return getGroupDirectorPOST;
    }

    public void setGetGroupDirectorPOST(String getGroupDirectorPOST) {
        this.getGroupDirectorPOST = getGroupDirectorPOST;
    }

    public Date getUtvDate() {
        return utvDate;
    }

    public void setUtvDtae(Date utvDate) {
        this.utvDate = utvDate;
    }
}
