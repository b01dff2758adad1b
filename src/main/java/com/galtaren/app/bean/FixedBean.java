/*
 * Fixed item with a name, an int type and two integral values held as strings.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class FixedBean extends BaseBean {
    public String name,integral;
    public int type;
    public String integral_b;
}
