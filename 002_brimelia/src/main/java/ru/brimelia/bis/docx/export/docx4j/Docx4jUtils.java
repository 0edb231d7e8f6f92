/*
 * Static helpers for walking a docx4j WordprocessingML object tree. They find elements of one
 * exact class, find paragraphs whose whole text equals a string, and replace placeholder variables
 * inside Text nodes. Searches unwrap JAXBElement wrappers and descend only through ContentAccessor
 * nodes, so content reached any other way is not visited. prepareVariables runs docx4j's
 * VariablePrepare paragraph visitor, which merges runs so that a placeholder split over several
 * runs can end up in one Text node before setVariableValues looks for it.
 */
package ru.brimelia.bis.docx.export.docx4j;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBElement;

import org.docx4j.TextUtils;
import org.docx4j.model.datastorage.migration.VariablePrepare;
import org.docx4j.utils.SingleTraversalUtilVisitorCallback;
import org.docx4j.wml.ContentAccessor;
import org.docx4j.wml.P;
import org.docx4j.wml.Text;

final class Docx4jUtils {

    private Docx4jUtils() {
    }

    /**
     * Matches by exact class, not instanceof, so subclasses are skipped, and a matched node's
     * children are not searched further.
     */
    static List<Object> getAllElementFromObject(Object obj, Class<?> toSearch) {
        List<Object> result = new ArrayList<>();
        if (obj instanceof JAXBElement) {
            obj = ((JAXBElement) obj).getValue();
        }
        // obj must not be null; a null child in some content list would throw here.
        if (obj.getClass().equals(toSearch)) {
            result.add(obj);
        } else if (obj instanceof ContentAccessor) {
            List<?> children = ((ContentAccessor) obj).getContent();
            for (Object child : children) {
                result.addAll(getAllElementFromObject(child, toSearch));
            }
        }
        return result;
    }

    /**
     * Changes the tree in place and returns the same object it was given.
     */
    static Object prepareVariables(Object body) {
        SingleTraversalUtilVisitorCallback paragraphVisitor = new SingleTraversalUtilVisitorCallback(
                new VariablePrepare.TraversalUtilParagraphVisitor()
        );
        paragraphVisitor.walkJAXBElements(body);
        return body;
    }

    /**
     * Returns paragraphs whose extracted text equals content exactly; null or empty content
     * returns an empty list at once, so empty paragraphs are never matched.
     */
    static List<P> findParagraphs(Object source, String content) {
        if (content == null || content.isEmpty()) {
            return Collections.emptyList();
        }
        List<Object> allParagraphs = findElements(source, P.class);
        if (allParagraphs.isEmpty()) {
            return Collections.emptyList();
        }

        return allParagraphs.stream()
                .map(i -> (P) i)
                .filter(p -> getText(p).equals(content))
                .collect(Collectors.toList());
    }

    /**
     * The first pass does substring replacement in each Text node, trying every key in the map's
     * iteration order and writing a node back only if some key matched. A value that contains
     * another key may be replaced again, depending on that order.
     */
    static void setVariableValues(Object source, final Map<String, String> variables) {
        List<Object> texts = findElements(source, Text.class);
        if (texts.isEmpty()) {
            return;
        }

        for (Object t : texts) {
            Text text = (Text) t;
            String textValue = text.getValue();
            if (textValue == null || textValue.isEmpty()) {
                continue;
            }

            boolean found = false;
            for (Map.Entry<String, String> keyValue : variables.entrySet()) {
                if (textValue.contains(keyValue.getKey())) {
                    textValue = textValue.replace(keyValue.getKey(), keyValue.getValue());
                    found = true;
                }
            }
            if (found) {
                text.setValue(textValue);
            }

        }

        // The second pass acts only on nodes whose value, after the first pass, equals a whole
        // key, e.g. a replacement value that is itself a key name, and replaces it once more.
        texts.stream()
                .map(i -> (Text) i)
                .filter(t -> variables.containsKey(t.getValue()))
                .forEach(t -> t.setValue(variables.get(t.getValue())));
    }

    /**
     * Returns the node itself on an exact class match, an empty list for any other leaf, or the
     * combined results of all children for a container; source must not be null.
     */
    private static List<Object> findElements(Object source, Class<?> toSearch) {
        final Object parent = source instanceof JAXBElement ? ((JAXBElement) source).getValue() : source;
        if (parent.getClass().equals(toSearch)) {
            return Collections.singletonList(parent);
        }
        if (!(parent instanceof ContentAccessor)) {
            return Collections.emptyList();
        }

        List<Object> result = new ArrayList<>();
        for (Object child : ((ContentAccessor) parent).getContent()) {
            result.addAll(findElements(child, toSearch));
        }
        return result;
    }

    /**
     * Has docx4j TextUtils write the paragraph's text into a string; any failure is rethrown as
     * IllegalArgumentException with the cause kept.
     */
    static String getText(P paragraph) {
        try (StringWriter stringWriter = new StringWriter()) {
            TextUtils.extractText(paragraph, stringWriter);
            return stringWriter.toString();
        } catch (Exception e) {
            throw new IllegalArgumentException("Ошибка при получении текста параграфа", e);
        }
    }

}
