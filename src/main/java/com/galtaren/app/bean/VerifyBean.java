/*
 * Review record for an integral correction or task application, bundling theme, department, first
 * and final reviewers, score amounts, time fields and a local isSelect flag; most figures are
 * strings, while status, del_type and type are int codes.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class VerifyBean extends BaseBean {

    public String theme;
    public String title;
    public String department_name; //所属部门
    public String principal_name;//负责人
    public String create_time;//创建时间
    public String first_name;//初审人
    public String last_name;//终审人
    public String del_integral;//绩效修正扣分
    public String del_integral_double;
    public String double_max;//上限
    public String end_time;
    public String not_read_integral; //未读数据
    public String read_integral; //已读数据
    public int status;//审核状态:0,未申请，1，待初审，2，待终审，3，已终审，4，已驳回
    public int day;
    public int hour;
    public int deduct_marks;//日均，扣异常
    public String name;
    public int integral_b;
    public String apply_integral;
    public String apply_end_time;
    public String people_sum; //参与阅读人数
    public int del_type; //0默认，-1特例扣，1特例加
    public String content; //绩效修正描述
    public String record_name;
    public String start_time;
    public boolean isSelect;

    public String user_name;
    public int type;     //fixed_deduct 触发关键词 1扣总计积分：2扣已用积分,0不扣
    /**
     * fixed_deduct has no comment of its own; the comment on type names it, so the two fields are
     * read together.
     */
    public int fixed_deduct;

}
