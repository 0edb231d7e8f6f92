/*
 * Maintains links between users and the departments (NVA_SPR_Departments) and sections
 * (NVA_SPR_OTDEL) they belong to. Each link stores idUser, idDep and idOtdel, and the read methods
 * attach the matching User, department and section objects from the sibling services. persist
 * copies those objects' ids back into the id fields before saving. print fills the
 * templates/NSI6.xlsx template with such links and returns an export URL. The id lookups return
 * bare user or department ids and swallow query errors.
 */
package ru.brimelia.bis.audit.server.services.dao;

import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.NVA_SPR_Departments;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_OTDEL;
import ru.brimelia.bis.audit.server.domain.NVA_SPR_User_Departments;
import ru.brimelia.bis.audit.server.reports.AuditReport;
import ru.brimelia.bis.core.server.domain.User;
import ru.brimelia.bis.core.server.services.dao.UserService;
import ru.brimelia.bis.core.server.utils.RusSimpleDateFormat;
import ru.brimelia.bis.core.shared.ReportableException;
import ru.brimelia.bis.core.utils.export.PoiReportHelper;
import ru.brimelia.platform.core.aspects.ShowHibernateSQL;

@Service
@Transactional(value = "jpaTransactionManager",
propagation = Propagation.REQUIRED,
rollbackFor = Exception.class)
@PreAuthorize("isAuthenticated()")
public class NVA_SPR_User_DepartmentsService {
    private static final Logger logger = LoggerFactory.getLogger(NVA_SPR_User_DepartmentsService.class);

    /**
     * Uses appPersistenceUnit, unlike the user lookup service, which reads from
     * foisPersistenceUnit.
     */
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    @Inject
    UserService userService;

    @Inject
    private NVA_SPR_DepartmentsService nva_spr_departmentsService;

    @Inject
    private NVA_SPR_OTDELService nva_spr_otdelService;

    /**
     * After a hit, the user, department and section are resolved from the stored ids. The
     * department is read straight through the entity manager; the user and section come from their
     * services.
     */
    public NVA_SPR_User_Departments find(String id) {
        NVA_SPR_User_Departments item = id == null ? null : entityManager.find(NVA_SPR_User_Departments.class, id);
        // пользователь, департамент и отдел - по idUser, idDep, idOtdel, как в списке
        if (item != null) {
            item.setUser(userService.find(item.getIdUser()));
            item.setDep(entityManager.find(NVA_SPR_Departments.class, item.getIdDep()));
            item.setOtdel(nva_spr_otdelService.find(item.getIdOtdel()));
        }
        return item;
    }

    /**
     * Loads every user, deleted ones included, plus all non-deleted links. The result is in
     * userList order, and links whose idUser matches no user are left out.
     */
    public List<NVA_SPR_User_Departments> findAll() {
        List<User> userList = this.userService.findAllWithDeleted();

        List<NVA_SPR_User_Departments> nva_spr_user_departmentsList = entityManager.createQuery(
            "SELECT item from NVA_SPR_User_Departments item  where item.isDeleted = false ", NVA_SPR_User_Departments.class).getResultList();

        List<NVA_SPR_User_Departments> list = new ArrayList<>();

        for (int i = 0; i < userList.size(); i++) {
            for (int j = 0; j < nva_spr_user_departmentsList.size(); j++) {
                if (userList.get(i).getId().compareTo(nva_spr_user_departmentsList.get(j).getIdUser()) == 0 ) {
                    nva_spr_user_departmentsList.get(j).setUser(userList.get(i));
                    // The matched link is removed and j stepped back one, so the next link shifts
                    // into slot j and is still checked. It also keeps later users from rescanning
                    // links already placed.
                    list.add(list.size(), nva_spr_user_departmentsList.get(j));
                    nva_spr_user_departmentsList.remove(j);
                    j--;
                }
            }
        }

        return list;
    }

    /**
     * Accepts a link whose dep, otdel or user objects are set and copies their ids into idDep,
     * idOtdel and idUser first; an id field whose object is null keeps its old value. A null id
     * means a new row (persist), otherwise merge. The argument itself is returned, not the
     * instance merge produces.
     */
    @ShowHibernateSQL
    public NVA_SPR_User_Departments persist(NVA_SPR_User_Departments item) {

        if (item.getDep() != null) {
            item.setIdDep(item.getDep().getId());
        }

        if (item.getOtdel() != null) {
            item.setIdOtdel(item.getOtdel().getId());
        }

        if (item.getUser() != null) {
            item.setIdUser(item.getUser().getId());
        }

        if (item.getId() == null) {
            entityManager.persist(item);
        } else {
            entityManager.merge(item);
        }
        return item;
    }

