/*
 * Immutable holder of three lists returned together: institutes, divisions and institute type
 * names. The constructor keeps the given list references and the getters return them, so a caller
 * that changes a list changes what the holder shows.
 */
package ru.brimelia.bis.core.dto;

import java.util.List;

import ru.brimelia.bis.core.server.domain.Division;
import ru.brimelia.bis.core.server.domain.Institute;

/**
 * Учреждения на дату вместе со справочниками подразделений и типов учреждений.
 */
public class InstituteInfo {
    private final List<Institute> institutes;
    private final List<Division> divisions;
    private final List<String> typeInstitutes;

    public InstituteInfo(List<Institute> institutes, List<Division> divisions, List<String> typeInstitutes) {
        this.institutes = institutes;
        this.divisions = divisions;
        this.typeInstitutes = typeInstitutes;
    }

    public List<Institute> getInstitutes() {
        return institutes;
    }

    public List<Division> getDivisions() {
        return divisions;
    }

    public List<String> getTypeInstitutes() {
        return typeInstitutes;
    }
}
