package ru.brimelia.bis.auditviolationcommon.server.domain;

import javax.persistence.Entity;
import javax.persistence.Table;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_Base;

/**
 * Вид нарушения для записей классификатора: справочник NVA_SPR_FKAU_VidNar (как {@code NVA_SPR_FKAU_VidNar}).
 */
@Entity
@Table(name = "NVA_SPR_FKAU_VidNar")
public class SPR_TypeViolation extends NVA_SPR_Base {

    /**
     * Exposes the base name under the accessor SPR_CategoryViolation uses for its short name.
     */
    public String getNameShort() {
        return getName();
    }
}
