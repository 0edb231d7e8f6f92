/*
 * Builds a single docx4j paragraph step by step. The constructor creates it with zero before and
 * after spacing and auto line spacing of 240, plus a first run; addText and addLine append further
 * runs. Each run starts as ru-RU, Times New Roman, 14 points. Run setters (bold, font family,
 * size) change only the latest run, so call them right after the addition they should affect.
 * Paragraph setters (alignment, spacing, indents, border, keep and wrap flags) change the shared
 * PPr. Callers take the result through paragraph() and place it in a document themselves.
 */
package ru.brimelia.bis.docx.export.docx4j;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.docx4j.wml.BooleanDefaultTrue;
import org.docx4j.wml.Br;
import org.docx4j.wml.CTBorder;
import org.docx4j.wml.CTLanguage;
import org.docx4j.wml.HpsMeasure;
import org.docx4j.wml.Jc;
import org.docx4j.wml.JcEnumeration;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.PPr;
import org.docx4j.wml.PPrBase;
import org.docx4j.wml.R;
import org.docx4j.wml.STBorder;
import org.docx4j.wml.STBrType;
import org.docx4j.wml.STLineSpacingRule;
import org.docx4j.wml.Text;

public class ParagraphMaker {

    /**
     * The alignment names setAlignment recognises; any other string falls back to left.
     */
    public static final String LEFT = "LEFT";
    public static final String CENTER = "CENTER";
    public static final String RIGHT = "RIGHT";
    public static final String JUSTIFIED = "JUSTIFIED";

    private static final int DEFAULT_FONT_SIZE = 14;
    private static final String DEFAULT_FONT_FAMILY = "Times New Roman";
    private static final String DEFAULT_LANG = "ru-RU";


    /**
     * currentRun is replaced by each addText or addLine, so styling setters never reach earlier
     * runs.
     */
    private ObjectFactory objectFactory;
    private P paragraph;
    private R currentRun;

    /**
     * The constructors differ only in whether the first run holds one text string or ready-made
     * run content.
     */
    public ParagraphMaker(ObjectFactory objectFactory, String text) {
        this.objectFactory = objectFactory;
        this.paragraph = createParagraph(this.objectFactory);
        this.currentRun = createRun(this.objectFactory, this.paragraph, text);
    }

    public ParagraphMaker(ObjectFactory objectFactory, Collection<Object> contents) {
        this.objectFactory = objectFactory;
        this.paragraph = createParagraph(this.objectFactory);
        this.currentRun = createRun(this.objectFactory, this.paragraph, contents);
    }

    /**
     * Appends a new run that starts with a text-wrapping break and then the line, so the text
     * starts a new line inside the same paragraph. Unlike the string path of createRun, this Text
     * is not marked space=preserve.
     */
    public void addLine(String line) {
        Collection<Object> contents = new ArrayList<>();
        Br br = objectFactory.createBr();
        br.setType(STBrType.TEXT_WRAPPING);
        contents.add(br);
        Text text = objectFactory.createText();
        text.setValue(line);
        contents. add(text);

        currentRun = createRun(this.objectFactory, this.paragraph, contents);
    }

    public void addText(String text) {
        currentRun = createRun(this.objectFactory, this.paragraph, text);
    }

    public P paragraph() {
        return paragraph;
    }

    /**
     * Converts points to twentieths of a point, e.g. 6 pt becomes 120; the spacing object it
     * writes to always exists from setDefaultSpacing.
     */
    public void setAfter(int point) {
        BigInteger after = ReportUtils.pointToDxa(point);
        paragraph.getPPr().getSpacing().setAfter(after);
    }

    /**
     * Replaces any earlier alignment; a null name makes the string switch throw
     * NullPointerException.
     */
    public void setAlignment(String alignment) {
        paragraph.getPPr().setJc(createParagraphAlignment(this.objectFactory, alignment));
    }

    /**
     * Same conversion as setAfter, e.g. 12 pt becomes 240 before the paragraph.
     */
    public void setBefore (int point) {
        BigInteger before = ReportUtils.pointToDxa(point);
        paragraph.getPPr().getSpacing().setBefore(before);
    }

    /**
     * Replaces the whole border set with one holding only a single bottom line; its width, spacing
     * and colour are left unset.
     */
    public void setBottomBorder() {
        setBottomBorder(this.objectFactory, paragraph.getPPr());
    }

    /**
     * RPr is always present here because createRun creates it for every run.
     */
    public void setFontBold() {
        currentRun.getRPr().setB(new BooleanDefaultTrue());
    }

    public void setFontFamily(String fontFamily) {
        setFontFamily(this.objectFactory, currentRun, fontFamily);
    }

    /**
     * Size is given in points and stored in half-points, e.g. 11 becomes 22.
     */
    public void setFontSize(int fontSize) {
        setFontSize(this.objectFactory, currentRun, fontSize);
    }

    /**
     * Converts centimetres to twentieths of a point, e.g. 1.25 cm becomes 709. The indent object
     * is created on first use and shared with setIndentLeft and setIndentRight.
     */
    public void setIndentFirstLine(double indentInCm) {
        BigInteger indentFirstLine = ReportUtils.cmToDxa(indentInCm);
        if (paragraph.getPPr().getInd() == null) {
            paragraph.getPPr().setInd(objectFactory.createPPrBaseInd());
        }
        paragraph.getPPr().getInd().setFirstLine(indentFirstLine);
    }

