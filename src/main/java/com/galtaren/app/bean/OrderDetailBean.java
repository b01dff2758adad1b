/*
 * Order detail with contact, address, note, time, totals and order number as strings, plus an int
 * status.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class OrderDetailBean extends BaseBean {
    public String user_name, mobile, address, desc, create_time, total_price, total_sum,order_number;
    public int status;
}
