/*
 * Maps the columns shared by reference tables in the application database: an identity key, a
 * deletion flag and a validity period. Each concrete reference entity inherits them and meets the
 * Active contract through these read-only getters.
 */
package ru.brimelia.bis.audit.violation.domain.appbase;

import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import ru.brimelia.bis.audit.violation.domain.interfaces.Active;

/**
 * Общие поля справочников в БД приложения (столбцы как у NVA_SPR_*).
 */
@MappedSuperclass
public abstract class AppSprBaseEntity implements Active {

    /**
     * The database identity column assigns the key on insert, so it is null until the entity is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ID")
    private Long id;

    @Column(name = "IsDeleted")
    private Boolean deleted;

    /**
     * DATE_BEGIN and DATE_END bound validity. There are no setters, so these values come only from
     * loaded rows.
     */
    @Column(name = "DATE_BEGIN")
    private LocalDate commenced;

    @Column(name = "DATE_END")
    private LocalDate expired;

    public Long getId() {
        return id;
    }

    @Override
    public Boolean getDeleted() {
        return deleted;
    }

    @Override
    public LocalDate getCommenced() {
        return commenced;
    }

    @Override
    public LocalDate getExpired() {
        return expired;
    }
}
