/*
 * JPA entity that pairs a document type with an NVA_SPR_FKAU_Proc_Process. It does this through
 * two required one-to-one join columns, ID_TypeDoc and ID_Proc. It also carries two transient
 * description strings that JPA neither loads nor stores, so calling code has to fill them before
 * they are read.
 */
package ru.brimelia.bis.audit.server.domain;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;

@Entity
@Table(name="NVA_SPR_FK_TypeDoc_ProcNapr")
@FilterDefs(@FilterDef(name = "FK_MethodNotDeleted", defaultCondition = "IsDeleted = 0"))
public class NVA_SPR_FK_TypeDoc_ProcNapr extends NVA_SPR_Base {

    /**
     * The association is marked nullable = false, so a row cannot be saved without a document type
     * set here.
     */
    @OneToOne
    @JoinColumn(name = "ID_TypeDoc", nullable = false)
    private NVA_SPR_FK_TypeDoc document;

    @OneToOne
    @JoinColumn(name = "ID_Proc", nullable = false)
    private NVA_SPR_FKAU_Proc_Process procedure;

    public NVA_SPR_FK_TypeDoc getDocument() {
        return document;
    }

    public void setDocument(NVA_SPR_FK_TypeDoc document) {
        this.document = document;
    }

    public NVA_SPR_FKAU_Proc_Process getProcedure() {
        return procedure;
    }

    public void setProcedure(NVA_SPR_FKAU_Proc_Process procedure) {
        this.procedure = procedure;
    }

    /**
     * This field is transient and starts as null, and it stays null after a load until a caller
     * sets it. The same applies to descTypeDoc below.
     */
    @Transient
    private String descProcedure = null;

    public String getDescProcedure() {
        return descProcedure;
    }

    public void setDescProcedure(String descProcedure) {
        this.descProcedure = descProcedure;
    }

    @Transient
    private String descTypeDoc = null;

    public String getDescTypeDoc() {
        return descTypeDoc;
    }

    public void setDescTypeDoc(String descTypeDoc) {
        this.descTypeDoc = descTypeDoc;
    }
}
