package ru.brimelia.bis.core.server.utils;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * SimpleDateFormat с русскими названиями месяцев в родительном падеже ("5 января"), как их пишут в датах документов.
 */
public class RusSimpleDateFormat extends SimpleDateFormat {

    private static final String[] MONTHS = {"января", "февраля", "марта", "апреля", "мая", "июня", "июля",
            "августа", "сентября", "октября", "ноября", "декабря"};

    public RusSimpleDateFormat(String pattern) {
        super(pattern, new Locale("ru", "RU"));
        // getDateFormatSymbols returns a copy, so the changed symbols must be set back. Only full
        // names (MMMM) change; MMM still uses the locale's short names.
        DateFormatSymbols symbols = getDateFormatSymbols();
        symbols.setMonths(MONTHS);
        setDateFormatSymbols(symbols);
    }
}
