/*
 * Builds a new A4 Word document in memory with docx4j and writes it to a file. The constructor
 * creates the package and keeps its main document part and the WML object factory. Callers then
 * append paragraphs and tables made by the maker objects handed out here, may set page margins,
 * add a page-number header and a "Страница N из M" footer, and finally call save. The header and
 * footer methods attach parts to the last section's properties and create those properties when
 * absent. setMargins writes to the section properties held by the body.
 */
package ru.brimelia.bis.docx.export.docx4j;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.docx4j.jaxb.Context;
import org.docx4j.model.structure.PageDimensions;
import org.docx4j.model.structure.PageSizePaper;
import org.docx4j.model.structure.SectionWrapper;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.openpackaging.exceptions.InvalidFormatException;
import org.docx4j.openpackaging.packages.WordprocessingMLPackage;
import org.docx4j.openpackaging.parts.PartName;
import org.docx4j.openpackaging.parts.WordprocessingML.FooterPart;
import org.docx4j.openpackaging.parts.WordprocessingML.HeaderPart;
import org.docx4j.openpackaging.parts.WordprocessingML.MainDocumentPart;
import org.docx4j.relationships.Relationship;
import org.docx4j.wml.Body;
import org.docx4j.wml.BooleanDefaultTrue;
import org.docx4j.wml.Document;
import org.docx4j.wml.FldChar;
import org.docx4j.wml.FooterReference;
import org.docx4j.wml.Ftr;
import org.docx4j.wml.Hdr;
import org.docx4j.wml.HdrFtrRef;
import org.docx4j.wml.HeaderReference;
import org.docx4j.wml.ObjectFactory;
import org.docx4j.wml.P;
import org.docx4j.wml.STFldCharType;
import org.docx4j.wml.SectPr;
import org.docx4j.wml.Tbl;
import org.docx4j.wml.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TemplateMaker {

    /**
     * Логгер.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(TemplateMaker.class);

    /**
     * Пакет.
     */
    private WordprocessingMLPackage wordPackage;

    /**
     * Основная часть документа.
     */
    private MainDocumentPart mainDocumentPart;

    /**
     * Обхект для создания элементов документа Word.
     */
    private ObjectFactory objectFactory;

    /**
     * The package comes first because the main document part and everything added later belong to
     * it. The factory is docx4j's shared WML factory, so every maker created below builds elements
     * from the same one.
     */
    public TemplateMaker() {
        wordPackage = createPackage();
        mainDocumentPart = wordPackage.getMainDocumentPart();
        objectFactory = Context.getWmlObjectFactory();
    }

    /**
     * Creates one footer part and references it twice from the last section, as DEFAULT and FIRST.
     * Both references carry the same relationship id, so all pages show the same footer. The FIRST
     * reference matters once addHeader has set the title-page flag, which makes page one use FIRST
     * references.
     */
    public void addFooter() {

        // Создание подвала
        Ftr footer = createFooter(objectFactory);

        try {
            // Создание отношения документа с подвалом
            FooterPart footerPart = new FooterPart();
            footerPart.setPackage(wordPackage);
            footerPart.setJaxbElement(footer);
            // addTargetPart registers the part in the package and returns the relationship whose
            // id the section references below must carry.
            Relationship relationship = wordPackage.getMainDocumentPart().addTargetPart(footerPart);

            // Получение последней секции
            List<SectionWrapper> sections = wordPackage.getDocumentModel().getSections();
            SectPr sectionProperties = sections.get(sections.size() - 1).getSectPr();

            // Если секция не существует, то создать её
            if (sectionProperties == null) {
                // When the last section has no properties yet, new ones are added to the document
                // content and bound to the section wrapper, so the references added next land in
                // that same object.
                sectionProperties = objectFactory.createSectPr();
                wordPackage.getMainDocumentPart().addObject(sectionProperties);
                sections.get(sections.size() - 1).setSectPr(sectionProperties);
            }

            // Стандартный подвал
            FooterReference footerReference = objectFactory.createFooterReference();
            footerReference.setId(relationship.getId());
            footerReference.setType(HdrFtrRef.DEFAULT);
            sectionProperties.getEGHdrFtrReferences().add(footerReference);

            // Подвал первой страницы
            FooterReference firstPageFooterRef = objectFactory.createFooterReference();
            firstPageFooterRef.setId(relationship.getId());
            firstPageFooterRef.setType(HdrFtrRef.FIRST);
            sectionProperties.getEGHdrFtrReferences().add(firstPageFooterRef);

        } catch (InvalidFormatException e) {
            // The checked docx4j exception is rethrown unchecked, so callers need no throws
            // clause.
            throw new IllegalStateException("Ошибка при создании подвала", e);
        }

    }

    /**
     * Sets the title-page flag and gives the last section two headers: an empty one for the first
     * page and a centred page number for the others. For example, page one shows a blank header
     * and page two shows "2". The part names are fixed as header1 and header2.
     */
    public void addHeader() {

        // Получение последней секции
        List<SectionWrapper> sections = wordPackage.getDocumentModel().getSections();
        SectPr sectionProperties = sections.get(sections.size() - 1).getSectPr();

        // Если секция не существует, то создать её
        if (sectionProperties == null) {
            sectionProperties = objectFactory.createSectPr();
            wordPackage.getMainDocumentPart().addObject(sectionProperties);
            sections.get(sections.size() - 1).setSectPr(sectionProperties);
        }

        // With this flag on, the first page uses the FIRST reference added next instead of
        // DEFAULT. addFooter also registers a FIRST footer, so page one still gets a footer.
        sectionProperties.setTitlePg(new BooleanDefaultTrue());

        // Заголовок первой страницы
        Hdr header = createEmptyHeader(objectFactory);
        Relationship relationship = createHeaderRelationship(wordPackage, header, "header1");
        HeaderReference headerReference = objectFactory.createHeaderReference();
        headerReference.setId(relationship.getId());
        headerReference.setType(HdrFtrRef.FIRST);
        sectionProperties.getEGHdrFtrReferences().add(headerReference);

        header = createHeader(objectFactory);
        relationship = createHeaderRelationship(wordPackage, header, "header2");
        headerReference = objectFactory.createHeaderReference();
        headerReference.setId(relationship.getId());
        headerReference.setType(HdrFtrRef.DEFAULT);
        sectionProperties.getEGHdrFtrReferences().add(headerReference);
    }

    /**
     * Items are appended in call order, so the body follows the order of addParagraph and addTable
     * calls.
     */
    public void addParagraph(P paragraph) {
        mainDocumentPart.getContent().add(paragraph);
    }

    public void addTable(Tbl table) {
        mainDocumentPart.getContent().add(table);
    }

    public ParagraphMaker createParagraphMaker(String text) {
        return new ParagraphMaker(objectFactory, text);
    }

    /**
     * The signer table maker receives its own TableMaker, built with the same factory and width.
     */
    public SignerTableMaker createSignerTableMaker(int tableWidthTwips) {
        return new SignerTableMaker(objectFactory, new TableMaker(objectFactory, tableWidthTwips));
    }

    public TableMaker createTableMaker(int tableWidthTwips) {
        return new TableMaker(objectFactory, tableWidthTwips);
    }

    /**
     * Reads the writable width, in twips, of the first section only. docx4j computes it as the
     * page width minus the left and right margins.
     */
    public int getWritableWidthTwips() {
        return wordPackage.getDocumentModel()
                .getSections()
                .get(0)
                .getPageDimensions()
                .getWritableWidthTwips()
                ;
    }

    /**
     * Delegates to the static save, which logs a write failure and rethrows it as
     * RuntimeException.
     */
    public void save(File outputFile) {
        save(wordPackage, outputFile);
    }

    /**
     * Builds a fresh PgMar from a new PageDimensions and sets only the sides passed as positive
     * values. A zero or negative argument leaves that side as the new PageDimensions holds it, not
     * as the document had it. The whole PgMar then replaces the one on the body's section
     * properties, which are created first if absent. Example: setMargins(2, 2, 3, 0) sets top,
     * bottom and left through ReportUtils.cmToDxa and keeps the right value from the new object.
     */
    public void setMargins(double topCm, double bottomCm, double leftCm, double rightCm) {

        // Настраиваем поля.
        PageDimensions pageDimensions = new PageDimensions();
        SectPr.PgMar pageMargins = pageDimensions.getPgMar();
        if (bottomCm > 0) {
            pageMargins.setBottom(ReportUtils.cmToDxa(bottomCm));
        }
        if (topCm > 0) {
            pageMargins.setTop(ReportUtils.cmToDxa(topCm));
        }
        if (rightCm > 0) {
            pageMargins.setRight(ReportUtils.cmToDxa(rightCm));
        }
        if (leftCm > 0) {
            pageMargins.setLeft(ReportUtils.cmToDxa(leftCm));
        }

        // Получаем документ.
        Body body;
        // A failure to read the document contents is printed and rethrown as RuntimeException with
        // its message.
        try {
            body = mainDocumentPart.getContents().getBody();
        } catch (Docx4JException e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
        if (body.getSectPr() == null) {
            body.setSectPr(objectFactory.createSectPr());
        }
        body.getSectPr().setPgMar(pageMargins);
    }

    /**
     * Создание подвала.
     */
    private static Ftr createFooter(ObjectFactory objectFactory) {

        // Builds one paragraph whose content list reads "Страница ", a PAGE field, " из ", then a
        // NUMPAGES field. Word fills in the fields when it lays out the pages, giving for example
        // "Страница 3 из 10" on the third of ten pages.
        Ftr footer = objectFactory.createFtr();

        List<Object> footerContents = new ArrayList<>();

        // Номер страницы
        Text footerContent = objectFactory.createText();
        // "preserve" keeps the trailing space, so the label does not run into the number; " из "
        // relies on the same setting for both of its spaces.
        footerContent.setSpace("preserve");
        footerContent.setValue("Страница ");
        footerContents.add(footerContent);
        // Each field is a BEGIN character, the instruction text wrapped by createRInstrText, and
        // an END character, added in that order.
        FldChar fieldCharacter = objectFactory.createFldChar();
        fieldCharacter.setFldCharType(STFldCharType.BEGIN);
        footerContents.add(fieldCharacter);
        footerContent = objectFactory.createText();
        footerContent.setValue("PAGE");
        footerContents.add(objectFactory.createRInstrText(footerContent));
        fieldCharacter = objectFactory.createFldChar();
        fieldCharacter.setFldCharType(STFldCharType.END);
        footerContents.add(fieldCharacter);

        // Всего страниц
        footerContent = objectFactory.createText();
        footerContent.setSpace("preserve");
        footerContent.setValue(" из ");
        footerContents.add(footerContent);
        fieldCharacter = objectFactory.createFldChar();
        fieldCharacter.setFldCharType(STFldCharType.BEGIN);
        footerContents.add(fieldCharacter);
        footerContent = objectFactory.createText();
        footerContent.setValue("NUMPAGES");
        footerContents.add(objectFactory.createRInstrText(footerContent));
        fieldCharacter = objectFactory.createFldChar();
        fieldCharacter.setFldCharType(STFldCharType.END);
        footerContents.add(fieldCharacter);

        ParagraphMaker paragraphMaker = new ParagraphMaker(objectFactory, footerContents);
        paragraphMaker.setFontSize(10);
        paragraphMaker.setAlignment("RIGHT");

        footer.getContent().add(paragraphMaker.paragraph());

        return footer;
    }

    /**
     * Создание пустого заголовка.
     */
    private static Hdr createEmptyHeader(ObjectFactory objectFactory) {

        // A single-space paragraph with the same size and alignment as the numbered header, so the
        // first page shows an empty header.
        Hdr header = objectFactory.createHdr();

        ParagraphMaker paragraphMaker = new ParagraphMaker(objectFactory, " ");
        paragraphMaker.setFontSize(10);
        paragraphMaker.setAlignment("CENTER");

        header.getContent().add(paragraphMaker.paragraph());

        return header;
    }

    /**
     * Создание заголовка.
     */
    private static Hdr createHeader(ObjectFactory objectFactory) {

        // Only the PAGE field with no label, so pages after the first show their bare number
        // centred.
        Hdr header = objectFactory.createHdr();

        List<Object> headerContents = new ArrayList<>();

        // Номер страницы
        FldChar fieldCharacter = objectFactory.createFldChar();
        fieldCharacter.setFldCharType(STFldCharType.BEGIN);
        headerContents.add(fieldCharacter);
        Text headerContent = objectFactory.createText();
        headerContent.setValue("PAGE");
        headerContents.add(objectFactory.createRInstrText(headerContent));
        fieldCharacter = objectFactory.createFldChar();
        fieldCharacter.setFldCharType(STFldCharType.END);
        headerContents.add(fieldCharacter);

        ParagraphMaker paragraphMaker = new ParagraphMaker(objectFactory, headerContents);
        paragraphMaker.setFontSize(10);
        paragraphMaker.setAlignment("CENTER");

        header.getContent().add(paragraphMaker.paragraph());

        return header;
    }

    /**
     * Wraps the header in a part named /word/<name>.xml, using "header" when the name is null or
     * empty, and links it from the main document part. A HeaderReference must carry the returned
     * relationship's id. Example: "header2" gives /word/header2.xml.
     */
    private static Relationship createHeaderRelationship(WordprocessingMLPackage wordPackage, Hdr header, String name) {
        if (name == null || name.isEmpty()) {
            name = "header";
        }
        try {
            HeaderPart headerPart = new HeaderPart(new PartName("/word/" + name + ".xml"));
            headerPart.setPackage(wordPackage);
            headerPart.setJaxbElement(header);
            return wordPackage.getMainDocumentPart().addTargetPart(headerPart);
        } catch (InvalidFormatException e) {
            throw new IllegalStateException("Ошибка при создании заголовка", e);
        }
    }

    private static WordprocessingMLPackage createPackage() {
        WordprocessingMLPackage wordPackage = null;
        try {
            // A4 in portrait, since the second argument is the landscape flag;
            // getWritableWidthTwips later reads this page size.
            wordPackage = WordprocessingMLPackage.createPackage(PageSizePaper.A4, false);
        } catch (InvalidFormatException e) {
            LOGGER.error("Не удалось создать WordprocessingMLPackage", e);
            throw new RuntimeException("Не удалось создать WordprocessingMLPackage", e);
        }
        return wordPackage;
    }

    private static void save(WordprocessingMLPackage wordPackage, File outputFile) {
        try {
            wordPackage.save(outputFile);
        } catch (Docx4JException e) {
            LOGGER.error("Не удалось сохранить WordprocessingMLPackage в файл", e);
            throw new RuntimeException("Не удалось сохранить WordprocessingMLPackage в файл", e);
        }
    }
}
