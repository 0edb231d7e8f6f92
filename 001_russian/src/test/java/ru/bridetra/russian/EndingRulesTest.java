package ru.bridetra.russian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;

import org.junit.Test;

public class EndingRulesTest {
    private static Declension d;

    private static String form(String phrase, Case c, boolean plural) throws Exception {
        if (d == null) d = new Declension();
        return d.parse(phrase).getForm(c, plural);
    }

    @Test
    public void nouns() throws Exception {
        assertEquals("статьей 5", form("статья 5", Case.Ins, false));
        assertEquals("части", form("часть", Case.Gen, false));
        assertEquals("Порядка", form("Порядок", Case.Gen, false));
        assertEquals("положении", form("положение", Case.Loc, false));
        assertEquals("копеек", form("копейка", Case.Gen, true));
        assertEquals("писем", form("письмо", Case.Gen, true));
        assertEquals("директоров", form("директор", Case.Acc, true));
        assertEquals("ФНС России", form("ФНС России", Case.Ins, false));
    }

    @Test
    public void adjectives() throws Exception {
        assertEquals("последнего дня", form("последний день", Case.Gen, false));
        assertEquals("общим собранием", form("общее собрание", Case.Ins, false));
        assertEquals("Счетную палату", form("Счетная палата", Case.Acc, false));
        assertEquals("Методических рекомендаций", form("Методические рекомендации", Case.Gen, false));
        assertNull(form("Правила", Case.Nom, true));
    }

    @Test
    public void names() throws Exception {
        assertEquals("Толстого Льва Николаевича", form("Толстой Лев Николаевич", Case.Gen, false));
        assertEquals("Шевченко Тарасом", form("Шевченко Тарас", Case.Ins, false));
        assertEquals("Ивановых Анн Сергеевен", form("Иванова Анна Сергеевна", Case.Gen, true));
        assertEquals("Приказом Минфина России", form("Приказ Минфина России", Case.Ins, false));
        assertEquals("5-го пункта", form("5-й пункт", Case.Gen, false));
    }

    @Test
    public void numbers() throws Exception {
        NumberSpeller s = new NumberSpeller(new Declension());
        SpellResult r = s.spell(new BigDecimal(248), "рубль", Case.Ins);
        assertEquals("двумястами сорока восемью рублями", r.Number + " " + r.Unit);
        r = s.spell(new BigDecimal(2001), "копейка", Case.Acc);
        assertEquals("две тысячи одну копейку", r.Number + " " + r.Unit);
        r = s.spell(new BigDecimal(5000), "рубль", Case.Dat);
        assertEquals("пяти тысячам рублей", r.Number + " " + r.Unit);
        assertNull(s.spell(new BigDecimal("1.5"), "рубль", Case.Nom));
    }
}
