/*
 * Carries one normative act for JSON output, with Jackson @JsonView tags choosing which fields
 * reach the violation list view (ListViolation) and which reach the act view (NpaView). Acts nest
 * through parent and children and hold their norm links as NpaLinkInfo objects. Three JSON
 * properties are computed on each read instead of stored. These are actual, from the validity
 * dates against today; parentInfo, from the parent act with its type declined by a shared
 * Declension; and npaLinksInfo, from the links' linkDB strings.
 */
package ru.brimelia.bis.audit.violation.list.dto;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import ru.bridetra.russian.Case;
import ru.bridetra.russian.Declension;
import ru.brimelia.bis.audit.violation.list.controllers.views.AuditViolationListView.ListViolation;
import ru.brimelia.bis.audit.violation.list.controllers.views.AuditViolationListView.NpaView;

/**
 * Класс описывает НПА
 */
public class NpaInfo {

    // region Fields

    private static final Declension DECLENSION;

    static {
        try {
            // Built once for all instances. A failing constructor is wrapped in
            // IllegalStateException, which fails class initialization, so every later use of
            // NpaInfo in that JVM raises NoClassDefFoundError.
            DECLENSION = new Declension();
        } catch (Exception e) {
            throw new IllegalStateException("Не удалось создать экземпляр класса \"Declension\"", e);
        }
    }

    /**
     * Used by getParentInfo for the parent's act date: two-digit day, two-digit month and
     * four-digit year joined by dots.
     */
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd.MM.yyyy");

    /**
     * Fields tagged only with ListViolation reach just the list view, and those tagged with both
     * views reach either; untagged ones depend on Jackson's default-view inclusion setting.
     */
    @JsonView(ListViolation.class)
    private Long idRecord;
    @JsonView({ListViolation.class, NpaView.class})
    private Long id;
    @JsonView({ListViolation.class, NpaView.class})
    private String typeNpa;
    @JsonView({ListViolation.class, NpaView.class})
    private String sourceNpa;
    @JsonView({ListViolation.class, NpaView.class})
    private LocalDate dateNpa;
    @JsonView(ListViolation.class)
    private String dateNpaFormat;
    @JsonView({ListViolation.class, NpaView.class})
    private String numNpa;
    @JsonView({ListViolation.class, NpaView.class})
    private String nameNpa;
    /**
     * Starts at -1 rather than null, so an act with no revision assigned serializes -1.
     */
    @JsonView({ListViolation.class, NpaView.class})
    private Long idRevision = -1L;
    @JsonView({ListViolation.class, NpaView.class})
    private LocalDate dateRevision;
    @JsonView(ListViolation.class)
    private boolean existRevision = false;
    private int numRedaction;
    @JsonView({ListViolation.class, NpaView.class})
    private LocalDate dateBegin;
    @JsonView({ListViolation.class, NpaView.class})
    private LocalDate dateEnd;
    private boolean isActual = true;
    @JsonView(ListViolation.class)
    private boolean canOpen;
    @JsonView(ListViolation.class)
    private boolean isSelect;
    /**
     * Read by getParentInfo. setParent does not add this act to the parent's children, so callers
     * keep both directions in step.
     */
    private NpaInfo parent = null;
    private String parentInfo = "";

    @JsonView({ListViolation.class, NpaView.class})
    private List<NpaInfo> children = new ArrayList<>();
    @JsonView(ListViolation.class)
    private List<NpaLinkInfo> npaLinks = new ArrayList<>();
    private String npaLinksInfo = "";

    @JsonView(ListViolation.class)
    private boolean isDeleted = false;

    @JsonView(ListViolation.class)
    private List<NpaInfo> revisionNotLink = new ArrayList<>();

    // endregion

    // region Getters / Setters

    public Long getIdRecord() {
        return idRecord;
    }

