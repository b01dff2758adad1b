/*
 * Binds each TaskBean into a recycler row, with one flag fixed at construction choosing how every
 * row's time area looks. Title, content, reward points and applicant count are set the same way in
 * both modes. With flag 0 the row shows the apply-deadline countdown in gray with an ongoing
 * badge. With any other flag it shows a fixed registered label in green with a complete badge.
 */
package com.galtaren.app.tab3.task;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.TaskBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.DataUtil;
import com.leoman.helper.util.DrawableUtil;

import java.util.List;

public class TaskAdapter extends BaseRecyclerAdapter<TaskBean> {

    /**
     * 0 means unregistered rows with a countdown, and any other value means registered rows.
     */
    private int flag;

    public TaskAdapter(Context context, int layoutId, List<TaskBean> datas, int flag) {
        super(context, layoutId, datas);
        this.flag = flag;
    }

    @Override
    protected void bindTheData(BaseRecyclerAdapter.BaseViewHolder holder, TaskBean data, int position) {
        ImageView iv_type = holder.findViewById(R.id.iv_type);
        TextView tv_title = holder.findViewById(R.id.tv_title);
        TextView tv_content = holder.findViewById(R.id.tv_content);
        TextView tv_point = holder.findViewById(R.id.tv_point);
        TextView tv_num = holder.findViewById(R.id.tv_num);
        TextView tv_time = holder.findViewById(R.id.tv_time);
        tv_title.setText(data.name);
        tv_content.setText(data.content);
        tv_point.setText("报名奖分：B " + data.apply_integral);
        tv_num.setText(data.apply_count + "人已报名");
        // Only flag 0 formats apply_end_time through DataUtil.fromAfterDay. Other flags ignore the
        // deadline and show the registered label.
        if (flag == 0) {
            tv_time.setText(DataUtil.fromAfterDay(data.apply_end_time));
        } else {
            tv_time.setText("已报名");
        }
        // The badge, text color and left icon all follow the same flag test, so the three stay
        // consistent for every row.
        iv_type.setImageResource(flag == 0 ? R.drawable.task_ongoing : R.drawable.task_complete);
        tv_time.setTextColor(ContextCompat.getColor(mContext, flag == 0 ? R.color.gray_99 : R.color.green_0a));
        DrawableUtil.setDrawabLeft(tv_time, ContextCompat.getDrawable(mContext, flag == 0 ? R.drawable.countdown : R.drawable.ic_registered));
    }
}
