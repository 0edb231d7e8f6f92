/*
 * Each public getter loads one entity by its String id through load, walks its AuditRow and the
 * related dictionary objects, and fills an insertion-ordered map whose keys are the template-maker
 * constants. The map is then serialised to a JSON string by toJson. A null id or a missing entity
 * ends in a ReportableException, while most absent optional fields become empty strings instead of
 * nulls. getGroup and getProgram share putOrder for the parent order's number and year, and all
 * three getters share objectDesc for the audited object's name. The small static helpers join, nvl
 * and memberItem keep blank values out of the output text.
 */
package ru.brimelia.bis.audit.server.services.dao;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.AuditGroup;
import ru.brimelia.bis.audit.server.domain.AuditMember;
import ru.brimelia.bis.audit.server.domain.AuditOrder;
import ru.brimelia.bis.audit.server.domain.AuditPlan;
import ru.brimelia.bis.audit.server.domain.AuditProgram;
import ru.brimelia.bis.audit.server.domain.AuditQuestion;
import ru.brimelia.bis.audit.server.domain.AuditRow;
import ru.brimelia.bis.audit.server.domain.AuditTask;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_FAU_USER_CONTROL;
import ru.brimelia.bis.audit.server.reports.GroupTemplateMaker;
import ru.brimelia.bis.audit.server.reports.OrderTemplateMaker;
import ru.brimelia.bis.audit.server.reports.ProgramTemplateMaker;
import ru.brimelia.bis.core.shared.ReportableException;

/**
 * Сервис подготовки данных (JSON) для шаблонов документов аудита: состава комиссии, программы и приказа.
 * Ключи - метки шаблонов из {@link GroupTemplateMaker}, {@link ProgramTemplateMaker}, {@link OrderTemplateMaker}.
 */
@Service
@PreAuthorize("isAuthenticated()")
public class AuditReportService {

	/**
	 * Used to build a new SimpleDateFormat on each call, which avoids sharing a formatter that is
	 * not thread-safe. The pattern gives a two-digit day and month and a four-digit year.
	 */
	private static final String DATE_FORMAT = "dd.MM.yyyy";

	@PersistenceContext(unitName = "appPersistenceUnit") private EntityManager entityManager;

	/**
	 * Supplies the members of a group in document order to getGroup.
	 */
	@Inject private AuditMemberService auditMemberService;

	/**
	 * Данные для шаблона состава комиссии (группы)
	 *
	 * @param id идентификатор группы
	 */
	@Transactional(readOnly = true)
	public String getGroup(String id) {
		// The group is expected to have a row. The row's order may be null, and putOrder handles
		// that case.
		AuditGroup group = load(AuditGroup.class, id, "группа");
		AuditRow row = group.getRow();
		Map<String, Object> map = new LinkedHashMap<>();
		putOrder(map, row.getOrder());
		map.put(GroupTemplateMaker.KEY_ROW_OBJECT, objectDesc(row));
		List<Object> members = new ArrayList<>();
		NVA_SPR_FAU_USER_CONTROL chief = group.getChief();
		// The chief always comes first in the list, with a fixed role label instead of a member
		// role.
		if (chief != null) {
			members.add(memberItem(chief, "председатель комиссии"));
		}
		for (AuditMember member : auditMemberService.getOrderedByDoc(group.getId())) {
			// Members with no user are skipped, and so is the chief's own membership, so the chief
			// is not listed twice. For example, with chief U1 and members U1 and U2, the list is
			// U1 as chief, then U2.
			if (member.getSprUser() == null || (chief != null && Objects.equals(chief.getId(), member.getSprUser().getId()))) {
				continue;
			}
			members.add(memberItem(member.getSprUser(),
					member.getSprMemberRole() == null ? null : member.getSprMemberRole().getName()));
		}
		map.put(GroupTemplateMaker.KEY_GROUP_MEMBERS, members);
		return toJson(map);
	}

