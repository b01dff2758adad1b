/*
 * Award summary row in which every count and amount, like the name, is held as a string.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class AwardInfoBean extends BaseBean{
    public String name,people_sum,total_integral,prize_buckle_time,event_name,integral_b;
}
