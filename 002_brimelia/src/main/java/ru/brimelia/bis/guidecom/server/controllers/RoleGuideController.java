package ru.brimelia.bis.guidecom.server.controllers;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST-контроллер для работы со справочникам ролей
 */
@RestController
@RequestMapping("/roleGuide")
public class RoleGuideController {
}
