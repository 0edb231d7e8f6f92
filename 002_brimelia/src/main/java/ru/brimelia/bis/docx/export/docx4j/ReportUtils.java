/*
 * Converts centimetres and points to dxa, twentieths of a point, with rounding: 1 cm gives 567 and
 * 1 pt gives 20.
 */
package ru.brimelia.bis.docx.export.docx4j;

import java.math.BigInteger;

final class ReportUtils {

    static BigInteger cmToDxa(double cm) {
        return BigInteger.valueOf(Math.round(cm / 2.54 * 1440));
    }


    static BigInteger pointToDxa(double point) {
        return BigInteger.valueOf(Math.round(point * 20));
    }

}
