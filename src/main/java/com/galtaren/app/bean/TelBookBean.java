package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact group with a name, a selection mark and two user lists, users and user_list, both
 * starting empty.
 */
public class TelBookBean extends BaseBean {
    public String name;
    public boolean isSelect;
    public List<UserBean> users = new ArrayList<>();
    public List<UserBean> user_list = new ArrayList<>();
}
