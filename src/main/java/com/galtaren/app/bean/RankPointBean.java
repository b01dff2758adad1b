/*
 * Rank row with an int sort position and point, a name, a total integral string and the ranked
 * user.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class RankPointBean extends BaseBean {
    public int sort,point;
    public String name,total_integral;
    public UserBean user;
}
