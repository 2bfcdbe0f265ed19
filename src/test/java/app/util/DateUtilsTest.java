/*
 * Checks DateUtils' expiry tests on dates, the last-visit label counted in whole days, and the
 * small text helpers. daysAgo gives the date n days before today as yyyy-MM-dd, which both the
 * expiry checks and the last-visit checks take as input.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The day rules of the start banner's "not today", the roulette banner and the home tab's
 * last-visit label, and the list helpers the filters and headers use.
 */
public class DateUtilsTest {

    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA).format(day.getTime());
    }

    @Test
    public void aDayHoldsUntilItIsOver() {
        assertFalse(DateUtils.isExpired(DateUtils.getTime(3)));
        // Yesterday's date already counts as expired.
        assertTrue(DateUtils.isExpired(daysAgo(1)));
        // An empty date counts as expired here, while today's date does not.
        assertTrue(DateUtils.isFloatingExpired(""));
        assertFalse(DateUtils.isFloatingExpired(daysAgo(0)));
        assertEquals("", DateUtils.getTime(2));
    }

    @Test
    public void lastVisitIsCountedInDays() {
        // A time after the date is accepted and still counts as today. A date three days back
        // gives the "3일 전" form.
        assertEquals("오늘 방문", DateUtils.getLastVisitDay(daysAgo(0) + " 13:20:00"));
        assertEquals("3일 전 방문", DateUtils.getLastVisitDay(daysAgo(3)));
        assertEquals("", DateUtils.getLastVisitDay(""));
    }

    @Test
    public void textHelpers() {
        // Only the last path segment is kept, with the query string after "?" removed.
        assertEquals("main.do", DateUtils.getFileNameURL("https://m.service.example/mobile/main.do?tk=1&atk=2"));
        assertEquals("3,7", DateUtils.getRemoveLastIndex("3,7,"));
        assertEquals("", DateUtils.getRemoveLastIndex(""));
        // Text that cannot be parsed falls back to the given default.
        assertEquals(5, DateUtils.toInt("x", 5));
        assertEquals(12, DateUtils.toInt("12", 0));
        assertEquals("1990-01-31", DateUtils.getDateWithHyphen("19900131"));
        assertEquals("010-1234-5678", DateUtils.getPhoneNumberWithHyphen("01012345678"));
        // Nine digits starting with 02 are split as 2-3-4, while the eleven-digit 010 number is
        // split as 3-4-4.
        assertEquals("02-123-4567", DateUtils.getPhoneNumberWithHyphen("021234567"));
    }
}
