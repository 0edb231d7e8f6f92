package ru.brimelia.bis.auditviolationnpa.domain.dao;

import java.util.List;

/**
 * Структурная единица НПА, общая для всех редакций (определяется путём "вид номер" от корня документа).
 */
public class UniqueStructureElement {

    private final String path;
    /**
     * Kept as passed, not copied. It lists only rows that belong to some revision.
     */
    private final List<UniqueRealStructureElement> reals;

    public UniqueStructureElement(String path, List<UniqueRealStructureElement> reals) {
        this.path = path;
        this.reals = reals;
    }

    public String getPath() {
        return path;
    }

    public List<UniqueRealStructureElement> getReals() {
        return reals;
    }
}
