package ru.brimelia.bis.audit.violation.services.dao;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import org.springframework.stereotype.Service;

import ru.brimelia.bis.audit.violation.domain.Act;
import ru.brimelia.bis.audit.violation.domain.Checkup;
import ru.brimelia.bis.audit.violation.domain.Plan;
import ru.brimelia.bis.audit.violation.domain.Program;
import ru.brimelia.bis.audit.violation.domain.Question;
import ru.brimelia.bis.audit.violation.domain.Row;
import ru.brimelia.bis.audit.violation.domain.RowInfo;
import ru.brimelia.bis.audit.violation.domain.SprPlanKind;
import ru.brimelia.bis.audit.violation.domain.interfaces.SprCode;

/**
 * DAO сервис для {@link RowInfo}.
 */
@Service
public class RowInfoService {

  private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("dd.MM.yyyy");


  @Inject
  private PlanService planService;

  @Inject
  private SprGlavaService sprGlavaService;


  /**
   * Получить список {@link RowInfo}.
   *
   * @param year год планов, информация по которым запрашивается
   * @return список {@link RowInfo}
   */
  public List<RowInfo> getInfos(Integer year) {
    List<RowInfo> infos = new ArrayList<>();

    // Получение всех планов на указанный год, глава текущего пользователя, главный распорядитель по такому коду и
    // наименование этого главного распорядителя
    List<Plan> plans = planService.getByYear(year);
    String code = sprGlavaService.getCurrentCode();
    // The organisation is looked up for the whole calendar year, January 1 to December 31 of the
    // requested year, with both ends inclusive.
    Long orgId = sprGlavaService.getByCodeId(code, LocalDate.of(year, 1, 1), LocalDate.of(year, 12, 31));
    // createInfo reads defaultOrg for every row without its own organisation. When no organisation
    // matches the code, a placeholder built from the code is used instead.
    SprCode defaultOrg = orgId != null ? sprGlavaService.get(orgId) : SprGlavaService.createNotFoundGlava(code);

    // Заполнение списка "RowInfo"
    for (Plan plan : plans) {
      // A plan with no rows list adds nothing to the result.
      if (plan.getRows() == null) {
        continue;
      }

      // Rows are sorted within each plan only, and a null order sorts as 0. Plans keep the order
      // getByYear returned them in.
      plan.getRows()
          .stream()
          .sorted(Comparator.comparing(r -> r.getOrder() == null ? 0 : r.getOrder()))
          .forEach(r -> infos.add(createInfo(r, plan.getSprPlanKind(), defaultOrg)));
    }

    return infos;
  }


  /**
   * Создание информационную запись для строки.
   *
   * @param row строка плана
   * @return информацию о строке
   */
  private static RowInfo createInfo(Row row, SprPlanKind planKind, SprCode defaultOrg) {
    RowInfo info = new RowInfo();

    // Идентификатор строки плана
    info.rowId = row.getId();

    // Информация о периоде проведения проверки
    info.period = row.getCheckupPeriod();
    info.begPeriod = row.getCheckupStarted();
    info.endPeriod = row.getCheckupFinished();

    info.topic = row.getSprTopic() != null
        ? row.getSprTopic().getName()
        : null;

    if (planKind != null) {
      info.kind = planKind.getName();
    }

    if (row.getSprCheckup() != null) {
      // Combined kind is "plan kind / checkup name", e.g. "A" and "B" give "A / B". A blank plan
      // kind gets no separator, so only the checkup name is appended.
      if (info.kind == null) {
        info.kind = "";
      }

      if (!info.kind.trim().isEmpty()) {
        info.kind += " / ";
      }

      info.kind += row.getSprCheckup().getName();
    }

    // Информация о проверяемом объекте
    if (row.getSprObject() != null) {
      info.objCode = row.getSprObject().getCode();
      info.objSht = row.getSprObject().getSht();
      info.objLng = row.getSprObject().getLng();
    }

    // Информация об орг-фин
    info.orgCode = row.getSprOrg() != null
        ? row.getSprOrg().getCode()
        : defaultOrg.getCode();
    info.orgName = row.getSprOrg() != null
        ? row.getSprOrg().getName()
        : defaultOrg.getSht();

    // Информация о программе проведения проверки
    Program program = row.getProgram();
    // Each early return leaves the remaining fields at their defaults.
    if (program == null) {
      return info;
    }

    info.programId = program.getId();
    if (program.getQuestions() != null) {
      info.hasQuestions = !program.getQuestions().isEmpty();
    }

    // Получение первой проверки на не удаленном статусе
    Checkup checkup = null;
    // Takes the first checkup in collection order whose deleted flag is null or false.
    if (program.getCheckups() != null) {
      checkup = program.getCheckups()
          .stream()
          .filter(item -> item.getDeleted() == null || !item.getDeleted())
          .findFirst()
          .orElse(null);
    }

    if (checkup == null) {
      return info;
    }

    info.checkupId = checkup.getId();

    // Информация о статусе проверки
    if (checkup.getStatus() != null) {
      info.status = checkup.getStatus().getName();
    }

    // Получение информации о недоработках
    if (program.getQuestions() != null) {
      // Counts violations of non-deleted questions, skipping violations that are deleted or marked
      // absent.
      info.violations = program.getQuestions()
          .stream()
          .filter(q -> !q.getDeleted())
          .map(Question::getViolations)
          .filter(Objects::nonNull)
          .flatMap(Collection::stream)
          .filter(v -> (v.getDeleted() == null || !v.getDeleted()) && !v.getAbsent())
          .count();
    }

    // Получение первого акта проверки на не удаленном статусе
    Act act = null;
    if (checkup.getActs() != null) {
      act = checkup.getActs()
          .stream()
          .filter(item -> item.getDeleted() == null || !item.getDeleted())
          .findFirst()
          .orElse(null);
    }

    if (act == null) {
      return info;
    }

    // Наличие и описание акта проверки
    info.actId = act.getId();
    info.actDesc = createActDesc(act);

    return info;
  }

  /**
   * Создание описания для акта.
   *
   * @param act акт проверки
   * @return описание акта
   */
  public static String createActDesc(Act act) {
    // The number part appears only for a non-empty number, and the date part only for a non-null
    // creation date, formatted as dd.MM.yyyy.
    return "A\u043a\u0442"
        + (act.getNum() != null && !act.getNum().isEmpty() ? " \u2116 " + act.getNum() : "")
        + (act.getCreated() != null ? " \u043e\u0442 " + act.getCreated().format(DATE_FORMATTER) : "");
  }

}
