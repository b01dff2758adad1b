/*
 * Order row with total count and price as strings, an int status, and the ordered goods as
 * ShoppingCarBean items.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

import java.util.List;

public class OrderBean extends BaseBean {
    public String total_sum,total_price;
    public int status;
    public List<ShoppingCarBean> goods_list;
}
