package ru.bridetra.russian;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.namespace.QName;

// Компактная замена движка склонения, написанная для этого проекта: формы по падежам для вывода XML
// (<И>, <Р>, <Д>, <В>, <Т>, <П>).
class XmlCaseParadigmAdapter {
    /**
     * Element names are set per form at runtime from Case.getXmlValue, so no fixed name is
     * declared.
     */
    @XmlAnyElement
    List<JAXBElement<String>> forms = new ArrayList<>();

    /**
     * JAXB needs a no-argument constructor.
     */
    XmlCaseParadigmAdapter() { }

    XmlCaseParadigmAdapter(IParse parse, boolean plural) {
        for (Case c : Case.values())
            forms.add(new JAXBElement<>(new QName(c.getXmlValue()), String.class, parse.getForm(c, plural)));
    }
}
