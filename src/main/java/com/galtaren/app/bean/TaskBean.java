/*
 * Task row with names, ids, times and integral values as strings, including apply_count, plus int
 * status, type and deduction type.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class TaskBean extends BaseBean {
    public String name, content, end_time, apply_end_time, apply_integral, del_integral, principal_user_id,
                  principal_name,record_name,first_name,last_name,del_integral_double,double_max;
    public int status, type,del_type;
    public String apply_count;
}
