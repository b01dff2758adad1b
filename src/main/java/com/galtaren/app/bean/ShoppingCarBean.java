/*
 * Cart line with model, name, goods id and image strings, a double price, int quantity and
 * inventory, and a selection mark.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class ShoppingCarBean extends BaseBean {
    public String model_name, model_id, name, goods_id, img;
    public double price;
    public int sum, inventory;
    public boolean isSelect;
}
