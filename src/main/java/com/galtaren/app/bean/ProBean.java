/*
 * Progress row mixing string rate, people and prize values with int buckle and data counts, plus a
 * selection mark.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class ProBean extends BaseBean {
    public String time, rate, data_rate, people_sum,total_prize;
    public int total_buckle, data_people, data_prize,data_buckle;
    public boolean isSelect;
}
