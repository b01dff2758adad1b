/*
 * Four int leave parameters for sick, personal and other leave, plus a fixed day value.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class LeaveParamBean extends BaseBean {
    public int leave_sick,leave_thing,leave_other,fixed_day;
}
