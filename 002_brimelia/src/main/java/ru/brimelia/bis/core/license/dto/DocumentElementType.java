/*
 * JAXB binding for a TemplateUser-namespace element with three children, number_admin and number
 * as lists and number_reverse as a single element, in a fixed order, plus a set of string
 * attributes. With FIELD access, JAXB reads and writes the fields directly and does not call the
 * getters and setters. The list properties have only getters, which create the list lazily, so
 * callers add items to the returned live list. Every attribute value stays a raw string, and any
 * parsing of dates or counts is left to callers.
 */
package ru.brimelia.bis.core.license.dto;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the order of child elements on marshalling and lists field names, not XML names;
 * attributes take no part in it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DocumentElementType", namespace = "TemplateUser", propOrder = {
        "numberAdmin",
        "number",
        "numberReverse"
})
public class DocumentElementType {

    // Holds the repeated number_admin elements; it stays null until the XML has one or
    // getNumberAdmin is called.
    @XmlElement(name = "number_admin", namespace = "TemplateUser")
    protected List<NumberAdminType> numberAdmin;
    // Holds the repeated number elements, bound under the field name because no element name is
    // given.
    @XmlElement(namespace = "TemplateUser")
    protected List<NumberType> number;
    // Holds at most one number_reverse element and is null when that element is absent.
    @XmlElement(name = "number_reverse", namespace = "TemplateUser")
    protected NumberReverseType numberReverse;
    // Attribute values are kept as unparsed strings, and an absent attribute leaves its field
    // null.
    @XmlAttribute(name = "DateStart")
    protected String dateStart;
    @XmlAttribute(name = "DateEnd")
    protected String dateEnd;
    @XmlAttribute(name = "DateEndDemo")
    protected String dateEndDemo;
    @XmlAttribute(name = "Count_day_message")
    protected String countDayMessage;
    @XmlAttribute(name = "Company")
    protected String company;
    // Attribute names are mapped explicitly, so the field and accessor names can differ in case
    // without affecting the XML.
    @XmlAttribute(name = "SIGN_RSP_KU")
    protected String signrspku;
    @XmlAttribute(name = "SIGN_DEP")
    protected String signdep;
    @XmlAttribute(name = "SIGN_KOSG")
    protected String signkosg;
    @XmlAttribute(name = "SIGN_OM")
    protected String signom;
    @XmlAttribute(name = "TYPE_SERVER")
    protected String typeserver;
    // The _DEMO attributes are separate fields that mirror the attributes above, each bound on its
    // own.
    @XmlAttribute(name = "SIGN_RSP_KU_DEMO")
    protected String signrspkudemo;
    @XmlAttribute(name = "SIGN_DEP_DEMO")
    protected String signdepdemo;
    @XmlAttribute(name = "SIGN_KOSG_DEMO")
    protected String signkosgdemo;
    @XmlAttribute(name = "SIGN_OM_DEMO")
    protected String signomdemo;
    @XmlAttribute(name = "TYPE_SERVER_DEMO")
    protected String typeserverdemo;
    // The field takes its spelling from the XML attribute name, and changing that name string
    // would stop the attribute from binding.
    @XmlAttribute(name = "VersionSoftvare")
    protected String versionSoftvare;
    @XmlAttribute(name = "Version")
    protected String version;
    @XmlAttribute(name = "CountUsers")
    protected String countUsers;

    // Creates and keeps the list on first call, so the result is never null and changes to it
    // change this object; no setter exists.
    public List<NumberAdminType> getNumberAdmin() {
        if (numberAdmin == null) {
            numberAdmin = new ArrayList<NumberAdminType>();
        }
        return this.numberAdmin;
    }


    // Uses the same lazy pattern as getNumberAdmin, storing an empty list on first call when none
    // was unmarshalled.
    public List<NumberType> getNumber() {
        if (number == null) {
            number = new ArrayList<NumberType>();
        }
        return this.number;
    }


    // Returns null when the XML had no number_reverse element.
    public NumberReverseType getNumberReverse() {
        return numberReverse;
    }


    public void setNumberReverse(NumberReverseType value) {
        this.numberReverse = value;
    }

    public String getDateStart() {
        return dateStart;
    }

    public void setDateStart(String value) {
        this.dateStart = value;
    }

    public String getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(String value) {
        this.dateEnd = value;
    }

    public String getDateEndDemo() {
        return dateEndDemo;
    }

    public void setDateEndDemo(String value) {
        this.dateEndDemo = value;
    }

    public String getCountDayMessage() {
        return countDayMessage;
    }

    public void setCountDayMessage(String value) {
        this.countDayMessage = value;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String value) {
        this.company = value;
    }

    // The accessor names are upper case while the fields are lower case; with field access JAXB
    // ignores them, so they matter only to Java callers.
    public String getSIGNRSPKU() {
        return signrspku;
    }

    public void setSIGNRSPKU(String value) {
        this.signrspku = value;
    }

    public String getSIGNDEP() {
        return signdep;
    }

    public void setSIGNDEP(String value) {
        this.signdep = value;
    }

    public String getSIGNKOSG() {
        return signkosg;
    }

    public void setSIGNKOSG(String value) {
        this.signkosg = value;
    }

    public String getSIGNOM() {
        return signom;
    }

    public void setSIGNOM(String value) {
        this.signom = value;
    }

    public String getTYPESERVER() {
        return typeserver;
    }

    public void setTYPESERVER(String value) {
        this.typeserver = value;
    }

    public String getSIGNRSPKUDEMO() {
        return signrspkudemo;
    }

    public void setSIGNRSPKUDEMO(String value) {
        this.signrspkudemo = value;
    }

    public String getSIGNDEPDEMO() {
        return signdepdemo;
    }

    public void setSIGNDEPDEMO(String value) {
        this.signdepdemo = value;
    }

    public String getSIGNKOSGDEMO() {
        return signkosgdemo;
    }

    public void setSIGNKOSGDEMO(String value) {
        this.signkosgdemo = value;
    }

    public String getSIGNOMDEMO() {
        return signomdemo;
    }

    public void setSIGNOMDEMO(String value) {
        this.signomdemo = value;
    }

    public String getTYPESERVERDEMO() {
        return typeserverdemo;
    }

    public void setTYPESERVERDEMO(String value) {
        this.typeserverdemo = value;
    }

    public String getVersionSoftvare() {
        return versionSoftvare;
    }

    public void setVersionSoftvare(String value) {
        this.versionSoftvare = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public String getCountUsers() {
        return countUsers;
    }

    public void setCountUsers(String value) {
        this.countUsers = value;
    }

}
