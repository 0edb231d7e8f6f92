package ru.brimelia.bis.audit.server.services.dao;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.AuditPlan;
import ru.brimelia.bis.audit.server.domain.AuditRow;
import ru.brimelia.bis.core.server.services.dao.UserService;

/**
 * Сервис для работы с контрольными мероприятиями (строками) плана аудита.
 */
@Service
@PreAuthorize("isAuthenticated()")
public class AuditRowService {

    /** Префикс имени запроса перенумерации строк плана; окончание - вид СУБД (mysql, mssql, postgresql) */
    private static final String NUMERATION_QUERY = "updateRowNumeration-";

    /**
     * Day.month.year pattern shared by updateReason and createTermDesc1; a SimpleDateFormat is
     * built from it per call because SimpleDateFormat instances are not thread-safe.
     */
    private static final String DATE_FORMAT = "dd.MM.yyyy";

    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;
    @Autowired
    private UserService userService;

    /**
     * Создаёт новое контрольное мероприятие плана (без сохранения).
     *
     * @param planId идентификатор плана аудита
     * @return новое контрольное мероприятие
     */
    public AuditRow create(String planId) {
        AuditRow row = new AuditRow();
        // A null planId gives a row without a plan, and so does an id that find cannot locate.
        row.setPlan(planId == null ? null : entityManager.find(AuditPlan.class, planId));
        return row;
    }

    /**
     * Находит контрольное мероприятие по идентификатору.
     */
    public AuditRow find(String id) {
        // A null id returns null instead of reaching EntityManager.find.
        return id == null ? null : entityManager.find(AuditRow.class, id);
    }

    /**
     * Сохраняет контрольное мероприятие и перенумеровывает строки плана.
     *
     * @param row контрольное мероприятие
     * @return сохранённое контрольное мероприятие
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public AuditRow persist(AuditRow row) {
        // Sets each task's back-reference to this row before merge, so tasks added on the client
        // are saved under this row.
        row.getTasks().forEach(t -> t.setRow(row));
        row.setDateModify(LocalDateTime.now());
        row.setUserModify(userService.getCurrentUser().getShortName());
        // merge returns the managed copy; everything after works on saved, not on the argument.
        AuditRow saved = entityManager.merge(row);
        // Flush first so the native numeration query sees the new or changed row.
        entityManager.flush();
        if (saved.getPlan() != null) {
            updateNumeration(saved.getPlan(), saved);
            // The numeration update bypasses the persistence context, so refresh reloads the row
            // number into saved.
            entityManager.refresh(saved);
        }
        return saved;
    }

    /**
     * Удаляет контрольное мероприятие и перенумеровывает оставшиеся строки плана.
     *
     * @param row контрольное мероприятие
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void remove(AuditRow row) {
        // Works on the managed instance, since the argument may be detached; an unknown or null id
        // makes removal a no-op.
        AuditRow managed = find(row.getId());
        if (managed == null) {
            return;
        }
        AuditPlan plan = managed.getPlan();
        if (plan != null) {
            // Drops the row from the loaded plan's collection so the plan no longer lists it.
            plan.getRows().remove(managed);
        }
        entityManager.remove(managed);
        // The row must be deleted in the database before renumbering, or the query would still
        // count it.
        entityManager.flush();
        if (plan != null) {
            updateNumeration(plan, null);
        }
    }

    /**
     * Проставляет основание проведения во все мероприятия планового вида аудита по приказу об утверждении плана.
     *
     * @param plan план аудита
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void updateReason(AuditPlan plan) {
        // Nothing is written unless the plan kind is planned and at least an order number or an
        // order date is set.
        if (plan.getKind() == null || !plan.getKind().getIsPlannedKind()
                || (plan.getOrderNum() == null && plan.getOrderDate() == null)) {
            return;
        }
        // Gives "План аудита на <year> год, утвержденный приказом", then optional " от <date>", "
        // № <number>" and a trimmed order name in «», in that order.
        StringBuilder reason = new StringBuilder("План аудита на ").append(plan.getFinancialYear())
                .append(" год, утвержденный приказом");
        if (plan.getOrderDate() != null) {
            reason.append(" от ").append(new SimpleDateFormat(DATE_FORMAT).format(plan.getOrderDate()));
        }
        if (plan.getOrderNum() != null) {
            reason.append(" № ").append(plan.getOrderNum());
        }
        // A blank or whitespace-only order name is left out.
        if (plan.getOrderName() != null && !plan.getOrderName().trim().isEmpty()) {
            reason.append(" «").append(plan.getOrderName().trim()).append("»");
        }
        // The bulk update skips loaded AuditRow objects; managed rows keep the old reason until
        // refreshed.
        entityManager.createNamedQuery("updateRowReason")
                .setParameter("reason", reason.toString())
                .setParameter("plan", plan)
                .executeUpdate();
    }

    /**
     * Описание срока проведения мероприятия: «с дд.мм.гггг по дд.мм.гггг».
     *
     * @param row контрольное мероприятие
     * @return описание срока или пустая строка, если даты не заданы
     */
    public static String createTermDesc1(AuditRow row) {
        // Null row or no dates gives "". Only the start gives "с <date>", only the end gives "по
        // <date>", and both are joined by one space.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        String result = "";
        if (row != null && row.getBegPeriod() != null) {
            result += "с " + format.format(row.getBegPeriod());
        }
        if (row != null && row.getEndPeriod() != null) {
            result += (result.isEmpty() ? "" : " ") + "по " + format.format(row.getEndPeriod());
        }
        return result;
    }

    /**
     * Перенумерация строк плана запросом для текущей СУБД (MariaDB/MySQL, MS SQL, PostgreSQL).
     * Вариант для PostgreSQL только присваивает новой строке следующий номер.
     */
    private void updateNumeration(AuditPlan plan, AuditRow row) {
        String db;
        // The named query suffix is chosen by database type; anything not MySQL or MS SQL takes
        // the PostgreSQL variant.
        if (ConnectionInfoService.isMySql(entityManager)) {
            db = "mysql";
        } else if (ConnectionInfoService.isMsSql(entityManager)) {
            db = "mssql";
        } else {
            db = "postgresql";
            // On PostgreSQL, removal (row null) and rows that already have a number change
            // nothing.
            if (row == null || row.getNumber() != null) {
                return;
            }
        }
        Query query = entityManager.createNamedQuery(NUMERATION_QUERY + db).setParameter("planId", plan.getId());
        // Only the PostgreSQL query declares rowId; binding an undeclared parameter makes JPA
        // throw IllegalArgumentException.
        if (row != null && "postgresql".equals(db)) {
            query.setParameter("rowId", row.getId());
        }
        query.executeUpdate();
    }
}
