/*
 * Reads SprNpa acts from the nsiPersistenceUnit and prepares their Russian text forms: names,
 * issuing organization and part references in the genitive and ablative cases. get filters acts by
 * deletion flag and validity period and can also fetch type, organizations and parent. It then
 * derives case forms and removes revisions not active in the period. setParts turns free-text part
 * references into declined, number-sorted phrases through addPart, split, declineSubPart and
 * extractNum. All declension goes through one shared Declension instance, and NPA_COMPARATOR
 * orders acts by the leading number of their num field.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.bridetra.russian.Case;
import ru.bridetra.russian.Declension;
import ru.brimelia.bis.audit.violation.domain.SprNpa;
import ru.brimelia.bis.audit.violation.domain.SprNpaOrg;
import ru.brimelia.bis.audit.violation.domain.SprNpaType;
import ru.brimelia.bis.audit.violation.services.dao.helpers.Filter;

@Service
public class SprNpaService {

    private static final Logger LOGGER = LoggerFactory.getLogger(SprNpaService.class);
    private static final String ERROR_MESSAGE_QUERY = "Ошибка при выполнении запроса \"%s\"";

    /**
     * Type text that declineSubPart uses when a sub-part has no space, meaning it consists of a
     * number alone.
     */
    private static final String START_WITH_NUM_PART = "структурная единица";

    /**
     * Matches a token made only of Cyrillic letters and spaces. Such a number is a word, so the
     * whole sub-part is declined as one phrase.
     */
    private static final Pattern RUSSIAN_WORD = Pattern.compile("^[а-яёА-ЯЁ\\s]+$");

    /**
     * Шаблон для распознавания римских чисел
     */
    private static final Pattern ROMAN_NUM = Pattern.compile("^(XC|XL|L?X{0,3})(IX|IV|V?I{0,3})$", Pattern.CASE_INSENSITIVE);

    /**
     * Распознаём простые цифры, допуская например, "2.1" как цифру
     */
    private static final Pattern DECIMAL_NUM = Pattern.compile("^[\\d.]+$");

    /**
     * Разделяем после номера, за которым следует пробел
     */
    private static final Pattern SPLIT_BY_NUM = Pattern.compile("(?<=[\\divxlc]\\s)", Pattern.CASE_INSENSITIVE);

    /**
     * Ищем номер в выражении
     */
    private static final Pattern NUM_SEARCHER = Pattern.compile("[\\dxclvi]+", Pattern.CASE_INSENSITIVE);

    /**
     * Strips trailing whitespace before split, so a part made only of spaces counts as empty.
     */
    private static final Pattern RTRIM = Pattern.compile("\\s+$");

    /**
     * Captures the leading run of digits, after optional spaces, for NPA_COMPARATOR. For "44-A" it
     * yields 44; for "A-44" it finds nothing.
     */
    private static final Pattern NUM_EXTRACTOR = Pattern.compile("^\\s*(\\d+)");

    /**
     * Shared by every declension call. It is built once in the static block, where any failure is
     * rethrown as IllegalStateException and so makes the class fail to initialize.
     */
    private static final Declension DECLENSION;

    static {
        try {
            DECLENSION = new Declension();
        } catch (Exception e) {
            throw new IllegalStateException("Не удалось создать экземпляр класса \"Declension\"", e);
        }
    }

    @PersistenceContext(unitName = "nsiPersistenceUnit")
    private EntityManager entityManager;

    /**
     * Returns an empty list without querying for null or empty ids. The JPQL is built step by
     * step. Each :started or :finished parameter is bound only when its clause was appended, so
     * the clauses and the bindings must change together. DISTINCT removes the duplicate rows that
     * collection fetch joins produce.
     */
    public List<SprNpa> get(Collection<Long> ids, LocalDate started, LocalDate finished, boolean withProperties) {
        if (ids == null || ids.isEmpty()) {
            return Collections.emptyList();
        }
        String queryText = "SELECT DISTINCT npa FROM SprNpa npa";
        if (withProperties) {
            queryText += " LEFT JOIN FETCH npa.type LEFT JOIN FETCH npa.orgs LEFT JOIN FETCH npa.parent parent LEFT JOIN FETCH parent.type LEFT JOIN FETCH parent.orgs";
        }
        // Revisions are fetched in every case because removeDeletedRevisions runs for each result,
        // even without properties.
        queryText += " LEFT JOIN FETCH npa.sprNpaRevisions";
        queryText += " WHERE (npa.deleted IS NULL OR npa.deleted = FALSE) AND npa.id IN :ids";

        // An act overlaps the period when it expires no earlier than started and commences no
        // later than finished. A null date on either side, whether on the act or in the arguments,
        // leaves that side open.
        if (started != null) {
            queryText += " AND (npa.expired IS NULL OR npa.expired >= :started)";
        }
        if (finished != null) {
            queryText += " AND (npa.commenced IS NULL OR  npa.commenced <= :finished)";
        }
        TypedQuery<SprNpa> query = entityManager.createQuery(queryText, SprNpa.class);
        query.setParameter("ids", ids);
        if (started != null) {
            query.setParameter("started", started);
        }
        if (finished != null) {
            query.setParameter("finished", finished);
        }
        List<SprNpa> npas;
        try {
            // A null result list is replaced by an empty one. Query failures are logged with the
            // JPQL text and rethrown.
            npas = Optional.ofNullable(query.getResultList()).orElse(Collections.emptyList());
        } catch (Exception e) {
            LOGGER.error(String.format(ERROR_MESSAGE_QUERY, queryText), e);
            throw e;
        }

        npas.forEach(n -> {
            if (withProperties) {
                // The case-insensitive prefix check decides whether setNames substitutes the
                // type's case forms. The parent gets the same treatment but no codex names.
                n.setIsNameStartedWithType(isNameStartedWithType(n.getName(), n.getType()));
                if (n.getIsNameStartedWithType()) {
                    setNames(n);
                }
                // Codex names are written onto the type object and derived from this act's full
                // name.
                if (n.getType() != null && n.getType().getIsCodex()) {
                    setCodexNames(n.getType(), n.getName());
                }
                n.setGenitiveOrgName(createOrgGenitiveName(n.getOrgs(), started, finished));
                if (n.getParent() != null) {
                    n.getParent().setIsNameStartedWithType(isNameStartedWithType(n.getParent().getName(), n.getParent().getType()));
                    if (n.getParent().getIsNameStartedWithType()) {
                        setNames(n.getParent());
                    }
                    n.getParent().setGenitiveOrgName(createOrgGenitiveName(n.getParent().getOrgs(), started, finished));
                }
            }
            // Runs whether or not properties were requested, pruning revisions outside the period
            // from the loaded collection.
            removeDeletedRevisions(n, started, finished);
                });
        return npas;
    }



    /**
     * Формируем текст частей НПА в творительном и родительном падежах,
     * упорядоченный по номерам частей.
     *
     * @param npa текущий НПА
     * @param parts части НПА
     */
    public void setParts(SprNpa npa, Collection<String> parts) {
        // Nothing is set when the act or parts are null or empty, and blank strings are skipped.
        // Each text field is written only if at least one phrase was produced. Sorting by
        // extractNum puts phrases in numeric order rather than input order.
        if (npa == null || parts == null || parts.isEmpty()) {
            return;
        }

        List<String> ablatives = new ArrayList<>();
        List<String> genitives = new ArrayList<>();
        parts.stream().filter(p -> p != null && !p.isEmpty()).forEach(p -> addPart(ablatives, genitives, p));

        if (!ablatives.isEmpty()) {
            Collections.sort(ablatives, Comparator.comparing(SprNpaService::extractNum));
            npa.setAblativePartText(String.join(", ", ablatives));
        }
        if (!genitives.isEmpty()) {
            Collections.sort(genitives, Comparator.comparing(SprNpaService::extractNum));
            npa.setGenitivePartText(String.join(", ", genitives));
        }
    }

    /**
     * Each part yields one ablative and one genitive phrase. Example: "статья 5. пункт 2" splits
     * into [статья 5, пункт 2] and is reversed to [пункт 2, статья 5]. The ablative phrase is then
     * the ablative of "пункт" plus " 2", followed by the genitive of "статья" plus " 5".
     */
    private static void addPart(List<String> ablatives, List<String> genitives, String part) {
        if (part == null || part.isEmpty()) {
            return;
        }
        List<String> subParts = split(part);
        // подпункты обрабатываем в обратном порядке: первый склоняется по падежу,
        // остальные всегда ставятся в родительный падеж
        if (subParts.size() > 1) {
            Collections.reverse(subParts);
        }
        int index = 0;
        StringBuilder ablative = new StringBuilder();
        StringBuilder genitive = new StringBuilder();
        for (String s : subParts) {
            if (s == null || s.isEmpty()) {
                continue;
            }
            // index counts only non-empty sub-parts, so blanks produced by split never take the
            // first, case-declined position.
            if (index++ == 0) {
                ablative.append(declineSubPart(s, SprNpaService::toAblative));
                genitive.append(declineSubPart(s, SprNpaService::toGenitive));
            } else {
                ablative.append(" ").append(declineSubPart(s, SprNpaService::toGenitive));
                genitive.append(" ").append(declineSubPart(s, SprNpaService::toGenitive));
            }
        }
        if (ablative.length() > 0) {
            ablatives.add(ablative.toString());
        }
        if (genitive.length() > 0) {
            genitives.add(genitive.toString());
        }
    }


    /**
     * Разбиваем часть НПА по символу ";", по точке с пробелом либо после номера
     */
    private static List<String> split(String part) {
        // Only one kind of separator is used per part, in a fixed priority: any ";" wins over ".
        // ", which wins over the number rule. Example: "пункт 2 статьи 5" has neither, so
        // SPLIT_BY_NUM cuts after "2 " and gives ["пункт 2 ", "статьи 5"]. Pieces are not trimmed
        // here; declineSubPart trims them.
        if (part == null || part.isEmpty()) {
            return Collections.emptyList();
        }
        part = RTRIM.matcher(part).replaceAll("");
        if (part.isEmpty()) {
            return Collections.emptyList();
        }
        if (part.contains(";")) {
            return Arrays.asList(part.split(";"));
        }
        if (part.contains(". ")) {
            return Arrays.asList(part.split("\\.\\s+"));
        }
        return Arrays.asList(SPLIT_BY_NUM.split(part));
    }

    /**
     * Склоняем подпункт НПА: склоняется тип подпункта, номер остаётся без изменений.
     * Если номер отсутствует, типом считается "структурная единица".
     * Если номер записан русским словом, склоняется вся строка;
     * римский номер приводится к верхнему регистру;
     * нераспознанный подпункт возвращается в нижнем регистре.
     *
     * @param subPart подпункт НПА
     * @param decline функция преобразования
     */
    private static String declineSubPart(String subPart, Function<String, String> decline) {
        if (subPart == null || subPart.isEmpty()) {
            return subPart;
        }
        subPart = subPart.trim();
        if (subPart.isEmpty()) {
            return subPart;
        }
        // выделяем номер в самом конце строки
        int lastSpace = subPart.lastIndexOf(' ');
        String numPart;
        String typePart;
        if (lastSpace == -1) {
            numPart = subPart;
            typePart = START_WITH_NUM_PART;
        } else {
            numPart = subPart.substring(lastSpace + 1).trim();
            typePart = subPart.substring(0, lastSpace).trim();
        }

        if (numPart.endsWith(".")) {
            numPart = numPart.substring(0, numPart.length() - 1);
        }
        if (typePart.endsWith(".")) {
            typePart = typePart.substring(0, typePart.length() - 1);
        }
        // если номер - это русское слово, склоняем
        if (RUSSIAN_WORD.matcher(numPart).matches()) {
            String declined = decline.apply(typePart + " " + numPart);
            return declined.toLowerCase();
        }
        // если номер - это римское число, приводим его к верхнему регистру
        else if (ROMAN_NUM.matcher(numPart).matches()) {
            numPart = numPart.toUpperCase();
            return decline.apply(typePart.toLowerCase()) + " " + numPart;
        } else if (DECIMAL_NUM.matcher(numPart).matches()) {
            return decline.apply(typePart.toLowerCase()) + " " + numPart;
        } else {
            return subPart.toLowerCase();
        }
    }

    /**
     * Извлекаем номера из части НПА. Дополняем их нулями до десяти знаков,
     * чтобы строковое сравнение упорядочивало номера по величине.
     */
    private static String extractNum(String part) {
        // Example: "пункт 2.1 статьи XIV" yields the numbers 2, 1 and XIV, and XIV becomes 14. The
        // key is "0000000002-0000000001-0000000014". A part without numbers gives "" and sorts
        // first.
        if (part == null) {
            return "";
        }
        Matcher m = NUM_SEARCHER.matcher(part);
        List<String> nums = new ArrayList<>();
        while (m.find()) {
            String num = m.group();
            if (ROMAN_NUM.matcher(num).matches()) {
                num = String.valueOf(romanToInt(num));
            }
            nums.add(("0000000000" + num).substring(num.length()));
        }
        return String.join("-", nums);
    }

    /**
     * Переводим римское число в десятичное
     */
    private static int romanToInt(String roman) {
        String s = roman.toUpperCase();
        int[] values = {1, 5, 10, 50, 100};
        int result = 0;
        for (int i = 0; i < s.length(); i++) {
            int v = values["IVXLC".indexOf(s.charAt(i))];
            if (i + 1 < s.length() && v < values["IVXLC".indexOf(s.charAt(i + 1))]) {
                result -= v;
            } else {
                result += v;
            }
        }
        return result;
    }

    /**
     * Keeps only the revisions that Filter.isActive reports as active for the period, changing the
     * act's collection in place.
     */
    private static void removeDeletedRevisions(SprNpa npa, LocalDate started, LocalDate finished) {
        if (npa == null || npa.getSprNpaRevisions() == null || npa.getSprNpaRevisions().isEmpty()) {
            return;
        }
        npa.getSprNpaRevisions().removeIf(r -> !Filter.isActive(r, started, finished));
    }

    /**
     * A declension failure does not throw: it is logged, and the bracketed error text is returned,
     * so that text ends up inside the built phrase.
     */
    private static String toAblative(String nominative) {
        if (nominative == null || nominative.isEmpty()) {
            return nominative;
        }
        try {
            return DECLENSION.parse(nominative).getForm(Case.Ins, false);
        } catch (Exception e) {
            String msg = String.format("[Ошибка при преобразовании в творительный падеж выражения \"%s\"]", nominative);
            LOGGER.warn(msg, e);
            return msg;
        }
    }

    /**
     * Same contract as toAblative, but produces the genitive case.
     */
    private static String toGenitive(String nominative) {
        if (nominative == null || nominative.isEmpty()) {
            return nominative;
        }
        try {
            return DECLENSION.parse(nominative).getForm(Case.Gen, false);
        } catch (Exception e) {
            String msg = String.format("[Ошибка при преобразовании в родительный падеж выражения \"%s\"]", nominative);
            LOGGER.warn(msg, e);
            return msg;
        }
    }

    /**
     * Orders acts by num. Nulls come first, then blank num, then nums that begin with digits,
     * compared as numbers, then the rest, compared as strings. Example: "9-A" precedes "10-A",
     * which plain string order would reverse, and "5" precedes "A-1". "44-A" and "44-B" compare as
     * equal.
     */
    public static final Comparator<SprNpa> NPA_COMPARATOR = (npa1, npa2) -> {
        if (npa1 == null && npa2 == null) {
            return 0;
        }
        if (npa1 == null) {
            return -1;
        }
        if (npa2 == null) {
            return 1;
        }
        if ((npa1.getNum() == null || npa1.getNum().isEmpty()) && (npa2.getNum() == null || npa2.getNum().isEmpty())) {
            return 0;
        }
        if (npa1.getNum() == null || npa1.getNum().isEmpty()) {
            return -1;
        }
        if (npa2.getNum() == null || npa2.getNum().isEmpty()) {
            return 1;
        }

        String num1 = null;
        String num2 = null;
        Matcher matcher = NUM_EXTRACTOR.matcher(npa1.getNum());
        if (matcher.find()) {
            num1 = matcher.group(1);
        }

        matcher = NUM_EXTRACTOR.matcher(npa2.getNum());
        if (matcher.find()) {
            num2 = matcher.group(1);
        }
        if ((num1 == null || num1.isEmpty()) && (num2 == null || num2.isEmpty())) {
            return npa1.getNum().compareTo(npa2.getNum());
        }
        if (num1 == null || num1.isEmpty()) {
            return 1;
        }
        if (num2 == null || num2.isEmpty()) {
            return -1;
        }
        return Long.compare(Long.parseLong(num1), Long.parseLong(num2));
    };

    /**
     * Takes the first organization in collection order that is active in the period and returns
     * the genitive of its getLng text. The result is null when there is no such organization.
     */
    private static String createOrgGenitiveName(Collection<SprNpaOrg> orgs, LocalDate started, LocalDate finished) {
        if (orgs == null || orgs.isEmpty()) {
            return null;
        }
        SprNpaOrg org = orgs.stream().filter(o -> Filter.isActive(o, started, finished)).findFirst().orElse(null);
        if (org == null) {
            return null;
        }

        return toGenitive(org.getLng());
    }

    /**
     * Case-insensitive prefix test of the act name against the type name. Returns false when
     * either of them is null.
     */
    private static boolean isNameStartedWithType(String originName, SprNpaType type) {
        if (originName == null || type == null || type.getName() == null) {
            return false;
        }
        return originName.regionMatches(true, 0, type.getName(), 0, type.getName().length());
    }

    /**
     * Stores the act's full name in the ablative and genitive on its type; a null type or name
     * leaves the type untouched.
     */
    private static void setCodexNames(SprNpaType type, String npaName) {
        if (type == null || npaName == null) {
            return;
        }
        type.setCodexAblative(toAblative(npaName));
        type.setCodexGenitive(toGenitive(npaName));
    }

    /**
     * Replaces the leading type name, after optional spaces, with the type's genitive and ablative
     * forms. This match is case-sensitive, unlike isNameStartedWithType, so a name that differs
     * from the type only in case is copied unchanged.
     */
    private static void setNames(SprNpa npa) {
        if (npa == null || npa.getName() == null || npa.getType() == null || npa.getType().getName() == null) {
            return;
        }
        String genitiveName = npa.getName().replaceFirst("^\\s*" + npa.getType().getName(), npa.getType().getGenitive());
        npa.setGenitiveName(genitiveName);

        String ablativeName = npa.getName().replaceFirst("^\\s*" + npa.getType().getName(), npa.getType().getAblative());
        npa.setAblativeName(ablativeName);

    }
}
