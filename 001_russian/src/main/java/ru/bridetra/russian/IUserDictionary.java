package ru.bridetra.russian;

// Компактная замена движка склонения, написанная для этого проекта: словарь готовых форм.
public interface IUserDictionary {
    /** Запись для словосочетания в именительном падеже или null. */
    UserDictionaryEntry lookup(String phrase);
}
