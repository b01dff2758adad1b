/*
 * Goods record with a double price but a string market price and sales, int inventory and type,
 * and an image list.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

import java.util.List;

public class GoodsBean extends BaseBean {
    public String name, img,image,market_price,sales,content;
    public double price;
    public int inventory, type;
    public List<String> images;
}
