package ru.brimelia.bis.audit.violation.domain;

import ru.brimelia.bis.audit.violation.domain.appbase.AppSprBaseEntity;

/**
 * Вид нарушения: те же записи, что у {@code NVA_SPR_FKAU_VidNar}, с датами в {@code LocalDate}.
 */
public class SprViolationKind extends AppSprBaseEntity {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
