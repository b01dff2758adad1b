/*
 * Task reward row with a name and a time, plus an int coin and per-category integral amounts.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class AwardTaskBean extends BaseBean {
    public String name,time;
    public int coin, people_integral, rate_integral, prize_integral, buckle_integral;
}