    public void setIndentLeft(double indentInCm) {
        BigInteger indentLeft = ReportUtils.cmToDxa(indentInCm);
        if (paragraph.getPPr().getInd() == null) {
            paragraph.getPPr().setInd(objectFactory.createPPrBaseInd());
        }
        paragraph.getPPr().getInd().setLeft(indentLeft);
    }

    public void setIndentRight(double indentInCm) {
        BigInteger indentRight = ReportUtils.cmToDxa(indentInCm);
        if (paragraph.getPPr().getInd() == null) {
            paragraph.getPPr().setInd(objectFactory.createPPrBaseInd());
        }
        paragraph.getPPr().getInd().setRight(indentRight);
    }

    /**
     * Keeps this paragraph on the same page as the following one.
     */
    public void setKeepNext() {
        paragraph.getPPr().setKeepNext(new BooleanDefaultTrue());
    }
    
    /**
     * Keeps all lines of this paragraph on one page.
     */
    public void setKeepLines() {
        paragraph.getPPr().setKeepLines(new BooleanDefaultTrue());
    }
    
    public void setWordWrap() {
        paragraph.getPPr().setWordWrap(new BooleanDefaultTrue());
    }

    /**
     * Ensures PPr exists before the spacing defaults are written, so every paragraph setter can
     * call getPPr() and getSpacing() without null checks.
     */
    private static P createParagraph(ObjectFactory objectFactory) {
        P paragraph = objectFactory.createP();
        if (paragraph.getPPr() == null) {
            paragraph.setPPr(objectFactory.createPPr());
        }
        setDefaultSpacing(objectFactory, paragraph.getPPr());
        return paragraph;
    }

    private static Jc createParagraphAlignment(ObjectFactory objectFactory, String alignment) {
        Jc paragraphAlignment = objectFactory.createJc();

        switch (alignment) {
            case LEFT:
                paragraphAlignment.setVal(JcEnumeration.LEFT);
                break;
            case CENTER:
                paragraphAlignment.setVal(JcEnumeration.CENTER);
                break;
            case RIGHT:
                paragraphAlignment.setVal(JcEnumeration.RIGHT);
                break;
            case JUSTIFIED:
                // JUSTIFIED maps to the OOXML value both, which aligns lines to both margins.
                paragraphAlignment.setVal(JcEnumeration.BOTH);
                break;
            default:
                paragraphAlignment.setVal(JcEnumeration.LEFT);
        }

        return paragraphAlignment;
    }

    /**
     * preserve keeps leading and trailing spaces of the text in the saved document.
     */
    private static R createRun(ObjectFactory objectFactory, P paragraph, String text) {
        Text runText = objectFactory.createText();
        runText.setValue(text);
        runText.setSpace("preserve");
        return createRun(objectFactory, paragraph,  Collections.singletonList(runText));
    }

    /**
     * Each run is attached to the paragraph as it is created, so the order of addText and addLine
     * calls is the order of runs in the document.
     */
    private static R createRun(ObjectFactory objectFactory, P paragraph, Collection<Object> contents) {
        R run = objectFactory.createR();
        if (run.getRPr() == null) {
            run.setRPr(objectFactory.createRPr());
        }

        setLanguage(objectFactory, run, DEFAULT_LANG);
        setFontFamily(objectFactory, run, DEFAULT_FONT_FAMILY);
        setFontSize(objectFactory, run, DEFAULT_FONT_SIZE);
        run.getContent().addAll(contents);
        paragraph.getContent().add(run);
        
        return run;
    }

    private static void setBottomBorder(ObjectFactory objectFactory, PPr paragraphProperty) {
        PPrBase.PBdr paragraphBorders = objectFactory.createPPrBasePBdr();
        CTBorder border = objectFactory.createCTBorder();
        border.setVal(STBorder.SINGLE);
        paragraphBorders.setBottom(border);
        paragraphProperty.setPBdr(paragraphBorders);
    }

    private static void setDefaultSpacing(ObjectFactory objectFactory, PPr paragraphProperty) {
        PPrBase.Spacing spacing = objectFactory.createPPrBaseSpacing();
        spacing.setBefore(BigInteger.ZERO);
        spacing.setAfter(BigInteger.ZERO);
        // 12 points times 20 gives 240, and under the auto rule the value counts 240ths of a line,
        // so this is single spacing.
        spacing.setLine(ReportUtils.pointToDxa(12));
        spacing.setLineRule(STLineSpacingRule.AUTO);
        paragraphProperty.setSpacing(spacing);
    }

    /**
     * Sets only the ascii and hAnsi font slots; the east-Asian and complex-script slots keep
     * whatever was there.
     */
    private static void setFontFamily(ObjectFactory objectFactory, R run, String fontFamily) {
        if (run.getRPr().getRFonts() == null) {
            run.getRPr().setRFonts(objectFactory.createRFonts());
        }

        run.getRPr().getRFonts().setAscii(fontFamily);
        run.getRPr().getRFonts().setHAnsi(fontFamily);
    }

    /**
     * One HpsMeasure object is shared by the normal and complex-script sizes, so both always hold
     * the same value.
     */
    private static void setFontSize(ObjectFactory objectFactory, R run, int fontSize) {
        HpsMeasure measurementInHalfPoints = objectFactory.createHpsMeasure();
        measurementInHalfPoints.setVal(BigInteger.valueOf(2L * fontSize));
        run.getRPr().setSz(measurementInHalfPoints);
        run.getRPr().setSzCs(measurementInHalfPoints);
    }

    private static void setLanguage(ObjectFactory objectFactory, R run, String lang) {
        CTLanguage language = objectFactory.createCTLanguage();
        language.setVal(lang);
        run.getRPr().setLang(language);
    }

}
