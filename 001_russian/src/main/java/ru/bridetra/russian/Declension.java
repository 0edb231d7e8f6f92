/*
 * Declines Russian phrases by turning raw text into a parse object that can produce case forms,
 * singular and plural. parse strips soft hyphens, first tries a leading number with a grammatical
 * ending such as "5-й", and otherwise tokenizes the phrase into words and separators. It then
 * decides whether the text looks like a personal name and hands each dash-separated segment either
 * to NamesDeclension or to NounDeclension. Exception and user dictionaries can override the
 * result. changeGender and getSurnameOppositeSex rewrite word endings without a full parse, and a
 * static table of ordinal endings drives both the number regex and its case endings.
 */
package ru.bridetra.russian;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang.StringUtils;

/**
 * Holds one NounDeclension and one NamesDeclension per instance; the abbreviation map and the
 * ending table are static and filled once in the static block at the end of the class.
 */
public class Declension implements IDeclension {

	private final NounDeclension nounDeclension;
	private final NamesDeclension склонятельФИО;
	/**
	 * The speller is built with a reference to this instance during field initialization, before
	 * any constructor body has assigned the other fields.
	 */
	private final NumberSpeller numberSpeller = new NumberSpeller(this);
    /**
     * Maps lower-case abbreviations to the gender used when the whole phrase is left undeclined;
     * the static block replaces this initial map with a new one.
     */
    private static HashMap<String, Gender> сокращения = new HashMap<>();

    private static final ArrayList<NumberAbbreviation> endings = new ArrayList<>();

    /**
     * Alternation of every nominative ending in the endings table, joined with "|", built in the
     * static block and spliced into the number-with-ending regex.
     */
    private static final String numberNominalEndings;

    /**
     * Either dictionary may be null; LookupException then leaves the parse unchanged.
     */
    private IUserDictionary userDict;
    private IUserDictionary exceptionDict;

	public Declension() throws Exception {
		// Uses no user dictionary, but still loads the bundled exception dictionary.
		this(null);
    }

	public Declension(IUserDictionary userDict) throws Exception {
        this(userDict, loadExceptionDict());
	}

	public Declension(IUserDictionary userDict, IUserDictionary exceptionDict) throws Exception {
		nounDeclension = new NounDeclension();
		склонятельФИО = NamesDeclension.Создать();
		this.userDict = userDict;
		this.exceptionDict = exceptionDict;
	}

    /**
     * Reads the resource "ExceptionDict.xml"; any IOException or JAXBException is passed on to the
     * constructor's caller.
     */
    private static XmlDictionary loadExceptionDict() throws IOException, JAXBException {
        return XmlDictionary.loadDict("ExceptionDict.xml");
    }

    public IParse parse(String словосочетание) {
        return parse(словосочетание, new ArrayList<>());
	}

    @Override
    public IParse parse(String phrase, ArrayList<Hint> hints) {
        if(phrase == null) throw new IllegalArgumentException("phrase");
        // strip soft hyphens
        phrase = phrase.replace("\u00ad", "");
        // May return null when no Russian word is found or a segment cannot be analysed; the
        // dictionary lookups still run and can wrap that null.
        IParse parse = parseInternal(phrase, hints);
        parse = LookupException(parse, phrase, exceptionDict);
        parse = LookupException(parse, phrase, userDict);
        return parse;
    }

    /**
     * Returns null for null input, for words joined by anything other than a hyphen-like
     * separator, for non-Russian text, and for words shorter than four letters. Only the last
     * hyphen-joined word is changed; earlier parts and the surrounding separators are copied
     * unchanged.
     */
    public String changeGender(String sourceAdjNomMasculine, Gender gender) {
        if(sourceAdjNomMasculine == null) return null;

        Tokenizer tokenizer = new Tokenizer(sourceAdjNomMasculine);
        String sep0 = tokenizer.getNextSeparator();
        String word = tokenizer.getNextToken();
        String sepN;
        // Accumulates every earlier word and its hyphen into sep0, so "светло-синий" leaves sep0 =
        // "светло-" and word = "синий"; on exit sepN holds the trailing separator.
        while (true) {
            sepN = tokenizer.getNextSeparator();
            String nextWord = tokenizer.getNextToken();
            if (StringUtils.isBlank(nextWord)) break;
            if(!isHyphen(sepN)) return null;
            sep0 += word + sepN;
            word = nextWord;
        }
        String wordWithReplacedLatinToCyrillic = Tokenizer.ЗаменитьЛатиницуНаКириллицу(word);
        if(!Tokenizer.IsLowerCaseRussian(wordWithReplacedLatinToCyrillic.toLowerCase())) return null;

        // The lemma is read from the builder after Decoration.get has seen it, and dec.applyTo is
        // applied to the rebuilt form so the result keeps the original decoration.
        StringBuilder sb = new StringBuilder(wordWithReplacedLatinToCyrillic);
        Decoration dec = Decoration.get(sb);
        String lemma = sb.toString();
        // The length check leaves a stem of at least two letters, so charAt on the stem is always
        // in range.
        if (lemma.length() < 4) return null;
        String stem = lemma.substring(0, lemma.length() - 2);
        char c1 = stem.charAt(stem.length() - 1);
        boolean sh = NounStem.ШипящаяИлиЦ(c1);
        // Example "русский", Plural: stem "русск", c1 = 'к', so gkh is true and soft is false, and
        // the result is "русск" + "ие". For Feminine, soft is false, which gives "русская".
        boolean gkh = "гкх".indexOf(c1) != -1;
        boolean soft = lemma.endsWith("ий") && !sh && !gkh;
        String ending;
        switch (gender) {
            case Masculine:
                // Masculine keeps the input's own last two letters, so the masculine form is
                // returned rebuilt but unchanged.
                ending = lemma.substring(lemma.length() - 2);
                break;
            case Feminine:
                ending = soft ? "яя" : "ая";
                break;
            case Neuter:
                ending = soft || sh ? "ее" : "ое";
                break;
            case Plural:
                ending = soft || sh || gkh ? "ие" : "ые";
                break;
            default: throw new RuntimeException("Incorrect Gender");
        }
        return sep0 + dec.applyTo(stem + ending) + sepN;
    }
	
