/*
 * Payment response wrapper that pairs a PayBean in wxpay with an sdk string.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class PayOutBean extends BaseBean {
    public PayBean wxpay;
    public String sdk;
}
