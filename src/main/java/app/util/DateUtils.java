package app.util;

import android.net.Uri;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date, number and text helpers of the app screens. (app.image.DateUtils is the offerwall's own.)
 */
public class DateUtils {

    /** getTime(1): the write time of a stored memo. */
    public static final int TIME_MEMO = 1;
    /** getTime(3): the day stamp of consents and "do not show today" (read back by isExpired). */
    public static final int TIME_DAY = 3;

    private static final String MEMO_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_FORMAT = "yyyy-MM-dd";

    /** Advertising pushes between 21:00 and 08:00 need the night consent. */
    private static final int NIGHT_START_HOUR = 21;
    private static final int NIGHT_END_HOUR = 8;

    public static int toInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** A coordinate as plain decimal text (never in exponent form). */
    public static String getDoubleConvertToString(double value) {
        return BigDecimal.valueOf(value).toPlainString();
    }

    public static boolean isNight() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= NIGHT_START_HOUR || hour < NIGHT_END_HOUR;
    }

    /** The current time in the given form (TIME_MEMO or TIME_DAY); "" for another mode. */
    public static String getTime(int mode) {
        String pattern;
        if (mode == TIME_MEMO) {
            pattern = MEMO_FORMAT;
        } else if (mode == TIME_DAY) {
            pattern = DAY_FORMAT;
        } else {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.KOREA).format(new Date());
    }

    /**
     * True when the stored day (getTime(3)) is before today, i.e. its "not today" hold has run
     * out. A day that cannot be read holds nothing back, so it counts as expired.
     */
    public static boolean isExpired(String day) {
        Date stored = parseDay(day);
        if (stored == null) {
            return true;
        }
        return stored.before(startOfToday());
    }

    /** The floating banner's hold, with the same rule; nothing stored means it may show. */
    public static boolean isFloatingExpired(String day) {
        return isExpired(day);
    }

    /** The last path segment of a URL without its query, e.g. ".../main.do?x=1" gives "main.do". */
    public static String getFileNameURL(String url) {
        if (url == null) {
            return "";
        }
        String segment = Uri.parse(url).getLastPathSegment();
        return segment == null ? "" : segment;
    }

    /** Drops one trailing "," of a list built by appending "item,". */
    public static String getRemoveLastIndex(String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        if (value.endsWith(",")) {
            return value.substring(0, value.length() - 1);
        }
        return value;
    }

    /** The "last visit" label of a visit date ("yyyy-MM-dd..."): today, or N days ago. */
    public static String getLastVisitDay(String visitDate) {
        Date visit = parseDay(visitDate);
        if (visit == null) {
            return "";
        }
        long days = TimeUnit.MILLISECONDS.toDays(startOfToday().getTime() - visit.getTime());
        if (days <= 0) {
            return "오늘 방문";
        }
        return days + "일 전 방문";
    }

    /** "19900101" gives "1990-01-01"; other forms are returned as they are. */
    public static String getDateWithHyphen(String date) {
        if (date == null || !date.matches("\\d{8}")) {
            return date;
        }
        return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8);
    }

    /** "01012345678" gives "010-1234-5678", "0212345678" gives "02-1234-5678". */
    public static String getPhoneNumberWithHyphen(String phone) {
        if (phone == null) {
            return null;
        }
        String digits = phone.replaceAll("[^0-9]", "");
        if (digits.startsWith("02") && (digits.length() == 9 || digits.length() == 10)) {
            return digits.substring(0, 2) + "-" + digits.substring(2, digits.length() - 4) + "-" + digits.substring(digits.length() - 4);
        }
        if (digits.length() == 10 || digits.length() == 11) {
            return digits.substring(0, 3) + "-" + digits.substring(3, digits.length() - 4) + "-" + digits.substring(digits.length() - 4);
        }
        return phone;
    }

    private static Date parseDay(String value) {
        if (value == null || value.length() < DAY_FORMAT.length()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(DAY_FORMAT, Locale.KOREA);
        format.setLenient(false);
        try {
            return format.parse(value.substring(0, DAY_FORMAT.length()));
        } catch (ParseException e) {
            return null;
        }
    }

    private static Date startOfToday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTime();
    }
}
