/*
 * Read view of a violation, with text and structure for both the present and absent sides; JSON
 * input is bound to ViolationDto.
 */
package ru.brimelia.bis.violation.structure.domain.interfaces;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import ru.brimelia.bis.violation.structure.domain.dto.ViolationDto;

@JsonDeserialize(as = ViolationDto.class)
public interface Violation {

    Long getId();

    String getPresentText();

    String getAbsentText();

    String getPresentStructure();

    String getAbsentStructure();

    String getVersion();
}
