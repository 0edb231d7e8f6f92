/*
 * Reads and writes Institute entities through JPA, using Hibernate extras. Most queries switch on
 * a session filter named InstituteOnlyNotDeleted around the call, and the date-ranged lookups go
 * through the query cache region RarelyChangedSprCacheRegion. Links to parent institutes and to
 * divisions are dated bundles: getParent, getSubInstitutes and getDivision pick the bundle whose
 * begin/end range covers a given date, with a null bound left open. validateAndPersist and
 * validateAndPersistServer reject a duplicate code, a duplicate short name, or a duplicate inn/kpp
 * pair before they save. Link editing keeps state: initializationBundle must run first to load the
 * previous, current and next bundles into instance fields, and flushDivision or
 * flushParentInstitute then read those fields to change the institute they are given.
 */
package ru.brimelia.bis.core.server.services.dao;

import com.google.common.base.Strings;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.NonUniqueResultException;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.hibernate.Session;
import org.hibernate.query.Query;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import ru.brimelia.bis.core.server.domain.BundleDivisionInstitute;
import ru.brimelia.bis.core.server.domain.BundleInstituteSubInstitute;
import ru.brimelia.bis.core.server.domain.Division;
import ru.brimelia.bis.core.server.domain.Institute;
import ru.brimelia.bis.core.server.services.dao.nsi.SprCityService;
import ru.brimelia.bis.core.server.utils.DateUtilities;
import ru.brimelia.bis.core.shared.ReportableException;
import ru.brimelia.platform.core.aspects.ShowHibernateSQL;

/**
 * The class-level rule requires an authenticated caller. Methods annotated permitAll override it.
 * Every method without its own annotation keeps the authenticated requirement, including the save
 * and remove methods.
 */
@Service("InstituteServiceLocator")
@PreAuthorize("isAuthenticated()")
public class InstituteService {

    /**
     * These are the values of typeInstitute that findByType matches: findOnlyBudAndGov passes the
     * first two and findOnlyNko passes the third.
     */
    private static int TYPE_INSTITUTE_BUD = 1;
    private static int TYPE_INSTITUTE_GOV = 2;
    private static int TYPE_INSTITUTE_NKO = 4;

    /**
     * This is 86,400,000 ms. getBeginDate and getEndDate combine it with the default time zone
     * offset to get the local time of day.
     */
    protected static final long ONE_DAY_MILLIS = 24 * 3600 * 1000;

    @Inject
    SprCityService sprCityService;

    /**
     * Each query below also unwraps this entity manager to a Hibernate Session to turn the named
     * filter on and off.
     */
    @PersistenceContext(unitName = "appPersistenceUnit")
    private EntityManager entityManager;

    @PreAuthorize("permitAll")
    public Institute find(String id) {
        // A null id returns null instead of reaching EntityManager.find, which throws
        // IllegalArgumentException for a null primary key.
        if (id == null) {
            return null;
        }
        return entityManager.find(Institute.class, id);
    }

    @PreAuthorize("permitAll")
    @Deprecated
    public List<Institute> findAll() {
        // The filter is enabled on the session, not on this query, so it stays in force for every
        // query on the session until the matching disableFilter call.
        entityManager.unwrap(Session.class).enableFilter("InstituteOnlyNotDeleted");

        // distinct is needed because fetch-joining parentBundles returns one row per bundle, which
        // repeats an institute that has several. The left join keeps institutes that have none.
        List<Institute> list = entityManager.createQuery(
                "select distinct i from Institute i left join fetch i.parentBundles order by i.code",
                Institute.class).getResultList();

        entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");
        return list;
    }

    /**
     * Sets nameCity from a map keyed by institute code. An institute whose code is not a key keeps
     * its current nameCity. The whole map is loaded on each call.
     */
    private void fillNameCity(List<Institute> instituteList) {
        Map<String, String> mapCity = sprCityService.findAllMap();
        for (Institute i : instituteList) {
            if (mapCity.containsKey(i.getCode())) {
                i.setNameCity(mapCity.get(i.getCode()));
            }
        }
    }

    @PreAuthorize("permitAll")
    @ShowHibernateSQL
    public List<Institute> findAllByDate(Date date) {
        entityManager.unwrap(Session.class).enableFilter("InstituteOnlyNotDeleted");

        // The cast drops the time part of dateBegin, so an institute whose dateBegin falls later
        // on the same day as dateR still matches. dateEnd is compared with its time.
        TypedQuery<Institute> query = entityManager.createQuery(
                "select i from Institute i left join fetch i.parentBundles where cast(i.dateBegin as date) <= :dateR and :dateR <= i.dateEnd order by i.code", Institute.class)
                .setParameter("dateR", date);
        // The cache settings are set on the Hibernate Query behind the JPA one. They take effect
        // only when Hibernate's query cache is enabled.
        Query<?> hQuery = query.unwrap(Query.class);
        hQuery.setCacheable(true);
        hQuery.setCacheRegion("RarelyChangedSprCacheRegion");
        List<Institute> resultList = query.getResultList();
        entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");
        // Each institute gets codeParent from the parent whose bundle covers the same date. An
        // institute with no such bundle keeps the codeParent it already had.
        resultList.stream().forEach(i -> {
            Institute parentInstitute = getParent(i, date);
            if (parentInstitute != null)
                i.setCodeParent(parentInstitute.getCode());
        });
        return resultList;
    }

