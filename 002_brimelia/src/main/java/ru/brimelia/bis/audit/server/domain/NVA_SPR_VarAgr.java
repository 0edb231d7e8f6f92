/*
 * JPA reference entity that adds a full name and the code of the last status to NVA_SPR_Base. Both
 * fields are tagged with ActivityView.Base, so they are included when NVA_SPR_MenuItem_Dep_VarAgr
 * serializes its varAgr under that view. Jackson ignores unknown JSON properties, and the entity
 * declares the FK_MethodNotDeleted filter.
 */
package ru.brimelia.bis.audit.server.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonView;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;

import ru.brimelia.bis.audit.server.views.ActivityView;

@Entity
@Table(name="NVA_SPR_VarAgr")
@FilterDefs(@FilterDef(name = "FK_MethodNotDeleted", defaultCondition = "IsDeleted = 0"))
@JsonIgnoreProperties(ignoreUnknown = true)
public class NVA_SPR_VarAgr extends NVA_SPR_Base {

    @Column(name = "Name_Full")
    @JsonView(ActivityView.Base.class)
    private String nameFull;

    public String getNameFull() {
        return nameFull;
    }

    public void setNameFull(String nameFull) {
        this.nameFull = nameFull;
    }

    /**
     * The value is kept as a plain string column, and no status entity is mapped for it here.
     */
    @Column(name = "Code_Status_Last")
    @JsonView(ActivityView.Base.class)
    private String codeStatusLast;

    public String getCodeStatusLast() {
        return codeStatusLast;
    }

    public void setCodeStatusLast(String codeStatusLast) {
        this.codeStatusLast = codeStatusLast;
    }
}
