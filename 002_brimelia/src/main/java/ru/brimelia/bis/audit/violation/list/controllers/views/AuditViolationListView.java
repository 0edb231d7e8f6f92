/*
 * Marker interfaces that serve only as Jackson @JsonView keys selecting which fields an endpoint
 * serializes.
 */
package ru.brimelia.bis.audit.violation.list.controllers.views;

public class AuditViolationListView {
    public interface NpaView {
    }

    public interface ListViolation {
    }
}
