package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

import java.util.List;

/**
 * Task detail with the recorder, times, integral values, principal, and first and last check ids,
 * times, opinions and names as strings. Here apply_count is an int, unlike in TaskBean. It also
 * holds check and reject codes, a take count, a scope, and lists of users who applied, took or did
 * not apply.
 */
public class TaskDetailBean extends BaseBean {
    public String record_user_id, record_name, end_time, apply_end_time, apply_integral,
           del_integral, principal_name, content, create_time, name,del_integral_double,double_max,
           principal_user_id,  last_check_user_id, last_check_time, first_name, last_check_opinion,
           first_check_user_id, first_check_time,last_name,first_check_opinion;
    public int apply_count, status, type, check_status,reject_type,del_type,take_count;
    public String scope;
    public List<UserBean> apply,take,not_apply;
}