	private IParse parseInternal(String словосочетание, ArrayList<Hint> признаки) {
		// A phrase starting with digits and a known ending is tried first; if that fails, the
		// whole phrase goes through the ordinary analysis.
		IParse parse = ПроанализироватьЧислительноеСНаращением(словосочетание, признаки);
		return parse != null ? parse : parseInternal2(словосочетание, признаки);
    }

    /**
     * Example "5-й дом": the regex splits it into "5-", "й" and " дом", and the rest is parsed
     * alone. Its gender then selects the table row whose nominative ending is "й". Returns null if
     * the rest cannot be parsed or no row has that ending and gender.
     */
    private IParse ПроанализироватьЧислительноеСНаращением(String s, ArrayList<Hint> признаки) {
        NumberWithIncrementalAsString t = НайтиЧислительноеСНаращением(s);
        if (t != null) {
            IParse theRest = parseInternal2(t.getTheRest(), признаки);
            if (theRest != null) {
                NumberAbbreviation ending = FirstOrDefault(endings, t.getEnding(), theRest.getGender());
                if (ending != null)
                    return new NumberWithIncremental(t.getNumberDash(), ending.getNominativeEnding() + "-" + ending.getIndirectEndings(), ending.getPluralEndings(), theRest);
            }
        }
        return null;
    }


    /**
     * Both the ending and the gender must match, because "е" appears twice in the table, once for
     * Neuter and once for Plural.
     */
    private static NumberAbbreviation FirstOrDefault(ArrayList<NumberAbbreviation> collection, String ending, Gender gender) {
        for (NumberAbbreviation x : collection) {
            if (x.getNominativeEnding().equals(ending) && gender == x.getGender())
                return x;
        }
        return null;
    }

