/*
 * Plain address record with contact fields, province, city and county ids and names, and an int
 * default marker.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class AddressBean extends BaseBean {
    public String user_name, mobile, detail_addr,city_id,city_name,province_id,
            province_name,county_id,county_name;
    public int is_default;
}
