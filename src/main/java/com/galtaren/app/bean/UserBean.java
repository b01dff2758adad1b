/*
 * Per-user record with profile, department, contact and integral figures, plus the boolean flags
 * grouped under the selection-box comment that are not part of the other fields.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class UserBean extends BaseBean {

    public String name;
    public String department_id;
    public String department_name;
    public String user_id;
    public int type;//是否需要额外加分扣分
    public String sort;
    public String duty_name;
    public String avatar;
    public String fixed_integral;    //固定分
    public int is_lottery_ticket;
    public String mobile;
    public String email;
    public String reason;
    public long piece_rate;    //日计件
    public String total_integral;   //总扣分,已用分数
    public int prize_integral;
    /**
     * integral_a and integral_b are longs, unlike the string-typed score fields above, so they can
     * be compared without parsing.
     */
    public long integral_a;   //总积分
    public long integral_b;   //剩余积分
    public String entry_time;


    //选择框
    public boolean isSelect;//选中
    public boolean isBuckle;//是否是按天计件
    public boolean isBuckleA;//是否是按天计件

}
