/*
 * TypeViolation is a TreeDataRow that adds a stored isExpired flag and a serialized "expired"
 * property, which it computes from the row's begin and end dates against today.
 */
package ru.brimelia.bis.audit.violation.list.dto;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonView;

import java.time.LocalDate;

import ru.brimelia.bis.audit.violation.list.controllers.views.AuditViolationListView;

public class TypeViolation extends TreeDataRow {

    private boolean isExpired = false;

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    /**
     * Jackson's "expired" value is computed here, not read from the stored field. A row is expired
     * when today is before its begin date or after its end date, and both bounds are inclusive. A
     * missing date leaves that side open, so a row with neither date is never expired.
     */
    @JsonView(AuditViolationListView.ListViolation.class)
    @JsonGetter("expired")
    public boolean IsExpired() {
        if (getDateBegin() != null && getDateEnd() != null) {
            int resBegin = LocalDate.now().compareTo(getDateBegin());
            int resEnd = LocalDate.now().compareTo(getDateEnd());

            return resBegin < 0 || resEnd > 0;

        } else {
            if (getDateBegin() == null && getDateEnd() == null)
                return false;

            if (getDateBegin() == null && getDateEnd() != null) {
                int resEnd = LocalDate.now().compareTo(getDateEnd());

                return resEnd > 0;
            }

            if (getDateBegin() != null && getDateEnd() == null) {
                int resBegin = LocalDate.now().compareTo(getDateBegin());

                return resBegin < 0;
            }
        }
        return false;
    }
}
