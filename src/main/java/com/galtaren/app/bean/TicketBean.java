package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

/**
 * Ticket record in which counts, names, time and integral value are all strings.
 */
public class TicketBean extends BaseBean {
    public String img,count,apply_sum,name,end_time,record_name,first_name,last_name,integral_b;
}
