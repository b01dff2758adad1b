/*
 * Public-field data holder for one award entry, with no methods. It holds a name, a description,
 * image strings, two long integral amounts, int switches, category names, boolean flags, chosen
 * users and a linked event.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;
import com.leoman.helper.bean.ImageBean;

import java.util.ArrayList;
import java.util.List;

public class AddAwardBean extends BaseBean {
    public String name;
    public String event_desc;
    public List<String> img;
    /**
     * imageList and users start empty, while img and event stay null until assigned.
     */
    public List<ImageBean> imageList = new ArrayList<>();
    public long integral_a, integral_b;
    public int is_over,is_lottery_ticket, is_piece,is_check;
    public long piece_rate;
    public String cate_name,p_cate_name;
    public boolean isA,isAddMine,isBuckle,isBuckleA;
    public List<UserBean> users = new ArrayList<>();
    public EventBean event;
}
