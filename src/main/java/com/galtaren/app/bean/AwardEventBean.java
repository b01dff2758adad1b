/*
 * Self-nesting event group with a name, child groups in list and EventBean items in data.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

import java.util.List;

public class AwardEventBean extends BaseBean {
    public String name;
    public List<AwardEventBean> list;
    public List<EventBean> data;
}
