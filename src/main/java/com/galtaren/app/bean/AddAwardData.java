/*
 * Groups the data for building an award entry: check users, participants, event groups and a
 * DefaultUser.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

import java.util.List;

public class AddAwardData extends BaseBean {
    public List<UserBean> check_users;
    public List<UserMoreBean> participant;
    public List<AwardEventBean> event;
    public DefaultUser default_check_users;

    /**
     * First and last checker ids and names plus two long integral amounts, all zero or null until
     * set.
     */
    public static class DefaultUser extends BaseBean {
        public int first_check_user_id, last_check_user_id;
        public long integral_a,integral_b;
        public String first_name, last_name;
    }
}
