/*
 * Self-nesting region node with code, name and parent id; isSelect is a boxed Boolean, so it
 * starts null rather than false.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

import java.util.ArrayList;

public class CityBean extends BaseBean {
    public String code, name,pid;
    public Boolean isSelect;
    public ArrayList<CityBean> list;
}