    /**
     * Only builds an unsaved link marked not deleted; persist must be called to store it.
     */
    public NVA_SPR_User_Departments create() {
        NVA_SPR_User_Departments item = new NVA_SPR_User_Departments();
        item.setIsDeleted(false);
        return item;
    }

  /**
   * Throws RuntimeException when idUser is null or empty, or when no user has that id. The query
   * uses the found user's own id.
   */
  public List<NVA_SPR_User_Departments> findAllByUser(String idUser){
        if (Strings.isNullOrEmpty(idUser))throw new RuntimeException("Пользователь не передан.");
        User userMain = this.userService.find(idUser);
        if (userMain == null) throw new RuntimeException("Пользователь не определен.");
    List<NVA_SPR_User_Departments> lst = entityManager.createQuery(
            "SELECT i from NVA_SPR_User_Departments i  where i.idUser = :userMain  and i.isDeleted = false ", NVA_SPR_User_Departments.class)
            .setParameter("userMain", userMain.getId())
            .getResultList();
    if (lst == null) return lst;
      // Department lookup by id. Collectors.toMap throws IllegalStateException if two departments
      // share an id. A link whose idDep is not in the map gets a null dep.
      Map<Long, NVA_SPR_Departments> deps = nva_spr_departmentsService.getAll()
              .stream()
              .collect(Collectors.toMap(d->d.getId(), d->d));
      lst.stream().forEach(i->i.setDep(deps.get(i.getIdDep())));
      List<NVA_SPR_OTDEL> sprOtdels = nva_spr_otdelService.findAll();
      // Sections are attached only when the section list is not null; otherwise the links keep
      // whatever otdel they were loaded with.
      if (sprOtdels != null) {
          Map<Long, NVA_SPR_OTDEL> otdels = sprOtdels.stream().collect(Collectors.toMap(d->d.getId(), d->d));
          lst.stream().forEach(i->i.setOtdel(otdels.get(i.getIdOtdel())));
      }
    return lst;
}

