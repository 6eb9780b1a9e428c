/*
 * Immutable pair of a week number and its description, set once by the package-private
 * constructor.
 */
package com.renbetix.planogram.activities;

public class WeekModel {

    String weekNo, weekDesc;

    WeekModel(String weekNo, String weekDesc){

        this.weekNo = weekNo;
        this.weekDesc = weekDesc;

    }

    public String getWeekNo() {
        return weekNo;
    }

    public String getWeekDesc() {
        return weekDesc;
    }

}
