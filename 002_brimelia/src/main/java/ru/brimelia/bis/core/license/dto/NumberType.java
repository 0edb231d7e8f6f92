/*
 * JAXB binding for the numberType complex type in the TemplateUser namespace: twelve string child
 * elements in a fixed propOrder, each with a plain getter and setter. It has the same elements as
 * number_adminType plus CONTROL_BASE_TYPE and CONTROL_TARGET_DB, and it differs in which elements
 * are required. Values are kept as raw strings, and JAXB fills the fields directly through field
 * access.
 */
package ru.brimelia.bis.core.license.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * This order places controlbasetype between the caption and the form description, so marshalled
 * output has CONTROL_BASE_TYPE in that position.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "numberType", namespace = "TemplateUser", propOrder = {
        "idusercontrol",
        "controlnamespace",
        "controlnameform",
        "controlname",
        "controldestination",
        "controlcaption",
        "controlbasetype",
        "controlformdescription",
        "controlmenupath",
        "idparent",
        "setCheck",
        "controltargetdb"
})
public class NumberType {

    // The required flags affect only schema generation; a missing element on unmarshal still
    // leaves its field null, so callers have to check for it.
    @XmlElement(name = "ID_USER_CONTROL", namespace = "TemplateUser", required = true)
    protected String idusercontrol;
    @XmlElement(name = "CONTROL_NAMESPACE", namespace = "TemplateUser", required = true)
    protected String controlnamespace;
    @XmlElement(name = "CONTROL_NAME_FORM", namespace = "TemplateUser", required = true)
    protected String controlnameform;
    @XmlElement(name = "CONTROL_NAME", namespace = "TemplateUser", required = true)
    protected String controlname;
    @XmlElement(name = "CONTROL_DESTINATION", namespace = "TemplateUser")
    protected String controldestination;
    @XmlElement(name = "CONTROL_CAPTION", namespace = "TemplateUser", required = true)
    protected String controlcaption;
    @XmlElement(name = "CONTROL_BASE_TYPE", namespace = "TemplateUser", required = true)
    protected String controlbasetype;
    @XmlElement(name = "CONTROL_FORM_DESCRIPTION", namespace = "TemplateUser")
    protected String controlformdescription;
    // Unlike number_adminType, CONTROL_MENU_PATH and ID_PARENT are optional here, along with the
    // destination and the form description.
    @XmlElement(name = "CONTROL_MENU_PATH", namespace = "TemplateUser")
    protected String controlmenupath;
    @XmlElement(name = "ID_PARENT", namespace = "TemplateUser")
    protected String idparent;
    @XmlElement(name = "Set_check", namespace = "TemplateUser", required = true)
    protected String setCheck;
    // CONTROL_TARGET_DB is last in propOrder, so it is written after Set_check.
    @XmlElement(name = "CONTROL_TARGET_DB", namespace = "TemplateUser", required = true)
    protected String controltargetdb;

    public String getIDUSERCONTROL() {
        return idusercontrol;
    }

    public void setIDUSERCONTROL(String value) {
        this.idusercontrol = value;
    }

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


    public String getCONTROLNAME() {
        return controlname;
    }


    public void setCONTROLNAME(String value) {
        this.controlname = value;
    }

    public String getCONTROLDESTINATION() {
        return controldestination;
    }

    public void setCONTROLDESTINATION(String value) {
        this.controldestination = value;
    }

    public String getCONTROLCAPTION() {
        return controlcaption;
    }

    public void setCONTROLCAPTION(String value) {
        this.controlcaption = value;
    }


    // NumberAdminType has no base type element, while NumberReverseType carries the same optional
    // element.
    public String getCONTROLBASETYPE() {
        return controlbasetype;
    }


    public void setCONTROLBASETYPE(String value) {
        this.controlbasetype = value;
    }


    public String getCONTROLFORMDESCRIPTION() {
        return controlformdescription;
    }


    public void setCONTROLFORMDESCRIPTION(String value) {
        this.controlformdescription = value;
    }

    public String getCONTROLMENUPATH() {
        return controlmenupath;
    }

    public void setCONTROLMENUPATH(String value) {
        this.controlmenupath = value;
    }

    public String getIDPARENT() {
        return idparent;
    }

    public void setIDPARENT(String value) {
        this.idparent = value;
    }

    public String getSetCheck() {
        return setCheck;
    }

    public void setSetCheck(String value) {
        this.setCheck = value;
    }

    // CONTROL_TARGET_DB appears only in this type among the three number types.
    public String getCONTROLTARGETDB() {
        return controltargetdb;
    }

    public void setCONTROLTARGETDB(String value) {
        this.controltargetdb = value;
    }

}
