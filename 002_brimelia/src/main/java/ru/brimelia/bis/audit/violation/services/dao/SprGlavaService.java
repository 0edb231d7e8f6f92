/*
 * Reads SprGlava entries from the nsiPersistenceUnit by id, or resolves their ids by code within a
 * period. It also builds a not-found SprCode for a given code and reads the code of the current
 * user's institute. Lookups by id use the entity manager directly, while lookups by code go
 * through SprCodeService with the GLAVA dictionary.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import java.time.LocalDate;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.violation.domain.interfaces.SprCode;
import ru.brimelia.bis.audit.violation.domain.nsibase.SprDict;
import ru.brimelia.bis.audit.violation.domain.nsibase.SprGlava;
import ru.brimelia.bis.core.server.services.dao.UserService;

@Service
public class SprGlavaService {

    @PersistenceContext(unitName = "nsiPersistenceUnit")
    private EntityManager entityManager;

    @Inject
    private UserService userService;

    @Inject
    private SprCodeService sprCodeService;

    /**
     * Wraps the given code and a message naming it into an SprCode through
     * SprCodeService.createFakeCode.
     */
    public static SprCode createNotFoundGlava(String code) {
        return SprCodeService.createFakeCode(code, String.format("Не найдена глава с кодом \"%s\"", code));
    }

    /**
     * Получаем главу по идентификатору
     */
    public SprCode get(Long id) {
        // Returns null when no row has this id, as EntityManager.find does.
        return entityManager.find(SprGlava.class, id);
    }

    public Long getByCodeId(String code, LocalDate started, LocalDate finished) {
        // Looks the code up in the GLAVA dictionary for the given period and returns only its id,
        // or null when nothing is found.
        SprCode sprCode = sprCodeService.getByCode(SprDict.GLAVA, started, finished, code);
        return sprCode == null ? null : sprCode.getId();
    }

    /**
     * Throws IllegalStateException when there is no current user or the user has no institute;
     * otherwise it returns the institute's getCodeGrbs value. getCurrentUser is called anew for
     * each check.
     */
    public String getCurrentCode() {
        if (userService.getCurrentUser() == null) {
            throw new IllegalStateException("Не определён текущий пользователь в сервисе \"UserService\"");
        } else if (userService.getCurrentUser().getInstitute() == null) {
            throw new IllegalStateException("Не определена организация у текущего пользователя в сервисе \"UserService\"");
        } else {
            return userService.getCurrentUser().getInstitute().getCodeGrbs();
        }
    }
}