    private static NumberWithIncrementalAsString НайтиЧислительноеСНаращением(String s) {
        // The pattern is compiled on every call. Alternatives are tried in table order, and the
        // trailing ".*" accepts any remainder.
        Pattern pattern = Pattern.compile("^\\s*\\d+-?((" + numberNominalEndings + ")).*");
        Matcher match = pattern.matcher(s);
        // The pattern has two groups because of the doubled parentheses, so groupCount is always 2
        // here. Only a full match matters.
        if (match.matches() && match.groupCount() > 1) {
            String group = match.group(1);
            // indexOf finds the ending at the matched position because the digits, spaces and
            // optional dash before it contain no Cyrillic letters.
            return new NumberWithIncrementalAsString(s.substring(0, s.indexOf(group)), s.substring(s.indexOf(group), s.indexOf(group) + group.length()), s.substring(s.indexOf(group) + group.length()));
        }
        return null;
    }

	
	/**
	 * The separator list always holds one more entry than the word list: one before each word plus
	 * a trailing one. All merging below keeps that alignment. Returns null when no Russian word
	 * remains or any segment fails to analyse.
	 */
	private IParse parseInternal2(String словосочетание, ArrayList<Hint> признаки) {
		LinkedList<String> разделители = new LinkedList<>();
		LinkedList<String> лемма = Tokenize(словосочетание, разделители);
		RemoveNonRussian(лемма, разделители);
        if (лемма.size() == 0) return null;
        if (лемма.size() > 1) {
            String firstWordUpper = лемма.getFirst().toUpperCase();
            // A leading ИП, ЧП or ПБОЮЛ is folded into the first separator together with the
            // separator after it, so it is copied through undeclined.
            if (firstWordUpper.matches("ИП|ЧП|ПБОЮЛ")) {
                разделители.set(0, разделители.getFirst() + лемма.getFirst() + разделители.get(1));
                разделители.remove(1);
                лемма.removeFirst();
            } else if (firstWordUpper.matches("ГОРОД|ДЕРЕВНЯ|ПОСЕЛОК|ПОСЁЛОК|СЕЛО") && "".equals(разделители.get(1).trim())) {
                String firstWord = лемма.getFirst();
                лемма = new LinkedList<String>();
                лемма.addFirst(firstWord);
                String firstSep = разделители.getFirst();
                разделители = new LinkedList<String>();
                разделители.addLast(firstSep);
                разделители.addLast(словосочетание.substring(firstSep.length() + firstWord.length()));
            }
        }

        LinkedList<DecoratedWord> decoratedWords = new LinkedList<>();
        ListIterator<String> iterator = лемма.listIterator();
        // A do-while is safe here because the empty case has already returned.
        do {
            String word = iterator.next();
            StringBuilder sb = new StringBuilder(word);
            Decoration decoration = Decoration.get(sb);
            decoratedWords.addLast(new DecoratedWord(sb.toString(), decoration));
        } while (iterator.hasNext());

        // Words joined by hyphen-like separators become one multi-part constituent. Their inner
        // separators stay in the separator list, one per part.
        LinkedList<MultiPartDecoratedWord> составляющие = ОбъединитьСловаСДефисом(decoratedWords, разделители);
        ArrayList<MultiPartDecoratedWord> составляющиеList = new ArrayList<>(составляющие);
        boolean фио = isФИО(признаки, составляющиеList, разделители.toArray(new String[разделители.size()]));
        if(фио)
            if(УчетИнициалов(составляющие, разделители)) {
                decoratedWords = new LinkedList<DecoratedWord>();
                Iterator<MultiPartDecoratedWord> it = составляющие.iterator();
                while(it.hasNext()) {
                    MultiPartDecoratedWord word = it.next();
                    for (DecoratedWord part : word.getParts())
                        decoratedWords.addLast(part);
                }
            }
        // If everything was initials, all the text now sits in the first separator, and that text
        // is returned undeclined as Masculine.
        if(составляющие.size() == 0) return Несклоняемое(разделители.size()==0?null:разделители.getFirst(), Gender.Masculine);
        Gender genderСокращения = сокращения.get(составляющие.getFirst().getFirstPart());
        // A known abbreviation as the first word makes the entire original phrase indeclinable
        // with the mapped gender, unless the phrase is treated as a name.
        if (!фио && genderСокращения != null) {
            return Несклоняемое(словосочетание, genderСокращения);
        }

        // The copy is needed because Разделить consumes разделители and составляющие as it moves
        // items into segments, while BuildingPhrase needs the full list.
        LinkedList<String> разделителиClone = new LinkedList<String>(разделители);

        String допРазделитель = null;
        // For "индивидуальный предприниматель ..." the separator before the third constituent
        // becomes a split point. Any separator with the same text is then treated like a dash in
        // Разделить.
        if (составляющие.size() > 2 && "индивидуальный".equals(составляющие.getFirst().getLemma()) && "предприниматель".equals(составляющие.get(1).getLemma())) {
          допРазделитель = разделители.get(2);
        }
        List<TokenizedString> dashDelimitedStrings = Разделить(разделители, составляющие, допРазделитель);
        Gender gender = Gender.Masculine;
        boolean first = true;
        BuildingPhrase buildingPhrase = new BuildingPhrase(разделителиClone, decoratedWords);
        BuildingPhrase buildingPhraseМнож = new BuildingPhrase(разделителиClone, decoratedWords);
        Analysed сост = null;
        // Gender comes from the first segment, while animacy, the preposition flag and name
        // structure come from the last analysed segment in the final call.
        for (TokenizedString tokenizedString : dashDelimitedStrings) {
            if(фио) {
                сост = склонятельФИО.Parse(new ArrayList<MultiPartDecoratedWord>(tokenizedString.getWords()), tokenizedString.getDelims(), признаки);
            } else {
                //noinspection ConstantConditions
                сост = nounDeclension.Проанализировать(tokenizedString, признаки);
            }
            if(сост == null) return null;
            if(first) gender = сост.getGender();
            Flatten(buildingPhrase, сост, tokenizedString.getWords(), false);
            // The plural build is dropped for good at the first segment that cannot produce a
            // plural form, and the result then carries no plural phrase.
            if (buildingPhraseМнож != null && !Flatten(buildingPhraseМнож, сост, tokenizedString.getWords(), true))
                buildingPhraseМнож = null;
            first = false;
        }
        return buildingPhrase.Словосочетание(buildingPhraseМнож == null ? null : buildingPhraseМнож.Словосочетание(null, Gender.Plural, сост.isAnimated(), сост.isПредлогНа(), сост.getСтруктураФио(), null), gender, сост.isAnimated(), сост.isПредлогНа(), сост.getСтруктураФио(), dashDelimitedStrings.get(dashDelimitedStrings.size() - 1).getWords());
    }

    /**
     * Both the singular and the Plural phrase carry the same unchanged text and no word list.
     */
    private static Phrase Несклоняемое(String словосочетание, Gender genderСокращения) {
        return new Phrase(new LinkedList<>(), словосочетание, genderСокращения, false, new Phrase(new LinkedList<>(), словосочетание, Gender.Plural, false, null, false, null, null), false, null, null);
    }

    /**
     * Splits the constituents into segments at dash separators (or at допРазделитель). Each
     * segment's delimiter list starts with its leading separator and has one entry per part plus a
     * trailing one. Example: words A and B with separators "", " - ", "" give segments [A] with
     * "", " - " and [B] with "", "".
     */
    private static List<TokenizedString> Разделить(LinkedList<String> разделители, LinkedList<MultiPartDecoratedWord> составляющие, String допРазделитель) {
        ArrayList<TokenizedString> dashDelimitedStrings = new ArrayList<>();
        LinkedList<MultiPartDecoratedWord> currentWordList = new LinkedList<>();
        LinkedList<String> currentDelimList = new LinkedList<>();
        move(currentWordList, составляющие);
        move(currentDelimList, разделители, currentWordList);
        while(составляющие.size() > 0) {
            if (Тире(разделители.getFirst()) || (разделители.getFirst().equals(допРазделитель))) {
                move(currentDelimList, разделители);
                // The dash has just been moved into the closing segment, so an empty string is
                // pushed to act as the next segment's leading separator.
                разделители.addFirst("");
                dashDelimitedStrings.add(new TokenizedString(currentWordList, currentDelimList));
                currentWordList = new LinkedList<>();
                currentDelimList = new LinkedList<>();
            }
            move(currentWordList, составляющие);
            move(currentDelimList, разделители, currentWordList);
        }
        move(currentDelimList, разделители);
        dashDelimitedStrings.add(new TokenizedString(currentWordList, currentDelimList));
        return dashDelimitedStrings;
    }

