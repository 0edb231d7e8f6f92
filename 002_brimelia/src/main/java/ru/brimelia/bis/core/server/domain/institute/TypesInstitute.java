/*
 * Maps reference rows of institute types, each with a name and a validity period, onto table
 * SprInstituteType in schema fhd. It follows the same pattern as the signature-kind entity: a
 * deleted-rows filter and a date-range filter, both inactive until a session enables them.
 */
package ru.brimelia.bis.core.server.domain.institute;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.ParamDef;

import ru.brimelia.bis.core.server.domain.base.AbstractBaseFields;

/**Справочник типов учреждений*/
@Entity
@Table(name = "SprInstituteType", schema = "fhd")
@FilterDefs({
        @FilterDef(name = TypesInstitute.FILTER_NAME_NOT_DELETED, defaultCondition = "IsDeleted = 0"),
        @FilterDef(name = TypesInstitute.FILTER_NAME_DATE_BEGIN_END, parameters = {
                @ParamDef(name = "dateBegin", type = "date"),
                @ParamDef(name = "dateEnd", type = "date")})
})
@Filters({
        @Filter(name = TypesInstitute.FILTER_NAME_NOT_DELETED),
        @Filter(name = TypesInstitute.FILTER_NAME_DATE_BEGIN_END, condition = TypesInstitute.FILTER_CONDITION_DATE_BEGIN_END)
})
public class TypesInstitute extends AbstractBaseFields implements Cloneable {

    // Hibernate registers filter definitions by name across the whole session factory, so each
    // entity declares its filters under its own prefix rather than reusing another entity's names.
    public static final String FILTER_NAME_NOT_DELETED = "typeInstituteNotDeleted";
    public static final String FILTER_NAME_DATE_BEGIN_END = "typeInstituteDateBeginEnd";
    public static final String FILTER_CONDITION_DATE_BEGIN_END = "dateBegin <= :dateBegin and :dateBegin <= :dateEnd and :dateEnd <= dateEnd";

    /**Наименование*/
    @Column(name = "Name")
    private String name;
    /**Дата начала действия*/
    @Column(name = "DateBegin")
    private Date dateBegin = new Date ();
    /**Дата окончания действия*/
    @Column(name = "DateEnd")
    private Date dateEnd = new Date();

    /*=== Геттеры и сеттеры ===*/

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getDateBegin() {
        return dateBegin;
    }

    public void setDateBegin(Date dateBegin) {
        this.dateBegin = dateBegin;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }
}
