package ru.brimelia.bis.core.server.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

public final class DateUtilities {

    /**
     * Интервал действия объекта (даты включительно, null - без границы) и сравнение объектов без учёта интервала.
     */
    public interface EqualsBeyondTimeProvider<T> {
        Date getDateBegin(T intervalObject);

        Date getDateEnd(T intervalObject);

        boolean equalsBeyondTime(T o1, T o2);
    }

    private DateUtilities() {
    }

    /**
     * @param month месяц с нуля, как в Calendar
     */
    public static Date getDate(int day, int month, int year) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is midnight in the default time zone.
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    public static Date getLastDayInYear(int year) {
        return getDate(31, Calendar.DECEMBER, year);
    }

    /** Начало дня (00:00:00.000). */
    public static Date getRoundedDownDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** Конец дня (23:59:59.999). */
    public static Date getRoundedUpDate(Date date) {
        // Next midnight minus 1 ms, e.g. 5 March 14:00 gives 5 March 23:59:59.999.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getRoundedDownDate(date));
        calendar.add(Calendar.DATE, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    /**
     * Изменения во времени между старым и новым набором интервальных объектов (с точностью до дня): периоды, в которых
     * действующие объекты старого и нового набора различаются (есть только в одном наборе или не равны без учёта
     * времени).
     *
     * @return элементы {Date первый день, Date последний день, T старый объект, T новый объект}; null - нет границы
     * или нет объекта
     */
    public static <T> List<Object[]> getIntervalChanges(Collection<T> oldItems, Collection<T> newItems,
            EqualsBeyondTimeProvider<T> provider) {
        // Period boundaries: midnight of each begin day and the midnight after each end day.
        // Long.MIN_VALUE opens the unbounded first period. The TreeSet sorts them and drops
        // duplicates. Example: an item from 10 to 20 January adds 10 January 00:00 and 21 January
        // 00:00.
        TreeSet<Long> starts = new TreeSet<>();
        starts.add(Long.MIN_VALUE);
        for (Collection<T> items : Arrays.asList(oldItems, newItems)) {
            for (T item : items) {
                Date begin = provider.getDateBegin(item);
                Date end = provider.getDateEnd(item);
                if (begin != null) {
                    starts.add(getRoundedDownDate(begin).getTime());
                }
                if (end != null) {
                    starts.add(getRoundedUpDate(end).getTime() + 1);
                }
            }
        }
        List<Object[]> result = new ArrayList<>();
        Object[] last = null;
        for (long start : starts) {
            Long next = starts.higher(start);
            // The period ends on the day before the next boundary, inclusive. The last period has
            // no end.
            Date end = next == null ? null : getRoundedDownDate(new Date(next - 1));
            T oldItem = findActual(oldItems, start, provider);
            T newItem = findActual(newItems, start, provider);
            // Both absent, or both present and equal beyond time: no change. The run of merged
            // periods is broken here.
            if (oldItem == null ? newItem == null : newItem != null && provider.equalsBeyondTime(oldItem, newItem)) {
                last = null;
            } else if (last != null && last[2] == oldItem && last[3] == newItem) {
                last[1] = end;
            } else {
                last = new Object[] {start == Long.MIN_VALUE ? null : new Date(start), end, oldItem, newItem};
                result.add(last);
            }
        }
        return result;
    }

    // Объект, действующий в день day (начало дня)
    private static <T> T findActual(Collection<T> items, long day, EqualsBeyondTimeProvider<T> provider) {
        for (T item : items) {
            Date begin = provider.getDateBegin(item);
            Date end = provider.getDateEnd(item);
            if ((begin == null || getRoundedDownDate(begin).getTime() <= day)
                    && (end == null || getRoundedDownDate(end).getTime() >= day)) {
                return item;
            }
        }
        return null;
    }
}