    /**
     * Moves the head of from onto the tail of to, and does nothing when from is empty.
     */
    private static <E> void move(LinkedList<E> to, LinkedList<E> from) {
		if (from.size() > 0) {
			E node = from.getFirst();
			from.removeFirst();
			to.addLast(node);
		}
	}
	
	/**
	 * Takes one separator per part of the most recently moved constituent. For the first
	 * constituent that covers its leading separator plus any inner hyphens.
	 */
	private static void move(LinkedList<String> currentDelimList,	LinkedList<String> разделители, LinkedList<MultiPartDecoratedWord> currentWordList) {
		for (int i=0; i < currentWordList.getLast().getPartCount(); i++) {
			move(currentDelimList, разделители);
		}
	}

    /**
     * The input is trimmed first, so a spaced " - " counts as a dash here but not in isHyphen.
     */
    private static boolean Тире(String s) {
		return s.trim().matches("-|--|\u2013|\u2014");
	}

    /**
     * Folds each word that is not lower-case Russian, plus the separator after it, into the
     * separator before it, keeping the list one longer than the words. Example: words w0 and X
     * with separators "", " ", "!" become w0 with "", " X!".
     */
    private static void RemoveNonRussian(LinkedList<String> words, LinkedList<String> разделители) {
        ListIterator<String> separatorIterator = разделители.listIterator();
        String separator = separatorIterator.next();
        ListIterator<String> wordIterator = words.listIterator();
        while(wordIterator.hasNext()) {
            String word = wordIterator.next();
            if(Tokenizer.IsLowerCaseRussian(word.toLowerCase())) {
                separator = separatorIterator.next();
            } else {
                separator += word + separatorIterator.next();
                // The cursor is walked back two steps so that set replaces the separator before
                // the dropped word. Two steps forward followed by remove then delete the one after
                // it, leaving the cursor as before.
                separatorIterator.previous();
                separatorIterator.previous();
                separatorIterator.set(separator);
                separatorIterator.next();
                separatorIterator.next();
                separatorIterator.remove();
                wordIterator.remove();
            }
        }
    }

    /**
     * Advances through the words in step with the analysed constituents. Words left over after the
     * analysis are added as their decorated text. Returns false as soon as a constituent cannot
     * append itself, for example in plural mode.
     */
    private static boolean Flatten(BuildingPhrase buildingPhrase, Analysed проанализированныеСоставляющие, LinkedList<MultiPartDecoratedWord> составляющие, boolean множ) {
        ListIterator<MultiPartDecoratedWord> iterator = составляющие.listIterator();
        for (IParsedConstituent проанализированнаяСоставляющая : проанализированныеСоставляющие) {
            iterator.next();
            if (!проанализированнаяСоставляющая.appendTo(buildingPhrase, множ)) return false;
        }
        while(iterator.hasNext()) {
            MultiPartDecoratedWord составляющая = iterator.next();
            for(int part = 0; part < составляющая.getPartCount(); part++) {
                buildingPhrase.Add(составляющая.getParts().get(part).getDecoratedLemma());
            }
        }
        return true;
    }

    /**
     * The leading separator is skipped first, so the separator read with each word is the one
     * after it. The loop keeps adding words while that separator is hyphen-like and words remain.
     */
    private static LinkedList<MultiPartDecoratedWord> ОбъединитьСловаСДефисом(LinkedList<DecoratedWord> decoratedWords, LinkedList<String> separators) {
        LinkedList<MultiPartDecoratedWord> составляющие = new LinkedList<>();
        ListIterator<DecoratedWord> wordListIterator = decoratedWords.listIterator();
        ListIterator<String> separatorIterator = separators.listIterator();
        separatorIterator.next();
        do {
            DecoratedWord word = wordListIterator.next();
            String separator = separatorIterator.next();
            ArrayList<DecoratedWord> parts = new ArrayList<>();
            parts.add(word);
            while(wordListIterator.hasNext() && isHyphen(separator)) {
                parts.add(wordListIterator.next());
                separator = separatorIterator.next();
            }
            составляющие.addLast(new MultiPartDecoratedWord(parts));
        } while (wordListIterator.hasNext());
        return составляющие;
    }

	private static boolean isHyphen(String s) {
        // Matched without trimming, so only a bare hyphen, en dash or apostrophe joins words; any
        // surrounding space splits them.
        return s != null && s.matches("-|\u2013|'|\u2019");
	}

    private static LinkedList<String> Tokenize(String словосочетание, LinkedList<String> разделители) {
        LinkedList<String> decoratedWords = new LinkedList<>();
        Tokenizer t = new Tokenizer(словосочетание);
        // The separator is stored before the end test, which is why the separator list ends up one
        // longer than the word list.
        while(true) {
            String separator = t.getNextSeparator();
            разделители.addLast(separator);
            String word = t.getNextToken();
            if(word == null || word.isEmpty()) break;
            word = Tokenizer.ЗаменитьЛатиницуНаКириллицу(word);
            decoratedWords.addLast(word);
        }
        return decoratedWords;
    }