    @PreAuthorize("permitAll")
    @ShowHibernateSQL
    public List<Institute> findAllByDate(Date date, String id) {
        entityManager.unwrap(Session.class).enableFilter("InstituteOnlyNotDeleted");

        // Same as the one-argument overload but limited to one entity id, so the list holds at
        // most one institute.
        TypedQuery<Institute> query = entityManager.createQuery(
                "select i from Institute i left join fetch i.parentBundles where i.id = :id and cast(i.dateBegin as date) <= :dateR and :dateR <= i.dateEnd order by i.code", Institute.class)
                .setParameter("id", id).setParameter("dateR", date);
        Query<?> hQuery = query.unwrap(Query.class);
        hQuery.setCacheable(true);
        hQuery.setCacheRegion("RarelyChangedSprCacheRegion");
        List<Institute> resultList = query.getResultList();
        entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");
        resultList.stream().forEach(i -> {
            Institute parentInstitute = getParent(i, date);
            if (parentInstitute != null)
                i.setCodeParent(parentInstitute.getCode());
        });
        return resultList;
    }

    @PreAuthorize("permitAll")
    public List<Institute> findAll(Date date) {
        entityManager.unwrap(Session.class).enableFilter("InstituteOnlyNotDeleted");

        // Unlike findAllByDate, dateBegin is compared with its time. An institute whose dateBegin
        // falls later on the same day as date is left out.
        TypedQuery<Institute> query = entityManager.createQuery(
                "select i from Institute i left join fetch i.parentBundles where i.dateBegin <= :date and :date <= i.dateEnd order by i.code", Institute.class)
                .setParameter("date", date);
        Query<?> hQuery = query.unwrap(Query.class);
        hQuery.setCacheable(true);
        hQuery.setCacheRegion("RarelyChangedSprCacheRegion");
        List<Institute> resultList = query.getResultList();
        entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");
        resultList.stream().forEach(i -> {
            Institute parentInstitute = getParent(i, date);
            if (parentInstitute != null)
                i.setCodeParent(parentInstitute.getCode());
        });
        return resultList;
    }

    @PreAuthorize("permitAll")
    public List<Institute> findOnlyBudAndGov(Date date) {
        return findByType(Arrays.asList(TYPE_INSTITUTE_BUD, TYPE_INSTITUTE_GOV), date);
    }

    @PreAuthorize("permitAll")
    public List<Institute> findOnlyNko(Date date) {
        return findByType(Collections.singleton(TYPE_INSTITUTE_NKO), date);
    }

    /**
     * The query text is built in pieces. A null date drops the validity-range condition, so
     * matching institutes of every period are returned.
     */
    private List<Institute> findByType(Collection<Integer> types, Date date) {
        String queryText = "select institute from Institute institute where " +
                "institute.typeInstitute in (:types)";
        if (date != null)
            queryText += " and institute.dateBegin <= :date and institute.dateEnd >= :date";
        TypedQuery<Institute> query =
                entityManager.createQuery(queryText, Institute.class);
        if (date != null)
            query.setParameter("date", date);
        // The collection is bound through Hibernate's setParameterList so the in (:types) list
        // expands to one placeholder per element.
        query.unwrap(Query.class).setParameterList("types", types);
        entityManager.unwrap(Session.class).enableFilter("InstituteOnlyNotDeleted");
        // Unlike the other finders, this one turns the filter off in finally, so it is disabled
        // even when the query throws.
        try {
            return query.getResultList();
        } finally {
            entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");
        }
    }

    public List<Institute> findByCodes(Collection<String> codes, Date date) {
        entityManager.unwrap(Session.class).enableFilter("InstituteOnlyNotDeleted");

        // An empty codes collection drops the code condition, so the call returns every institute
        // valid at date rather than none. codes must not be null, because size() is called on it.
        TypedQuery<Institute> query = entityManager.createQuery(
                "select i from Institute i where  i.dateBegin <= :date and :date <= i.dateEnd " +
                        (codes.size() == 0 ? "" : " and i.code in :codes"), Institute.class)
                .setParameter("date", date);
        if (codes.size() > 0)
            query.setParameter("codes", codes);

        // The list is cached per date and codes combination in the same region as the other date
        // lookups.
        Query<?> hQuery = query.unwrap(Query.class);
        hQuery.setCacheable(true);
        hQuery.setCacheRegion("RarelyChangedSprCacheRegion");

        List<Institute> resultList = query.getResultList();

        entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");
        return resultList;
    }

    /**
     * The reference date is the last day of the year, as returned by
     * DateUtilities.getLastDayInYear.
     */
    public List<Institute> getSubInstitutes(Institute institute, int year) {
        return getSubInstitutes(institute,
                DateUtilities.getLastDayInYear(year));
    }

