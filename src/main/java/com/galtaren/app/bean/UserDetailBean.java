/*
 * Pair of display strings, left and right, with no further logic.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class UserDetailBean extends BaseBean {

    public String left;
    public String right;
}
