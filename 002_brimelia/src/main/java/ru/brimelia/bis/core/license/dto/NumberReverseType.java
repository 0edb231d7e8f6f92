/*
 * JAXB binding for number_reverseType in the TemplateUser namespace: three optional string child
 * elements, written in propOrder order, bound to the fields directly and exposed through
 * upper-case getters and setters. None of them is marked required, so any of the three may be
 * absent and leave its field null.
 */
package ru.brimelia.bis.core.license.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "number_reverseType", namespace = "TemplateUser", propOrder = {
        "controlnamespace",
        "controlnameform",
        "controlbasetype"
})
public class NumberReverseType {


    // Uses the same element names as the other number types but is bound here as an independent
    // class.
    @XmlElement(name = "CONTROL_NAMESPACE", namespace = "TemplateUser")
    protected String controlnamespace;
    @XmlElement(name = "CONTROL_NAME_FORM", namespace = "TemplateUser")
    protected String controlnameform;
    @XmlElement(name = "CONTROL_BASE_TYPE", namespace = "TemplateUser")
    protected String controlbasetype;

    public String getCONTROLNAMESPACE() {
        return controlnamespace;
    }

    public void setCONTROLNAMESPACE(String value) {
        this.controlnamespace = value;
    }

    public String getCONTROLNAMEFORM() {
        return controlnameform;
    }

    public void setCONTROLNAMEFORM(String value) {
        this.controlnameform = value;
    }

    public String getCONTROLBASETYPE() {
        return controlbasetype;
    }

    public void setCONTROLBASETYPE(String value) {
        this.controlbasetype = value;
    }

}
