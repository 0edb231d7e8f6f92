/*
 * Expands repeatable sections inside a list of Word body items using JSON data. make scans
 * paragraphs for a begin marker of its nesting level and finds the matching end marker. For each
 * JSON element under the section name, it deep-copies the items between the markers and fills in
 * their variables; copies holding next-level markers are expanded by a child instance one level
 * deeper. The copies are inserted before the begin marker, and the template, markers included, is
 * then removed from the list passed in, which changes in place. currentContentItem is a cursor
 * shared by successive searches. The section named supplement instead imports HTML fragments held
 * in JSON.
 */
package ru.brimelia.bis.docx.export.docx4j;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.JsonNodeType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBException;

import org.docx4j.XmlUtils;
import org.docx4j.convert.in.xhtml.DivToSdt;
import org.docx4j.convert.in.xhtml.XHTMLImporterImpl;
import org.docx4j.openpackaging.exceptions.Docx4JException;
import org.docx4j.wml.P;

class TemplateSection {

    private List<Object> content;
    private Object currentContentItem;
    private JsonNode data;
    private int nesting;
    private XHTMLImporterImpl htmlImporter;

    private TemplateSection(XHTMLImporterImpl htmlImporter, List<Object> content, JsonNode data, int nesting) {
        this.content = content;
        this.data = data;
        this.nesting = nesting;
        this.htmlImporter = htmlImporter;
        // Nested instances share this importer, so every level sets the same div handler.
        this.htmlImporter.setDivHandler(new DivToSdt());
    }

    TemplateSection(XHTMLImporterImpl xHTMLImporter, List<Object> content, JsonNode data) {
        this(xHTMLImporter, content, data, 0);
    }

    /**
     * Example at nesting 0: content [A, $[beg:items], T, $[end:items], B], with items holding two
     * elements, becomes [A, T1, T2, B], where T1 and T2 are filled copies of T. The loop ends when
     * no begin marker is found. After a template is removed the cursor item is no longer in the
     * list, so indexOf gives -1 and the next search restarts at index 0.
     */
    void make() {
        Pattern begSectionPattern = TemplateUtils.makeSectionBegPattern(nesting);
        Matcher begSectionMatcher;
        do {
            begSectionMatcher = findInParagraph(begSectionPattern);
            if (begSectionMatcher != null) {

                // Начало шаблона секции.
                Object begSectionItem = currentContentItem;

                // Имя секции.
                String sectionName = begSectionMatcher.group(1);

                // Ищем последний абзац секции.
                String endSectionMask = TemplateUtils.makeSectionEnd(nesting, sectionName);
                Pattern endSectionPattern = Pattern.compile(Pattern.quote(endSectionMask), Pattern.CASE_INSENSITIVE);
                // The end search continues from the begin paragraph, so the end marker must come
                // after it. The match is literal but case-insensitive: $[END:Items] closes
                // $[beg:items].
                Matcher endSectionMatcher = findInParagraph(endSectionPattern);
                if (endSectionMatcher == null) {
                    String msg = String.format("Не найдено окончание секции \"%s\"", endSectionMask);
                    throw new IllegalStateException(msg);
                }
                Object endSectionItem = currentContentItem;

                List<Object> newContent = new ArrayList<>();

                // Получаем шаблон секции.
                List<Object> templateSectionContent = getTemplateSectionContent(begSectionItem, endSectionItem);

                // Получение данных по секции.
                List<JsonNode> sectionDatas = JsonUtils.getList(data, sectionName);

                // This name check is case-sensitive, unlike the marker match. For supplement, only
                // the first element's content value is read and parsed as JSON, and each of its
                // nodes goes through testAdd; the template between the markers is not copied.
                if (sectionName.equals("supplement") && sectionDatas.size() > 0) {
                    String content = JsonUtils.getValue(sectionDatas.get(0), "content");
                    List<JsonNode> nn = JsonUtils.getList(JsonUtils.load(content), null);
                    for (JsonNode n : nn) {
                        testAdd(n, newContent);
                    }
                } else {

                    // An empty list adds nothing, so the section disappears once its template is
                    // removed.
                    for (JsonNode sectionData : sectionDatas) {
                        // Добавление секции с данными.
                        newContent.addAll(makeSection(templateSectionContent, sectionData));
                    }
                }

                // Inserting before removing is safe because both steps locate the markers with
                // indexOf; the index shift from the insertion does not matter, and the new items
                // end up where the template was.
                addToContent(newContent, begSectionItem);

                // Удаление шаблона секции.
                removeTemplateSection(begSectionItem, endSectionItem);
            }
        } while (begSectionMatcher != null);
    }

    /**
     * Only nodes of type par that carry html add content here. Their html is wrapped in a div and
     * converted by the importer, whose div handler turns divs into content controls. A conversion
     * failure is printed and that node adds nothing.
     */
    private void testAdd(JsonNode node, List<Object> content) {

        String type = JsonUtils.getValue(node, "type");

        if (type != null && type.equals("par")) {
            String html = JsonUtils.getValue(node, "html");
            if (html != null) {
                try {
                    content.addAll(htmlImporter.convert("<div>" + html + "</div>", null));
                } catch (Docx4JException e) {
                    e.printStackTrace();
                }
            }
        }

        if (type != null && type.equals("tab")) {

            List<JsonNode> nodes = JsonUtils.getList(node, "headers");
            List<String> headers = nodes.stream()
                    .filter(n -> n.getNodeType() == JsonNodeType.STRING)
                    .map(JsonNode::textValue)
                    .collect(Collectors.toList());
            List<JsonNode> rows = JsonUtils.getList(node, "data");
        }
    }

