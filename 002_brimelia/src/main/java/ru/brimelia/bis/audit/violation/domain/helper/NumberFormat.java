/*
 * Parses a DecimalFormat pattern once and keeps the pattern together with the minimum and maximum
 * fraction digits and the grouping flag it implies. Plain values are easy to pass to a client.
 * Instances are immutable and are built only through the create factories.
 */
package ru.brimelia.bis.audit.violation.domain.helper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Формат отображения и ввода числового поля (по шаблону {@link DecimalFormat}), передаётся клиенту.
 */
public final class NumberFormat {

    /**
     * Gives minimum 2, maximum 2 fraction digits and grouping on.
     */
    private static final String DEFAULT_PATTERN = "#,##0.00";

    private final String pattern;
    private final int minFractionDigits;
    private final int maxFractionDigits;
    private final boolean grouping;

    private NumberFormat(String pattern) {
        DecimalFormat format;
        try {
            // Locale.ROOT symbols make parsing independent of the server locale. A malformed
            // pattern throws IllegalArgumentException, and only that exception is caught below.
            format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            // On a bad pattern the default replaces it, so the stored pattern always matches the
            // derived digit counts. For example, a malformed pattern yields "#,##0.00" with 2, 2
            // and true.
            pattern = DEFAULT_PATTERN;
            format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
        }
        this.pattern = pattern;
        this.minFractionDigits = format.getMinimumFractionDigits();
        this.maxFractionDigits = format.getMaximumFractionDigits();
        this.grouping = format.isGroupingUsed();
    }

    public static NumberFormat create() {
        return new NumberFormat(DEFAULT_PATTERN);
    }

    public static NumberFormat create(String pattern) {
        return new NumberFormat(pattern);
    }

    public String getPattern() {
        return pattern;
    }

    public int getMinFractionDigits() {
        return minFractionDigits;
    }

    public int getMaxFractionDigits() {
        return maxFractionDigits;
    }

    public boolean getGrouping() {
        return grouping;
    }
}
