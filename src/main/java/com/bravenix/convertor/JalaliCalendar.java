package com.bravenix.convertor;

/**
 * Converts dates between the Gregorian and the Persian (Jalali, Solar Hijri) calendars. The
 * Jalali leap years follow the astronomical rule through the table of 33-year cycle breaks
 * (valid for Jalali years -61 to 3177). Both directions go through the Julian day number.
 * In YearMonthDate the month counts from 0 and the day from 1, in either calendar.
 */
public class JalaliCalendar {

    /**
     * Jalali years at which the 33-year leap cycle pattern shifts.
     */
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    /**
     * A year, a 0-based month (0 is January or Farvardin) and a 1-based day of the month.
     */
    public static class YearMonthDate {

        private int year;
        private int month;
        private int date;

        public YearMonthDate(int year, int month, int date) {
            this.year = year;
            this.month = month;
            this.date = date;
        }

        /**
         * Year, month and day joined by slashes, with the month counted from 1: for example
         * "1403/1/1" for the first of Farvardin 1403.
         */
        @Override
        public String toString() {
            return year + "/" + (month + 1) + "/" + date;
        }
    }

    public static YearMonthDate gregorianToJalali(YearMonthDate gregorian) {
        int jdn = gregorianToJdn(gregorian.year, gregorian.month + 1, gregorian.date);
        return jdnToJalali(jdn);
    }

    public static YearMonthDate jalaliToGregorian(YearMonthDate jalali) {
        int jdn = jalaliToJdn(jalali.year, jalali.month + 1, jalali.date);
        return jdnToGregorian(jdn);
    }

    /**
     * Julian day number of a Gregorian date; month is 1-based.
     */
    private static int gregorianToJdn(int year, int month, int day) {
        int a = div(14 - month, 12);
        int y = year + 4800 - a;
        int m = month + 12 * a - 3;
        return day + div(153 * m + 2, 5) + 365 * y + div(y, 4) - div(y, 100) + div(y, 400) - 32045;
    }

    /**
     * Gregorian date, with a 0-based month, of a Julian day number.
     */
    private static YearMonthDate jdnToGregorian(int jdn) {
        int a = jdn + 32044;
        int b = div(4 * a + 3, 146097);
        int c = a - div(146097 * b, 4);
        int d = div(4 * c + 3, 1461);
        int e = c - div(1461 * d, 4);
        int m = div(5 * e + 2, 153);
        int day = e - div(153 * m + 2, 5) + 1;
        int month = m + 3 - 12 * div(m, 10);
        int year = 100 * b + d - 4800 + div(m, 10);
        return new YearMonthDate(year, month - 1, day);
    }

    /**
     * Julian day number of a Jalali date; month is 1-based. The first six months have 31 days,
     * the next five 30, and Esfand 29 or, in a leap year, 30.
     */
    private static int jalaliToJdn(int year, int month, int day) {
        JalaliYear jalaliYear = jalaliYear(year);
        int nowruz = gregorianToJdn(jalaliYear.gregorianYear, 3, jalaliYear.march);
        int daysBeforeMonth = month <= 7 ? (month - 1) * 31 : 186 + (month - 7) * 30;
        return nowruz + daysBeforeMonth + day - 1;
    }

    /**
     * Jalali date, with a 0-based month, of a Julian day number.
     */
    private static YearMonthDate jdnToJalali(int jdn) {
        int gregorianYear = jdnToGregorian(jdn).year;
        int year = gregorianYear - 621;
        JalaliYear jalaliYear = jalaliYear(year);
        int dayOfYear = jdn - gregorianToJdn(gregorianYear, 3, jalaliYear.march);
        if (dayOfYear < 0) {
            // Before Nowruz of this Gregorian year: the date is in the previous Jalali year,
            // counted from its first day (that year has 365 days, or 366 when it is a leap year).
            year--;
            dayOfYear += isLeap(jalaliYear(year)) ? 366 : 365;
        }
        int month;
        int day;
        if (dayOfYear < 186) {
            month = dayOfYear / 31 + 1;
            day = dayOfYear % 31 + 1;
        } else {
            month = (dayOfYear - 186) / 30 + 7;
            day = (dayOfYear - 186) % 30 + 1;
        }
        return new YearMonthDate(year, month - 1, day);
    }

    private static boolean isLeap(JalaliYear jalaliYear) {
        return jalaliYear.leap == 0;
    }

    /**
     * Facts about a Jalali year: the Gregorian year it starts in, the March day of its first day
     * (Nowruz), and its place since the last leap year (0 means the year itself is leap).
     */
    private static class JalaliYear {
        int gregorianYear;
        int march;
        int leap;
    }

    private static JalaliYear jalaliYear(int year) {
        if (year < BREAKS[0] || year >= BREAKS[BREAKS.length - 1]) {
            throw new IllegalArgumentException("Jalali year out of range: " + year);
        }
        int gregorianYear = year + 621;
        // Jalali leap days counted up to this year, starting from the first break.
        int leapJ = -14;
        int previousBreak = BREAKS[0];
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int nextBreak = BREAKS[i];
            jump = nextBreak - previousBreak;
            if (year < nextBreak) {
                break;
            }
            leapJ += div(jump, 33) * 8 + div(mod(jump, 33), 4);
            previousBreak = nextBreak;
        }
        int n = year - previousBreak;
        leapJ += div(n, 33) * 8 + div(mod(n, 33) + 3, 4);
        if (mod(jump, 33) == 4 && jump - n == 4) {
            leapJ++;
        }
        // Gregorian leap days up to the same year, so their difference gives Nowruz's March day.
        int leapG = div(gregorianYear, 4) - div((div(gregorianYear, 100) + 1) * 3, 4) - 150;
        JalaliYear result = new JalaliYear();
        result.gregorianYear = gregorianYear;
        result.march = 20 + leapJ - leapG;
        if (jump - n < 6) {
            n = n - jump + div(jump + 4, 33) * 33;
        }
        int leap = mod(mod(n + 1, 33) - 1, 4);
        result.leap = leap == -1 ? 4 : leap;
        return result;
    }

    /**
     * Integer division rounding towards zero, as the cycle arithmetic expects.
     */
    private static int div(int a, int b) {
        return a / b;
    }

    /**
     * Remainder with the sign of a (so -1 mod 4 stays -1), as the cycle arithmetic expects.
     */
    private static int mod(int a, int b) {
        return a % b;
    }
}
