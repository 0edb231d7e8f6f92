/*
 * StrunitLinkInfo is a tree node that links to a norm within a legal act and revision, holding its
 * name, text, validity dates and child nodes. The full link text is built from the parent chain,
 * by joining each ancestor's linkFull with this node's nameNorma. parentLink is likewise read from
 * the parent, not from its own field. Jackson views choose the fields for each output, and
 * typeElement appears only in NpaView.
 */
package ru.brimelia.bis.audit.violation.list.dto;

import com.fasterxml.jackson.annotation.JsonView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import ru.brimelia.bis.audit.violation.list.controllers.views.AuditViolationListView;

public class StrunitLinkInfo {
    @JsonView(AuditViolationListView.ListViolation.class)
    private Long idRecord;

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private Long idNpa;

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private Long idRevision;

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String idNormaNpa;

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String nameNorma;

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String text;

    @JsonView(AuditViolationListView.NpaView.class)
    private String typeElement;

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String linkFull;

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private String parentLink;

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private LocalDate dateBegin;

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private LocalDate dateEnd;

    /**
     * parent is the source for linkFull and getParentLink, so it must be set before setLinkFull is
     * called.
     */
    private StrunitLinkInfo parent;

    @JsonView({AuditViolationListView.ListViolation.class, AuditViolationListView.NpaView.class})
    private List<StrunitLinkInfo> children = new ArrayList<>();

    @JsonView(AuditViolationListView.ListViolation.class)
    private boolean isSelect;

    /**
     * numOrder defaults to 0 rather than null.
     */
    private Long numOrder = 0L;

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

    public StrunitLinkInfo getParent() {
        return parent;
    }

    public void setParent(StrunitLinkInfo parent) {
        this.parent = parent;
    }

    public List<StrunitLinkInfo> getChildren() {
        return children;
    }

    public void setChildren(List<StrunitLinkInfo> children) {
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

    /**
     * The argument is not used: the value is rebuilt from the parent's linkFull and nameNorma, for
     * example parent "Article 5" and nameNorma "item 2" give "Article 5 item 2". The parent's link
     * must be computed first, and at the root the value is just nameNorma.
     */
    public void setLinkFull(String linkFull) {
        if (parent != null)
            this.linkFull = String.format("%s %s", parent.getLinkFull(), nameNorma);
        else
            this.linkFull = nameNorma;
    }

    public String getParentLink() {
        // The value comes from the parent and is an empty string at the root; the parentLink field
        // is not read here.
        return parent != null ? parent.getLinkFull() : "";
    }

    public void setParentLink(String parentLink) {
        // The stored value is never returned by getParentLink, which always derives its result
        // from parent.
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
}
