/*
 * Named node whose child list starts empty, so a freshly built instance never holds null there.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class YearMonthBean extends BaseBean {

    public String  name;
    public List<YearMonthBean> list =new ArrayList<>();
}
