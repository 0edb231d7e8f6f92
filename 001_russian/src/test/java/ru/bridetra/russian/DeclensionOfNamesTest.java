package ru.bridetra.russian;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeclensionOfNamesTest {

    @Test
    public void declinesDocumentTypesOrganisationsAndPersons() throws Exception {
        Declension d = new Declension();
        assertEquals("Федеральным законом", d.parse("Федеральный закон").getForm(Case.Ins, false));
        assertEquals("приказ", d.parse("приказ").getForm(Case.Acc, false));
        assertEquals("Министерства финансов", d.parse("Министерство финансов").getForm(Case.Gen, false));
        assertEquals("Иванову Ивану Ивановичу", d.parse("Иванов Иван Иванович").getForm(Case.Dat, false));
        assertEquals("Петровой Анне Сергеевне", d.parse("Петрова Анна Сергеевна").getForm(Case.Dat, false));
    }
}
