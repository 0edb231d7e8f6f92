/*
 * Decides whether an Active item counts on a date window: it must be non-null and not deleted, and
 * it must overlap the window. A null bound leaves that side of the window open.
 */
package ru.brimelia.bis.audit.violation.services.dao.helpers;

import java.time.LocalDate;

import ru.brimelia.bis.audit.violation.domain.interfaces.Active;

public final class Filter {
    private Filter() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Метод проверки актуальности либо удаленности нарушения на установленную
     * дату.
     */
    public static boolean isActive(Active item, LocalDate started, LocalDate finished) {
        if (item == null) {
            return false;
        }

        // A null deleted flag passes this check, so the item is treated as not deleted.
        if (Boolean.TRUE.equals(item.getDeleted())) {
            return false;
        }

        // The checks use strict comparisons, so the boundaries count as inside the window: an item
        // that expires on the start day itself is still active.
        if (started != null && item.getExpired() != null && item.getExpired().isBefore(started)) {
            return false;
        }

        if (finished != null && item.getCommenced() != null && item.getCommenced().isAfter(finished)) {
            return false;
        }

        return true;
    }
}
