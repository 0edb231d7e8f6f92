package ru.brimelia.bis.audit.server.domain;

/**
 * Holder for the filter name; it must match the declared filter.
 */
public final class FiltersData {

    /**
     * Название фильтра неудаленных данных
     */
    public static final String FILTER_NAME_NOT_DELETED = "dataNotDeleted";

}