    /**
     * Works on the in-memory subInstituteBundles of parent and runs no query. A bundle is kept
     * when its sub-institute is not marked deleted and date lies in its range. after and before
     * are strict, so a bundle whose dateBegin or dateEnd equals date is kept, and a null bound is
     * open.
     */
    public List<Institute> getSubInstitutes(Institute parent, Date date) {
        List<Institute> result = new ArrayList<>();
        for (BundleInstituteSubInstitute subInstituteBundle : parent.getSubInstituteBundles()) {
            if (subInstituteBundle.getSubInstitute().getIsDeleted())
                continue;
            if (subInstituteBundle.getDateBegin() != null &&
                    subInstituteBundle.getDateBegin().after(date))
                continue;
            if (subInstituteBundle.getDateEnd() != null &&
                    subInstituteBundle.getDateEnd().before(date))
                continue;
            result.add(subInstituteBundle.getSubInstitute());
        }
        return result;
    }

    public List<Institute> findActualRootInstitutes(int finYear) {
        entityManager.unwrap(Session.class).enableFilter("InstituteOnlyNotDeleted");

        // The condition is checked per joined bundle row. An institute qualifies when it has no
        // parent bundle, or when at least one parent bundle lies wholly before or after finYear,
        // and its own years include finYear where set. distinct merges the repeated rows.
        List<Institute> list = entityManager.createQuery("select distinct i from Institute i" +
                " left join i.parentBundles b where " +
                "(b is null or year(b.dateBegin) > :finYear or year(b.dateEnd) < :finYear) and " +
                "(year(i.dateBegin) is null or year(i.dateBegin) <= :finYear) and " +
                "(year(i.dateEnd) is null or year(i.dateEnd) >= :finYear) " +
                "order by i.code", Institute.class)
                .setParameter("finYear", finYear)
                .getResultList();
        entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");
        return list;
    }

    /**
     * The parent is resolved at the last day of the year.
     */
    public Institute getParent(Institute institute, int year) {
        return getParent(institute, DateUtilities.getLastDayInYear(year));
    }

    /**
     * Returns the parent of the first bundle, in collection order, whose range covers date. It
     * uses the same strict comparisons and open null bounds as getSubInstitutes and returns null
     * when no bundle covers date. If several bundles overlap, iteration order decides which one
     * wins.
     */
    public Institute getParent(Institute institute, Date date) {
        for (BundleInstituteSubInstitute parentBundle : institute.getParentBundles()) {
            if (parentBundle.getDateBegin() != null &&
                    parentBundle.getDateBegin().after(date))
                continue;
            if (parentBundle.getDateEnd() != null &&
                    parentBundle.getDateEnd().before(date))
                continue;
            return parentBundle.getInstitute();
        }
        return null;
    }

    @PreAuthorize("permitAll")
    public List<Institute> findAllWithDirections() {
        entityManager.unwrap(Session.class).enableFilter("InstituteOnlyNotDeleted");

        // Same query as the deprecated findAll: every institute of any period, with its parent
        // bundles loaded, ordered by code.
        List<Institute> institutes = entityManager.createQuery(
                "select distinct i from Institute i left join fetch i.parentBundles  order by i.code ", Institute.class)
                .getResultList();
        entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");
        return institutes;
    }

    @PreAuthorize("permitAll")
    public List<Institute> findAllInstitutes() {
        entityManager.unwrap(Session.class).enableFilter("InstituteOnlyNotDeleted");

        // Keeps only institutes with no parent bundle at all, whatever the dates. Each row's fetch
        // join is therefore empty, and every institute appears once.
        List<Institute> list = entityManager.createQuery(
                "from Institute i left join fetch i.parentBundles " +
                        "where i.parentBundles is empty order by i.code ",
                Institute.class).getResultList();
        entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");
        return list;
    }

    @PreAuthorize("permitAll")
    public Institute findByCode(String code) {
        entityManager.unwrap(Session.class).enableFilter("InstituteOnlyNotDeleted");

        // getSingleResult throws NoResultException when no institute has the code and
        // NonUniqueResultException when several do, for example two periods of the same code. The
        // descending order by never chooses among several rows.
        Institute result = entityManager.createQuery("select i from Institute i " +
                " where i.code = :code " +
                " order by i.dateBegin desc", Institute.class)
                .setParameter("code", code).getSingleResult();
        entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");

        return result;
    }

    /**
     * noRollbackFor stops a missing or ambiguous code from marking a surrounding transaction
     * rollback-only. That lets callers such as checkIsGRBS catch NoResultException and go on.
     */
    @Transactional(noRollbackFor = {NoResultException.class,
            NonUniqueResultException.class})
    public Institute findByCode(String code, Date date) throws NoResultException, NonUniqueResultException {
        entityManager.unwrap(Session.class).enableFilter("InstituteOnlyNotDeleted");

        // Exactly one institute with this code must be valid on date. Both range bounds are
        // inclusive.
        TypedQuery<Institute> query = entityManager.createQuery("select i from Institute i left join fetch i" +
                ".parentBundles where i.code = :code " +
                " and i.dateBegin <= :date and :date <= i.dateEnd ", Institute.class)
                .setParameter("code", code)
                .setParameter("date", date);

        Query<?> hQuery = query.unwrap(Query.class);
        hQuery.setCacheable(true);
        hQuery.setCacheRegion("RarelyChangedSprCacheRegion");

        Institute result = query.getSingleResult();
        entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");
        // codeParent is resolved at the same date as the lookup.
        Institute parentInstitute = getParent(result, date);
        if (parentInstitute != null)
            result.setCodeParent(parentInstitute.getCode());
        return result;
    }

