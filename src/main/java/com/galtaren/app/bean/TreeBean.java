/*
 * Named tree node: event_list nests further TreeBean nodes, while event holds TreeBean1 leaves
 * that carry only a name.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

import java.util.List;

public class TreeBean extends BaseBean {

    public String name;
    public List<TreeBean> event_list; //第一层没效果的数据
    public List<TreeBean1> event; //第二层数据

    public static class TreeBean1 extends BaseBean {
        public String name;
    }
}
