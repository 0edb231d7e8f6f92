package ru.brimelia.bis.violation.structure.controllers;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import ru.brimelia.bis.violation.structure.domain.dto.SprStructureItem;
import ru.brimelia.bis.violation.structure.services.dto.SprStructureItemService;

/**
 * REST контроллер для справочника элементов структуры
 */
@RestController
@RequestMapping("api/violation-structure/spr-structure")
public class SprStructureItemController {

    /**
     * Сервис для элементов стрктуры
     */
    private SprStructureItemService sprElementService;

    /**
     * Конструктор
     * @param sprElementService Сервис для элементов стрктуры
     */
    @Autowired
    public SprStructureItemController(SprStructureItemService sprElementService) {
        // Constructor injection: the service is set once here and never replaced.
        this.sprElementService = sprElementService;
    }

    /**
     * Получить список элементов
     * @param year год
     * @return список для редактора
     */
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE + ";charset=UTF-8")
    public List<SprStructureItem> getByYear(@RequestParam("year") Integer year) {
        // year is required. A missing or non-numeric parameter is rejected by Spring with a 400
        // before this method runs.
        return sprElementService.getByYear(year);
    }


}
