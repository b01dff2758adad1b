/*
 * Leave request row with time, department, user, reason and start as strings, and day, hour, type,
 * status and deduction values as ints.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class LeaveBean extends BaseBean {
    public String create_time, department_name, user_name,reason,start_time ;
    public int day,hour,type,status,fixed_deduct,deduct_marks;
}
