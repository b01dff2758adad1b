/*
 * Binds one award record to a list row: theme, A and B points, head count, first and final
 * reviewers and creation time are shown as text, plus a review-result badge and a status style
 * chosen from the record's codes. Rows in the two pending statuses get an urge button. Its click
 * hands the row position to the listener given to the constructor.
 */
package com.galtaren.app.tab3;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.AwardBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.util.DrawableUtil;

import java.util.List;

public class AwardAdapter extends BaseRecyclerAdapter<AwardBean> {

    private OnClickListener listener;

    public AwardAdapter(Context context, int layoutResId, List<AwardBean> data, OnClickListener listener) {
        super(context, layoutResId, data);
        this.listener = listener;
    }

    /**
     * The visibility of the badge and the urge button is set on every bind, because holders are
     * reused across rows.
     */
    @Override
    protected void bindTheData(BaseViewHolder holder, AwardBean data, final int position) {
        ImageView iv_type = holder.findViewById(R.id.iv_type);
        TextView tv_name = holder.findViewById(R.id.tv_name);
        TextView tv_point = holder.findViewById(R.id.tv_point);
        TextView tv_num = holder.findViewById(R.id.tv_num);
        TextView tv_first = holder.findViewById(R.id.tv_first);
        TextView tv_end = holder.findViewById(R.id.tv_end);
        TextView tv_urge = holder.findViewById(R.id.tv_urge);
        TextView tv_type = holder.findViewById(R.id.tv_type);
        TextView tv_time = holder.findViewById(R.id.tv_time);
        ImageView iv_fail = holder.findViewById(R.id.iv_fail);

        tv_name.setText(data.theme);
        tv_point.setText("A分：" + data.integral_a + "\nB分：" + data.integral_b);
        tv_num.setText("人次：" + data.people_sum);
        tv_first.setText("初审人：" + data.first_name);
        tv_end.setText("终审人：" + data.last_name);
        tv_time.setText(data.create_time);
        // check_status 2 shows the rejected badge and 1 the withdrawn badge; any other value hides
        // it.
        if (data.check_status == 2) {
            iv_fail.setVisibility(View.VISIBLE);
            iv_fail.setImageResource(R.drawable.rejected);
        } else if (data.check_status == 1) {
            iv_fail.setVisibility(View.VISIBLE);
            iv_fail.setImageResource(R.drawable.withdrawn);
        } else {
            iv_fail.setVisibility(View.GONE);
        }
        // Hidden first, because a recycled holder may still show it from a pending row. Only
        // statuses 0 and 1 turn it back on.
        tv_urge.setVisibility(View.GONE);
        switch (data.status) {
            case 0://待初审
                tv_urge.setVisibility(View.VISIBLE);
                changeUI(iv_type, R.drawable.event_ongoing, tv_type, "待初审", R.color.blue_32, R.drawable.ic_event_ongoing);
                break;
            case 1://待终审
                tv_urge.setVisibility(View.VISIBLE);
                changeUI(iv_type, R.drawable.event_ongoing, tv_type, "待终审", R.color.blue_32, R.drawable.ic_event_ongoing);
                break;
            case 2://审核完成
                // A completed record hides the badge even when check_status would show one, so
                // status 2 takes precedence over check_status.
                iv_fail.setVisibility(View.GONE);
                changeUI(iv_type, R.drawable.event_complete, tv_type, "审核完成", R.color.green_0a, R.drawable.ic_event_complete);
                break;
            case 4://拟稿
                changeUI(iv_type, R.drawable.event_prepare, tv_type, "拟稿", R.color.yellow_ff, R.drawable.ic_event_prepare);
                break;
        }
        // The position at bind time travels in the tag; the click reads it back and passes it on,
        // and the activity uses it as an index into its list.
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

    /**
     * Applies one status style: the row icon, the status label with its color resource resolved
     * through mContext, and a left drawable on the label.
     */
    private void changeUI(ImageView imageView, int icon, TextView textView, String string, int color, int left_icon) {
        imageView.setImageResource(icon);
        textView.setText(string);
        textView.setTextColor(ContextCompat.getColor(mContext, color));
        DrawableUtil.setDrawabLeft(textView, ContextCompat.getDrawable(mContext, left_icon));
    }
}
