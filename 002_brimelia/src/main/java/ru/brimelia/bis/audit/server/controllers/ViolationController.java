package ru.brimelia.bis.audit.server.controllers;

import com.fasterxml.jackson.annotation.JsonView;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_FKAU_Violation;
import ru.brimelia.bis.audit.server.services.dao.NVA_SPR_FKAU_ViolationControlService;
import ru.brimelia.bis.audit.server.views.ActivityView;
import ru.brimelia.bis.core.shared.ReportableException;

/**
 * Контроллер заголовков отчетов о нарушениях.
 */
@Controller
@RequestMapping("/audit")
public class ViolationController {

    /**
     * Сервис для работы с заголовками отчетов о нарушениях.
     */
    @Inject
    NVA_SPR_FKAU_ViolationControlService violationService;

    /**
     * Получение заголовков актов.
     * @param status Статус.
     * @param kindViolation Вид нарушения.
     * @param doc Документ.
     * @param procedure Процедура.
     * @param process Процесс.
     * @param operation Операция.
     * @param docType Тип нарушения.
     * @param violationText Текст нарушения.
     * 
     * @return Список заголовков актов.
     * @throws Exception Внутреняя ошибка сервиса поиска актов.
     */
    @RequestMapping(path = {"violations/{status}/{kindViolation}/{doc}/{procedure}/"
                             + "{process}/{operation}/{docType}/{violationText}"},
                    method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @JsonView(ActivityView.Base.class)
    public @ResponseBody Map<String, Object> getViolationsParams(
            @PathVariable("status") String status,
            @PathVariable("kindViolation") String kindViolation,
            @PathVariable("doc") String doc,
            @PathVariable("procedure") String procedure,
            @PathVariable("process") String process,
            @PathVariable("operation") String operation,
            @PathVariable("docType") String docType,
            @PathVariable("violationText") String violationText
            ) throws Exception {

        // The list is wrapped under the key "data" rather than returned bare. ActivityView.Base
        // limits which fields of each header are serialized.
        Map<String, Object> resultMap = new HashMap<>();
        List<NVA_SPR_FKAU_Violation> result = violationService.getList(status,
                kindViolation, doc, procedure, process, operation, docType, violationText);
        resultMap.put("data", result);

        return resultMap;
    }

    // Получение заголовков актов без отбора.
    @RequestMapping(path = "violations", method = RequestMethod.GET, produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    @JsonView(ActivityView.Base.class)
    public @ResponseBody Map<String, Object> getViolations() throws Exception {
        // Passes "-1" in all eight filter positions, so the result equals a request to the
        // filtered path with -1 in every segment.
        return getViolationsParams("-1", "-1", "-1", "-1", "-1", "-1", "-1", "-1");
    }


    /**
     * Чтение заголовка отчетов о нарушении по его id.
     * @param idHeader Id заголовка.
     * @return Заголовок.
     */
    @RequestMapping(value = "violation/{idHeader}", method = RequestMethod.GET,
            produces = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public @ResponseBody NVA_SPR_FKAU_Violation getViolation(
            @PathVariable("idHeader") Long idHeader) throws ReportableException {
        NVA_SPR_FKAU_Violation result = violationService.find(idHeader);
        // Only headers whose status id is 1 may be opened for editing. Any other status is
        // rejected with a message naming the current status, so this endpoint never returns a
        // header in another status.
        if (result.getStatus().getId().longValue() != 1L) {
            throw new ReportableException("Документ находится в статусе \""
                    + result.getStatus().getName() + "\". Редактирование прервано.");
        }
        return result;
    }

    /**
     * Изменение статуса заголовка.
     * @param idHeader - заголовок.
     * @param data - новый статус..
     * @throws JsonProcessingException
     * @throws ParseException
     * @throws ReportableException
     */
    @RequestMapping(value = "violation/{idHeader}", method = RequestMethod.POST,
            consumes = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public void changeStatus(@PathVariable("idHeader") Long idHeader,
            @RequestBody NVA_SPR_FKAU_Violation data)
            throws JsonProcessingException, ParseException, ReportableException {

        violationService.changeStatus(data);
    }

    /**
     * Удаление заголовка отчета о нарушении.
     * @param idHeader - id заголовока.
     */
    @RequestMapping(value = "violation/{idHeader}", method = RequestMethod.DELETE)
    @ResponseStatus(value = HttpStatus.OK)
    public void removeHeader(@PathVariable("idHeader") Long idHeader)
            throws ReportableException {
        NVA_SPR_FKAU_Violation result = violationService.find(idHeader);
        // Same status-1 rule as for reading. The header is removed only if its status id is 1 when
        // checked, and the check and the removal are separate service calls.
        if(result.getStatus().getId().longValue() != 1L) {
            throw new ReportableException("Документ находится в статусе \""
                    + result.getStatus().getName() + "\". Удаление прервано.");
        }
        violationService.remove(idHeader);
    }

    /**
     * Создание или сохранение заголовка отчета.
     * @param data Заголовок.
     * 
     * @throws JsonProcessingException Ошибка преобразования JSON в DTO.
     * @throws ParseException Ошибка трансформации.
     * @throws CloneNotSupportedException Ошибка копирования.
     */
    @RequestMapping(value = "violation", method = RequestMethod.POST, consumes = "application/json")
    @ResponseStatus(value = HttpStatus.OK)
    public void saveDetail(@RequestBody NVA_SPR_FKAU_Violation data)
            throws JsonProcessingException, ParseException, CloneNotSupportedException {

        violationService.saveOrUpdate(data);
    }
}
