/*
 * Holds one week row parsed from the week-list response: its number, year, start day and end day.
 * Each is kept as the raw string passed to its setter and stays null until that setter is called.
 */
package com.renbetix.planogram.activities;

public class WeekData {

    String WeekNo;
    String WeekYear;
    String WeekStart;
    String WeekEnd;

    public WeekData(){
        super();
    }

    public void setWeekNo(String weekNo) {
        WeekNo = weekNo;
    }

    public void setWeekYear(String weekYear) {
        WeekYear = weekYear;
    }

    public void setWeekStart(String weekStart) {
        WeekStart = weekStart;
    }

    public void setWeekEnd(String weekEnd) {
        WeekEnd = weekEnd;
    }

    public String getWeekNo() {
        return WeekNo;
    }

    public String getWeekYear() {
        return WeekYear;
    }

    public String getWeekStart() {
        return WeekStart;
    }

    public String getWeekEnd() {
        return WeekEnd;
    }

}
