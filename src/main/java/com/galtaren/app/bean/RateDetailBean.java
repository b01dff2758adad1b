/*
 * Rate detail in which the targets and totals are strings, except total_buckle, which is an int.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class RateDetailBean extends BaseBean {
    public String people_target,total_people,rate_target,total_rate;
    public int total_buckle;
    public String total_prize;
}
