/*
 * Personal point summary in which every total is a string and only type is an int.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class MyPointBean extends BaseBean {
    public String point,total,total_a,total_all,total_add,total_price,total_day,total_other,
                  total_fixation,total_del;
    public int type;
}