    /**
     * Builds the spreadsheet on the template's first sheet: row 1 gets the title and row 2 the
     * date, row 4 holds column headers, and data starts at row 6. Every row needs user, dep and
     * otdel set, since each is dereferenced. An empty or null list is rejected with a
     * ReportableException before any work.
     */
    public String print(List<NVA_SPR_User_Departments> rows, String title) throws IOException {
        if (rows == null || rows.size() == 0){
            throw new ReportableException("Нет данных для печати.");
        }

        Locale ruLocale = new Locale("ru", "RU");
        Date reportDate = new Date();
        String reportDay = new SimpleDateFormat("dd", ruLocale).format(reportDate);
        String reportMonth = new RusSimpleDateFormat("MMMM").format(reportDate);
        String reportShortMonth = new SimpleDateFormat("MM", ruLocale).format(reportDate);
        String reportYear = new SimpleDateFormat("yyyy", ruLocale).format(reportDate);
        // Keeps the last two digits of the four-digit year for the YY placeholder.
        String reportYY = reportYear.substring(2, 4);
        Workbook workbook = null;
         String nameFile = "NSI6.xlsx";
        // Only the first three headers are set. The loop below skips null slots, so placeholders
        // Column3 onward stay as the template has them.
        String[] colsNames = new String[10];
        colsNames[0] = "Пользователь";
        colsNames[1] = "Департамент";
        colsNames[2] = "Отдел";

        InputStream templateStream = this.getClass().getClassLoader().getResourceAsStream("templates/"+nameFile);
        try {
            OPCPackage pkg = OPCPackage.open(templateStream);

            XSSFWorkbook xssfwb = new XSSFWorkbook(pkg);
            Sheet sheet = xssfwb.getSheetAt(0);

            // TITLE in the first cell of row 1 is replaced by the given title. DD, MM and YY in
            // row 2 become the day, the Russian month name and the two-digit year.
            String str = sheet.getRow(1).getCell(0).getStringCellValue();
            str = str.replace("TITLE", title);
            sheet.getRow(1).getCell(0).setCellValue(str);

            str = sheet.getRow(2).getCell(0).getStringCellValue();
            str = str.replace("DD", reportDay);
            str = str.replace("MM", reportMonth);
            str = str.replace("YY", reportYY);
            sheet.getRow(2).getCell(0).setCellValue(str);

            for (Integer cicl = 0; cicl <= colsNames.length - 1; cicl++) {
                if (!Strings.isNullOrEmpty(colsNames[cicl])) {
                    str = sheet.getRow(4).getCell(cicl).getStringCellValue();
                    str = str.replace("Column" + cicl.toString(), colsNames[cicl]);
                    sheet.getRow(4).getCell(cicl).setCellValue(str);
                }
            }

            int Pos = 6;
            int CountStr = rows.size();
            // The template has a single data row at 6. For 3 rows, rows from 7 to the last are
            // shifted down by 2, and the helper is called with source row 6, start row 7 and count
            // 2 for the freed rows.
            if (CountStr > 1) {
                sheet.shiftRows(Pos + 1, sheet.getLastRowNum(), CountStr - 1);
                Map<Integer, CellStyle> styleMap = new HashMap<Integer, CellStyle>();
                PoiReportHelper.CopyRowCount(sheet, Pos, Pos + 1, CountStr - 1, styleMap);
            }

            int i = 0;
            Row row = null;
            for (NVA_SPR_User_Departments rowBS : rows) {
                row = sheet.getRow(i + Pos);
                int PosCol = 0;
                String column0 = "";
                String column1 = "";
                String column2 = "";
                String column3 = "";


                column0 = rowBS.getUser().getFullname();
                row.getCell(PosCol).setCellValue(column0);
                PosCol++;

                column1 = rowBS.getDep().getCode()+" - "+rowBS.getDep().getNameFull();
                row.getCell(PosCol).setCellValue(column1);
                PosCol++;

                column2 = rowBS.getOtdel().getCode()+" - "+rowBS.getOtdel().getNameFull();
                row.getCell(PosCol).setCellValue(column2);
                PosCol++;



                i++;
                // A height of -1 resets the row to the sheet's default height after the cells are
                // filled.
                row.setHeight((short) -1);

            }

            // Wraps the filled workbook in a streaming workbook for writing. Any failure above is
            // rethrown as a ReportableException carrying only the original message.
            workbook = new SXSSFWorkbook(xssfwb);

        } catch (Exception e) {
            throw new ReportableException(e.getMessage());

        }
        // Name pattern NSI_ddMMyyyy_HHmmssSSS.xlsx. The millisecond time part keeps reports made
        // on the same day apart.
        StringBuffer fileName = new StringBuffer();
        fileName.append("NSI_");
        fileName.append(reportDay);
        fileName.append(reportShortMonth);
        fileName.append(reportYear);
        fileName.append("_");
        fileName.append(new SimpleDateFormat("HHmmssSSS").format(Calendar.getInstance().getTime()));
        fileName.append(".xlsx");

        AuditReport rep = new AuditReport();
        return new AuditReport().getExportUrl(rep.writeXlsx(workbook, fileName.toString()));
    }

    /**
     * Uses getSingleResult, so no link or more than one link for the user, like any other query
     * error, yields an empty string.
     */
    public String GetIdDepByIdUser(String idUser) {
        try {
            Long id = entityManager.createQuery("select dep.idDep from NVA_SPR_User_Departments dep where dep.idUser =:idUser and dep.isDeleted = false", Long.class)
                    .setParameter("idUser", idUser)
                    .getSingleResult();
            return id.toString();
        } catch (Exception exc) {
            return "";
        }
    }

    /**
     * Query errors are printed and an empty list returned.
     */
    public List<String> getIdUsersByDepId(Long idDep) {
        List<String> idUsers = new ArrayList<>();
        try {
            TypedQuery<String> tq = entityManager.createQuery("select userDep.idUser from NVA_SPR_User_Departments userDep where userDep.idDep = :idDep and  userDep.isDeleted = false", String.class);
            tq.setParameter("idDep", idDep);
            idUsers = tq.getResultList();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return idUsers;
    }

    /**
     * idOtdel is parsed to Long inside the try, so a non-numeric or null value also ends in an
     * empty list rather than an exception.
     */
    public List<String> getIdUsersByOtdelId(String idOtdel) {
        List<String> idUsers = new ArrayList<>();
        try {
            TypedQuery<String> tq = entityManager.createQuery("select userDep.idUser from NVA_SPR_User_Departments userDep where userDep.idOtdel = :idOtdel and  userDep.isDeleted = 0", String.class);
            tq.setParameter("idOtdel", Long.valueOf(idOtdel));
            idUsers = tq.getResultList();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return idUsers;
    }
}
