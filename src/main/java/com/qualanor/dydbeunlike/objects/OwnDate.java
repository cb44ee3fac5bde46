/*
 * Holds a calendar date as 1-based year, month and day, built from yyyy-MM-dd text, a
 * java.util.Date or plain numbers, and prints back as zero-padded yyyy-MM-dd. Static helpers turn
 * months and weekdays into localized names from string resources, optionally cut to three letters,
 * count whole days between two dates with Calendar, and find the Sunday of the current week with
 * Joda-Time. Equality and hashing use all three fields, so equal dates match in hash sets and
 * maps.
 */
package com.qualanor.dydbeunlike.objects;

import android.content.Context;
import android.util.Log;

import com.qualanor.dydbeunlike.R;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;

// Own date class, we manipulate dates easyer, calculate differences, exchange words inthe client language, etc...
public class OwnDate implements Serializable, Comparable<OwnDate>{
    /**
     * Boxed, so a date from the empty constructor holds nulls until all three setters run;
     * dateBeforeTo and getNumberOfDaysBetweenDays unbox them and throw NullPointerException on
     * null. The month is 1-based, with 1 for January.
     */
    Integer year, month, day;

    public OwnDate() {
    }

    /**
     * Uses only the text before the first space and splits it on dashes, so a trailing time such
     * as " 20:00:00" is ignored. Fewer than three dash-separated parts throws
     * ArrayIndexOutOfBoundsException and non-numeric parts throw NumberFormatException.
     */
    public OwnDate(String date) {

        String auxs[], auxs_aux[];
        auxs = date.split(" ");
        auxs_aux = (auxs[0]).split("-");
        year = Integer.parseInt(auxs_aux[0]);
        month = Integer.parseInt(auxs_aux[1]);
        day = Integer.parseInt(auxs_aux[2]);
    }