    // Добавление созданной секции
    private void addToContent(List<Object> sectionContent, Object begSectionItem) {
        int begSectionIndex = content.indexOf(begSectionItem);
        if (begSectionIndex < 0) {
            throw new IllegalStateException("Не задано начало секции");
        }
        content.addAll(begSectionIndex, sectionContent);
    }

    /**
     * Moves the cursor forward from the item just after the current one and returns the first
     * match found in a paragraph. Only items whose class is exactly P are tested, so text inside
     * tables or other blocks never matches. When nothing matches, null is returned after the
     * cursor has passed every remaining item.
     */
    private Matcher findInParagraph(Pattern pattern) {

        // Если элемент ещё не найден, то начиная с первого.
        // В противном случае, с найденного.
        int index = currentContentItem != null ? content.indexOf(currentContentItem) + 1 : 0;

        // Поиск.
        for (int i = index; i < content.size(); i++) {
            currentContentItem = content.get(i);
            if (currentContentItem.getClass().equals(P.class)) {
                String paragraphText = Docx4jUtils.getText((P) currentContentItem);
                java.util.regex.Matcher matcher = pattern.matcher(paragraphText);
                if (matcher.find()) {
                    return matcher;
                }
            }
        }

        return null;
    }

    // Выборка содержимого шаблона секции.
    private List<Object> getTemplateSectionContent(Object begSectionItem, Object endSectionItem) {
        List<Object> sectionContent = new ArrayList<>();
        for (int i = content.indexOf(begSectionItem) + 1; i < content.indexOf(endSectionItem); i++) {
            sectionContent.add(content.get(i));
        }
        return sectionContent;
    }

    // Создание секции.
    private List<Object> makeSection(List<Object> templateSectionContent, JsonNode sectionData) {
        List<Object> sectionContent = new ArrayList<>();
        // Заполняем скопированный шаблон данными.
        for (Object templateItem : templateSectionContent) {
            // Делаем копию.
            String templateItemAsString = XmlUtils.marshaltoString(XmlUtils.deepCopy(templateItem));
            // Заменяем переменные.
            try {
                sectionContent.add(XmlUtils.unmarshalString(replaceVariables(templateItemAsString, sectionData, true)));
            } catch (JAXBException e) {
                throw new IllegalStateException("Ошибка при парсинге элемента шаблона", e);
            }
        }
        // Если внутри есть секции следующего уровня, то создаем их.
        int subNesting = nesting + 1;
        if (hasSubSection(sectionContent, subNesting)) {
            TemplateSection templateSection = new TemplateSection(htmlImporter, sectionContent, sectionData, nesting + 1);
            templateSection.make();
        }
        return sectionContent;
    }

    // Удаление шаблона секции.
    private void removeTemplateSection(Object begSectionItem, Object endSectionItem) {
        int begSectionIndex = content.indexOf(begSectionItem);
        if (begSectionIndex < 0) {
            throw new IllegalStateException("Не задано начало секции");
        }
        int endSectionIndex = content.indexOf(endSectionItem);
        if (endSectionIndex < 0) {
            throw new IllegalStateException("Не задан конец секции");
        }
        content.subList(begSectionIndex, endSectionIndex + 1).clear();
    }

    // Замена переменных.
    private String replaceVariables(String text, JsonNode data, boolean shouldEscape) {
        // Паттерн для поиска переменных.
        Pattern variablePattern = TemplateUtils.makeSectionVarPattern(nesting);
        // Локализуем переменные.
        Matcher matcher = variablePattern.matcher(text);
        StringBuffer stringBuffer = new StringBuffer();
        // Each match of this level's variable pattern is replaced by the data value of the
        // captured name. Escaping keeps the XML text parseable for the unmarshal that follows, and
        // & is escaped first so that the &lt; and &gt; added afterwards are not escaped again.
        // quoteReplacement stops a $ or \ in a value being read as a group reference. Example:
        // "$[name]" with name "A&B" becomes "A&amp;B" in the XML and reads back as A&B.
        while (matcher.find()) {
            // Определяем имя.
            String variable = matcher.group(1);
            // Получаем значение и вставляем значение.
            String value = JsonUtils.getValue(data, variable);
            if (shouldEscape) {
                value = value.replace("&", "&amp;");
                value = value.replace("<", "&lt;");
                value = value.replace(">", "&gt;");
            }
            matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(value));
        }
        matcher.appendTail(stringBuffer);
        return stringBuffer.toString();
    }

    // Проверка на наличие внутри секции секций следующего уровня.
    private static boolean hasSubSection(List<Object> content, int subNesting) {
        // Only top-level P items are checked. A match lets makeSection build a child instance;
        // otherwise it skips that step.
        if (content == null || content.isEmpty()) {
            return false;
        }
        Pattern begSectionPattern = TemplateUtils.makeSectionBegPattern(subNesting);
        for (Object item : content) {
            if (!item.getClass().equals(P.class)) {
                continue;
            }
            String paragraphText = Docx4jUtils.getText((P) item);
            java.util.regex.Matcher matcher = begSectionPattern.matcher(paragraphText);
            if (matcher.find()) {
                return true;
            }
        }
        return false;
    }

}
