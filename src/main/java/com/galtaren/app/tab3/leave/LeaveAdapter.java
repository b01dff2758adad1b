/*
 * Binds one leave record to a list row. The row shows avatar text built from the last two
 * characters of the name, a multi-line summary, and a coloured status label with an icon. An urge
 * button appears only while the record awaits review. An urge click goes to the listener given at
 * construction and carries the row position.
 */
package com.galtaren.app.tab3.leave;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.LeaveBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.util.DrawableUtil;

import java.util.List;

public class LeaveAdapter extends BaseRecyclerAdapter<LeaveBean> {
    private OnClickListener listener;

    public LeaveAdapter(Context context, int layoutId, List<LeaveBean> datas, OnClickListener listener) {
        super(context, layoutId, datas);
        this.listener = listener;
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, LeaveBean data, int position) {
        TextView tv_name_left = holder.findViewById(R.id.tv_name_left);
        TextView tv_name = holder.findViewById(R.id.tv_name);
        ImageView iv_reject = holder.findViewById(R.id.iv_reject);
        TextView tv_content = holder.findViewById(R.id.tv_content);
        TextView tv_state = holder.findViewById(R.id.tv_state);
        TextView tv_date = holder.findViewById(R.id.tv_date);
        TextView tv_urge = holder.findViewById(R.id.tv_urge);

        String name = data.user_name;
        tv_name.setText(name + "(" + data.department_name + ")");
        // Names longer than two characters keep only their last two, so "ABCD" shows "CD". Empty,
        // null or short names are shown as they are.
        if (!TextUtils.isEmpty(name) && name.length() > 2)
            name = name.substring(name.length() - 2);
        tv_name_left.setText(name);

        tv_date.setText(data.create_time);
        String str_leave;
        if (data.type == 1) {
            str_leave = "事假";
        } else if (data.type == 2) {
            str_leave = "病假";
        } else {
            str_leave = "其他";
        }

        // The deduction values are made non-negative on the bean itself, so binding the same row
        // again gives the same text.
        data.deduct_marks = Math.abs(data.deduct_marks);
        data.fixed_deduct = Math.abs(data.fixed_deduct);
        String str = "请假类型：" + str_leave + "\n" +
                "请假时间：" + data.start_time + "\n" +
                "请假时长：" + data.day + "天" + data.hour + "小时\n" +
                "请假扣分：B" + data.deduct_marks + "\n" +
                "请假固定扣分：B" + data.fixed_deduct;
        tv_content.setText(str);

        // Status 2 is green and status 3 yellow. Status 0, 1 or any other value is blue with the
        // ongoing icon, and among the blue ones only 0 has its own label.
        if (data.status == 2) {
            ChangeUI(tv_state, "审核通过", R.color.green_0a, R.drawable.ic_event_complete);
        } else if (data.status == 3) {
            ChangeUI(tv_state, "拟稿", R.color.yellow_ff, R.drawable.ic_event_prepare);
        } else {
            if (data.status == 0) {
                ChangeUI(tv_state, "待初审", R.color.blue_32, R.drawable.ic_event_ongoing);
            } else {
                ChangeUI(tv_state, "待终审", R.color.blue_32, R.drawable.ic_event_ongoing);
            }
        }

        // Urge is offered for status 0 and 1, and also for any lower value.
        tv_urge.setVisibility(data.status <= 1 ? View.VISIBLE : View.GONE);
        // The position is stored on the view at bind time and read back on click, so the listener
        // gets the position this row was last bound at.
        tv_urge.setTag(position);
        tv_urge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (listener != null)
                    listener.click(v, position);
            }
        });
    }

    private void ChangeUI(TextView tv_state, String content, int color, int icon) {
        tv_state.setText(content);
        tv_state.setTextColor(ContextCompat.getColor(mContext, color));
        DrawableUtil.setDrawabLeft(tv_state, ContextCompat.getDrawable(mContext, icon));
    }
}
