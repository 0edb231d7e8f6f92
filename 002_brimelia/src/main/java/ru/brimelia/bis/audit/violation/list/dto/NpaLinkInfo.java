/*
 * Describes one link from a violation to a norm of a normative act, for JSON output filtered by
 * the same two Jackson views as NpaInfo. Links form a tree through parent and children, and the
 * path strings are derived from that tree rather than taken from callers. setLinkFull joins the
 * parent's full path and this node's nameNorma with a semicolon, and getParentLink reads the
 * parent's full path. Nodes therefore have to get their full path from the root down, each only
 * after its parent and its own nameNorma are set.
 */
package ru.brimelia.bis.audit.violation.list.dto;

import com.fasterxml.jackson.annotation.JsonView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import ru.brimelia.bis.audit.violation.list.controllers.views.AuditViolationListView.ListViolation;
import ru.brimelia.bis.audit.violation.list.controllers.views.AuditViolationListView.NpaView;

/**
 * Привязки к нормам НПА
 */
public class NpaLinkInfo {

    // region Fields

    private static final String DELIM_ELEMENT_LINK = ";";

    /**
     * idRecord, isSelect, isNotActual and selectedLinkText appear only in the list view,
     * typeElement appears only in NpaView, and the remaining tagged fields appear in both.
     */
    @JsonView(ListViolation.class)
    private Long idRecord;

    // region for tree NPA

    @JsonView({ListViolation.class, NpaView.class})
    private Long idNpa;

    @JsonView({ListViolation.class, NpaView.class})
    private Long idRevision;
    // endregion

    @JsonView({ListViolation.class, NpaView.class})
    private String idNormaNpa;

    @JsonView({ListViolation.class, NpaView.class})
    private String nameNorma;

    @JsonView({ListViolation.class, NpaView.class})
    private String text;

    @JsonView(NpaView.class)
    private String typeElement;

    @JsonView({ListViolation.class, NpaView.class})
    private String linkFull;

    @JsonView({ListViolation.class, NpaView.class})
    private String parentLink;

    @JsonView({ListViolation.class, NpaView.class})
    private String linkDB;

    @JsonView({ListViolation.class, NpaView.class})
    private LocalDate dateBegin;

    @JsonView({ListViolation.class, NpaView.class})
    private LocalDate dateEnd;

    /**
     * Back reference used to build linkFull and parentLink. setParent does not add this node to
     * the parent's children.
     */
    private NpaLinkInfo parent;

    @JsonView({ListViolation.class, NpaView.class})
    private List<NpaLinkInfo> children = new ArrayList<>();

    @JsonView(ListViolation.class)
    private boolean isSelect;

    @JsonView(ListViolation.class)
    private boolean isNotActual;

    @JsonView(ListViolation.class)
    private String selectedLinkText;

    private Long numOrder = 0L;

    // endregion

    // region Getters / Setters

    public Long getIdRecord() {
        return idRecord;
    }

    public void setIdRecord(Long idRecord) {
        this.idRecord = idRecord;
    }

    public Long getIdNpa() {
        return idNpa;
    }

    public void setIdNpa(Long idNpa) {
        this.idNpa = idNpa;
    }

    public Long getIdRevision() {
        return idRevision;
    }

    public void setIdRevision(Long idRevision) {
        this.idRevision = idRevision;
    }

    public String getIdNormaNpa() {
        return idNormaNpa;
    }

    public void setIdNormaNpa(String idNormaNpa) {
        this.idNormaNpa = idNormaNpa;
    }

    public String getTypeElement() {
        return typeElement;
    }

    public void setTypeElement(String typeElement) {
        this.typeElement = typeElement;
    }

    public String getNameNorma() {
        return nameNorma;
    }

    public void setNameNorma(String nameNorma) {
        this.nameNorma = nameNorma;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public NpaLinkInfo getParent() {
        return parent;
    }

    public void setParent(NpaLinkInfo parent) {
        this.parent = parent;
    }

    public List<NpaLinkInfo> getChildren() {
        return children;
    }

    public void setChildren(List<NpaLinkInfo> children) {
        this.children = children;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public Long getNumOrder() {
        return numOrder;
    }

    public void setNumOrder(Long numOrder) {
        this.numOrder = numOrder;
    }

    public String getLinkFull() {
        return linkFull;
    }

    public void setLinkFull(String linkFull) {
        // The argument is not used: the value is the parent's current linkFull, then
        // DELIM_ELEMENT_LINK, then nameNorma. For a root A, a child B and a grandchild C, calling
        // this top down gives A, A;B and A;B;C. If the parent has no path yet, that part prints as
        // "null", and a null nameNorma prints the same way.
        if (this.parent != null) {
            this.linkFull = String.format("%s%s%s", this.parent.getLinkFull(), DELIM_ELEMENT_LINK, nameNorma);
        } else {
            // A root's path is just its nameNorma, which stays null if nameNorma has not been set
            // yet.
            this.linkFull = nameNorma;
        }
    }

    public String getParentLink() {
        // Computed from the parent on each call, giving "" for a root and A;B for the child of a
        // node whose path is A;B.
        return parent != null ? parent.getLinkFull() : "";
    }

    public void setParentLink(String parentLink) {
        this.parentLink = parentLink;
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

    public String getLinkDB() {
        return linkDB;
    }

    public void setLinkDB(String linkDB) {
        this.linkDB = linkDB;
    }

    public boolean isNotActual() {
        return isNotActual;
    }

    public void setNotActual(boolean notActual) {
        isNotActual = notActual;
    }

    public String getSelectedLinkText() {
        return selectedLinkText;
    }

    public void setSelectedLinkText(String selectedLinkText) {
        this.selectedLinkText = selectedLinkText;
    }
    // endregion
}
