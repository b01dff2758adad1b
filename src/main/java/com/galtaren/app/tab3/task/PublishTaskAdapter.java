/*
 * Fills one task-list row from a TaskBean. It shows the title, the people in charge, a type badge,
 * the deadlines, a late-submission penalty whose amount is drawn in red, and a status icon and
 * label. Two buttons hand the row's position to the supplied listener. flag selects how many
 * people appear: the principal, first and final reviewer when 0, and only the principal otherwise.
 */
package com.galtaren.app.tab3.task;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.TaskBean;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.util.DrawableUtil;
import com.leoman.helper.util.StringUtil;

import java.util.List;

/**
 * 任务列表的adapter
 */

public class PublishTaskAdapter extends BaseRecyclerAdapter<TaskBean> {

    /**
     * 0 gives the three-person line in tv_people; any other value shows only the principal.
     */
    private int flag;
    /**
     * May be null; both click handlers check it before calling.
     */
    private OnClickListener listener;

    public PublishTaskAdapter(Context context, int res, List<TaskBean> list, int flag, OnClickListener listener) {
        super(context, res, list);
        this.flag = flag;
        this.listener = listener;
    }

    @Override
    protected void bindTheData(BaseRecyclerAdapter.BaseViewHolder holder, TaskBean data, int position) {
        ImageView iv_type = holder.findViewById(R.id.iv_type);
        TextView tv_type_right = holder.findViewById(R.id.tv_type_right);
        TextView tv_title = holder.findViewById(R.id.tv_title);
        TextView tv_content = holder.findViewById(R.id.tv_content);
        TextView tv_people = holder.findViewById(R.id.tv_people);
        TextView tv_type = holder.findViewById(R.id.tv_type);
        TextView tv_no_sub = holder.findViewById(R.id.tv_no_sub);
        // Hidden on every bind so that a recycled row does not keep the button from an earlier
        // task; it is shown again only in the status-3 case below.
        tv_no_sub.setVisibility(View.GONE);
        TextView tv_urge = holder.findViewById(R.id.tv_urge);
        tv_title.setText(data.name);
        if (flag == 0) {
            tv_people.setText("负责人：" + data.principal_name + "\n初审人：" +
                    data.first_name + "\n终审人：" + data.last_name);
        } else {
            tv_people.setText("负责人：" + data.principal_name);
        }
        String text;
        // Type 1 shows only the task deadline. Every other type adds the sign-up reward and the
        // sign-up deadline.
        if (data.type == 1) {
            tv_type_right.setText("指定");
            tv_type_right.setBackgroundResource(R.drawable.blue_2_boder);
            text = "任务截止：" + data.end_time + "\n";
        } else {
            tv_type_right.setText("悬赏");
            tv_type_right.setBackgroundResource(R.drawable.yellow_ff_boder);
            text = "报名奖分:" + data.apply_integral + "\n报名截止：" + data.apply_end_time + "\n任务截止：" + data.end_time + "\n";
        }
        if (data.del_type == 1) {
            text = text + "延期提交：-" + data.del_integral + "分/天（等值扣分）";
            tv_content.setText(text);
            int length = tv_content.getText().length();
            // The suffix "分/天（等值扣分）" is 9 characters long, so length-9 is the index just after the
            // number and length-10-n is the minus sign. For example, with del_integral "5" and
            // total length L, the range is L-11 to L-9, which covers "-5".
            StringUtil.changeTextColor(tv_content, length - 10 - data.del_integral.length(), length - 9, ContextCompat.getColor(mContext, R.color.red_ff));
        } else {
            String text2 = "分/天（翻倍上限-" + data.double_max + "分/天）";
            text = text + "延期提交：-" + data.del_integral_double + text2;
            tv_content.setText(text);
            int length = tv_content.getText().length();
            // The same span idea, measured back from the end. The end index L-text2.length() falls
            // just after del_integral_double, and the start sits one character before the number,
            // on the minus sign. double_max is inside text2, so it is left uncoloured.
            StringUtil.changeTextColor(tv_content, length - text2.length() - 1 - data.del_integral_double.length(), length - text2.length(), ContextCompat.getColor(mContext, R.color.red_ff));
        }
        if (data.status == 5) {
            iv_type.setImageResource(R.drawable.task_prepare);
            tv_type.setText("拟稿");
            tv_type.setTextColor(ContextCompat.getColor(mContext, R.color.yellow_ff));
            DrawableUtil.setDrawabLeft(tv_type, ContextCompat.getDrawable(mContext, R.drawable.ic_event_prepare));
        } else if (data.status == 4) {
            iv_type.setImageResource(R.drawable.task_complete);
            tv_type.setText("已提交");
            tv_type.setTextColor(ContextCompat.getColor(mContext, R.color.green_0a));
            DrawableUtil.setDrawabLeft(tv_type, ContextCompat.getDrawable(mContext, R.drawable.ic_event_complete));
        } else {
            iv_type.setImageResource(R.drawable.task_ongoing);
            // Status 0 is pending first review, 1 pending final review, 2 open for sign-up and 6
            // expired. Any other value, including 3, shows as in progress.
            tv_type.setText(data.status == 0 ? "待初审" : data.status == 1 ? "待终审" : data.status == 2 ? "报名中" : data.status == 6 ? "已过期" : "进行中");
            tv_type.setTextColor(ContextCompat.getColor(mContext, R.color.blue_32));
            DrawableUtil.setDrawabLeft(tv_type, ContextCompat.getDrawable(mContext, data.status == 6 ? R.drawable.countdown : R.drawable
                    .ic_event_ongoing));
            // The button is shown only while the task is in progress (status 3) and the logged-in
            // user, read from the stored "userId", is the principal.
            if (data.status == 3 && SharedPreferencesUtils.getInstance().getString("userId").equals(data.principal_user_id)) {
                tv_no_sub.setVisibility(View.VISIBLE);
                // The position is stored as a tag so the shared click handler can report which row
                // was tapped.
                tv_no_sub.setTag(position);
                tv_no_sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.click(v, (Integer) v.getTag());
                        }
                    }
                });
            }
        }
        // The urge button appears only for status 1 or below, which covers tasks still waiting for
        // first or final review.
        tv_urge.setVisibility(data.status <= 1 ? View.VISIBLE : View.GONE);
        tv_urge.setTag(position);
        tv_urge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (listener != null) {
                    listener.click(v, position);
                }
            }
        });

    }
}
