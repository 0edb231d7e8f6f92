/*
 * Checks whether an e-mail address is listed for a given code in the SPR_BP_MAIL records, and is
 * the fallback that SPR_BP_DopRequisite_Service consults. isExistMail loads all rows for the code
 * and trims and lower-cases both the stored values and the input. It compares the input with the
 * first address getEmailFromStr extracts from the single-address field and from each
 * comma-separated entry of the list field, and returns false when nothing matches.
 */
package ru.brimelia.bis.core.server.services.dao.fois;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.stereotype.Service;

import ru.brimelia.bis.core.server.domain.fois.SPR_BP_MAIL;

@Service
public class SPR_BP_MAIL_Service {
    
    @PersistenceContext(unitName = "foisPersistenceUnit")
    private EntityManager entityManager;
    
    @SuppressWarnings("unused")
    public boolean isExistMail(String codeBP, String email) {
        boolean result = false;
        List<SPR_BP_MAIL> query
        = this.entityManager.createQuery(
            "from SPR_BP_MAIL i where " +
            " i._CODE_BP = :codeBP",
            SPR_BP_MAIL.class)
                .setParameter(
                    "codeBP",
                     codeBP)
                .getResultList();
        
        String str = null;
        String stremail = email.trim().toLowerCase();
        
        for (SPR_BP_MAIL item : query) {
            
            if (item.get_EMAIL() != null) {
                str = item.get_EMAIL().trim().toLowerCase();
                
                if ((getEmailFromStr(str).equals(stremail)) ? true : false) {
                    return true;
                }
            }
            
            if (item.get_SPISOK_EMAIL() != null) {
                str = item.get_SPISOK_EMAIL().trim().toLowerCase();
                
                String[] listStr = str.split(",");

                for (String stritem : listStr) {
                    if (!stritem.equals(null) ?
                        getEmailFromStr(stritem)
                            .equals(stremail) : false) {
                        return true;
                    }
                }
            }
        }
        
        // result is still false here, so reaching the end means no row for the code held the
        // address.
        return result;
    }
    
    // Returns the first e-mail address found in the string, or an empty string
    private String getEmailFromStr(String str) {
        String regex =
            "([a-zA-Z0-9._-]+@"
            + "[a-zA-Z0-9._-]+\\.[a-zA-Z0-9]+)";
        
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);

        if (matcher.find()) {
            return matcher.group();
        } else {
            return "";
        }
    }
}
