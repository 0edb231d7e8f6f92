package ru.bridetra.russian;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

// Компактная замена движка склонения, написанная для этого проекта: запись словаря — формы
// по падежам, как в выводе «declension»: <И>, <Р>, <Д>, <В>, <Т>, <П>, <множественное>.
@XmlAccessorType(XmlAccessType.FIELD)
public class UserDictionaryEntry {
    @XmlElement(name = "И") String nom;
    @XmlElement(name = "Р") String gen;
    @XmlElement(name = "Д") String dat;
    @XmlElement(name = "В") String acc;
    @XmlElement(name = "Т") String ins;
    @XmlElement(name = "П") String loc;
    @XmlElement(name = "множественное") UserDictionaryEntry plural;

    /** Формы ед. числа в порядке Case. */
    String[] getSingular() {
        // Must stay in Case order because forms are read by Case ordinal; absent elements stay
        // null.
        return new String[]{nom, gen, dat, acc, ins, loc};
    }

    String[] getPlural() {
        // Plural forms come from the nested <множественное> entry; null when it is absent.
        return plural == null ? null : plural.getSingular();
    }
}
