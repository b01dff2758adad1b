/*
 * Per-time people count with its daily AwardInfoBean rows.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

import java.util.List;

public class PeopleDetailBean extends BaseBean {
    public String time;
    public int people_sum;
    public List<AwardInfoBean> data_day;
}
