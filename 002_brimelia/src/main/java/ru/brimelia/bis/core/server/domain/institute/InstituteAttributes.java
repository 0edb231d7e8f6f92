/*
 * Maps rows of fhd.InstituteAttributes, the dated naming data of an institute: code, full and
 * short names in Russian and English, a genitive-case name, an institute type and a validity
 * period. Like the other institute detail entities, it carries a not-deleted filter and a
 * period-covers-range filter, both inactive until enabled on a session. Entities are kept in
 * Hibernate's second-level cache in region RarelyChangedSprCacheRegion with READ_WRITE
 * concurrency. Jackson views decide what reaches JSON: CommonView.Base exposes code, names and
 * type, InstitituteView.AddInfo exposes the genitive name, and the owning Institute is never
 * written. dateBegin and dateEnd carry no view, so whether they appear under a view depends on the
 * mapper's default-view-inclusion setting.
 */
package ru.brimelia.bis.core.server.domain.institute;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonView;

import java.util.Date;

import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.ParamDef;

import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.domain.base.AbstractBaseFields;
import ru.brimelia.bis.core.server.views.CommonView;
import ru.brimelia.bis.core.server.views.InstitituteView;

@Entity
@Table(name = "InstituteAttributes", schema = "fhd")

@FilterDefs({
        // The defaultCondition IsDeleted = 0 is the one used, because the matching Filter below
        // gives no condition of its own.
        @FilterDef(name = InstituteAttributes.FILTER_NAME_NOT_DELETED, defaultCondition = "IsDeleted = 0"),

        @FilterDef(name = InstituteAttributes.FILTER_NAME_DATE_BEGIN_END,
                parameters = {@ParamDef(name = "dateBegin", type = "date"), @ParamDef(name = "dateEnd", type = "date")})
})

@Filters({
        // The date filter needs both dateBegin and dateEnd bound: a row valid days 1 to 30 is kept
        // for a request of days 10 to 20 and dropped for days 10 to 31.
        @Filter(name = InstituteAttributes.FILTER_NAME_NOT_DELETED),
        @Filter(name = InstituteAttributes.FILTER_NAME_DATE_BEGIN_END, condition = InstituteAttributes.FILTER_CONDITION_DATE_BEGIN_END)
})
@Cacheable
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "RarelyChangedSprCacheRegion")
public class InstituteAttributes extends AbstractBaseFields implements Cloneable {
    // FILTER NAME
    public static final String FILTER_NAME_NOT_DELETED = "InstituteAttributeseOnlyNotDeleted";
    // Callers pass these name constants to enableFilter, so renaming a value changes the name
    // every caller must use.
    public static final String FILTER_NAME_DATE_BEGIN_END = "InstituteAttributesDateBeginEnd";
    // DATE BEGIN - END
    public static final String FILTER_CONDITION_DATE_BEGIN_END = ("dateBegin <= :dateBegin and :dateBegin <= :dateEnd and :dateEnd <= dateEnd");

    // Код представителя
    @Column(name = "Code")
    @JsonView(CommonView.Base.class)
    private String code;

    // Полное наименование представителя
    @Column(name = "NameFull")
    @JsonView(CommonView.Base.class)
    private String nameFull;

    // Сокращенное наименование представителя
    @Column(name = "NameShort")
    @JsonView(CommonView.Base.class)
    private String nameShort;

    // Наименование в родительном падеже
    @Column(name = "GenitiveCase")
    @JsonView(InstitituteView.AddInfo.class)
    private String genitiveCase;

    // Дата начала периода актуальности
    @Column(name = "DateBegin")
    private Date dateBegin = new Date();

    // Дата окончания периода актуальности
    @Column(name = "DateEnd")
    private Date dateEnd = new Date();

    // Полное наименование представителя на английском языке
    @Column(name = "NameFullEn")
    @JsonView(CommonView.Base.class)
    private String nameFullEn;

    // Сокращенное наименование представителя на английском языке
    @Column(name = "NameShortEn")
    @JsonView(CommonView.Base.class)
    private String nameShortEn;

    // The type is loaded lazily yet shown in the Base view, so serializing with that view reads
    // the association and needs an open session or a proxy that is already initialized.
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "IdTypeInstitute")
    @JsonView(CommonView.Base.class)
    private TypesInstitute typeInstitute;

    // Excluded from JSON in every view by @JsonIgnore, so serialization never follows the link
    // back to the Institute.
    @ManyToOne (fetch = FetchType.LAZY)
    @JoinColumn(name = "IdInstitute")
    @JsonIgnore
    private Institute institute;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNameFull() {
        return nameFull;
    }

    public void setNameFull(String nameFull) {
        this.nameFull = nameFull;
    }

    public String getNameShort() {
        return nameShort;
    }

    public void setNameShort(String nameShort) {
        this.nameShort = nameShort;
    }

    public String getGenitiveCase() {
        return genitiveCase;
    }

    public void setGenitiveCase(String genitiveCase) {
        this.genitiveCase = genitiveCase;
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

    public String getNameFullEn() {
        return nameFullEn;
    }

    public void setNameFullEn(String nameFullEn) {
        this.nameFullEn = nameFullEn;
    }

    public String getNameShortEn() {
        return nameShortEn;
    }

    public void setNameShortEn(String nameShortEn) {
        this.nameShortEn = nameShortEn;
    }

    public TypesInstitute getTypeInstitute() {
        return typeInstitute;
    }

    public void setTypeInstitute(TypesInstitute typeInstitute) {
        this.typeInstitute = typeInstitute;
    }

    public Institute getInstitute() {
        return institute;
    }

    public void setInstitute(Institute institute) {
        this.institute = institute;
    }
}
