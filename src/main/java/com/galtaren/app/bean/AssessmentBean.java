/*
 * Assessment summary with text totals for deductions, people, prizes and rates, plus int status
 * and type codes.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class AssessmentBean extends BaseBean {
    public String name,department_name,total_buckle,total_del_integral,
           total_people,total_prize,total_rate;
    public int people_type,people_status,rate_status,prize_status,buckle_status,prize_buckle_type;
}
