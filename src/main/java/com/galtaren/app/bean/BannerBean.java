/*
 * Banner item holding two image strings, a name, a related id and an int type.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class BannerBean extends BaseBean {
    public String img,name,relation_id,image;
    public int type;
}
