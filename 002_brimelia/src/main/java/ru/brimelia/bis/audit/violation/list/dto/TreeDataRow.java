/*
 * Generic node of a reference tree carrying a code, a name, validity dates, a parent link and a
 * mutable child list. Every serialized property is tagged with the ListViolation view. The parent
 * is left out of JSON, so a child does not point back to its parent and form a cycle.
 */
package ru.brimelia.bis.audit.violation.list.dto;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import ru.brimelia.bis.audit.violation.list.controllers.views.AuditViolationListView.ListViolation;

/**
 * Узел дерева справочника (код, наименование, срок действия, дочерние узлы).
 */
public class TreeDataRow {
    @JsonView(ListViolation.class)
    private Long id;
    @JsonView(ListViolation.class)
    private String code;
    @JsonView(ListViolation.class)
    private String name;
    @JsonView(ListViolation.class)
    private LocalDate dateBegin;
    @JsonView(ListViolation.class)
    private LocalDate dateEnd;
    /**
     * A back reference with no view and excluded from JSON. setParent does not add this node to
     * the parent's children, so whoever builds the tree must keep both sides in step.
     */
    private TreeDataRow parent;
    /**
     * Created with the node and having no setter, so it is never null.
     */
    @JsonView(ListViolation.class)
    private List<TreeDataRow> children = new ArrayList<>();

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    @JsonIgnore
    public TreeDataRow getParent() {
        return parent;
    }

    public void setParent(TreeDataRow parent) {
        this.parent = parent;
    }

    /**
     * Returns the live list, so adding to it changes this node's children directly.
     */
    public List<TreeDataRow> getChildren() {
        return children;
    }
}