    public boolean checkIsGRBS(String code, LocalDate dateReport) {
        boolean result = false;
        // valueOf gives midnight of dateReport in the default time zone. An institute whose
        // dateBegin has a later time on that same day is therefore not found.
        java.sql.Date sqlDateReport = java.sql.Date.valueOf(dateReport);
        Institute institute;
        try {
            institute = findByCode(code, sqlDateReport);
        } catch (NoResultException e) {
            institute = null;
        }
        if (institute != null) {
            result = institute.getIsGRBS();
        }
        return result;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public Institute validateAndPersist(Institute institute) {
        entityManager.unwrap(Session.class).enableFilter("InstituteOnlyNotDeleted");

        Institute originalInstitute = null;
        if (institute.getId() != null) {
            // size() forces the lazy collections to load while the entity is still attached,
            // because they could not be initialized after detach.
            institute.getDivisionBundles().size();
            institute.getParentBundles().size();
            // Detaching the argument before find makes find read a separate copy from the database
            // instead of handing back this same managed instance. originalInstitute therefore
            // holds the stored state.
            entityManager.detach(institute);
            originalInstitute = find(institute.getId());
            if (originalInstitute != null) {
                originalInstitute.getDivisionBundles().size();
                originalInstitute.getParentBundles().size();
                // The original is detached too. The merge below then copies the edited state onto
                // a new managed instance and leaves this snapshot of the stored bundles untouched.
                entityManager.detach(originalInstitute);
            }
            institute = entityManager.merge(institute);
        }
        // isNew is true when there is no id, or when the id has no stored row. In the second case,
        // merge has already produced a new managed instance.
        boolean isNew = originalInstitute == null;

        // The code must be unique among all other institutes. On an update, the row being saved is
        // excluded by its id.
        TypedQuery<Institute> query = entityManager.createQuery(
                "from Institute i where i.code = :code" + (isNew ? "" : " and i.id != :id"), Institute.class)
                .setParameter("code", institute.getCode());
        if (!isNew)
            query.setParameter("id", institute.getId());
        if (query.getResultList().size() > 0) {
            // The filter is switched off before each throw because the exception skips the
            // disableFilter call further down.
            entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");
            throw new ReportableException("Учреждение с таким кодом \"" + institute.getCode() +
                    "\" уже существует, пожалуйста укажите другой код учреждения.");
        }

        // An institute with at least one parent bundle must have a short name no other institute
        // uses. A root institute is checked instead on the inn and kpp pair against other root
        // institutes, and only when both values are set.
        if (institute.getParentBundles().size() > 0) {
            query = entityManager.createQuery(
                    "from Institute i where i.nameShort = :nameShort" + (isNew ? "" : " and i.id != " +
                            ":id"), Institute.class)
                    .setParameter("nameShort", institute.getNameShort());
            if (!isNew)
                query.setParameter("id", institute.getId());
            if (query.getResultList().size() > 0) {
                entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");
                throw new ReportableException("Филиал с таким наименованием \"" + institute.getNameShort
                        () + "\" уже существует, пожалуйста укажите другое наименование.");
            }
        } else if (institute.getKpp() != null && institute.getInn() != null) {
            query = entityManager.createQuery(
                    "from Institute i where i.inn = :inn and i.kpp = :kpp and i.parentBundles is " +
                            "empty" + (isNew ? "" : " and i.id != :id"), Institute.class)
                    .setParameter("inn", institute.getInn())
                    .setParameter("kpp", institute.getKpp());
            if (!isNew)
                query.setParameter("id", institute.getId());
            if (query.getResultList().size() > 0) {
                entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");
                throw new ReportableException("Учреждение с таким КПП \"" + institute.getKpp() +
                        "\"и с таким ИНН \"" + institute.getInn() + "\" уже существует!");
            }
        }

        entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");

        if (!isNew) {
            // Each provider gives a bundle's range and treats two bundles as the same link
            // regardless of dates. Here that means the same parent institute id, and below the
            // same division id.
            List<Object[]> changesList = DateUtilities.getIntervalChanges(
                    originalInstitute.getParentBundles(), institute.getParentBundles(),
                    new DateUtilities.EqualsBeyondTimeProvider<BundleInstituteSubInstitute>() {
                        @Override
                        public Date getDateBegin(BundleInstituteSubInstitute intervalObject) {
                            return intervalObject.getDateBegin();
                        }

                        @Override
                        public Date getDateEnd(BundleInstituteSubInstitute intervalObject) {
                            return intervalObject.getDateEnd();
                        }

                        @Override
                        public boolean equalsBeyondTime(BundleInstituteSubInstitute o1, BundleInstituteSubInstitute o2) {
                            return o1.getInstitute().getId().equals(o2.getInstitute().getId());
                        }
                    });
            changesList = DateUtilities.getIntervalChanges(
                    originalInstitute.getDivisionBundles(), institute.getDivisionBundles(),
                    new DateUtilities.EqualsBeyondTimeProvider<BundleDivisionInstitute>() {

                        @Override
                        public Date getDateBegin(BundleDivisionInstitute intervalObject) {
                            return intervalObject.getDateBegin();
                        }

                        @Override
                        public Date getDateEnd(BundleDivisionInstitute intervalObject) {
                            return intervalObject.getDateEnd();
                        }

                        @Override
                        public boolean equalsBeyondTime(BundleDivisionInstitute o1, BundleDivisionInstitute o2) {
                            return o1.getDivision().getId().equals(o2.getDivision().getId());
                        }
                    });
        }
        // Saving always clears the deleted flag, so saving a soft-removed institute brings it
        // back. persist schedules the insert of a new instance and leaves the managed copy from
        // merge to be flushed at commit.
        institute.setIsDeleted(false);
        entityManager.persist(institute);

        return institute;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public Institute validateAndPersistServer(Institute institute) {
        entityManager.unwrap(Session.class).enableFilter("InstituteOnlyNotDeleted");

        Institute originalInstitute = null;
        if (institute.getId() != null) {
            originalInstitute = find(institute.getId());
            if (originalInstitute != null) {
                originalInstitute.getDivisionBundles().size();
                originalInstitute.getParentBundles().size();
                entityManager.detach(originalInstitute);
            }
            institute = entityManager.merge(institute);
        }
        boolean isNew = originalInstitute == null;

        TypedQuery<Institute> query = entityManager.createQuery(
                "from Institute i where i.code = :code" + (isNew ? "" : " and i.id != :id"), Institute.class)
                .setParameter("code", institute.getCode());
        if (!isNew)
            query.setParameter("id", institute.getId());
        if (query.getResultList().size() > 0) {
            entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");
            throw new ReportableException("Учреждение с таким кодом \"" + institute.getCode() +
                    "\" уже существует, пожалуйста укажите другой код учреждения.");
        }

        if (institute.getParentBundles().size() > 0) {
            query = entityManager.createQuery(
                    "from Institute i where i.nameShort = :nameShort" + (isNew ? "" : " and i.id != " +
                            ":id"), Institute.class)
                    .setParameter("nameShort", institute.getNameShort());
            if (!isNew)
                query.setParameter("id", institute.getId());
            if (query.getResultList().size() > 0) {
                entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");
                throw new ReportableException("Филиал с таким наименованием \"" + institute.getNameShort
                        () + "\" уже существует, пожалуйста укажите другое наименование.");
            }
        } else if (institute.getKpp() != null && institute.getInn() != null) {
            query = entityManager.createQuery(
                    "from Institute i where i.inn = :inn and i.kpp = :kpp and i.parentBundles is " +
                            "empty" + (isNew ? "" : " and i.id != :id"), Institute.class)
                    .setParameter("inn", institute.getInn())
                    .setParameter("kpp", institute.getKpp());
            if (!isNew)
                query.setParameter("id", institute.getId());
            if (query.getResultList().size() > 0) {
                entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");
                throw new ReportableException("Учреждение с таким КПП \"" + institute.getKpp() +
                        "\"и с таким ИНН \"" + institute.getInn() + "\" уже существует!");
            }
        }

        entityManager.unwrap(Session.class).disableFilter("InstituteOnlyNotDeleted");

        if (!isNew) {
            List<Object[]> changesList = DateUtilities.getIntervalChanges(
                    originalInstitute.getParentBundles(), institute.getParentBundles(),
                    new DateUtilities.EqualsBeyondTimeProvider<BundleInstituteSubInstitute>() {
                        @Override
                        public Date getDateBegin(BundleInstituteSubInstitute intervalObject) {
                            return intervalObject.getDateBegin();
                        }

                        @Override
                        public Date getDateEnd(BundleInstituteSubInstitute intervalObject) {
                            return intervalObject.getDateEnd();
                        }

                        @Override
                        public boolean equalsBeyondTime(BundleInstituteSubInstitute o1, BundleInstituteSubInstitute o2) {
                            return o1.getInstitute().getId().equals(o2.getInstitute().getId());
                        }
                    });
            changesList = DateUtilities.getIntervalChanges(
                    originalInstitute.getDivisionBundles(), institute.getDivisionBundles(),
                    new DateUtilities.EqualsBeyondTimeProvider<BundleDivisionInstitute>() {

                        @Override
                        public Date getDateBegin(BundleDivisionInstitute intervalObject) {
                            return intervalObject.getDateBegin();
                        }

                        @Override
                        public Date getDateEnd(BundleDivisionInstitute intervalObject) {
                            return intervalObject.getDateEnd();
                        }

                        @Override
                        public boolean equalsBeyondTime(BundleDivisionInstitute o1, BundleDivisionInstitute o2) {
                            return o1.getDivision().getId().equals(o2.getDivision().getId());
                        }
                    });

        }
        institute.setIsDeleted(false);
        entityManager.persist(institute);
        return institute;
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void softRemove(Institute institute) {
        // Marks the institute as deleted instead of deleting the row. persist leaves an already
        // managed instance to be flushed at commit.
        institute.setIsDeleted(true);
        entityManager.persist(institute);
    }

    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void softRemove(String instituteId) {
        // The id must belong to a stored institute. Otherwise, including for a null id, find
        // returns null and the other overload calls setIsDeleted on null.
        Institute institute = find(instituteId);
        softRemove(institute);
    }

    /**
     * The division is resolved at the last day of the year.
     */
    public Division getDivision(Institute institute, int year) {
        return getDivision(institute,
                DateUtilities.getLastDayInYear(year));
    }

    /**
     * Same selection as getParent, applied to the division bundles: the first bundle in collection
     * order whose range covers date, or null.
     */
    public Division getDivision(Institute institute, Date date) {
        for (BundleDivisionInstitute divisionBundle : institute.getDivisionBundles()) {
            if (divisionBundle.getDateBegin() != null &&
                    divisionBundle.getDateBegin().after(date))
                continue;
            if (divisionBundle.getDateEnd() != null &&
                    divisionBundle.getDateEnd().before(date))
                continue;
            return divisionBundle.getDivision();
        }
        return null;
    }

    /**
     * The institute comes first, followed by its sub-institutes valid at date. Each one then gets
     * codeParent from getParent at that same date.
     */
    public List<Institute> getInstituteWithFilials(Institute institute, Date date) {
        List<Institute> result = new ArrayList<>();
        result.add(institute);
        result.addAll(getSubInstitutes(institute, date));
        result.stream().forEach(i -> {
            Institute parentInstitute = getParent(i, date);
            if (parentInstitute != null)
                i.setCodeParent(parentInstitute.getCode());
        });
        return result;
    }

    /**
     * Runs under the jpaTransactionManager bean. An entity with an id is merged and the managed
     * copy is returned; one without an id is persisted and returned as is. No uniqueness checks
     * run, and isDeleted is left as the caller set it.
     */
    @Transactional(transactionManager = "jpaTransactionManager", rollbackFor = Exception.class)
    public Institute persist(Institute institute) {
        if (institute.getId() != null)
            return entityManager.merge(institute);
        entityManager.persist(institute);
        return institute;
    }

    /** Связи сохранённого учреждения на учреждение из JSON (в JSON их нет), чтобы правка их сохранила */
    public Institute copyStoredBundles(Institute institute) {
        // A null id, or an id with no stored row, leaves the argument unchanged.
        Institute stored = find(institute.getId());
        if (stored != null) {
            institute.setParentBundles(stored.getParentBundles());
            institute.setSubInstituteBundles(stored.getSubInstituteBundles());
            institute.setDivisionBundles(stored.getDivisionBundles());
        }
        return institute;
    }

    @Transactional(transactionManager = "jpaTransactionManager", rollbackFor = Exception.class)
    public void remove(String id) {
        // Deletes the row outright. An id with no row is ignored.
        Institute institute = entityManager.find(Institute.class, id);
        if (institute == null)
            return;
        entityManager.remove(institute);
    }

    /**
     * Reads currentDivisionBundle, previousDivisionBundle and nextDivisionBundle, so
     * initializationBundle must have been called for this institute's id first. The division to
     * apply comes from institute.getDivision().
     */
    public void flushDivision(Institute institute) {
        // A null or empty bundle collection on the institute counts as no current division, even
        // when initialization found a current bundle.
        Division currentDivision =
                ((institute.getDivisionBundles() == null) ||
                        institute.getDivisionBundles().size() == 0) ? null :
                        ((currentDivisionBundle == null) ? null : currentDivisionBundle.getDivision());
        Division viewDivision = institute.getDivision();
        // This is a reference comparison. It returns early only when both are null or are the same
        // instance, so an equal division loaded as another instance goes on to rewrite the bundle.
        if (currentDivision == viewDivision)
            return;

        // Работаем
        BundleDivisionInstitute workingBundle = null;
        if (currentDivisionBundle != null) {
            // ищем в bundles...
            for (BundleDivisionInstitute bundle : institute.getDivisionBundles()) {
                // The current bundle is matched by id because initializationBundle loaded it
                // separately, and the institute's collection may hold a different instance.
                if (bundle.getId().equals(currentDivisionBundle.getId())) {
                    workingBundle = bundle;
                    break;
                }
            }

            // Clearing the division removes the current bundle from the collection instead of
            // closing its dates. If the bundle was not found, remove changes nothing.
            if (viewDivision == null) { // Отвязка
                institute.getDivisionBundles().remove(workingBundle);
                return;
            }
            // Внутрисерверная привязка настоящего Бандла
            if (workingBundle != null) {
                workingBundle.setDivision(viewDivision);
                return;
            } else {
                // Бандл не найден в коллекции - создаём новый
                workingBundle = new BundleDivisionInstitute();
                workingBundle.setInstitute(institute);
                workingBundle.setDivision(viewDivision);
                institute.getDivisionBundles().add(workingBundle);
                return;
            }

        } else { // Создаем с нуля новый бандл
            // With no current bundle, a new one is added between its neighbours. It begins at the
            // local midnight after the previous bundle ends and ends at the last millisecond of
            // the day before the next bundle begins. A missing neighbour leaves that side null.
            workingBundle = new BundleDivisionInstitute();
            workingBundle.setInstitute(institute);
            institute.getDivisionBundles().add(workingBundle);
            workingBundle.setDivision(viewDivision);
            if (previousDivisionBundle != null) {
                Date dateBegin = getBeginDate(previousDivisionBundle.getDateEnd());
                workingBundle.setDateBegin(dateBegin);
            }
            if (nextDivisionBundle != null) {
                Date dateEnd = getEndDate(nextDivisionBundle.getDateBegin());
                workingBundle.setDateEnd(dateEnd);
            }
        }

    }

    /**
     * Counterpart of flushDivision for the parent link. It relies on the parent fields set by
     * initializationBundle and takes the new parent from codeParent.
     */
    public void flushParentInstitute(Institute institute) {
        // Что было
        Institute currentInstitute =
                ((currentParentBundle == null) ? null : currentParentBundle.getInstitute());
        // Что стало
        String parentCode = institute.getCodeParent();
        Institute viewParent = null;
        if (!Strings.isNullOrEmpty(parentCode)) {
            // The parent is looked up among institutes valid now, and a code with no such
            // institute throws NoResultException. A null or empty code means unlinking.
            viewParent = findByCode(parentCode, new Date());
        }
        // Compared by reference, as in flushDivision.
        if (currentInstitute == viewParent)
            return;

        // Работаем
        BundleInstituteSubInstitute workingBundle = null;
        if (currentParentBundle != null) {
            // ищем в bundles...
            for (BundleInstituteSubInstitute bundle : institute.getParentBundles()) {
                if (bundle.getId().equals(currentParentBundle.getId())) {
                    workingBundle = bundle;
                    break;
                }
            }

            if (viewParent == null) { // Отвязка
                institute.getParentBundles().remove(workingBundle);
                return;
            } else { // Привязка настоящего
                // Points the existing bundle to the new parent and keeps its dates.
                workingBundle.setInstitute(viewParent);
                return;
            }
        } else { // Создаем с нуля новый бандл
            // The new link is placed between the neighbouring parent bundles, as in flushDivision.
            workingBundle = new BundleInstituteSubInstitute();
            workingBundle.setSubInstitute(institute);
            institute.getParentBundles().add(workingBundle);
            workingBundle.setInstitute(viewParent);
            if (previousParentBundle != null) {
                Date dateBegin = getBeginDate(previousParentBundle.getDateEnd());
                workingBundle.setDateBegin(dateBegin);
            }
            if (nextParentBundle != null) {
                Date dateEnd = getEndDate(nextParentBundle.getDateBegin());
                workingBundle.setDateEnd(dateEnd);
            }
        }

    }

    /**
     * All six fields are reset first, so a null or empty id leaves every role empty, and the flush
     * methods then create a new bundle. The fields live on the service instance and are shared by
     * every caller of it.
     */
    public void initializationBundle(String instituteId) {
        previousDivisionBundle = null;
        currentDivisionBundle = null;
        nextDivisionBundle = null;
        previousParentBundle = null;
        currentParentBundle = null;
        nextParentBundle = null;


        if (!Strings.isNullOrEmpty(instituteId)) {
            // The id must refer to a stored institute, since both helpers iterate its bundle
            // collections.
            Institute institute = find(instituteId);
            getWorkingDivisionBundles(institute);
            getWorkingParentBundles(institute);
        }
    }

    // Предыдущий, текущий и следующий бандлы, заполняются в initializationBundle
    private BundleDivisionInstitute previousDivisionBundle = null;
    private BundleDivisionInstitute currentDivisionBundle = null;
    private BundleDivisionInstitute nextDivisionBundle = null;

    /**
     * Same three roles for parent links, filled by getWorkingParentBundles. flushParentInstitute
     * uses previous and next to bound a new link's dates, and current to find and edit the
     * existing one.
     */
    private BundleInstituteSubInstitute previousParentBundle = null;
    private BundleInstituteSubInstitute currentParentBundle = null;
    private BundleInstituteSubInstitute nextParentBundle = null;

    /**
     * Sorts each division bundle as previous, current or next relative to the last millisecond of
     * the current calendar year. A bundle ending before that point is previous, one beginning
     * after it is next, and any other bundle is current. Among previous bundles that have a begin,
     * the latest end wins; among next bundles, the earliest begin wins; for current, the last
     * match in iteration order wins.
     */
    private void getWorkingDivisionBundles(Institute institute) {

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // The deprecated Date constructor takes years since 1900 and a zero-based month, so this
        // is the last second of December of the current year in the default time zone. Adding 999
        // ms makes it the last millisecond.
        Date endOfYear = new Date(year - 1900, 11, 31, 23, 59, 59);
        endOfYear.setTime(endOfYear.getTime() + 999);

        // Бежим по бандлам
        for (BundleDivisionInstitute bundle : institute.getDivisionBundles()) {
            if (bundle.getDateBegin() == null) { // неопределенное начало

                if (bundle.getDateEnd() == null) { // Неопределеенный
                    currentDivisionBundle = bundle;
                    continue;
                }

                // A bundle ending earlier in the current year counts as previous even if it still
                // covers today, because the cut-off is the end of the year. An open-begin previous
                // candidate is taken only if none has been set yet.
                if (bundle.getDateEnd().before(endOfYear)) { // Предыдущий кандидат
                    if (previousDivisionBundle == null) {
                        previousDivisionBundle = bundle;
                    }
                    continue;
                } else { // текущий
                    currentDivisionBundle = bundle;
                    continue;
                }
            } else { // Определенное начало

                // next keeps the earliest begin. For example, with bundles beginning in years Y+1
                // and Y+2, in either order, the Y+1 bundle remains.
                if (bundle.getDateBegin().after(endOfYear)) { // Next-кандидат или следующий
                    if (nextDivisionBundle == null ||
                            nextDivisionBundle.getDateBegin().after(bundle.getDateBegin())) { // Следующий
                        nextDivisionBundle = bundle;
                    }
                    continue;
                }

                if (bundle.getDateEnd() == null) { // Текущий
                    currentDivisionBundle = bundle;
                    continue;
                }
                // Определенное начало и определенный конец
                if (bundle.getDateEnd().before(endOfYear)) { // Previous - кандидат или предыдущий
                    // When the bundle has a begin, the later end wins, so an open-begin candidate
                    // set earlier can still be replaced here.
                    if (previousDivisionBundle == null ||
                            previousDivisionBundle.getDateEnd().before(bundle.getDateEnd())) { // Предыдущий
                        previousDivisionBundle = bundle;
                    }
                    continue;
                } else { // Текущий
                    currentDivisionBundle = bundle;
                    continue;
                }
            }
        }
    }

    /**
     * Same classification as getWorkingDivisionBundles, applied to parent bundles and stored in
     * the parent fields.
     */
    private void getWorkingParentBundles(Institute institute) {

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        Date endOfYear = new Date(year - 1900, 11, 31, 23, 59, 59);
        endOfYear.setTime(endOfYear.getTime() + 999);

        // Бежим по бандлам
        for (BundleInstituteSubInstitute bundle : institute.getParentBundles()) {
            if (bundle.getDateBegin() == null) { // неопределенное начало

                if (bundle.getDateEnd() == null) { // Неопределеенный
                    currentParentBundle = bundle;
                    continue;
                }

                if (bundle.getDateEnd().before(endOfYear)) { // Предыдущий кандидат
                    if (previousParentBundle == null) {
                        previousParentBundle = bundle;
                    }
                    continue;
                } else { // текущий
                    currentParentBundle = bundle;
                    continue;
                }
            } else { // Определенное начало

                if (bundle.getDateBegin().after(endOfYear)) { // Next-кандидат или следующий
                    if (nextParentBundle == null ||
                            nextParentBundle.getDateBegin().after(bundle.getDateBegin())) { // Следующий
                        nextParentBundle = bundle;
                    }
                    continue;
                }

                if (bundle.getDateEnd() == null) { // Текущий
                    currentParentBundle = bundle;
                    continue;
                }
                // Определенное начало и определенный конец
                if (bundle.getDateEnd().before(endOfYear)) { // Previous - кандидат или предыдущий
                    if (previousParentBundle == null ||
                            previousParentBundle.getDateEnd().before(bundle.getDateEnd())) { // Предыдущий
                        previousParentBundle = bundle;
                    }
                    continue;
                } else { // Текущий
                    currentParentBundle = bundle;
                    continue;
                }
            }
        }
    }

    /**
     * Returns the local midnight that starts the day after the given instant. dayMillis is the
     * local time of day: for an end at 23:59:59.999 local it is 86,399,999, and adding 86,400,000
     * minus that lands exactly on the next midnight. An instant exactly at local midnight yields
     * the midnight one full day later.
     */
    private Date getBeginDate(Date dateEnd) {
        long dateBeginMillis = dateEnd.getTime();
        long dayMillis = (dateBeginMillis + TimeZone.getDefault().getOffset(dateBeginMillis)) % ONE_DAY_MILLIS;
        Date dateBegin = new Date(dateBeginMillis + ONE_DAY_MILLIS - dayMillis);
        return dateBegin;
    }

    /**
     * Returns the last millisecond of the local day before the given instant's day. For an instant
     * at local midnight, dayMillis is 0 and the result is one millisecond earlier. For 10:00
     * local, 36,000,000 ms plus one are subtracted, giving 23:59:59.999 of the previous day.
     */
    private Date getEndDate(Date dateEnd) {
        long dateEndMillis = dateEnd.getTime();
        long dayMillis = (dateEndMillis + TimeZone.getDefault().getOffset(dateEndMillis)) % ONE_DAY_MILLIS;

        Date date = new Date(dateEndMillis - dayMillis - 1);
        return date;
    }

}
