/*
 * Tab item with an int type, a name and a boolean isDot marker that starts false.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class Tab3Bean extends BaseBean {
    public int type;
    public boolean isDot;
    public String name;
}
