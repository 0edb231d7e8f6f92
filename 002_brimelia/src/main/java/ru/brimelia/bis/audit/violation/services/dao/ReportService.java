/*
 * Assembles the data model for an act report template as nested maps and lists keyed by template
 * field names. getActReportData follows act to checkup to program to audit row, collects the row's
 * group chief and members, the order, term and row reference data, and then renders each
 * non-deleted question of the program with its numbered violations. Helper methods each build one
 * map: a question section, a person entry, a numbered violation, or a placeholder for a question
 * with no violations. LinkedHashMap keeps keys in insertion order throughout.
 */
package ru.brimelia.bis.audit.violation.services.dao;

import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.server.domain.AuditMember;
import ru.brimelia.bis.audit.server.domain.AuditOrder;
import ru.brimelia.bis.audit.server.domain.AuditRow;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_USER_CONTROL;
import ru.brimelia.bis.audit.server.services.dao.AuditMemberService;
import ru.brimelia.bis.audit.server.services.dao.AuditRowService;
import ru.brimelia.bis.audit.violation.domain.Act;
import ru.brimelia.bis.audit.violation.domain.Checkup;
import ru.brimelia.bis.audit.violation.domain.Program;
import ru.brimelia.bis.audit.violation.domain.Question;
import ru.brimelia.bis.audit.violation.domain.Violation;

/**
 * Сервис для построения отчётов.
 */
@Service
public class ReportService {
    /**
     * Entity lookups go through the entity manager, while questions, audit rows and group members
     * come from the injected services.
     */
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;
    @Inject
    private QuestionService questionService;
    @Inject
    private AuditRowService auditRowService;
    @Inject
    private AuditMemberService auditMemberService;

    /**
     * Построение данных для шаблона отчета по акту.
     */
    public Object getActReportData(final String actId) {
        // Top-level template model; keys are added only when their source data exists, except
        // "term".
        Map<String, Object> map = new LinkedHashMap<>();
        // find returns null for an unknown id, which is turned into IllegalArgumentException here.
        Act act = entityManager.find(Act.class, actId);
        if (act == null) {
            throw new IllegalArgumentException(String.format("Не найден акт { id: %s }", actId));
        }

        // Each step loads the next entity by the id held in the previous one: act to checkup,
        // checkup to program, program to audit row.
        Checkup checkup = entityManager.find(Checkup.class, act.getCheckupId());
        Program program = entityManager.find(Program.class, checkup.getProgramId());
        AuditRow row = auditRowService.find(program.getRowId());

        NVA_SPR_FAU_USER_CONTROL chief = null;
        List<Object> users = new ArrayList<>();
        if (row.getGroup() != null) {
            // Members come back in document order, and the first one flagged as chief is taken as
            // the chief member.
            List<AuditMember> members = auditMemberService.getOrderedByDoc(row.getGroup().getId());

            AuditMember chiefMember = members.stream()
                .filter(AuditMemberService::isChief)
                .findFirst()
                .orElse(null);

            // The group's own chief takes priority; the chief member from the list is used only
            // when the group has none.
            chief = row.getGroup().getChief();

            if (chief == null && chiefMember != null) {
                chief = chiefMember.getSprUser();
            }

            // The chief member is left out by reference identity so it is not listed twice; this
            // also happens when the group's own chief is used. A member without a role gets an
            // empty role string.
            members.stream()
                .filter(m -> m != chiefMember)
                .forEach(m -> users.add(createMemberItem(
                    m.getSprUser(), m.getSprMemberRole() != null ? m.getSprMemberRole().getName() : ""
                )));
        }

        if (row.getOrder() != null) {
            // Holds only the date and number part with a leading space, for example " № 15" when
            // just a number of 15 is set.
            map.put("orderDesc", createOrderDesc(row.getOrder()));
        }

        map.put("term", AuditRowService.createTermDesc1(row));
        if (chief != null) {
            // The chief always gets the fixed role label, whatever its role in the member list.
            map.put("chief", createMemberItem(chief, "председатель"));
        }

        if (users != null && !users.isEmpty()) {
            map.put("members", users);
        }

        // getByProgram has already dropped deleted questions and deleted violations, so none of
        // them reach the report.
        List<Question> questions = questionService.getByProgram(checkup.getProgramId());
        if (!questions.isEmpty()) {
            // Questions are rendered in ascending order of their order value.
            map.put("question", questions.stream()
                .sorted(Comparator.comparingInt(Question::getOrder))
                .map(this::createQuestionItem)
                .collect(Collectors.toList()));
        }

        // Определяемые поля шаблона.
        if (act != null) {
            if (act.getCreated() != null) {
                // The pattern with the Russian locale writes the month as a word, and " г." is
                // appended after the year.
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd MMMM yyyy").withLocale(new Locale("ru", "RU"));
                map.put("actCreated", act.getCreated().format(formatter) + " г.");
            }
            map.put("actAttendant", act.getAttendant());
            map.put("actNum", act.getNum());
            map.put("actObjectInfo", act.getObjectInfo());
            map.put("actPlace", act.getPlace());
            map.put("actResult", act.getResult());
        }
        if (row != null && row.getNumber() != null) {
            // For example a row number of 12 gives "пункта 12 плана проверок".
            map.put("rowExecution", "пункта " + row.getNumber() + " плана проверок");
        }
        if (row != null && row.getOrder() != null) {
            // Built from the same optional date and number parts as createOrderDesc, with a fixed
            // prefix; with neither part set only the prefix remains.
            String text = "Программой утверждённой приказом";
            if (row.getOrder().getDtCreation() != null) {
                SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
                text += " от " + format.format(row.getOrder().getDtCreation());
            }
            if (row.getOrder().getNumber() != null) {
                text += " № " + row.getOrder().getNumber();
            }
            map.put("programOrder", text);
        }
        if (row != null) {
            // Joins the plan kind's checkup text and the row's checkup name with ", ", for example
            // "A" and "B" give "A, B". If only one is present it stands alone, and if neither is
            // present the value is an empty string.
            String rowCheckup = "";
            if (row.getPlan() != null && row.getPlan().getKind() != null) {
                rowCheckup = row.getPlan().getKind().getCheckup();
            }
            if (row.getSprCheckup() != null) {
                if (!rowCheckup.isEmpty()) {
                    rowCheckup += ", ";
                }
                rowCheckup += row.getSprCheckup().getName();
            }
            map.put("rowCheckup", rowCheckup);
        }
        if (row != null) {
            map.put("rowPeriod", row.getPeriod());
            if (row.getSprInstitute() != null) {
                map.put("rowInstitute", row.getSprInstitute().getNameFull());
            }
            if (row.getSprTopic() != null) {
                map.put("rowTopic", row.getSprTopic().getName());
            }
        }
        return map;
    }

