/*
 * Leave request detail that adds first and last check ids, times, descriptions and names, the
 * record user, images, and check and reject codes to the row fields. img stays null until
 * assigned.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

import java.util.List;

public class LeaveDetailBean extends BaseBean {
    public String user_name, first_check_time, last_check_user_id, last_check_desc, first_name, reason,start_time,
                  create_time, last_check_time, department_name ,last_name, first_check_user_id, first_check_desc,
                  record_user_id;
    public List<String> img;
    public int day, hour, type, status, fixed_deduct, deduct_marks, check_status,reject_type;
}