    /**
     * Removes every constituent made only of initials and appends its decorated text and following
     * separators to the preceding separator, using the same cursor steps as RemoveNonRussian.
     * Returns whether anything was removed.
     */
    private static boolean УчетИнициалов(LinkedList<MultiPartDecoratedWord> составляющие, LinkedList<String> разделители) {
        boolean found = false;
        ListIterator<String> separatorsIterator = разделители.listIterator();
        String разделитель = separatorsIterator.next();
        ListIterator<MultiPartDecoratedWord> составляющиеIterator = составляющие.listIterator();
        while(составляющиеIterator.hasNext()) {
            MultiPartDecoratedWord составляющая = составляющиеIterator.next();
            if (инициал(составляющая)) {
                found = true;
                for (DecoratedWord word : составляющая.getParts()) {
                    разделитель += word.getDecoratedLemma() + separatorsIterator.next();
                    separatorsIterator.previous();
                    separatorsIterator.previous();
                    separatorsIterator.set(разделитель);
                    separatorsIterator.next();
                    separatorsIterator.next();
                    separatorsIterator.remove();
                }
                составляющиеIterator.remove();
            } else {
                // Non-initial constituents only advance the cursor, one separator per part, so the
                // separator held always precedes the next constituent.
                for(DecoratedWord ignored : составляющая.getParts()) {
                    разделитель = separatorsIterator.next();
                }
            }
        }
        return found;
    }

    /**
     * A part counts as an initial when it is a single letter or contains no vowel according to
     * Common.СодержитГласную; every part must qualify.
     */
    private static boolean инициал(MultiPartDecoratedWord multiPartDecoratedWord) {
        for (DecoratedWord part : multiPartDecoratedWord.getParts()) {
            if(part.getLemma().length() != 1 && Common.СодержитГласную(part.getLemma()))
                return false;
        }
        return true;
    }

    private boolean isФИО(ArrayList<Hint> признаки, ArrayList<MultiPartDecoratedWord> составляющие, String[] разделители) {
        // Explicit hints override the heuristic. ФИО and Нарицательное together are rejected with
        // an exception, and БывшийТопоним alone forces the common-noun path.
        if(признаки.contains(Hint.ФИО) && признаки.contains(Hint.Нарицательное))
            throw new IllegalArgumentException("Указаны взаимоисключающие признаки ФИО и Нарицательное.");

        if(признаки.contains(Hint.ФИО)) return true;
        if(признаки.contains(Hint.Нарицательное)) return false;
        if(признаки.contains(Hint.БывшийТопоним)) return false;

        return ПохожеНаФИО(составляющие, разделители);
    }

    /**
     * The checks run in a fixed order and the first one that decides returns, so reordering them
     * changes results. Most checks look only at the first constituent's lemma or at capitalisation
     * patterns.
     */
    private boolean ПохожеНаФИО(ArrayList<MultiPartDecoratedWord> составляющие, String[] разделители) {
        String first = составляющие.get(0).getLemma();

        if(составляющие.size() == 1) {
            // A lone word from the special-words dictionary is never treated as a name, with
            // "любовь" as the exception.
            if(nounDeclension.specialWordsDictionary.Содержит(first) && !"любовь".equals(first)) return false;
            if("иванов".equals(first) || "петров".equals(first)) return true;
        }
        if("президент".equals(first)) return false;
        if("заместитель".equals(first)) return false;
        if("монастырь".equals(first)) return false;
        if("собор".equals(first)) return false;
        if("храм".equals(first)) return false;

        // "остров" and "острова" count as names only when a following word is found in the names
        // dictionary.
        if("остров".equals(first)) return СодержитСловоИзСловаряФИО(составляющие);
        if("острова".equals(first)) return СодержитСловоИзСловаряФИО(составляющие);

        if("о-в".equals(first)) return false;
        if("о-ва".equals(first)) return false;

        if(Нарицательное(составляющие)) return false;

        if(Топоним(составляющие)) return false;

        if(ЯвляетсяФИО(составляющие)) return true;

        if(ООО(составляющие)) return false;

        // A dictionary name counts only with name-like capitalisation or when the text is all
        // lower case.
        if(СодержитСловоИзСловаряФИО(составляющие) && (ВсеСловаСтрочными(составляющие) || ЗаглавныеКакВИмени(составляющие))) return true;

        // Surname plus two dotted initials, in either order, is a name unless it starts with a
        // lower-case "и" "о" abbreviation.
        if (ФамилияИнициалы(составляющие, разделители) && !ИсполняющийОбязанностиСокращение(составляющие)) return true;

        if (СодержитОтчество(составляющие)) return true;

        // A first word ending like an adjective rules out a name at this point, but only after the
        // patronymic check above has had its chance.
        if (Common.endsWithOneOf(составляющие.get(0).getLastPart(), "ы,ые,ие,ое,ее")) return false;

        if(НепохожеНаФИО(составляющие)) return false;

        // A single hyphenated word whose whole lemma is in the common dictionary is treated as a
        // common noun.
        if(составляющие.size() == 1 && составляющие.get(0).getPartCount() > 1 && CommonDictionary.СодержитПолнуюЛемму(first)) return false;

        if((составляющие.size() == 3 && составляющие.get(1).getLemma().length() > 1 || СодержитСловоССуффиксомФамилии(составляющие)) && ЗаглавныеКакВИмени(составляющие)) return true;

        if(СостоитИзОдногоСловаССуффиксомФамилии(составляющие) && НеОмоним(first) && !Машина(first)) return true;

        // The last resort accepts a single, non-homonymous, capitalised word that does not end in
        // ово or ево according to Common.наОвоЕво.
        if(составляющие.size() == 1 && НеОмоним(first) && !Common.наОвоЕво(составляющие.get(0).getLastPart()) && составляющие.get(0).getParts().get(0).getCaps().getType() == Caps.Enum.FirstCap) return true;
        return false;
    }

