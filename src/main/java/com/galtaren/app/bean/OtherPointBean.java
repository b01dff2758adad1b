/*
 * Point breakdown with a name, a coin count and a list of OtherChild rows.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class OtherPointBean extends BaseBean {
    public String name;
    public int coin;
    /**
     * Starts empty so callers can iterate or add without a null check.
     */
    public List<OtherChild> list = new ArrayList<>();

    /**
     * One row splitting a person's integral into all, little, absenteeism, disease and thing parts
     * plus a coin count, all ints.
     */
    public static class OtherChild extends BaseBean{
        public String name;
        public int all_integral,little_integral,absenteeism_integral,disease_integral,thing_integral,coin;
    }
}
