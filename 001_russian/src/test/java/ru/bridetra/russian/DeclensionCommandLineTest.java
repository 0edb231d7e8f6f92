/*
 * Runs the command-line entry point with the given arguments and captures its standard output as
 * UTF-8. The tests check parts of the XML for declension and number spelling, and check that an
 * unknown command is rejected.
 */
package ru.bridetra.russian;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class DeclensionCommandLineTest {

    private static String run(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            XmlParseAdapter.main(args);
        } finally {
            // Restoring System.out in finally keeps it intact for later tests even when main
            // throws.
            System.setOut(out);
        }
        return buf.toString("UTF-8");
    }

    @Test
    public void printsParadigmAndSpelling() throws Exception {
        String xml = run("declension", "Иванов Иван Иванович");
        assertTrue(xml, xml.contains("<Д>Иванову Ивану Ивановичу</Д>") && xml.contains("<Ф>Иванов</Ф>")
                && xml.contains("<род>мужской</род>") && xml.contains("<Р>Ивановых Иванов Ивановичей</Р>"));
        String spell = run("spell", "21", "рубль");
        // The number and the unit each come out per case; the test checks 21 in the instrumental
        // and рубль in the genitive.
        assertTrue(spell, spell.contains("<Т>двадцатью одним</Т>") && spell.contains("<Р>рубля</Р>"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void rejectsUnknownCommand() throws Exception {
        run("склонять", "приказ");
    }
}