    /**
     * Построение раздела отчета, соответствующего вопросу.
     */
    private Object createQuestionItem(Question question) {
        Map<String, Object> map = new LinkedHashMap<>();

        // The question's order is placed as a string.
        map.put("order", question.getOrder().toString());
        map.put("text", question.getSprQuestion().getName());

        List<Object> violations = new ArrayList<>();

        if (question.getViolations() != null && !question.getViolations().isEmpty()) {
            // Violations are numbered from 1 in sorted order, whatever their stored order values,
            // so stored orders 3, 7 and 9 become "1", "2" and "3".
            int order = 0;
            // Casting the stream's iterator method reference to Iterable lets a sorted stream
            // drive a for-each loop.
            for (Violation v: (Iterable<Violation>) question.getViolations().stream().sorted(Comparator.comparingInt(Violation::getOrder))::iterator) {
                order++;
                violations.add(createViolationItem(v, order));
            }
        } else {
            // A question with no violations still gets one entry, the "no violations" placeholder,
            // so the template always has a list to render.
            violations.add(createNoViolationItem());
        }

        map.put("violation", violations);

        return map;
    }

    /**
     * Создание сведений о должностном лице.
     */
    private static Object createMemberItem(final NVA_SPR_FAU_USER_CONTROL user, final String role) {
        Map<String, Object> map = new LinkedHashMap<>();

        // The "full" line is built from fio, then " - post" when post is non-empty, then " (role)"
        // when role is non-empty; for example F, P and R give "F - P (R)".
        String fio = AuditMemberService.extractFio(user);
        String post = user.getPost();

        String strong = fio;
        if (post != null && !post.isEmpty()) {
            strong += " - " + post;
        }
        if (role != null && !role.isEmpty()) {
            strong += " (" + role + ")";
        }

        map.put("post", post);
        map.put("fio", fio);
        map.put("role", role);
        // Trimmed so that a blank fio with no post or role does not leave stray spaces.
        map.put("full", strong.trim());

        return map;
    }

    /**
     * Returns null for a null order and an empty string when neither date nor number is set;
     * otherwise the parts start with a space, for example " от 01.02.2020 № 15".
     */
    private static String createOrderDesc(final AuditOrder order) {
        if (order == null) {
            return null;
        }

        String result = "";
        if (order.getDtCreation() != null) {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
            result += " от " + format.format(order.getDtCreation());
        }
        if (order.getNumber() != null) {
            result += " № " + order.getNumber();
        }
        return result;
    }

    /**
     * Создание отсутствующего нарушения.
     */
    private static Object createNoViolationItem() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("order", "");
        map.put("text", "Нет нарушений.");
        return map;
    }

    /**
     * Создание нумерованного раздела нарушения.
     */
    private static Object createViolationItem(final Violation violation, final int order) {
        Map<String, Object> map = new LinkedHashMap<>();

        map.put("order", String.valueOf(order));

        // Fallback text used when the violation has no act text.
        String text = "Не заполнено поле \"Текст нарушения в акте\"";
        if (violation.getActText() != null && !violation.getActText().isEmpty()) {
            // Only the first character is upper-cased, for example "выявлено нарушение" becomes
            // "Выявлено нарушение".
            text = violation.getActText().substring(0, 1).toUpperCase() + violation.getActText().substring(1);
        }
        text = text.trim();
        // A final period is added when missing, so "Выявлено нарушение" becomes "Выявлено
        // нарушение."; text already ending in "." is left as it is.
        if (!text.endsWith(".")) {
            text += ".";
        }
        map.put("text", text);

        // The supplement is wrapped in a one-element list of maps, so the template can treat it as
        // an optional repeated section that is absent when there is no supplement.
        if (violation.getActSupplement() != null) {
            Map<String, Object> supMap = new LinkedHashMap<>();
            supMap.put("content", violation.getActSupplement());
            map.put("supplement", Collections.singletonList(supMap));
        }

        return map;
    }
}
