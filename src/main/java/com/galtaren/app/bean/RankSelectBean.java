/*
 * Named option with a boolean selection mark that starts false.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class RankSelectBean extends BaseBean {
    public String name;
    public boolean isSelect;
}
