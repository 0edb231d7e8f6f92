/*
 * Adds the code, short name and full name shared by budget classification dictionaries on top of
 * the NSI base fields. Together these fields satisfy the SprCode contract.
 */
package ru.brimelia.bis.audit.violation.domain.nsibase;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import ru.brimelia.bis.audit.violation.domain.interfaces.SprCode;

/**
 * Код бюджетной классификации из НСИ (общие поля SprGlava, SprKosgu, SprReg, SprRr, SprStatia, SprVid).
 */
@MappedSuperclass
public abstract class NsiSprCodeEntity extends NsiSprBaseEntity implements SprCode {

    @Column(name = "CODE")
    private String code;

    /**
     * sht and lng hold Name_Short and Name_Full, and SprCode exposes them under these short names.
     */
    @Column(name = "Name_Short")
    private String sht;

    @Column(name = "Name_Full")
    private String lng;

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public String getSht() {
        return sht;
    }

    @Override
    public String getLng() {
        return lng;
    }
}
