/*
 * Daily record row in which every value, including integral_b, is a string.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class DailyBean extends BaseBean {
    public String cate_name,event_name,time,integral_b,week,right,left;
}
