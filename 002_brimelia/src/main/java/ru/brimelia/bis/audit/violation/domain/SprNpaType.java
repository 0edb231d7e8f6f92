/*
 * Type of an SprNpa with its name and two case forms, plus a derived isCodex flag and separately
 * settable codex forms. isCodex is not set at construction and stays null until initialize runs.
 */
package ru.brimelia.bis.audit.violation.domain;

public class SprNpaType {

    private static final String CODEX_NAME = "кодекс";

    private Long id;
    private String name;
    private String genitive;
    private String ablative;
    private Boolean isCodex;
    private String codexGenitive;
    private String codexAblative;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGenitive() {
        return genitive;
    }

    public String getAblative() {
        return ablative;
    }

    public Boolean getIsCodex() {
        return isCodex;
    }

    public String getCodexGenitive() {
        return codexGenitive;
    }

    public void setCodexGenitive(String value) {
        codexGenitive = value;
    }

    public String getCodexAblative() {
        return codexAblative;
    }

    public void setCodexAblative(String value) {
        codexAblative = value;
    }

    /**
     * Only name is lower-cased, using the default locale, so matching ignores case because
     * CODEX_NAME is already lower-case. A null name, or one without the word, gives false.
     */
    public void initialize() {
        isCodex = name != null && name.toLowerCase().contains(CODEX_NAME);
    }
}
