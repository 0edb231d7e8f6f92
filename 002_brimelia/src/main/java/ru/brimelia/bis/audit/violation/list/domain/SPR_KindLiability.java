package ru.brimelia.bis.audit.violation.list.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_Base;

/**
 * Вид ответственности: справочник NVA_SPR_FKAU_VidOtv (как {@code NVA_SPR_FKAU_VIDOTV}),
 * с наименованием под именем nameShort для запросов классификатора.
 */
@Entity
@Table(name = "NVA_SPR_FKAU_VidOtv")
public class SPR_KindLiability extends NVA_SPR_Base {

    /**
     * Not insertable or updatable: Hibernate reads nameShort but never writes it.
     */
    @Column(name = "Name_Short", insertable = false, updatable = false)
    private String nameShort;

    public String getNameShort() {
        return nameShort;
    }
}