    public OwnDate(Integer year, Integer month, Integer day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /**
     * The deprecated Date getters read the instant in the device's default time zone, so one
     * instant can give different days on devices in different zones.
     */
    public OwnDate(Date date) {
        // Date counts years from 1900 and months from 0
        this.year = date.getYear() + 1900;
        this.month = date.getMonth() + 1;
        this.day = date.getDate();
    }

    public Integer getYear() {
        return year;
    }

    public void setYear(Integer year) {
        this.year = year;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public Integer getMonth() {
        return month;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    @Override
    public String toString() {

        // Pads to four, two and two digits, so year 7, month 3, day 5 prints as "0007-03-05".
        String date = String.format("%04d",this.year) + "-" + String.format("%02d", this.month)+ "-" +String.format("%02d", this.day);

        return date;
    }

    /**
     * Returns true when this date is on or before f, so equal dates give true. Year is compared
     * first, then month, then day; e.g. in the same year month 3 against month 11 gives true
     * without looking at the day.
     */
    public boolean dateBeforeTo(OwnDate f) {
        boolean res = false;

        if (this.year.compareTo(f.getYear()) == 0) {
            if (this.month.compareTo(f.getMonth()) == 0) {
                if (this.day.compareTo(f.getDay()) <= 0) {
                    res = true;
                }
            } else {
                if (this.month.compareTo(f.getMonth()) < 0) {
                    res = true;
                }
            }
        } else {
            if (this.getYear().compareTo(f.getYear()) < 0) {
                res = true;
            }
        }

        return res;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OwnDate ownDate = (OwnDate) o;

        // Each field is compared null-safely: two nulls count as equal, one null as different.
        if (day != null ? !day.equals(ownDate.day) : ownDate.day != null) return false;
        if (month != null ? !month.equals(ownDate.month) : ownDate.month != null) return false;
        if (year != null ? !year.equals(ownDate.year) : ownDate.year != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal dates always get the same hash code.
        int result = year != null ? year.hashCode() : 0;
        result = 31 * result + (month != null ? month.hashCode() : 0);
        result = 31 * result + (day != null ? day.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(OwnDate another) {
        return 0;
    }

    //Funcion que calcula el numero de dias entre 2 fechas
    public static Integer getNumberOfDaysBetweenDays (OwnDate date1, OwnDate date2) {

        // Both calendars start at the current moment and set() changes only the date, so the time
        // of day carries over into both; the few milliseconds between the two getInstance calls
        // are absorbed by the rounding below.
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();

        // Calendar counts months from 0, so the 1-based month is lowered by one.
        cal1.set(date1.getYear(), date1.getMonth() - 1, date1.getDay());
        cal2.set(date2.getYear(), date2.getMonth() - 1, date2.getDay());

        long milis1 = cal1.getTimeInMillis();
        long milis2 = cal2.getTimeInMillis();

        // Positive when date2 is later and negative when earlier; dates a week apart give
        // 604,800,000 ms, and 604,800,000 / 86,400,000 is 7.0. Across a 23-hour day, 82,800,000 /
        // 86,400,000 is about 0.96, which rounds to 1.
        long diff = milis2 - milis1;

        // Rounded, so a daylight-saving change (a 23 or 25 hour day) still counts as one day.
        long diffDays = Math.round(diff / (24.0 * 60 * 60 * 1000));

        return (int) diffDays;
    }

    /**
     * The month is read from the second dash-separated field, so yyyy-MM-dd text works with or
     * without a time after the day. A month outside 1 to 12 leaves mes empty, and the short form
     * then throws StringIndexOutOfBoundsException from substring(0, 3).
     */
    public static String calculatedMonth(String date, Boolean all_word, Context context) {
        String fecha_mes[] = date.split("-");
        String mes = "";

        switch (Integer.parseInt(fecha_mes[1])) {
            case 1:
                mes = context.getString(R.string.january);
                break;
            case 2:
                mes = context.getString(R.string.february);
                break;
            case 3:
                mes = context.getString(R.string.march);
                break;
            case 4:
                mes = context.getString(R.string.april);
                break;
            case 5:
                mes = context.getString(R.string.may);
                break;
            case 6:
                mes = context.getString(R.string.june);
                break;
            case 7:
                mes = context.getString(R.string.july);
                break;
            case 8:
                mes = context.getString(R.string.august);
                break;
            case 9:
                mes = context.getString(R.string.september);
                break;
            case 10:
                mes = context.getString(R.string.october);
                break;
            case 11:
                mes = context.getString(R.string.november);
                break;
            case 12:
                mes = context.getString(R.string.december);
                break;
        }
        // The short form keeps the first three characters of the localized name, so "September"
        // would give "Sep"; a translated name shorter than three characters throws here.
        if (!all_word) {
            mes = mes.substring(0, 3);
        }

        return mes;
    }

    /**
     * Same lookup with the month number given directly; a null month throws NullPointerException
     * when the switch unboxes it.
     */
    public static String calculatedMonth(Integer month, Boolean all_word, Context context) {
        String mes = "";

        switch (month) {
            case 1:
                mes = context.getString(R.string.january);
                break;
            case 2:
                mes = context.getString(R.string.february);
                break;
            case 3:
                mes = context.getString(R.string.march);
                break;
            case 4:
                mes = context.getString(R.string.april);
                break;
            case 5:
                mes = context.getString(R.string.may);
                break;
            case 6:
                mes = context.getString(R.string.june);
                break;
            case 7:
                mes = context.getString(R.string.july);
                break;
            case 8:
                mes = context.getString(R.string.august);
                break;
            case 9:
                mes = context.getString(R.string.september);
                break;
            case 10:
                mes = context.getString(R.string.october);
                break;
            case 11:
                mes = context.getString(R.string.november);
                break;
            case 12:
                mes = context.getString(R.string.december);
                break;
        }
        if (!all_word) {
            mes = mes.substring(0, 3);
        }

        return mes;
    }


    /**
     * Builds a Joda DateTime at midnight in the default zone from yyyy-MM-dd text. The third field
     * must hold only the day, because a trailing time such as "05 20:00" makes parseInt throw.
     * Joda numbers weekdays from 1 for Monday to 7 for Sunday, which is what the cases follow.
     */
    public static String calculatedDayWeek(String date, Boolean all_word, Context context) {
        String dayWeek = "";

        String fecha_mes[] = date.split("-");
        DateTime dt = new DateTime(Integer.parseInt(fecha_mes[0]), Integer.parseInt(fecha_mes[1]), Integer.parseInt(fecha_mes[2]), 0, 0, 0);
        int day = dt.getDayOfWeek();
        switch (day) {
            case 1:
                dayWeek = context.getString(R.string.monday);
                break;
            case 2:
                dayWeek = context.getString(R.string.tuesday);
                break;
            case 3:
                dayWeek = context.getString(R.string.wednesday);
                break;
            case 4:
                dayWeek = context.getString(R.string.thursday);
                break;
            case 5:
                dayWeek = context.getString(R.string.friday);
                break;
            case 6:
                dayWeek = context.getString(R.string.saturday);
                break;
            case 7:
                dayWeek = context.getString(R.string.sunday);
                break;
        }
        if(!all_word)
            dayWeek = dayWeek.substring(0,3);
        return dayWeek;

    }

    /**
     * Same weekday lookup for an OwnDate; all three fields must be set, or building the DateTime
     * fails.
     */
    public static String calculatedDayWeek(OwnDate date, Boolean all_word, Context context) {
        String dayWeek = "";
        Log.d(date.getYear() + " " + date.getMonth() + " " + date.getDay(), "2 OwnDate fecha");
        DateTime dt = new DateTime(date.getYear(), date.getMonth(), date.getDay(), 0, 0, 0);
        int day = dt.getDayOfWeek();
        switch (day) {
            case 1:
                dayWeek = context.getString(R.string.monday);
                break;
            case 2:
                dayWeek = context.getString(R.string.tuesday);
                break;
            case 3:
                dayWeek = context.getString(R.string.wednesday);
                break;
            case 4:
                dayWeek = context.getString(R.string.thursday);
                break;
            case 5:
                dayWeek = context.getString(R.string.friday);
                break;
            case 6:
                dayWeek = context.getString(R.string.saturday);
                break;
            case 7:
                dayWeek = context.getString(R.string.sunday);
                break;
        }
        if(!all_word)
            dayWeek = dayWeek.substring(0,3);
        return dayWeek;

    }

    private static int getMonthLastDate(int month, int year) {
        int lastDate = 0;
        switch (month) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER: {
                lastDate = 31;
                break;
            }
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER: {
                lastDate = 30;
                break;
            }
            default: {
                if (year % 4 == 0)
                    lastDate = 29;
                else
                    lastDate = 28;
            }
        }
        return lastDate;
    }

    /**
     * withDayOfWeek stays inside the current Monday-to-Sunday week, and Sunday is that week's last
     * day, so the result is today when today is Sunday and otherwise the coming Sunday, never a
     * past one.
     */
    public static OwnDate getNextSunday() {
        OwnDate next = new OwnDate();
        DateTime next_sunday = new DateTime().withDayOfWeek(DateTimeConstants.SUNDAY);
        next.setDay(next_sunday.getDayOfMonth());
        next.setMonth(next_sunday.getMonthOfYear());
        next.setYear(next_sunday.getYear());

        Log.d(""+next, "Next Sunday OwnDate");

        return next;
    }
}
