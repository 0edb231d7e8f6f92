/*
 * Command-line entry point that either declines a word and prints its forms as XML, or spells a
 * number with a unit in every grammatical case. For declension, the arguments after the word
 * become hints for Declension.parse. The result is wrapped in this adapter, which adds plural, FIO
 * and gender elements to the inherited singular case paradigm. A null parse prints a fixed error
 * document instead. For spell, each case's number and unit strings are gathered into
 * XmlSpellAdapter lists, which are then marshalled.
 */
package ru.bridetra.russian;

import com.sun.org.apache.xpath.internal.functions.WrongNumberArgsException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

@XmlRootElement(name = "xml")
class XmlParseAdapter extends XmlCaseParadigmAdapter {
    
    @XmlElement(name = "множественное")
    private XmlCaseParadigmAdapter plural;
    @XmlElement(name = "ФИО")
    private XmlFioAdapter fio;
    
    @XmlElement(name = "род")
    private String getGender() {
        switch (parse.getGender()) {
            case Masculine:
                return "мужской";
            case Feminine:
                return "женский";
            case Neuter:
                return "средний";
            case Plural:
                return "";
            default:
                return null;
        }
    }
    private IParse parse;

    XmlParseAdapter() { }

    XmlParseAdapter(IParse parse) {
        // The false flag makes the inherited paradigm hold the singular forms.
        super(parse, false);
        this.parse = parse;
        // A plural paradigm is built only when a nominative plural form exists. Otherwise plural
        // stays null and its element is left out, and the same holds for fio below.
        if(parse.getForm(Case.Nom, true)!=null)
            plural = new XmlCaseParadigmAdapter(parse, true);
        if(parse.getFIO()!=null)
            fio = new XmlFioAdapter(parse.getFIO());
    }
    
    public static void main(String[] args) throws Exception {
        // Both commands need a command name and at least one parameter.
        if (args.length < 2) {
            throw new WrongNumberArgsException("Usage: java -jar morpher.cli.jar <command> <parameters>");
        }
        if ("declension".equalsIgnoreCase(args[0])) {
            ArrayList<Hint> hints = new ArrayList<Hint>(args.length - 2);
            if (args.length > 2) {
                try {
                    // Each argument after the word must exactly match a Hint constant name;
                    // "declension word A B" yields the hints [A, B].
                    for (int i = 2; i < args.length; i++) {
                        hints.add(Hint.valueOf(args[i]));
                    }
                } catch (IllegalArgumentException iae) {
                    // Any unknown name replaces the original error with a message listing every
                    // valid hint.
                    throw new IllegalArgumentException("Invalid hint. Use: " + Arrays.deepToString(Hint.values()));
                }
            }
            Declension declension = new Declension();
            IParse parse = declension.parse(args[1], hints);
            if (parse != null) {
                JAXBContext context = JAXBContext.newInstance(XmlParseAdapter.class);
                Marshaller marshaller = context.createMarshaller();
                marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
                marshaller.marshal(new XmlParseAdapter(parse), System.out);
            } else {
                System.out.print("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n" +
                        "<error>\n" +
                        "<code>5</code>\n" +
                        "<message>Не найдено русских слов.</message>\n" +
                        "</error>\n");
            }         
        } else if ("spell".equalsIgnoreCase(args[0])) {
            if (args.length < 3) {
                System.out.println("Usage: spell <number> <unit>.");
                return;
            }
            Declension declension = new Declension();
            NumberSpeller speller = new NumberSpeller(declension);
            XmlSpellAdapter spellAdapter = new XmlSpellAdapter();
            // Spells the number once per Case. A number string that BigDecimal cannot parse throws
            // NumberFormatException on the first pass.
            for (Case _case : Case.values()) {
                SpellResult spellResult = speller.spell(new BigDecimal(args[1]), args[2], _case);
                // nothing is printed if any case cannot be spelled
                if (spellResult == null) {
                    return;
                }
                // Each result becomes an element named by the case's XML value, so the n and unit
                // lists keep the same case order.
                spellAdapter.n.add(new JAXBElement(new QName(_case.getXmlValue()), String.class, spellResult.Number));
                spellAdapter.unit.add(new JAXBElement(new QName(_case.getXmlValue()), String.class, spellResult.Unit));
            }
            JAXBContext context = JAXBContext.newInstance(XmlSpellAdapter.class);
            Marshaller marshaller = context.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(spellAdapter, System.out);
        } else {
            throw new IllegalArgumentException("Invalid command. Use: [declension, spell].");
        }
    }

    /**
     * Marshals to PropisResult with wrapper elements n and unit, each holding one child per case.
     */
    @XmlRootElement(name = "PropisResult")
    private static class XmlSpellAdapter {
        @XmlElementWrapper @XmlAnyElement
        public List<JAXBElement<String>> n = new ArrayList<JAXBElement<String>>();
        @XmlElementWrapper @XmlAnyElement
        public List<JAXBElement<String>> unit = new ArrayList<JAXBElement<String>>();

        XmlSpellAdapter() { }
    }
}
