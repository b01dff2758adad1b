/*
 * Monthly point totals held as strings; unlike the other holders here, it extends no base class.
 */
package com.galtaren.app.bean;

public class TotalPointBean {
    public String year_month,prize,buckle,total;
}
