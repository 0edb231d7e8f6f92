/*
 * Groups two empty nested marker interfaces that declare no members.
 */
package ru.brimelia.bis.audit.violation.object.list.controllers.views;

public class AuditViolationListView {
    public interface NpaView {
    }

    public interface ListViolation {
    }
}
