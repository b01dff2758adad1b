/*
 * Generic data section of a server answer: one flat holder for fields used by many endpoints, such
 * as user and score figures, paging counts, order, goods, address, banners, cart goods and
 * contacts. Only list is typed by the caller, and APICallback re-binds it.
 */
package com.galtaren.app.http;

import com.galtaren.app.bean.AddressBean;
import com.galtaren.app.bean.BannerBean;
import com.galtaren.app.bean.GoodsBean;
import com.galtaren.app.bean.OrderDetailBean;
import com.galtaren.app.bean.ProBean;
import com.galtaren.app.bean.RankPointBean;
import com.galtaren.app.bean.RateDetailBean;
import com.galtaren.app.bean.ShoppingCarBean;
import com.galtaren.app.bean.SpecBean;
import com.galtaren.app.bean.TelBookBean;
import com.galtaren.app.bean.TreeBean;
import com.galtaren.app.bean.UserBean;
import com.leoman.helper.bean.BaseBean;

import java.util.List;

public class MapData<T> extends BaseBean {

    public int status;

    /**
     * Same flag name as described on Urls.prizeBuckle: 0 not deducted, 1 deducted.
     */
    public int is_prize_buckle;

    public int is_prize_buckle_task;


    public String name;
    public String avatar;
    public String uid;
    public String order_id;
    public String base_integral;
    public String month_integral;
    public String working_age_integral;
    public String stage_integral;
    public String department_name;
    public String com_name;
    public String total;
    public String total_integral;
    public int count;
    public int count_page;

    public OrderDetailBean order;
    public GoodsBean info;
    public List<GoodsBean> recommend;
    public AddressBean addr;
    public List<RankPointBean> data;
    /**
     * One declaration creates two RateDetailBean fields, data_total and stat_data.
     */
    public RateDetailBean data_total, stat_data;
    public ProBean prize_buckle_info;

    /**
     * event uses the two-level TreeBean nesting of event_list and event.
     */
    public List<TreeBean> event;
    /**
     * APICallback replaces this with a list of the caller's element type, or an empty list when
     * the answer has none.
     */
    public List<T> list;
    public List<BannerBean> slide;
    public List<SpecBean> model;
    public List<BannerBean> cate;
    //购物车
    public List<ShoppingCarBean> goods;

    public List<TelBookBean> users;
    public UserBean user;
    public String warn_msg;
    public int warn_status;


}
