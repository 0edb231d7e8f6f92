/*
 * Template on AppSprBaseEntity whose ordered field list is derived from a raw SprField set.
 * getSprFields returns null until initialize has run.
 */
package ru.brimelia.bis.audit.violation.domain;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import ru.brimelia.bis.audit.violation.domain.appbase.AppSprBaseEntity;

public class SprTemplate extends AppSprBaseEntity {

    private String name;
    private String nick;
    private Set<SprField> sprSourceFields;
    private List<SprField> sprFields;

    public List<SprField> getSprFields() {
        return sprFields;
    }

    /**
     * Deleted fields are filtered out before sorting by getOrder ascending; for example, orders 3,
     * 1, 2 come out as 1, 2, 3. A null or empty source yields an empty list, never null.
     */
    public void initialize() {
        sprFields = sprSourceFields != null && !sprSourceFields.isEmpty()
                ? sprSourceFields.stream()
                .filter(f -> !f.getDeleted())
                .sorted(Comparator.comparing(SprField::getOrder))
                .collect(Collectors.toList())
                : new ArrayList<>();
    }
}
