/*
 * Spells a whole number in a given case and returns it with a unit word that agrees with it. spell
 * splits the magnitude into three-digit groups from trillions down. It spells each group through
 * сотни, which calls малое for single words, and follows the group with its scale word.
 * согласовать chooses the case and number of both the scale words and the unit from a group's last
 * digits.
 */
package ru.bridetra.russian;

import java.math.BigDecimal;
import java.math.BigInteger;

// Компактная замена движка склонения, написанная для этого проекта: целое число прописью в падеже
// и единица измерения, согласованная с ним («двадцати одного рубля», «пятью рублями»).
class NumberSpeller {
    private static final String[] МАЛЫЕ = ("ноль один два три четыре пять шесть семь восемь девять десять одиннадцать "
            + "двенадцать тринадцать четырнадцать пятнадцать шестнадцать семнадцать восемнадцать девятнадцать").split(" ");
    private static final String[] ДЕСЯТКИ = "- - двадцать тридцать сорок пятьдесят шестьдесят семьдесят восемьдесят девяносто".split(" ");
    /** Падежные формы 1 (м., ср., ж. род), 2 (м., ж.), 3, 4. */
    private static final String[] ДО_ЧЕТЫРЁХ = {"один одного одному один одним одном", "одно одного одному одно одним одном",
            "одна одной одной одну одной одной", "два двух двум два двумя двух", "две двух двум две двумя двух",
            "три трёх трём три тремя трёх", "четыре четырёх четырём четыре четырьмя четырёх"};
    private static final String[] РАЗРЯДЫ = {"тысяча", "миллион", "миллиард", "триллион"};

    private final Declension declension;

    NumberSpeller(Declension declension) {
        this.declension = declension;
    }

    /** null, если число не целое, слишком велико или единица не склоняется. */
    SpellResult spell(BigDecimal number, String unit, Case c) {
        IParse u = declension.parse(unit);
        BigInteger n;
        try {
            n = number.toBigIntegerExact();
        } catch (ArithmeticException e) {
            return null;
        }
        // A magnitude under 2^49, about 5.6e14, has trillions (r = 4) as its top group, which
        // matches the last entry of РАЗРЯДЫ, and the long arithmetic cannot overflow.
        if (u == null || n.abs().bitLength() > 49) return null;
        long v = n.abs().longValue();
        StringBuilder sb = new StringBuilder(n.signum() < 0 ? "минус " : "");
        // Zero gets its own word, and the loop then skips every group. The unit is agreed with 0
        // and so comes out in the genitive plural.
        if (v == 0) sb.append(declension.parse("ноль").getForm(c, false));
        for (int r = РАЗРЯДЫ.length; r >= 0; r--) {
            int t = (int) (v / (long) Math.pow(1000, r) % 1000);
            if (t == 0) continue;
            // Thousands take feminine forms (две тысячи) and higher scales masculine ones. Only
            // the units group follows the unit's gender, and plural-only units count as masculine.
            Gender g = r == 1 ? Gender.Feminine : r > 1 || u.getGender() == Gender.Plural ? Gender.Masculine : u.getGender();
            sb.append(sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ' ? " " : "").append(сотни(t, g, c));
            if (r > 0) sb.append(' ').append(согласовать(t, declension.parse(РАЗРЯДЫ[r - 1]), c));
        }
        // Example: 21 рубль in the instrumental gives "двадцатью одним", and because 21 ends in
        // one the unit takes its singular instrumental form.
        return new SpellResult(sb.toString(), согласовать((int) (v % 1000), u, c));
    }

    /** Форма единицы после числа, оканчивающегося на t. */
    private static String согласовать(int t, IParse u, Case c) {
        int d = t % 10, dd = t % 100;
        boolean one = d == 1 && dd != 11, few = d >= 2 && d <= 4 && (dd < 12 || dd > 14);
        boolean direct = c == Case.Nom || c == Case.Acc;
        // In the nominative and accusative after anything but one, and after zero in any case, the
        // form is genitive: singular after 2 to 4 (два рубля) and plural otherwise (пять рублей).
        // Other cases keep their own case, singular only after one.
        String form = t == 0 || direct && !one ? u.getForm(Case.Gen, !few || !direct) : u.getForm(c, !one);
        // If the chosen plural form is missing, the singular of the same case is used.
        return form != null ? form : u.getForm(t == 0 || direct && !one ? Case.Gen : c, false);
    }

    /** Число от 1 до 999 прописью. */
    private static String сотни(int t, Gender g, Case c) {
        boolean direct = c == Case.Nom || c == Case.Acc;
        int h = t / 100, r = t % 100;
        StringBuilder sb = new StringBuilder();
        if (h == 1) sb.append(direct ? "сто" : "ста").append(' ');
        else if (h > 1) sb.append(direct ? малое(h, Gender.Feminine, c) + (h == 2 ? "сти" : h < 5 ? "ста" : "сот")
                : малое(h, g, c) + new String[]{"", "сот", "стам", "", "стами", "стах"}[c.ordinal()]).append(' ');
        // Forty and ninety have their own oblique forms. 50 to 80 join a digit with десят, so 70
        // in the instrumental is семью + десятью. 20 and 30 come whole from малое.
        if (r >= 20) {
            int k = r / 10;
            sb.append(k == 4 || k == 9 ? (direct ? ДЕСЯТКИ[k] : k == 4 ? "сорока" : "девяноста")
                    : k >= 5 ? малое(k, g, c) + (direct ? "десят" : c == Case.Ins ? "десятью" : "десяти")
                    : малое(r - r % 10, g, c)).append(' ');
            r %= 10;
        }
        if (r > 0) sb.append(малое(r, g, c));
        return sb.toString().trim();
    }

    /** Число от 1 до 20 или 30 прописью. */
    private static String малое(int n, Gender g, Case c) {
        if (n <= 4) {
            // For one, any gender other than masculine or neuter gets the feminine row. For two,
            // any gender other than feminine gets the masculine row.
            int row = n == 1 ? (g == Gender.Masculine ? 0 : g == Gender.Neuter ? 1 : 2) : n == 2 ? (g == Gender.Feminine ? 4 : 3) : n + 2;
            return ДО_ЧЕТЫРЁХ[row].split(" ")[c.ordinal()];
        }
        String w = n == 30 ? ДЕСЯТКИ[3] : n == 20 ? ДЕСЯТКИ[2] : МАЛЫЕ[n];
        if (c == Case.Nom || c == Case.Acc) return w;
        // The instrumental appends ю (пятью). Other oblique cases replace the last letter with и
        // (пяти), and восемь becomes восьми.
        return c == Case.Ins ? w + "ю" : (n == 8 ? "восьм" : w.substring(0, w.length() - 1)) + "и";
    }
}
