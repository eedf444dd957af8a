/*
 * Holds six int parts of a time (year, monthFix, date, hour, minute, second) with plain accessors.
 * All default to 0 and no setter checks ranges, so a month of 13 or a minute of 75 is stored as
 * given.
 */
package com.misara.app.event.monitor.model;

/**
 * 时间各字段 (月份从1开始)
 */
public class TimeParameter {
    private int year;

    private int monthFix;

    private int date;

    private int hour;

    private int minute;

    private int second;

    public int getYear() {
        return year;
    }

    public int getMonthFix() {
        return monthFix;
    }

    public int getDate() {
        return date;
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * Stored unchecked; January is 1 here, so a value taken from java.util.Calendar.MONTH, which
     * counts from 0, needs 1 added first.
     */
    public void setMonthFix(int monthFix) {
        this.monthFix = monthFix;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setSecond(int second) {
        this.second = second;
    }

}
