/*
 * Award list row with theme, times and checker names as strings and status, count and integral
 * amounts as ints.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class AwardBean extends BaseBean {
    public String theme,prize_buckle_time,last_name,first_name,create_time;
    public int status,check_status,people_sum,integral_a,integral_b;
}
