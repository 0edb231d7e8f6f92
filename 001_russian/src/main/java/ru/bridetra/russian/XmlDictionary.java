/*
 * Loads a list of dictionary entries from a classpath XML resource with JAXB and finds an entry by
 * its nominative form.
 */
package ru.bridetra.russian;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

// Компактная замена движка склонения, написанная для этого проекта: словарь исключений из XML
// <dictionary><entry><И>...</И><Р>...</Р>...</entry></dictionary> (формы записи — UserDictionaryEntry).
@XmlRootElement(name = "dictionary")
@XmlAccessorType(XmlAccessType.FIELD)
class XmlDictionary implements IUserDictionary {
    @XmlElement(name = "entry")
    private List<UserDictionaryEntry> entries = new ArrayList<>();

    /** Загружает словарь из ресурса classpath. */
    static XmlDictionary loadDict(String resource) throws IOException, JAXBException {
        try (InputStream in = XmlDictionary.class.getClassLoader().getResourceAsStream(resource)) {
            // getResourceAsStream returns null for a missing resource, so the code raises an
            // IOException here instead of failing inside the unmarshaller.
            if (in == null) throw new IOException("Ресурс не найден: " + resource);
            return (XmlDictionary) JAXBContext.newInstance(XmlDictionary.class).createUnmarshaller().unmarshal(in);
        }
    }

    @Override
    public UserDictionaryEntry lookup(String phrase) {
        // Scans the entries in order, comparing trimmed text without regard to case. The first
        // match wins, entries with no nominative are skipped, and a null phrase throws.
        for (UserDictionaryEntry e : entries)
            if (e.nom != null && e.nom.trim().equalsIgnoreCase(phrase.trim())) return e;
        return null;
    }
}