    public void setIdRecord(Long idRecord) {
        this.idRecord = idRecord;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTypeNpa() {
        return typeNpa;
    }

    public void setTypeNpa(String typeNpa) {
        this.typeNpa = typeNpa;
    }

    public LocalDate getDateNpa() {
        return dateNpa;
    }

    public String getSourceNpa() {
        return sourceNpa;
    }

    public void setSourceNpa(String sourceNpa) {
        this.sourceNpa = sourceNpa;
    }

    public void setDateNpa(LocalDate dateNpa) {
        this.dateNpa = dateNpa;
    }

    public String getDateNpaFormat() {
        return dateNpaFormat;
    }

    public void setDateNpaFormat(String dateNpaFormat) {
        this.dateNpaFormat = dateNpaFormat;
    }

    public String getNumNpa() {
        return numNpa;
    }

    public void setNumNpa(String numNpa) {
        this.numNpa = numNpa;
    }

    public String getNameNpa() {
        return nameNpa;
    }

    public void setNameNpa(String nameNpa) {
        this.nameNpa = nameNpa;
    }

    public Long getIdRevision() {
        return idRevision;
    }

    public void setIdRevision(Long idRevision) {
        this.idRevision = idRevision;
    }

    public LocalDate getDateRevision() {
        return dateRevision;
    }

    public void setDateRevision(LocalDate dateRevision) {
        this.dateRevision = dateRevision;
    }

    public boolean isExistRevision() {
        return existRevision;
    }

    public void setExistRevision(boolean existRevision) {
        this.existRevision = existRevision;
    }

    public int getNumRedaction() {
        return numRedaction;
    }

    public void setNumRedaction(int numRedaction) {
        this.numRedaction = numRedaction;
    }

    public LocalDate getDateBegin() {
        return dateBegin;
    }

    public void setDateBegin(LocalDate dateBegin) {
        this.dateBegin = dateBegin;
    }

    public LocalDate getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(LocalDate dateEnd) {
        this.dateEnd = dateEnd;
    }

    public boolean isActual() {
        return isActual;
    }

    public void setActual(boolean actual) {
        isActual = actual;
    }

    public boolean isCanOpen() {
        return canOpen;
    }

    public void setCanOpen(boolean canOpen) {
        this.canOpen = canOpen;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public NpaInfo getParent() {
        return parent;
    }

    public void setParent(NpaInfo parent) {
        this.parent = parent;
    }

    public List<NpaInfo> getChildren() {
        return children;
    }

    public void setChildren(List<NpaInfo> children) {
        this.children = children;
    }

    public List<NpaLinkInfo> getNpaLinks() {
        return npaLinks;
    }

    public void setNpaLinks(List<NpaLinkInfo> npaLinks) {
        this.npaLinks = npaLinks;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public List<NpaInfo> getRevisionNotLink() {
        return revisionNotLink;
    }

    public void setRevisionNotLink(List<NpaInfo> revisionNotLink) {
        this.revisionNotLink = revisionNotLink;
    }

    public void setParentInfo(String parentInfo) {
        this.parentInfo = parentInfo;
    }

    public void setNpaLinksInfo(String npaLinksInfo) {
        this.npaLinksInfo = npaLinksInfo;
    }

    // endregion

    /**
     * Этот НПА сейчас актуален?
     */
    @JsonView({ListViolation.class, NpaView.class})
    @JsonGetter("actual")
    public boolean IsActual() {
        // Compares the validity dates with today, inclusive at both ends. With no dates the act
        // counts as actual; with only a start it is actual from that day on; with only an end it
        // is actual up to and including that day.
        if (this.dateBegin == null && this.dateEnd == null) {
            return true;
        } else if (this.dateBegin != null && this.dateEnd != null) {
            // A start of yesterday and an end of today gives true, since compareTo returns 0 for
            // equal dates and both checks accept 0. LocalDate.now() uses the system default time
            // zone and is called once per bound.
            return (this.dateBegin.compareTo(LocalDate.now()) <= 0 && this.dateEnd.compareTo(LocalDate.now()) >= 0);
        } else if (this.dateBegin != null && this.dateEnd == null) {
            return this.dateBegin.compareTo(LocalDate.now()) <= 0;
        } else if (this.dateBegin == null && this.dateEnd != null) {
            return this.dateEnd.compareTo(LocalDate.now()) >= 0;
        } else {
            return true;
        }
    }

    /**
     * Информация по родительскому НПА для отображения во вьюхе
     */
    @JsonView({ListViolation.class, NpaView.class})
    @JsonGetter("parentInfo")
    public String getParentInfo() {
        // With no parent the result is an empty string, not null.
        String result = "";
        if (this.parent != null) {
            // Builds "утв. <type> <source> <от date> <№ number> <[name]>" from the parent act,
            // with the type declined into the instrumental case (Case.Ins). A null date, number or
            // name becomes an empty string and leaves extra spaces, while sourceNpa is inserted as
            // is, so a null source prints as "null".
            result = String.format("утв. %s %s %s %s %s",
                    DECLENSION.parse(this.parent.getTypeNpa()).getForm(Case.Ins, false),
                    this.parent.getSourceNpa(),
                    this.parent.getDateNpa() != null ? ("от " + this.parent.getDateNpa().format(formatter)) : "",
                    this.parent.getNumNpa() != null ? ("№ " + this.parent.getNumNpa()) : "",
                    this.parent.getNameNpa() != null ? ("[" + this.parent.getNameNpa() + "]") : ""
            );
        }
        return result;
    }

    /**
     * Информация по привязкам для отображения во вьюхе
     */
    @JsonView({ListViolation.class, NpaView.class})
    @JsonGetter("npaLinksInfo")
    public String getNpaLinksInfo() {
        String result = "";
        // An empty link list yields an empty string.
        if (npaLinks.size() > 0) {
            for (NpaLinkInfo i : npaLinks) {
                // Each link adds ", " plus its linkDB, so links "a;b" and "c" give ", a;b, c"; a
                // null linkDB is appended as "null".
                result += ", " + i.getLinkDB();
            }
            if (result.startsWith(",")) {
                // Drops the leading comma, trims the space and turns every semicolon into a space,
                // the same character NpaLinkInfo puts between levels of linkFull. The example
                // above ends as "a b, c".
                result = result.substring(1).trim().replace(";", " ");
            }
        }
        return result;
    }
}
