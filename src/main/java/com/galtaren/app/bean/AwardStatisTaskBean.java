/*
 * Task statistics holder with target, completed and deducted values as strings, int status codes
 * and a list of TaskChild stages.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class AwardStatisTaskBean extends BaseBean {
    public String name,people_target,people_com_count,people_day,people_day_not,people_day_total,
            people_del,people_del_total,total_del_integral,rate_target,rate_com,rate_del,
            buckle_integral_target, buckle_integral_com,buckle_integral_del,
            prize_integral_target, prize_integral_com, prize_integral_del;
    public int point,people_type,people_status,rate_status,prize_buckle_type,prize_integral_status,buckle_integral_status;
    /**
     * Starts empty rather than null, so callers can iterate or add without a null check.
     */
    public List<TaskChild> list = new ArrayList<>();

    /**
     * One stage row holding an int status, a stage number and three name and point string pairs.
     */
    public static class TaskChild extends BaseBean {
        public int status,stage;
        public String name1,name2,name3,point1,point2,point3;
    }
}
