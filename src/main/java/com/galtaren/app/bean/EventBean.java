/*
 * Event definition with category names and int switches. Its int start and end fields form two
 * integral ranges, and it also holds a selection mark and lists of first and last checkers.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

import java.util.List;

public class EventBean extends BaseBean {
    public String name, event_desc, desc,cate_name,p_cate_name;
    public int is_lottery_ticket,is_over,is_piece, type,number,integral_a_start, integral_a_end, integral_b_start, integral_b_end,is_check;
    public boolean isSelect;
    public List<UserBean> first_check_list,last_check_list;
}
