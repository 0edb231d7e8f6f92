/*
 * Reads aggregated BA rows with native SQL from the fois persistence unit and reshapes them.
 * findAll picks one of three table-valued SQL functions, filters by CODE_BP, groups by six code
 * columns and sums G1, G2 and G3. The other methods call it with isRR false and then total the
 * rows or index them by different code combinations. SETTINGS_PO_Service supplies the setting that
 * chooses between the two non-RR sources.
 */
package ru.brimelia.bis.core.server.services.dao.fois;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import ru.brimelia.bis.core.server.domain.fois.BA;
import ru.brimelia.bis.core.server.domain.fois.SETTINGS_PO;

@Service
public class BA_Service {

    @PersistenceContext(unitName = "foisPersistenceUnit")
    private EntityManager entityManager;

    @Autowired
    private SETTINGS_PO_Service service_SETTINGS_PO;

    public List<BA> findAll(Date date, String codeBp) {
        return findAll(date, codeBp, false);
    }

    /**
     * With isRR the source is RR_BA_Status_ByDate. Otherwise _SIGN_RSP_KU equal to KU in any
     * letter case selects Utoch_RR_BA_ByDate_F, and anything else, including no settings row,
     * selects Utoch_BA_ByDate_F. When a settings row exists, its _SIGN_RSP_KU must be non-null,
     * because toUpperCase is called on it. Rows are mapped through the result-set mapping named
     * BAResult.
     */
    public List<BA> findAll(Date date, String codeBp, boolean isRR) {
        SETTINGS_PO settings_po = service_SETTINGS_PO.find();
        boolean isFromRSP = true;
        if (settings_po != null && settings_po.get_SIGN_RSP_KU().toUpperCase().equals("KU")){
            isFromRSP =false;
        }

        if (isRR) {
            isFromRSP =false;
        }

        String sql = "SELECT Code_glava AS GRBSCode,Code_razdel AS Category,Code_statia AS TargetItem," +
                "Code_vid AS TypeExp,Code_Kosgu AS Kosgu,code_dep AS codeDep," +
                "SUM(G1) AS SummaNext,SUM(G2) AS SummaPlan1,SUM(G3) AS SummaPlan2 FROM " +
                (isRR ? "RR_BA_Status_ByDate(:dateStr, '1', '7') " : (
                        isFromRSP ? "Utoch_BA_ByDate_F(:dateStr) " : "Utoch_RR_BA_ByDate_F(:dateStr) "
                )) +
                "WHERE CODE_BP = :codeBp GROUP BY Code_glava, Code_razdel, Code_statia, Code_vid, Code_Kosgu, code_dep";

        // The date binds directly to the dateStr parameter of the chosen function.
        List<BA> result = entityManager.createNativeQuery(sql, "BAResult")
                .setParameter("dateStr", date)
                .setParameter("codeBp", codeBp)
                .getResultList();

        return result;
    }

    /**
     * Sums the three amounts over all rows, divides by 1000 and rounds to one decimal place. For
     * example, 1,234,567.0 becomes 1234.567, times 10 rounds to 12346, and divided by 10 gives
     * 1234.6. The result carries a random UUID id and no codes.
     */
    public BA getTotal(Date date, String codeBp) {
        BA ba = new BA();
        ba.setId(UUID.randomUUID().toString());
        Double sumNext = 0.0;
        Double sumPlan1 = 0.0;
        Double sumPlan2 = 0.0;
        List<BA> listBA = findAll(date, codeBp);
        for (BA item : listBA) {
            sumNext+=item.getSummaNext();
            sumPlan1+=item.getSummaPlan1();
            sumPlan2+=item.getSummaPlan2();
        }
        ba.setSummaNext(Math.round(sumNext / 1000 * 10.0) / 10.0);
        ba.setSummaPlan1(Math.round(sumPlan1 / 1000 * 10.0) / 10.0);
        ba.setSummaPlan2(Math.round(sumPlan2 / 1000 * 10.0) / 10.0);
        return ba;
    }

    /**
     * Keys each row by category, target item, type, KOSGU and department, joined with spaces. Rows
     * sharing all five keep only the last one seen. The query also groups by Code_glava, so a
     * collision can happen only across different GRBS codes.
     */
    public HashMap<String, BA> findAllMap(Date date, String codeBp) {

        String formatKey = "%s %s %s %s %s";

        List<BA> listBA = findAll(date, codeBp);
        HashMap<String, BA> result = new HashMap<>();
        for (BA obj : listBA) {
            result.put(String.format(formatKey,obj.getCategory(), obj.getTargetItem(), obj.getTypeExp(), obj.getKosgu(), obj.getDepNum()), obj);
        }

        return result;
    }

    /**
     * Leaves the department out of the key and puts the KOSGU followed by "0000" in the fifth
     * slot, so rows that differ only by department merge. For example, amounts 100 and 50 under
     * KOSGU 226 for two departments end up as 150 under a key ending "226 2260000". Merging adds
     * into the first matching row from the query list, so that object is changed in place.
     */
    public HashMap<String, BA> findAllMapWithoutDepWithDopCode(Date date, String codeBp){

        String formatKey = "%s %s %s %s %s";

        List<BA> listBA = findAll(date, codeBp);
        HashMap<String, BA> mapBA = new HashMap<>();
        for (BA ba : listBA) {
            String keyBK = String.format(formatKey, ba.getCategory(), ba.getTargetItem(), ba.getTypeExp(), ba.getKosgu(), (ba.getKosgu() + "0000"));
            if (mapBA.containsKey(keyBK)) {
                BA baExist = mapBA.get(keyBK);
                baExist.setSummaNext(baExist.getSummaNext() + ba.getSummaNext());
                baExist.setSummaPlan1(baExist.getSummaPlan1() + ba.getSummaPlan1());
                baExist.setSummaPlan2(baExist.getSummaPlan2() + ba.getSummaPlan2());

            } else {
                mapBA.put(keyBK, ba);
            }
        }

        return mapBA;
    }


    /**
     * Groups rows by category, target item and type, joined without separators, and sums the
     * amounts into new BA objects so the query rows stay unchanged. Each group takes the GRBS code
     * of its first row, KOSGU "900" and an empty department.
     */
    public Map<String, BA> findAllWithGroupToTypeExp(Date _date, String _codeBp)
    {

        Map<String, BA> result = new HashMap<String, BA>();

        List<BA> data = findAll(_date, _codeBp);

        if(data != null)
        {
            for(BA item : data)
            {

                String key = item.getCategory() + item.getTargetItem() + item.getTypeExp();
                BA value = null;

                if(result.containsKey(key))
                {
                    value = result.get(key);

                    value.setSummaNext(value.getSummaNext() + item.getSummaNext());
                    value.setSummaPlan1(value.getSummaPlan1() + item.getSummaPlan1());
                    value.setSummaPlan2(value.getSummaPlan2() + item.getSummaPlan2());
                }
                else
                {
                    value = new BA();
                    value.setGRBSCode(item.getGRBSCode());
                    value.setCategory(item.getCategory());
                    value.setTargetItem(item.getTargetItem());
                    value.setTypeExp(item.getTypeExp());
                    value.setKosgu("900");
                    value.setDepNum("");

                    value.setSummaNext(item.getSummaNext());
                    value.setSummaPlan1(item.getSummaPlan1());
                    value.setSummaPlan2(item.getSummaPlan2());

                    result.put(key, value);
                }

            }
        }

        return result;
    }

}