	/**
	 * Returns the parse unchanged when there is no dictionary or no entry. Otherwise the entry's
	 * singular and plural forms wrap the computed parse.
	 */
	private static IParse LookupException(IParse склоняемое, String словосочетание, IUserDictionary dict) {
		if (dict == null) {
			return склоняемое;
		}
		UserDictionaryEntry userEntry = dict.lookup(словосочетание);
		if (userEntry == null) {
			return склоняемое;
		}
		
		return new DictionaryException(userEntry.getSingular(), userEntry.getPlural(), склоняемое, null, false);
	}

	/**
	 * A surname suffix counts only when the word is not also a full common-dictionary lemma with
	 * such a suffix.
	 */
	private boolean ИмеетСуффиксФамилии(String lowerCaseWord) {
		return Common.ИмеетСуффиксФамилии(lowerCaseWord) && !НарицательноеССуфиксомФамилии(lowerCaseWord);
	}
	
	/**
	 * Looks at up to the first three constituents, first as whole lemmas and then, if there are
	 * several constituents, part by part. The StringBuilder acts as a mutable flag: any appended
	 * text means a homonymous name was seen, which then counts only with name-like capitalisation.
	 */
	private boolean СодержитСловоИзСловаряФИО(ArrayList<MultiPartDecoratedWord> составляющие) {
		String lowerCaseWord;
		StringBuilder содержитИмяОмонимичноеНарицательному = new StringBuilder();
		for (int i = 0; i < Math.min(3, составляющие.size()); i++) {
			lowerCaseWord = составляющие.get(i).getLemma();
			boolean firstCap = составляющие.get(i).getParts().get(0).getDecoration().getCaps().getType() == Caps.Enum.FirstCap;
			if(ИмеетсяВСловареФИО(lowerCaseWord, firstCap, содержитИмяОмонимичноеНарицательному))
				return true;

			if (составляющие.size() > 1)
				for (DecoratedWord word : составляющие.get(i).getParts())
					if (ИмеетсяВСловареФИО(word.getLemma(), word.getCaps().getType() == Caps.Enum.FirstCap, содержитИмяОмонимичноеНарицательному))
						return true;
		}
		return !содержитИмяОмонимичноеНарицательному.toString().isEmpty() && ЗаглавныеКакВИмени(составляющие);
	}

	/**
	 * Non-homonyms are looked up directly in the names dictionary. A homonym counts only when its
	 * first common-dictionary entry has pronominal declension and the word is capitalised;
	 * otherwise the flag is set.
	 */
	private boolean ИмеетсяВСловареФИО(String lowerCaseWord, boolean firstCap, StringBuilder содержитИмяОмонимичноеНарицательному) {
		if (НеОмоним(lowerCaseWord)) {
			if (склонятельФИО.getNamesDictionary().lookup(lowerCaseWord)) return true;
		}
		else if(!Common.наОвоЕво(lowerCaseWord)){
			LinkedList<GramInfo> gis = CommonDictionary.lookup(lowerCaseWord, false);
			if(gis.size() > 0 && gis.getFirst().getEndings().getDeclensionType() == DeclensionType.Местоимённый && firstCap) return true;
			содержитИмяОмонимичноеНарицательному.append("true");
		}
		return false;
	}

    /**
     * True if the last part of any constituent ends with one of the listed endings.
     */
    private static boolean НепохожеНаФИО(ArrayList<MultiPartDecoratedWord> составляющие) {
		for (MultiPartDecoratedWord mpdWord:составляющие) {
			String word = mpdWord.getLastPart();
            if (Common.endsWithOneOf(word, "ое,ство,овье,щи"))
				return true;
		}
		return false;
	}

	private static boolean ООО(ArrayList<MultiPartDecoratedWord> составляющие) {
		return сокращения.containsKey(составляющие.get(0).getLemma());
	}

	/**
	 * Needs exactly three constituents. Separator index i precedes word i, so for "Иванов И. И."
	 * the separators at indexes 2 and 3 must trim to ".". In the initials-first order the dots sit
	 * at indexes 1 and 2.
	 */
	private static boolean ФамилияИнициалы(ArrayList<MultiPartDecoratedWord> составляющие, String[] разделители) {
		if (составляющие.size() == 3) {
			return (составляющие.get(0).getLength() > 1 && составляющие.get(1).getLength() == 1 && составляющие.get(2).getLength() == 1 && ".".equals(разделители[2].trim()) && ".".equals(разделители[3].trim())) ||
				(составляющие.get(2).getLength() > 1 && составляющие.get(0).getLength() == 1 && составляющие.get(1).getLength() == 1 && ".".equals(разделители[1].trim()) && ".".equals(разделители[2].trim()));
		}
		return false;
	}

	private static boolean ИсполняющийОбязанностиСокращение(ArrayList<MultiPartDecoratedWord> составляющие) {
		// Matches a leading lower-case "и" followed by "о", with at least one more word after
		// them.
		return составляющие.size() > 2 && "и".equals(составляющие.get(0).getLemma()) && "о".equals(составляющие.get(1).getLemma()) && составляющие.get(1).getParts().get(0).getCaps().getType() == Caps.Enum.AllLower;
	}

