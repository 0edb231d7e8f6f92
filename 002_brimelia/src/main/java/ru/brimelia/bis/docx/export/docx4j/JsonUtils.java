/*
 * Jackson helpers that parse JSON text into a tree and read nested values by dot-separated paths
 * such as a.b.c. Lookups do not throw on absent paths: getList falls back to an empty list and
 * getValue to an empty string.
 */
package ru.brimelia.bis.docx.export.docx4j;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class JsonUtils {

    private JsonUtils() {
    }

    /**
     * A null or empty property means source itself should be the array; a missing node or a
     * non-array such as an object or string gives an empty list.
     */
    public static List<JsonNode> getList(JsonNode source, String property) {
        final JsonNode node = property == null || property.isEmpty() ? source : find(source, property);
        if (node == null || node.getNodeType() != JsonNodeType.ARRAY) {
            return Collections.emptyList();
        }

        List<JsonNode> list = new ArrayList<>();
        node.elements().forEachRemaining(list::add);
        return list;
    }

    /**
     * Only string nodes yield text; a number such as 5 gives an empty string, not "5".
     */
    public static String getValue(JsonNode node, String property) {
        JsonNode n = find(node, property);
        return n != null && n.getNodeType() == JsonNodeType.STRING
                ? n.textValue()
                : "";
    }

    /**
     * Null or empty input gives null, while malformed JSON is rethrown as
     * IllegalArgumentException.
     */
    public static JsonNode load(String jsonData) {
        if (jsonData == null || jsonData.isEmpty()) {
            return null;
        }

        ObjectMapper objectMapper = new ObjectMapper();
        try {
            return objectMapper.readTree(jsonData);
        } catch (IOException e) {
            throw new IllegalArgumentException("Ошибка при загрузке json-данных", e);

        }
    }

    /**
     * Splits on literal dots and steps into one field per part, e.g. "a.b" on {"a":{"b":1}}
     * returns the node 1. A missing step, or a MISSING node at the end, gives null.
     */
    private static JsonNode find(JsonNode source, String property) {
        if (source == null || property == null) {
            return null;
        }

        final String[] subProperties = property.split("\\.");
        JsonNode node = source;

        for (int i = 0; i < subProperties.length; i++) {
            if (node != null) {
                node = node.get(subProperties[i]);
                if (i >= subProperties.length - 1) {
                    return node == null || node.getNodeType() == JsonNodeType.MISSING
                            ? null
                            : node;
                }
            }
        }

        return null;
    }

}
