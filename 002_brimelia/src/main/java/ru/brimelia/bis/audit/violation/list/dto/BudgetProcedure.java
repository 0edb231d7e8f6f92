/*
 * Tree node for a budget procedure, process or operation. It adds a flag marking operations to the
 * base node fields.
 */
package ru.brimelia.bis.audit.violation.list.dto;

import com.fasterxml.jackson.annotation.JsonView;

import ru.brimelia.bis.audit.violation.list.controllers.views.AuditViolationListView.ListViolation;

/**
 * Бюджетная процедура, процесс или операция (узел дерева).
 */
public class BudgetProcedure extends TreeDataRow {
    /**
     * Tagged with the same ListViolation view as the inherited properties.
     */
    @JsonView(ListViolation.class)
    private boolean operation;

    public boolean isOperation() {
        return operation;
    }

    public void setOperation(boolean operation) {
        this.operation = operation;
    }
}
