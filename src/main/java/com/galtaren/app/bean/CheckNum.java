/*
 * Six int counters for notices, tasks, prize and deduction items, read notices, leave and task
 * applications.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class CheckNum extends BaseBean {
    public int notice_sum,task_sum,prize_buckle_sum,notice_read_sum,leave_sum,task_apply_sum;
}
