package ru.bridetra.russian;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

// Компактная замена движка склонения, написанная для этого проекта: небольшой словарь нарицательных
// слов, которые склоняются не по общим правилам или похожи на фамилии. Остальные слова
// склоняются по окончаниям (GramInfo).
class CommonDictionary {
    /** Запись: слово[:пометки GramInfo][/основа косвенных падежей]. */
    private static final Map<String, GramInfo> СЛОВА = load(
            "день/дн лев:a/льв любовь:f/любв вера надежда роза человек:as урок:s поток:s восток:s исток:s приток:s порок:s "
            + "цель:f модель:f роль:f степень:f ступень:f тень:f осень:f дверь:f сталь:f панель:f боль:f соль:f "
            + "магазин остров:A бензин карантин витамин показатель:x указатель:x двигатель:x лист:x счетчик:x счётчик:x "
            + "директор:aA профессор:aA министр:a президент:a губернатор:a начальник:a сотрудник:a работник:a участник:a "
            + "инспектор:a аудитор:a бухгалтер:a гражданин:a город:A адрес:A дом:A номер:A паспорт:A счет:A счёт:A округ:A "
            + "правила:p сведения:p указания:p требования:p изменения:p средства:p "
            + "бюро:i кафе:i кофе:i пальто:i метро:i кино:i шоссе:i депо:i такси:i жюри:i", "");

    /** Разбирает записи, добавляя к пометкам каждой общие пометки flags. */
    static Map<String, GramInfo> load(String entries, String flags) {
        // Entries must be separated by single spaces. A leading or doubled space yields an empty
        // word, and GramInfo throws on it.
        Map<String, GramInfo> map = new HashMap<>();
        for (String entry : entries.split(" ")) {
            String[] ws = entry.split("/");
            String[] wf = ws[0].split(":");
            // The shared flags follow the entry's own flags. A repeated word keeps its last entry.
            map.put(wf[0], new GramInfo(wf[0], (wf.length > 1 ? wf[1] : "") + flags, ws.length > 1 ? ws[1] : null));
        }
        return map;
    }

    static boolean СодержитПолнуюЛемму(String lemma) {
        return СЛОВА.containsKey(lemma);
    }

    /** Запись словаря; если её нет и guess = true — сведения по окончанию. */
    static LinkedList<GramInfo> lookup(String lemma, boolean guess) {
        LinkedList<GramInfo> list = new LinkedList<>();
        GramInfo gi = СЛОВА.get(lemma);
        // With guess = true the list always holds exactly one element, which callers read with
        // getFirst.
        if (gi != null || guess) list.add(gi != null ? gi : new GramInfo(lemma, "", null));
        return list;
    }

    /** Нарицательное слово, совпадающее с именем (вера, лев), или null. */
    static GramInfo НайтиОмоним(String lemma) {
        // Only words present in both word lists yield an entry.
        return NamesDeclension.ИМЕНА.containsKey(lemma) ? СЛОВА.get(lemma) : null;
    }

    /** То же, что СодержитПолнуюЛемму (для словаря особых слов склонятеля). */
    boolean Содержит(String lemma) {
        return СодержитПолнуюЛемму(lemma);
    }
}
