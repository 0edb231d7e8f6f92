/*
 * Exposes the names of a wrapped IFIO to JAXB as elements Ф, И and О, in that order, with each
 * getter reading straight from the wrapped object.
 */
package ru.bridetra.russian;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder = {"lastName","firstName","middleName"})
class XmlFioAdapter implements IFIO {
    
    @XmlElement(name = "Ф")
    public String getLastName() {
        return fio.getLastName();
    }

    @XmlElement(name = "И")
    public String getFirstName() {
        return fio.getFirstName();
    }

    @XmlElement(name = "О")
    public String getMiddleName() {
        return fio.getMiddleName();
    }
    private IFIO fio;

    // JAXB needs a no-argument constructor; it leaves fio null, so the getters would throw if
    // called on this instance.
    XmlFioAdapter() { }
    
    XmlFioAdapter(IFIO fio) {
        this.fio = fio;
    }    
    
}
