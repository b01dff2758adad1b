/*
 * Message row with title, names, ids and time as strings, and int type and category. It also holds
 * yesterday and month totals for people, prizes and deductions.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class MsgBean extends BaseBean {
    public String title,create_time,name,relation_id,last_name,first_name,user_id,record_name,com_id;
    public int type,cate_type,yesterday_buckle_integral,yesterday_prize_integral,
                  yesterday_peopel_sum, month_peopel_sum,month_buckle_integral,month_prize_integral;
}
