/*
 * Maps rows of fhd.InstituteInfo, details of an institute's creation: a purpose text, an integer
 * activity rule type, and the type, date and number of the founding legal act. It also holds a
 * second link to the institute acting as function founder. The same not-deleted and
 * period-covers-range filters as the other institute entities are declared and attached, and they
 * do nothing until a session enables them. Both Institute links are lazy and hidden from JSON.
 */
package ru.brimelia.bis.core.server.domain.institute;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.FilterDefs;
import org.hibernate.annotations.Filters;
import org.hibernate.annotations.ParamDef;

import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.domain.base.AbstractBaseFields;

@Entity
@Table(name = "InstituteInfo", schema = "fhd")

@FilterDefs({
        //ONLY NOT DELETED FILTER
        @FilterDef(name = InstituteInfo.FILTER_NAME_NOT_DELETED, defaultCondition = "IsDeleted = 0"),
        //DATE BEGIN - DATE END FILTER
        @FilterDef(name = InstituteInfo.FILTER_NAME_DATE_BEGIN_END,
                parameters = {@ParamDef(name = "dateBegin", type = "date"),
                        @ParamDef(name = "dateEnd", type = "date")})
})

@Filters({
        // No condition is given here, so IsDeleted = 0 from the FilterDef applies; the date filter
        // takes its SQL from FILTER_CONDITION_DATE_BEGIN_END.
        @Filter(name = InstituteInfo.FILTER_NAME_NOT_DELETED),
        @Filter(name = InstituteInfo.FILTER_NAME_DATE_BEGIN_END, condition = InstituteInfo.FILTER_CONDITION_DATE_BEGIN_END)
})
public class InstituteInfo extends AbstractBaseFields implements Cloneable{
    // FILTER NAME
    public static final String FILTER_NAME_NOT_DELETED = "instituteInfoNotDeleted";
    // Enabling the date filter with dateBegin later than dateEnd drops every row, because the
    // condition also requires the requested begin to be no later than the requested end.
    public static final String FILTER_NAME_DATE_BEGIN_END = "instituteInfoDateBeginEnd";
    // DATE BEGIN - END
    public static final String FILTER_CONDITION_DATE_BEGIN_END = ("dateBegin <= :dateBegin and :dateBegin <= :dateEnd and :dateEnd <= dateEnd");

    // Two associations point at Institute through different columns, IdInstitute for the owner and
    // FunctionFounderId for the founder, so one institute may fill both roles or two different
    // ones may.
    @ManyToOne (fetch = FetchType.LAZY)
    @JoinColumn(name = "IdInstitute")
    @JsonIgnore
    private Institute institute;

    // Цели создания ЭП
    @Column(name = "TargetCreate")
    private String targetCreate;
    // Цель деятельности ЭП
    @Column(name = "RuleTypeInstitute")
    private int ruleTypeInstitute;
    // Тип НПА создания ЭП
    @Column(name = "RuleTypeNpa")
    private String ruleTypeNpa;
    // Дата НПА создания ЭП
    @Column(name = "RuleDateNpa")
    private LocalDateTime ruleDateNpa;
    // Номер НПА создания ЭП
    @Column(name = "RuleNumNpa")
    private String ruleNumNpa;

    // Ссылка на организацию, являющуюся учредителем функции
    @ManyToOne (fetch = FetchType.LAZY)
    @JoinColumn(name = "FunctionFounderId")
    @JsonIgnore
    private Institute functionFounder;

    public Institute getInstitute() {
        return institute;
    }

    public void setInstitute(Institute institute) {
        this.institute = institute;
    }

    public String getTargetCreate() {
        return targetCreate;
    }

    public void setTargetCreate(String targetCreate) {
        this.targetCreate = targetCreate;
    }

    // The field is a primitive int, so a new object reports 0 until a value is set.
    public int getRuleTypeInstitute() {
        return ruleTypeInstitute;
    }

    public void setRuleTypeInstitute(int ruleTypeInstitute) {
        this.ruleTypeInstitute = ruleTypeInstitute;
    }

    public String getRuleTypeNpa() {
        return ruleTypeNpa;
    }

    public void setRuleTypeNpa(String ruleTypeNpa) {
        this.ruleTypeNpa = ruleTypeNpa;
    }

    // LocalDateTime keeps both the date and the time of the legal act, with no time zone attached.
    public LocalDateTime getRuleDateNpa() {
        return ruleDateNpa;
    }

    public void setRuleDateNpa(LocalDateTime ruleDateNpa) {
        this.ruleDateNpa = ruleDateNpa;
    }

    public String getRuleNumNpa() {
        return ruleNumNpa;
    }

    public void setRuleNumNpa(String ruleNumNpa) {
        this.ruleNumNpa = ruleNumNpa;
    }

    public Institute getFunctionFounder() {
        return functionFounder;
    }

    public void setFunctionFounder(Institute functionFounder) {
        this.functionFounder = functionFounder;
    }
}
