/*
 * Static helpers for bracketed group references inside text: one collects the non-negative ids
 * written as [n], and the other rewrites negative placeholders [-n] to assigned ids using a lookup
 * map.
 */
package ru.brimelia.bis.violation.structure.services.helpers;

import static java.lang.String.format;
import static java.util.Collections.emptyList;
import static java.util.regex.Pattern.compile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ViolationHelper {
	/**
	 * Matches unsigned digits only, so "[-3]" is skipped; for "a [12] b [-3] [12]" findGroups
	 * returns [12, 12], in order and with duplicates.
	 */
	private static final Pattern GROUP_REGEX = compile("\\[(\\d+)\\]");

	private static final Pattern NEW_GROUP_REGEX = compile("\\[(\\-\\d+)\\]");

	private static final String GROUP_PLACEHOLDER = "[%s]";

	private ViolationHelper() {
		throw new IllegalStateException("Utility class");
	}

	public static Collection<Long> findGroups(String text) {
		if (text == null || text.isEmpty()) {
			return emptyList();
		}

		List<Long> groups = new ArrayList<>();
		Matcher matcher = GROUP_REGEX.matcher(text);
		while (matcher.find()) {
			// A digit run too long for a long makes Long.parseLong throw NumberFormatException.
			groups.add(Long.parseLong(matcher.group(1)));
		}

		return groups;
	}

	public static String replaceNewGroups(String text, Map<Long, Long> newGroupIndexes) {
		// Without a map, the text is returned as is, including any [-n] placeholders.
		if (text == null || newGroupIndexes == null || newGroupIndexes.isEmpty()) {
			return text;
		}

		StringBuffer buffer = new StringBuffer();
		Matcher matcher = NEW_GROUP_REGEX.matcher(text);
		while (matcher.find()) {
			// The key keeps its minus sign: "[-1]" with map {-1=57} becomes "[57]"; a placeholder
			// missing from the map aborts the whole call.
			Long sourceGroup = Long.parseLong(matcher.group(1));
			if (!newGroupIndexes.containsKey(sourceGroup)) {
				throw new IllegalArgumentException("Для группы \"" + sourceGroup + "\" отсутсвует новый индекс");
			}

			String replacement = newGroupIndexes.get(sourceGroup).toString();
			matcher.appendReplacement(buffer, format(GROUP_PLACEHOLDER, replacement));
		}

		matcher.appendTail(buffer);

		return buffer.toString();
	}
}