	/**
	 * Данные для шаблона программы аудита
	 *
	 * @param id идентификатор программы
	 */
	@Transactional(readOnly = true)
	public String getProgram(String id) {
		AuditProgram program = load(AuditProgram.class, id, "программа");
		AuditRow row = program.getRow();
		Map<String, Object> map = new LinkedHashMap<>();
		putOrder(map, row.getOrder());
		map.put(ProgramTemplateMaker.KEY_ROW_REASON, nvl(row.getReason()));
		map.put(ProgramTemplateMaker.KEY_ROW_OBJECT, row.getSprInstitute() == null ? "" : nvl(row.getSprInstitute().getNameFull()));
		map.put(ProgramTemplateMaker.KEY_ROW_OBJECT_DESC, objectDesc(row));
		map.put(ProgramTemplateMaker.KEY_ROW_TARGET, row.getSprTarget() == null ? "" : nvl(row.getSprTarget().getName()));
		// Tasks are sorted by number with nulls last, and tasks without a dictionary entry are
		// dropped. For example, numbers 2, null and 1 give the names of 1, then 2, then the
		// null-numbered task, joined with "; ".
		map.put(ProgramTemplateMaker.KEY_ROW_TASK, row.getTasks().stream()
				.sorted(Comparator.comparing(AuditTask::getNumber, Comparator.nullsLast(Comparator.naturalOrder())))
				.filter(t -> t.getSprTask() != null).map(t -> t.getSprTask().getName())
				.collect(Collectors.joining("; ")));
		// join drops null and blank parts. For example, a plan kind checkup "A" with no checkup
		// name yields just "A" without a trailing comma.
		map.put(ProgramTemplateMaker.KEY_ROW_KIND, join(", ",
				row.getPlan() == null || row.getPlan().getKind() == null ? null : row.getPlan().getKind().getCheckup(),
				row.getSprCheckup() == null ? null : row.getSprCheckup().getName()));
		map.put(ProgramTemplateMaker.KEY_ROW_PERIOD, nvl(row.getPeriod()));
		map.put(ProgramTemplateMaker.KEY_ROW_TERM1, createDurationDesc(row));
		map.put(ProgramTemplateMaker.KEY_ROW_TERM2, AuditRowService.createTermDesc1(row));
		List<Object> questions = new ArrayList<>();
		int number = 0;
		// The cast turns the method reference into an Iterable, so the for-each loop can walk the
		// questions sorted by number, nulls last.
		for (AuditQuestion question : (Iterable<AuditQuestion>) program.getQuestions().stream()
				.sorted(Comparator.comparing(AuditQuestion::getNumber, Comparator.nullsLast(Comparator.naturalOrder())))::iterator) {
			String name = question.getSprQuestion() == null ? "" : nvl(question.getSprQuestion().getName()).trim();
			// Only one trailing period is removed, so that the " (members)" suffix does not follow
			// a full stop.
			if (name.endsWith(".")) {
				name = name.substring(0, name.length() - 1);
			}
			String members = question.getMembers().stream()
					.sorted(Comparator.comparing(AuditMember::getNumber, Comparator.nullsLast(Comparator.naturalOrder())))
					.filter(m -> m.getSprUser() != null).map(m -> AuditMemberService.extractFio(m.getSprUser()))
					.collect(Collectors.joining(", "));
			Map<String, Object> item = new LinkedHashMap<>();
			// Numbers are reassigned from 1 in sorted order, so gaps or nulls in the stored
			// numbers never reach the document.
			item.put(ProgramTemplateMaker.KEY_QUESTION_NUMBER, String.valueOf(++number));
			item.put(ProgramTemplateMaker.KEY_QUESTION_NAME, name);
			item.put(ProgramTemplateMaker.KEY_QUESTION_MEMBER, members);
			// For example, "Question (A, B)", or just "Question" when no member has a user.
			item.put(ProgramTemplateMaker.KEY_QUESTION_FULL, members.isEmpty() ? name : name + " (" + members + ")");
			questions.add(item);
		}
		map.put(ProgramTemplateMaker.KEY_QUESTIONS, questions);
		return toJson(map);
	}

	/**
	 * Данные для шаблона приказа о проведении аудита
	 *
	 * @param id идентификатор приказа
	 */
	@Transactional(readOnly = true)
	public String getOrder(String id) {
		AuditOrder order = load(AuditOrder.class, id, "приказ");
		AuditRow row = order.getRow();
		AuditPlan plan = row.getPlan();
		Map<String, Object> map = new LinkedHashMap<>();
		map.put(OrderTemplateMaker.KEY_ORDER_CHIEF_POST, nvl(order.getChiefPost()));
		map.put(OrderTemplateMaker.KEY_ORDER_CHIEF_FIO, nvl(order.getChiefFio()));
		String planOrder = "";
		// With both parts set the result reads "от <date> № 12". With only a number, join drops
		// the blank date part, giving "№ 12". With neither, the result stays empty.
		if (plan != null && plan.getOrderDate() != null) {
			planOrder = "от " + new SimpleDateFormat(DATE_FORMAT).format(plan.getOrderDate());
		}
		if (plan != null && plan.getOrderNum() != null) {
			planOrder = join(" ", planOrder, "№ " + plan.getOrderNum());
		}
		map.put(OrderTemplateMaker.KEY_PLAN_ORDER, planOrder);
		map.put(OrderTemplateMaker.KEY_PLAN_YEAR, plan == null || plan.getFinancialYear() == null ? "" : plan.getFinancialYear().toString());
		map.put(OrderTemplateMaker.KEY_ROW_OBJECT_DESC, objectDesc(row));
		map.put(OrderTemplateMaker.KEY_ROW_TERM, AuditRowService.createTermDesc1(row));
		return toJson(map);
	}

