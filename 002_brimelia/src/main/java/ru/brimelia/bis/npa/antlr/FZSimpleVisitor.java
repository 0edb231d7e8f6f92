package ru.brimelia.bis.npa.antlr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.misc.Interval;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.apache.commons.lang3.StringUtils;

import ru.brimelia.bis.audit.npa.domain.dto.NPANode;
import ru.brimelia.bis.audit.npa.domain.dto.NPA_AUD_Structure;

/**
 * Построчный разбор текста НПА в дерево структуры. Один экземпляр обходит все строки документа:
 * строка с заголовком открывает новый элемент, прочие строки дописываются в текст текущего элемента.
 */
public class FZSimpleVisitor extends FZBaseVisitor<NPANode> {

	/** известные элементы по уровням: элемент закрывает открытые элементы своего и более низких уровней */
	private static final List<String> LEVELS = Arrays.asList(
			"Приложение", "Раздел", "Подраздел", "Глава", "Параграф", "Статья", "Часть", "Пункт", "Подпункт");

	/**
	 * Root of the tree and first entry of path; lines before the first header are appended to its
	 * own text.
	 */
	private final NPANode inner = new NPANode();
	/** путь от корня к текущему элементу */
	private final List<NPANode> path = new ArrayList<>();
	/** виды нумерации без названия элемента: тип -> первый заголовок с ней */
	private final Map<String, String> uncertainties = new LinkedHashMap<>();

	/**
	 * path is never empty: place() cuts it only from index 1, so the root always stays.
	 */
	public FZSimpleVisitor() {
		path.add(inner);
	}

	@Override
	public NPANode visitLine(FZParser.LineContext ctx) {
		// The whole input stream is taken as the line, so each line has to be parsed from its own
		// stream.
		CharStream in = ctx.start.getInputStream();
		String line = in.getText(Interval.of(0, in.size() - 1)).trim();
		// Blank lines leave the tree and all texts unchanged.
		if (line.isEmpty()) {
			return null;
		}
		NPANode node = ctx.headerfull() == null ? null : visitHeaderfull(ctx.headerfull());
		if (node == null) {
			NPA_AUD_Structure cur = path.get(path.size() - 1).getData();
			// The first line sets the text and later ones are joined with "\n", so "a" then "b"
			// gives "a\nb".
			cur.setText(cur.getText() == null ? line : cur.getText() + "\n" + line);
			return null;
		}
		place(node);
		return node;
	}

	/** элемент по заголовку или null, если начало строки - не заголовок */
	@Override
	public NPANode visitHeaderfull(FZParser.HeaderfullContext ctx) {
		CharStream in = ctx.start.getInputStream();
		String header = in.getText(Interval.of(ctx.start.getStartIndex(), ctx.stop.getStopIndex())).trim();
		String rest = in.getText(Interval.of(ctx.stop.getStopIndex() + 1, in.size() - 1)).trim();
		FZParser.HnumbersContext num = ctx.hnumbers();
		// Numbering that ends with "." or ")", as in "1." or "а)".
		boolean punct = num != null && (num.getStop().getType() == FZParser.DOT || num.getStop().getType() == FZParser.RPAREN);
		String type;
		// A named header is kept if its numbering ends with punctuation, if nothing follows it, or
		// if numbered and followed by upper-case text: "Глава 1 ОБЩИЕ ПОЛОЖЕНИЯ" is a header.
		if (ctx.headernames() != null) {
			// "Часть 2 статьи 5 ..." - ссылка в тексте, а не заголовок
			if (!punct && !rest.isEmpty() && (num == null || !rest.equals(rest.toUpperCase()))) {
				return null;
			}
			// "СТАТЬЯ" and "статья" both become "Статья", the form LEVELS holds.
			type = StringUtils.capitalize(ctx.headernames().getText().toLowerCase());
		} else {
			if (!punct) {
				return null;
			}
			// The type is "_" plus the token names joined by "_", so the same numbering pattern
			// always gives the same type, and it never matches LEVELS.
			type = "_" + num.children.stream()
					.map(t -> FZParser.VOCABULARY.getSymbolicName(((TerminalNode) t).getSymbol().getType()))
					.collect(Collectors.joining("_"));
			// Only the first header of each type is kept; the map keeps the order in which types
			// first appear.
			uncertainties.putIfAbsent(type, header);
		}
		NPA_AUD_Structure data = new NPA_AUD_Structure();
		data.setType(type);
		data.setOriginalType(type);
		data.setLabel(header);
		// null rather than "", so the next plain line starts the text without a leading "\n".
		data.setText(rest.isEmpty() ? null : rest);
		if (num != null) {
			// "1." is stored as "1"; chop drops just the last character.
			data.setNumber(punct ? StringUtils.chop(num.getText()) : num.getText());
		}
		return new NPANode(data);
	}

	private void place(NPANode node) {
		String type = node.getData().getType();
		for (int i = 1; i < path.size(); i++) {
			String t = path.get(i).getData().getType();
			// Closes the first open element of the same type or, when both types are in LEVELS, of
			// the same or a lower level. With Глава > Статья > Пункт open, a new Статья closes
			// Статья and Пункт and goes under Глава. Unnamed types close only their own type; with
			// no match the node nests under the last element.
			if (t.equals(type) || LEVELS.contains(t) && LEVELS.indexOf(t) >= LEVELS.indexOf(type) && LEVELS.contains(type)) {
				path.subList(i, path.size()).clear();
				break;
			}
		}
		path.get(path.size() - 1).getChildren().add(node);
		path.add(node);
	}

	/** корень дерева */
	public NPANode getInner() {
		return inner;
	}

	public Map<String, String> getUncertainties() {
		// Live map, filled as lines are visited.
		return uncertainties;
	}
}
