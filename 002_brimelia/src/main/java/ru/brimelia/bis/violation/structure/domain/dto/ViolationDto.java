/*
 * Carrier of a violation's id, its present and absent text and structure, and its version, with
 * getters only. Violation's JsonDeserialize annotation makes this the class Jackson builds when a
 * Violation is read from JSON.
 */
package ru.brimelia.bis.violation.structure.domain.dto;

import ru.brimelia.bis.violation.structure.domain.interfaces.Violation;

public class ViolationDto implements Violation {

    private Long id;
    private String presentText;
    private String presentStructure;
    private String absentText;
    private String absentStructure;
    private String version;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getPresentText() {
        return presentText;
    }

    @Override
    public String getAbsentText() {
        return absentText;
    }

    @Override
    public String getPresentStructure() {
        return presentStructure;
    }

    @Override
    public String getAbsentStructure() {
        return absentStructure;
    }

    @Override
    public String getVersion() {
        return version;
    }
}