	private boolean СодержитСловоССуффиксомФамилии(ArrayList<MultiPartDecoratedWord> составляющие) {
		for (MultiPartDecoratedWord  word:составляющие) {
			if (ИмеетСуффиксФамилии(word.getFirstPart())) return true;
		}
		return false;
	}

		private static boolean Топоним(ArrayList<MultiPartDecoratedWord> составляющие) {
		return Match(составляющие, "гаврилов посад,гаврилов ям,матвеев курган,сергиев посад,капустин яр,липин бор,республика саха якутия");
	}

	private static boolean ЯвляетсяФИО(ArrayList<MultiPartDecoratedWord> составляющие) {
		return Match(составляющие, "мамин-сибиряк");
	}

	/**
	 * Only a single constituent is checked; its last part must be a non-homonymous common noun
	 * with a surname suffix.
	 */
	private boolean Нарицательное(List<MultiPartDecoratedWord> составляющие) {
		return (составляющие.size() == 1 && НарицательноеССуфиксомФамилии(составляющие.get(0).getLastPart()) && НеОмоним(составляющие.get(0).getLastPart()));
	}

	private boolean НеОмоним(String lemma) {
		return CommonDictionary.НайтиОмоним(lemma) == null;
	}

	private boolean НарицательноеССуфиксомФамилии(String лемма) {
		return Common.ИмеетСуффиксФамилии(лемма) && CommonDictionary.СодержитПолнуюЛемму(лемма);
	}
	
	/**
	 * Each comma-separated entry is split on spaces and must match the constituent lemmas one for
	 * one and in full.
	 */
	private static boolean Match(List<MultiPartDecoratedWord> составляющие, String commaSeparatedList) {
        for (String топоним : commaSeparatedList.split(",")) {
			if (Matches(составляющие, топоним.split(" "))) return true;
		}
		return false;
	}

	private static boolean Matches(List<MultiPartDecoratedWord> составляющие, String[] words) {
		if (составляющие.size() != words.length) return false;
		for (int i=0; i < words.length; i++) {
			if (!составляющие.get(i).getLemma().equals(words[i])) return false;
		}
		return true;
	}

	private static boolean СодержитОтчество(List<MultiPartDecoratedWord> составляющие) {
		String lowerCaseWord;
		// Skips the first constituent and checks at most the next four, looking at each one's last
		// part.
		for (int i = 1; i < Math.min(5, составляющие.size()); i++) {
			lowerCaseWord = составляющие.get(i).getLastPart();
            if (Common.endsWithOneOf(lowerCaseWord, "ович,евич,овна,евна,инична,ыч") || Common.этоКызыОглы(lowerCaseWord)) return true;
		}
		return false;
	}

	private boolean СостоитИзОдногоСловаССуффиксомФамилии(List<MultiPartDecoratedWord> составляющие) {
		if (составляющие.size() != 1) return false;
		String lowerCaseWord = составляющие.get(0).getLastPart();
		return ИмеетСуффиксФамилии(lowerCaseWord);
	}
	
	/**
	 * Requires the word to be strictly longer than "машина", so the word "машина" itself is not
	 * matched.
	 */
	private static boolean Машина(String first) {
		String машина = "машина";
		return first.length() > машина.length() && first.endsWith(машина);
	}

	/**
	 * Each constituent must be an ибн-type word or first-capitalised; the only other exception is
	 * an all-caps first word when there is more than one constituent.
	 */
	private static boolean ВсеСловаСЗаглавныхИлиПервоеЗаглавными(List<MultiPartDecoratedWord> составляющие) {
		for (int i=0; i < составляющие.size(); i++) {
			MultiPartDecoratedWord word = составляющие.get(i);
			if (!NamesDeclension.СловоТипаИбн(word.getLastPart()) && !IsFirstCap(word) && (i != 0 || составляющие.size() <= 1 || !IsSameCaps(word, Caps.Enum.AllCaps)))
				return false;
		}
		return true;
	}

	private static boolean ЗаглавныеКакВИмени(List<MultiPartDecoratedWord> составляющие) {
		return ВсеСловаЗаглавными(составляющие) || ВсеСловаСЗаглавныхИлиПервоеЗаглавными(составляющие);
	}

	private static boolean ВсеСловаЗаглавными(List<MultiPartDecoratedWord> составляющие) {
		for (MultiPartDecoratedWord word : составляющие) {
			if (!NamesDeclension.СловоТипаИбн(word.getLastPart()) && !IsSameCaps(word, Caps.Enum.AllCaps))
				return false;
		}
		return true;
	}

	/**
	 * A single-letter all-caps word also counts as first-capitalised, since one capital letter
	 * looks the same either way.
	 */
	private static boolean IsFirstCap(MultiPartDecoratedWord word) {
		return IsSameCaps(word, Caps.Enum.FirstCap) || (word.getLemma().length() == 1 && IsSameCaps(word, Caps.Enum.AllCaps));
	}

	/**
	 * In multi-part words, parts shorter than three letters are skipped, and кызы/оглы parts are
	 * always skipped. If every part is skipped, the word matches any caps type.
	 */
	private static boolean IsSameCaps(MultiPartDecoratedWord word, Caps.Enum caps) {
		for (DecoratedWord part : word.getParts()) {
			if ((word.getPartCount() > 1 && part.getLemma().length() < 3) || Common.этоКызыОглы(part.getLemma())) continue;
			if(part.getCaps().getType() != caps) return false;
		}
		return true;
	}

