/*
 * Fills one recycler row for each TaskChild, with three name/point columns. Text and colors are
 * set again on every bind, and the third point shows either a completed label or the point as a
 * deduction. The last row's background differs from the others.
 */
package com.galtaren.app.tab3.detail;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.AwardStatisTaskBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;

import java.util.List;

public class TaskChildAdapter extends BaseRecyclerAdapter<AwardStatisTaskBean.TaskChild> {
    private boolean isStage;

    public TaskChildAdapter(Context context, int layoutResId, List<AwardStatisTaskBean.TaskChild> data, boolean isStage) {
        super(context, layoutResId, data);
        this.isStage = isStage;
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, AwardStatisTaskBean.TaskChild data, int position) {
        LinearLayout ll_view = holder.findViewById(R.id.ll_view);
        TextView tv_point1 = holder.findViewById(R.id.tv_point1);
        TextView tv_name1 = holder.findViewById(R.id.tv_name1);
        TextView tv_point2 = holder.findViewById(R.id.tv_point2);
        TextView tv_name2 = holder.findViewById(R.id.tv_name2);
        TextView tv_point3 = holder.findViewById(R.id.tv_point3);
        TextView tv_name3 = holder.findViewById(R.id.tv_name3);

        tv_name1.setText(data.name1);
        tv_name2.setText(data.name2);
        tv_name3.setText(data.name3);
        tv_point1.setText(String.valueOf(data.point1));
        tv_point2.setText(String.valueOf(data.point2));
        tv_name1.setTextColor(ContextCompat.getColor(mContext,R.color.gray_99));
        tv_name2.setTextColor(ContextCompat.getColor(mContext,R.color.gray_99));
        tv_name3.setTextColor(ContextCompat.getColor(mContext,R.color.gray_99));
        tv_point1.setTextColor(ContextCompat.getColor(mContext,R.color.black_33));
        tv_point2.setTextColor(ContextCompat.getColor(mContext,R.color.black_33));
        // Red is the default for the third point, and the completed branch below turns it black.
        tv_point3.setTextColor(ContextCompat.getColor(mContext,R.color.red_ff));
        if (data.status == 1) {//已完成
            tv_point3.setText("已完成");
            tv_point3.setTextColor(ContextCompat.getColor(mContext,R.color.black_33));
        } else {
            // When the task is not completed the value is shown as a deduction, e.g. point3 5
            // shows "-5" in red.
            tv_point3.setText("-"+data.point3);
        }
        // The last item gets a plain white background and every other row gets the bottom-border
        // drawable. With four items, only position 3 has no divider. Both branches set a
        // background so a recycled view never keeps the wrong one.
        if (position == getItemCount() - 1) {
            ll_view.setBackgroundColor(Color.WHITE);
        } else {
            ll_view.setBackgroundResource(R.drawable.gray_bottom_boder);
        }
    }
}
