/*
 * Notice detail holding first and last check ids, times, opinions and names, plus content, counts,
 * scope and recorder as strings. It also holds int check, status and reject codes and lists of
 * read and not-read users.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

import java.util.List;

public class NoticeDetailBean extends BaseBean {
    public String last_check_user_id, last_check_time, last_check_opinion, last_name, end_time,
            not_read_integral, read_integral, first_check_user_id,first_check_time,first_check_opinion,first_name,
            content, create_time, name , read_count, not_read_count,scope, record_user_id, record_name;
    public int check_status,status,reject_type;
    public List<UserBean> read, not_read;
}
