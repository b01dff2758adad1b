/*
 * Integral detail record with names, theme, amounts, time and descriptions as strings, an int
 * status and an image list.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class IntegralInfoBean extends BaseBean {
    public String name, first_name, last_name, theme, integral_a, integral_b, create_time,record_name,
                  desc,event_desc;
    /**
     * Starts empty, so a record without images reads as an empty list rather than null.
     */
    public List<String> img= new ArrayList<>();
    public int status;
}
