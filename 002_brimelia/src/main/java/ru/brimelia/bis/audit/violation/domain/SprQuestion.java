package ru.brimelia.bis.audit.violation.domain;

/**
 * Вопрос программы проверки из справочника; реализуется сущностью {@code NVA_SPR_FAU_QUEST_WAY}.
 */
public interface SprQuestion {

    /**
     * Display name of the question as stored in the directory.
     */
    String getName();
}
