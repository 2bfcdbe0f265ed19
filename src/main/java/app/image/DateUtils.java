/*
 * Singleton helpers that count calendar-day differences between dates in local standard time and
 * format or parse dates with a pattern that carries a numeric zone offset.
 */
package app.image;

import kotlin.jvm.internal.Intrinsics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtils {
    public static final DateUtils INSTANCE = new DateUtils();

    private DateUtils() {
    }

    // Day count since the epoch in local standard time, rounded up.
    private final int toDayNumber(Date date) {
        // The raw offset leaves out daylight saving; with offset 0, a time 1.5 days after the
        // epoch gives ceil(1.5) = 2, while exactly 1 day gives 1.
        return (int) Math.ceil((date.getTime() + TimeZone.getDefault().getRawOffset()) / 8.64E7d);
    }

    private final SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
    }

    public final int daysLeft(Date from, Date to) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(to, "to");
        // The result is the difference of day numbers, so it counts day boundaries crossed rather
        // than elapsed 24-hour spans, and it is negative when to is earlier than from.
        return toDayNumber(to) - toDayNumber(from);
    }

    public final int daysLeftFromNow(Date date) {
        Intrinsics.checkNotNullParameter(date, "date");
        return daysLeft(new Date(), date);
    }

    public final String format(Date date) {
        Intrinsics.checkNotNullParameter(date, "date");
        String format = createDateFormat().format(date);
        Intrinsics.checkNotNullExpressionValue(format, "VELLEZO_DATE_FORMAT.format(date)");
        return format;
    }

    public final Date parseDate(String dateString) throws ParseException {
        Intrinsics.checkNotNullParameter(dateString, "dateString");
        Date parse = createDateFormat().parse(dateString);
        return parse == null ? new Date(0L) : parse;
    }
}
