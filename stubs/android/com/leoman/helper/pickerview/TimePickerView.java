package com.leoman.helper.pickerview;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 */
public class TimePickerView {

    /**
     * The fields a WheelTime shows.
     */
    public enum Type {
        ALL, YEAR, YEAR_MONTH, YEAR_MONTH_DAY, YEAR_MONTH_DAY_HOUR
    }
}
