/*
 * Queries RRInfo records from the fois persistence unit, not the app unit used by the sibling
 * services. The two list queries choose the compared property by name at call time. Every
 * caller-supplied property name therefore goes through propertyPath before being pasted into the
 * JPQL, while the compared values are bound as parameters. All three queries swallow exceptions:
 * the list methods return an empty list and the single lookup returns null.
 */
package ru.brimelia.bis.audit.server.services.dao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.audit.server.domain.RRInfo;

@Service
@PreAuthorize("isAuthenticated()")
@Transactional(value = "jpaTransactionManager", propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
public class RRInfoService {

    private static final Logger logger = LoggerFactory.getLogger(RRInfoService.class);

    @PersistenceContext(unitName = "foisPersistenceUnit")
    private EntityManager entityManager;

    public RRInfoService() {
        super();
    }

    public RRInfo find(final Integer id) {
        if (id == null) {
            return null;
        }
        final RRInfo item = entityManager.find(RRInfo.class, id);
        return item;
    }

    /**
     * Keeps rows with status 8, and rows with status 7 that have a date, whose field property
     * equals FIO. When dateBegin is non-null, the fieldData property must also be on or after it.
     * Only then is that parameter bound, since binding a parameter absent from the query fails. An
     * invalid field or fieldData makes propertyPath throw inside the try, so the caller sees an
     * empty list, not an error.
     */
    public List<RRInfo> getList (final String FIO, final String field, final String fieldData, Date dateBegin) {
        List<RRInfo> elems;
        try {
            TypedQuery<RRInfo> query = entityManager.createQuery("from RRInfo i where ((i.status = 7 and not i." + "date is null) or (i.status = 8)) and i." + propertyPath(field) + " = :fio " +
                                                                                    (dateBegin == null ? "" : " and i." + propertyPath(fieldData) +  " >= :dateBegin"), RRInfo.class)
                                                    .setParameter("fio", FIO);
            if (dateBegin != null) query.setParameter("dateBegin", dateBegin);
            elems = query.getResultList();
        } catch (Exception ex) {
            elems = new ArrayList<>();
        }
        return elems;
    }

    /**
     * Selects status 5 through 8 with dateStatusForm set, ordered by that date ascending. A row is
     * excluded if commentInfo is six characters long, starts with '(' or has ')' in sixth
     * position. SUBSTRING positions are 1-based.
     */
    public List<RRInfo> getListStatus_5_8 (final String FIO, final String field) {
        List<RRInfo> elems;
        try {
            TypedQuery<RRInfo> query = entityManager.createQuery(
                    "from RRInfo i  where i.status > 4 and i.status < 9 and not i.dateStatusForm is null  and i."
                            + propertyPath(field)
                            + " = :fio  and LEN(i.commentInfo) <> 6"
                            + "  and SUBSTRING(i.commentInfo,1,1)<>'('"
                            + "  and SUBSTRING(i.commentInfo,6,1)<>')' "
                            + " order by i.dateStatusForm ",

                    RRInfo.class).setParameter("fio", FIO);
            elems = query.getResultList();
        } catch (Exception ex) {
            elems = new ArrayList<>();
        }
        return elems;
    }

  /**
   * getSingleResult throws when no row, or more than one row, has this number. Both cases, like
   * any other failure, end in a null return.
   */
  public RRInfo getList (final String numberOfRR) {
    RRInfo rrInfo = null;
    try {
      rrInfo = entityManager.createQuery("from RRInfo i where i.number = :numberOfRR", RRInfo.class).setParameter("numberOfRR", numberOfRR).getSingleResult();
    } catch (Exception ignored) {
    }
    return rrInfo;
  }

    /**
     * Accepts dot-separated Java identifiers such as "person.fio" and rejects anything else.
     * Examples rejected: "fio or 1=1" (spaces), "a..b", and "a." (the -1 limit on split keeps the
     * trailing empty part). The input is returned unchanged, so the method's only role is to
     * refuse text that could alter the query.
     */
    private static String propertyPath(final String path) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("Invalid property path");
        }
        for (String part : path.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                throw new IllegalArgumentException("Invalid property path: " + path);
            }
            for (int i = 0; i < part.length(); i++) {
                char c = part.charAt(i);
                // Ignorable characters are refused because Java counts them as identifier parts
                // even though they are invisible.
                if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
                    throw new IllegalArgumentException("Invalid property path: " + path);
                }
            }
        }
        return path;
    }


}
