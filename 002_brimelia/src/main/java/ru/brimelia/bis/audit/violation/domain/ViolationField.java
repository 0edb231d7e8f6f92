/*
 * Field value of a Violation, built on BaseField, with a setter-only back-reference to its owner.
 * Jackson identifies it by id, so repeated instances in one output serialize as that id.
 */
package ru.brimelia.bis.audit.violation.domain;

import com.fasterxml.jackson.annotation.JsonIdentityInfo;
import com.fasterxml.jackson.annotation.ObjectIdGenerators;

import ru.brimelia.bis.audit.violation.domain.appbase.BaseField;

@JsonIdentityInfo(
        generator = ObjectIdGenerators.PropertyGenerator.class,
        property = "id")
public class ViolationField extends BaseField {

    private Violation violation;

    public void setViolation(Violation violation) {
        this.violation = violation;
    }
}
