/*
 * Full award record holding the recorder, theme and description, and the first and last check ids,
 * times and opinions. It also holds int status and reject codes, two integral amounts, and a list
 * of AddAwardBean events that stays null until assigned.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

import java.util.List;

public class AwardDetailBean extends BaseBean {
    public String record_user_id, record_name, theme, desc, first_check_time, last_check_time, create_time, last_name, first_name, first_check_opinion,
            prize_buckle_time, last_check_user_id, last_check_opinion, first_check_user_id;
    public int status, reject_type, check_status, people_sum, integral_a, integral_b;
    public List<AddAwardBean> event;

    /**
     * Static nested holder of a name, an int status, a time and a reason; it needs no outer
     * instance.
     */
    public static class Verify extends BaseBean {
        public String name;
        public int status;
        public String time, reason;
    }
}
