/*
 * Notice row with time, name, content, read count and two read-related integrals as strings, plus
 * an int status.
 */
package com.galtaren.app.bean;

import com.leoman.helper.bean.BaseBean;

public class NoteBean extends BaseBean {
    public String create_time,name,content,read_count,not_read_integral,read_integral;
    public int  status;
}
