/*
 * Application reference entity on AppSprBaseEntity with a read-only code and name; the class
 * itself offers no way to set them.
 */
package ru.brimelia.bis.audit.violation.domain;

import ru.brimelia.bis.audit.violation.domain.appbase.AppSprBaseEntity;

public class SprOrg extends AppSprBaseEntity {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
