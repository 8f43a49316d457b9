/*
 * Stand-in for PersianMaterialDateTimePicker (com.mohamadamin:PersianMaterialDateTimePicker),
 * which can't be had here. The Gregorian <-> Jalali (Solar Hijri) conversion is done for real.
 */
package com.mohamadamin.persianmaterialdatetimepicker.utils;

import java.util.GregorianCalendar;

/**
 * A GregorianCalendar that also reads and writes its date in the Jalali calendar. Persian months
 * are 0-based like Calendar.MONTH: months 0-5 have 31 days, 6-10 have 30, and Esfand (11) has 29,
 * or 30 in a leap year. The time of day is kept when the Persian date is changed.
 *
 * Leap years follow the 33-year cycles anchored at the break years of the astronomical calendar
 * (Borkowski's arithmetic), which matches the official calendar for years 1 to 3177 AP.
 */
public class PersianCalendar extends GregorianCalendar {
    /** Jalali years where the 33-year leap cycle restarts. */
    private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210,
            1635, 2060, 2097, 2192, 2262, 2324, 2394, 2456, 3178};

    /** Now, in the default time zone. */
    public PersianCalendar() {
        super();
    }

    public int getPersianYear() {
        return toJalali()[0];
    }

    /** 0-based month. */
    public int getPersianMonth() {
        return toJalali()[1] - 1;
    }

    public int getPersianDay() {
        return toJalali()[2];
    }

    /** Sets the date from a Jalali year, 0-based month and day; the time of day stays. */
    public void setPersianDate(int persianYear, int persianMonth, int persianDay) {
        int[] gregorian = civilFromDays(jalaliToDays(persianYear, persianMonth + 1, persianDay));
        set(gregorian[0], gregorian[1] - 1, gregorian[2]);
    }

    /**
     * Adds Persian years or months (YEAR, MONTH), keeping the day but cutting it to the new
     * month's length, e.g. 31 Shahrivar + 1 month is 30 Mehr. Other fields are added as in
     * Calendar.add.
     */
    public void addPersianDate(int field, int amount) {
        if (field != YEAR && field != MONTH) {
            add(field, amount);
            return;
        }
        int[] jalali = toJalali();
        int totalMonths = jalali[0] * 12 + (jalali[1] - 1) + (field == YEAR ? amount * 12 : amount);
        int year = totalMonths / 12;
        int month = totalMonths % 12;
        setPersianDate(year, month, Math.min(jalali[2], getPersianMonthLength(year, month)));
    }

    public static boolean isPersianLeapYear(int persianYear) {
        return jalCal(persianYear)[0] == 0;
    }

    /** Days in a Persian month (0-based). */
    public static int getPersianMonthLength(int persianYear, int persianMonth) {
        if (persianMonth < 6) {
            return 31;
        }
        if (persianMonth < 11) {
            return 30;
        }
        return isPersianLeapYear(persianYear) ? 30 : 29;
    }

    /** {year, month (1-based), day} of this calendar's date. */
    private int[] toJalali() {
        return daysToJalali(daysFromCivil(get(YEAR), get(MONTH) + 1, get(DAY_OF_MONTH)));
    }

    /**
     * For a Jalali year: {years since the last leap year (0 = leap), the Gregorian year its
     * Farvardin 1 falls in, the March day of Farvardin 1}.
     */
    private static int[] jalCal(int jy) {
        int gy = jy + 621;
        int leapJ = -14;
        int jp = BREAKS[0];
        int jump = 0;
        for (int i = 1; i < BREAKS.length; i++) {
            int jm = BREAKS[i];
            jump = jm - jp;
            if (jy < jm) {
                break;
            }
            leapJ += jump / 33 * 8 + (jump % 33) / 4;
            jp = jm;
        }
        int n = jy - jp;
        leapJ += n / 33 * 8 + (n % 33 + 3) / 4;
        if (jump % 33 == 4 && jump - n == 4) {
            leapJ += 1;
        }
        int leapG = gy / 4 - (gy / 100 + 1) * 3 / 4 - 150;
        int march = 20 + leapJ - leapG;
        if (jump - n < 6) {
            n = n - jump + (jump + 4) / 33 * 33;
        }
        int leap = ((n + 1) % 33 - 1) % 4;
        if (leap == -1) {
            leap = 4;
        }
        return new int[]{leap, gy, march};
    }

    /** Days since 1970-01-01 of a Jalali date (month 1-based). */
    private static long jalaliToDays(int jy, int jm, int jd) {
        int[] cal = jalCal(jy);
        return daysFromCivil(cal[1], 3, cal[2]) + (jm - 1) * 31 - jm / 7 * (jm - 7) + jd - 1;
    }

    /** Jalali {year, month (1-based), day} of a day counted from 1970-01-01. */
    private static int[] daysToJalali(long days) {
        int gy = civilFromDays(days)[0];
        int jy = gy - 621;
        int[] cal = jalCal(jy);
        long k = days - daysFromCivil(gy, 3, cal[2]);
        if (k >= 0) {
            if (k <= 185) {
                return new int[]{jy, 1 + (int) (k / 31), (int) (k % 31) + 1};
            }
            k -= 186;
        } else {
            jy -= 1;
            k += 179;
            if (cal[0] == 1) {
                k += 1;
            }
        }
        return new int[]{jy, 7 + (int) (k / 30), (int) (k % 30) + 1};
    }

    /** Days since 1970-01-01 of a proleptic Gregorian date (month 1-based). */
    private static long daysFromCivil(int year, int month, int day) {
        long y = month <= 2 ? year - 1 : year;
        long era = (y >= 0 ? y : y - 399) / 400;
        long yearOfEra = y - era * 400;
        long dayOfYear = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        long dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
        return era * 146097 + dayOfEra - 719468;
    }

    /** Proleptic Gregorian {year, month (1-based), day} of a day counted from 1970-01-01. */
    private static int[] civilFromDays(long days) {
        long z = days + 719468;
        long era = (z >= 0 ? z : z - 146096) / 146097;
        long dayOfEra = z - era * 146097;
        long yearOfEra = (dayOfEra - dayOfEra / 1460 + dayOfEra / 36524 - dayOfEra / 146096) / 365;
        long dayOfYear = dayOfEra - (365 * yearOfEra + yearOfEra / 4 - yearOfEra / 100);
        long mp = (5 * dayOfYear + 2) / 153;
        int day = (int) (dayOfYear - (153 * mp + 2) / 5 + 1);
        int month = (int) (mp < 10 ? mp + 3 : mp - 9);
        int year = (int) (yearOfEra + era * 400 + (month <= 2 ? 1 : 0));
        return new int[]{year, month, day};
    }
}