	private <T> T load(Class<T> type, String id, String name) {
		// A null id skips the EntityManager, whose find rejects a null key, and goes straight to
		// the not-found message.
		T result = id == null ? null : entityManager.find(type, id);
		if (result == null) {
			throw new ReportableException(String.format("Не найден(а) %s с идентификатором \"%s\"", name, id));
		}
		return result;
	}

	/** Номер и год приказа о проведении аудита (приложениями к которому являются состав комиссии и программа) */
	private static void putOrder(Map<String, Object> map, AuditOrder order) {
		// The Calendar starts at the current time, so without an order or creation date the year
		// printed is the current year.
		Calendar calendar = Calendar.getInstance();
		if (order != null && order.getDtCreation() != null) {
			calendar.setTime(order.getDtCreation());
		}
		map.put(ProgramTemplateMaker.KEY_ORDER_NUMBER, order == null ? "" : nvl(order.getNumber()));
		map.put(ProgramTemplateMaker.KEY_ORDER_YEAR, String.valueOf(calendar.get(Calendar.YEAR)));
	}

	/** Наименование объекта аудита в родительном падеже (если не задано - полное наименование) */
	private static String objectDesc(AuditRow row) {
		if (row.getSprInstitute() == null) {
			return "";
		}
		String genitive = row.getSprInstitute().getGenitiveCase();
		// The trimmed genitive form wins when it is not blank; otherwise the full name is used
		// untrimmed.
		return genitive != null && !genitive.trim().isEmpty() ? genitive.trim() : nvl(row.getSprInstitute().getNameFull());
	}

	/** Продолжительность мероприятия в календарных днях */
	private static String createDurationDesc(AuditRow row) {
		if (row.getBegPeriod() == null || row.getEndPeriod() == null) {
			return "";
		}
		// The count is inclusive: equal dates give 1 and a span of two days gives 3. Rounding the
		// millisecond difference absorbs a 23- or 25-hour daylight-saving day, for example 0.96
		// rounds to 1.
		long days = Math.round((row.getEndPeriod().getTime() - row.getBegPeriod().getTime()) / (double) TimeUnit.DAYS.toMillis(1)) + 1;
		long mod100 = days % 100;
		long mod10 = days % 10;
		// Russian plural forms: 1 and 21 take "день", 3 and 24 take "дня", while 11 to 14, 25 and
		// 100 take "дней". The 11 to 14 check has to come first, so that 11 is not matched by its
		// last digit 1.
		String word = mod100 >= 11 && mod100 <= 14 ? "календарных дней"
				: mod10 == 1 ? "календарный день" : mod10 >= 2 && mod10 <= 4 ? "календарных дня" : "календарных дней";
		return days + " " + word;
	}

	private static Map<String, Object> memberItem(NVA_SPR_FAU_USER_CONTROL user, String role) {
		Map<String, Object> map = new LinkedHashMap<>();
		// The name parts are joined with single spaces, dropping missing parts. The post and the
		// role are joined with ", ", so a null role leaves just the post.
		map.put(GroupTemplateMaker.KEY_GROUP_MEMBER_FIO, join(" ", user.getFamiliya(), user.getImya(), user.getOtchestvo()));
		map.put(GroupTemplateMaker.KEY_GROUP_MEMBER_POST, join(", ", user.getPost(), role));
		return map;
	}

	private static String join(String delimiter, String... parts) {
		// Blank parts are filtered out before trimming. For example, join(" ", " A ", null, "",
		// "B") gives "A B", and all-blank input gives "".
		return Stream.of(parts).filter(p -> p != null && !p.trim().isEmpty()).map(String::trim)
				.collect(Collectors.joining(delimiter));
	}

	private static String nvl(String value) {
		return value == null ? "" : value;
	}

	private static String toJson(Object data) {
		try {
			// A new ObjectMapper is created per call. The checked Jackson exception is wrapped in
			// an unchecked one so that callers need no throws clause.
			return new ObjectMapper().writeValueAsString(data);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException("Ошибка при формировании данных отчёта", e);
		}
	}
}