	private static boolean ВсеСловаСтрочными(List<MultiPartDecoratedWord> составляющие) {
		for (MultiPartDecoratedWord  word : составляющие) {
			if (!IsSameCaps(word, Caps.Enum.AllLower)) return false;
		}
		return true;
	}

    /**
     * Returns null for null, empty or non-Russian input. Pronominal surnames gain or lose a final
     * "а" depending on the gender found. Adjectival ones longer than three letters swap endings,
     * and anything else comes back unchanged.
     */
    public String getSurnameOppositeSex(String surname) {
        if (surname == null || surname.length() < 1 || !Tokenizer.IsLowerCaseRussianAllowHyphen(surname.toLowerCase()))
            return null;
        EndingChecker.GramInfo gramInfo = Common.ОпределитьРодФамилииМестоименногоСклонения(surname);
        if (gramInfo != null)
            return gramInfo.isMasculine() ? surname + "а" : surname.substring(0, surname.length() - 1);
        String мужская;
        String женская;
        if (surname.length() > 3) {
            // The masculine endings are tried first; a non-null result, even the unchanged
            // surname, ends the search.
            if ((мужская = адъективная(surname, "ый,ий,ой", "ая")) != null) return мужская;
            if ((женская = адъективная(surname, "ая,яя", "ый")) != null) return женская;
        }
        return surname;
    }
	
	/**
	 * Returns null only when the ending does not match. A matched surname whose first dictionary
	 * entry is not adjectival comes back unchanged. When the ending is stressed, "ый" becomes "ой"
	 * as the replacement.
	 */
	private String адъективная(String фамилия, String endsWith, String replaceWith) {
        if (Common.endsWithOneOf(фамилия, endsWith)) {
			GramInfo gi = CommonDictionary.lookup(фамилия.toLowerCase(), true).getFirst();
			if (gi.ОкончаниеУдарное() && "ый".equals(replaceWith)) {
				replaceWith = "ой";
			}
			return gi.getEndings().getDeclensionType() != DeclensionType.Адъективный ? фамилия : new NounStem(фамилия, 2, false, false).Добавить(replaceWith);
        }
        return null;
    }

    static {
        // Fills a fresh map that replaces the one created at the field declaration.
        сокращения = new HashMap<String, Gender>(10);
        сокращения.put("ооо", Gender.Neuter);
        сокращения.put("ао", Gender.Neuter);
        сокращения.put("пао", Gender.Neuter);
        сокращения.put("оао", Gender.Neuter);
        сокращения.put("зао", Gender.Neuter);
        сокращения.put("нтп", Gender.Neuter);
        сокращения.put("нии", Gender.Masculine);
        сокращения.put("муп", Gender.Neuter);
        сокращения.put("гуп", Gender.Neuter);
        сокращения.put("фгуп", Gender.Neuter);

        // Each row holds the nominative ending, the gender, the other case endings joined by
        // dashes, and plural endings; plural rows have none.
        endings.add(new NumberAbbreviation("й", Gender.Masculine, "го-му-й-м-м", "е-х-м-е-ми-х"));
        endings.add(new NumberAbbreviation("я", Gender.Feminine, "й-й-ю-й-й", "е-х-м-е-ми-х"));
        endings.add(new NumberAbbreviation("е", Gender.Neuter, "го-му-е-м-м", "е-х-м-е-ми-х"));
        endings.add(new NumberAbbreviation("е", Gender.Plural, "х-м-е-ми-х", null));

        endings.add(new NumberAbbreviation("и", Gender.Plural, "х-м-и-ми-х", null));

        endings.add(new NumberAbbreviation("ый", Gender.Masculine, "ого-ому-ый-ым-ом", "ые-ых-ым-ые-ыми-ых"));
        endings.add(new NumberAbbreviation("ий", Gender.Masculine, "его-ему-ий-им-ем", "и-их-им-и-ими-их"));
        endings.add(new NumberAbbreviation("ой", Gender.Masculine, "ого-ому-ой-ым-ом", "ые-ых-ым-ые-ыми-ых"));
        endings.add(new NumberAbbreviation("ая", Gender.Feminine, "ой-ой-ую-ой-ой", "ые-ых-ым-ые-ыми-ых"));
        endings.add(new NumberAbbreviation("ое", Gender.Neuter, "ого-ому-ое-ым-ом", "ые-ых-ым-ые-ыми-ых"));
        endings.add(new NumberAbbreviation("ые", Gender.Plural, "ых-ым-ые-ыми-ых", null));

        endings.add(new NumberAbbreviation("ья", Gender.Feminine, "ей-ей-ья-ей-ей", "ьи-их-им-ьи-ими-их"));
        endings.add(new NumberAbbreviation("ье", Gender.Neuter, "го-му-ье-им-ем", "ьи-их-им-ьи-ими-их"));

        // alternation of all nominative endings for the number-with-ending regex
        StringBuilder sb = new StringBuilder();
        for (NumberAbbreviation numberAbbreviation : endings) {
            sb.append(numberAbbreviation.getNominativeEnding()).append("|");
        }

        // Removes the trailing "|"; the table is never empty here, so the length is at least 2.
        sb.setLength(sb.length() - 1);
        numberNominalEndings = sb.toString();
    }

}
