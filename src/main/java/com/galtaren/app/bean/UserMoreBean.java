/*
 * Selectable named group holding its users in data and nested subgroups in list.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

import java.util.List;

public class UserMoreBean extends BaseBean {

    public String name;
    public boolean isSelect;
    public List<UserBean> data;
    public List<UserMoreBean> list;
}
