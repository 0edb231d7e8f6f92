package ru.brimelia.bis.violation.structure.controllers;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PatchMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import ru.brimelia.bis.violation.structure.domain.dto.ViolationStructure;
import ru.brimelia.bis.violation.structure.domain.interfaces.Violation;
import ru.brimelia.bis.violation.structure.services.dao.ViolationService;

/**
 * Контроллер работы с нарушениями
 */
@RestController("violation-structure.violation.controller")
@RequestMapping("api/violation-structure/violation")
public class ViolationController {

    /**
     * Сервис работы с нарушениями
     */
    private ViolationService violationService;

    /**
     * Конструктор
     * @param sprViolationService сервис работы с нарушениями
     */
    @Autowired
    public ViolationController(ViolationService sprViolationService) {
        // Constructor injection: the service is set once and never replaced.
        violationService = sprViolationService;
    }

    /**
     * Получить нарушение
     * @param id идентификатор нарушения
     * @return нарушение
     */
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8")
    public Violation get(@RequestParam("id") Long id) {
        // id is required; Spring rejects a request without it or with a non-numeric value.
        return violationService.get(id);
    }

    /**
     * Получить структуру нарушения
     * @param id идентификатор нарушения
     * @param isPresent признак нарушения (по умолчанию true)
     * @return структура нарушения
     */
    @GetMapping(value = "/structure", produces = MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8")
    public ViolationStructure getStructure(
            @RequestParam("id") Long id
            , @RequestParam(value = "is-present", required = false) Boolean isPresent) {
        // An omitted is-present parameter means true; only an explicit false selects the other
        // structure.
        return violationService.getStructure(id, (isPresent == null) ? true : isPresent);
    }

    /**
     * Сохранить новую структуру нарушения
     * @param structure новая структура нарушения
     */
    @PatchMapping(produces = MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8")
    public void saveStructure(@RequestBody ViolationStructure structure) {
        // The JSON body is bound to ViolationStructure; the method returns nothing, so the
        // response has no body.
        violationService.saveStructure(structure);
    }


}
