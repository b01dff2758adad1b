/*
 * Binds one daily record row: weekday and time, the B-score coloured by sign, the event name, and
 * a category badge chosen from the category name's prefix.
 */
package com.galtaren.app.tab3.point;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.DailyBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.StringUtil;

import java.util.List;

public class DailyAdapter extends BaseRecyclerAdapter<DailyBean> {
    public DailyAdapter(Context context, int layoutResId, List<DailyBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, DailyBean data, int position) {
        TextView tv_time = holder.findViewById(R.id.tv_time);
        TextView tv_type = holder.findViewById(R.id.tv_type);
        TextView tv_name = holder.findViewById(R.id.tv_name);
        TextView tv_content = holder.findViewById(R.id.tv_content);
        // Weekday and time go on separate lines of the same view.
        tv_time.setText(data.week + "\n" + data.time);
        tv_name.setText("B " + data.integral_b);
        int length = tv_name.getText().length();
        // Only the number after "B " is coloured. For integral_b "-3", the text "B -3" has length
        // 4, so characters 2 to 4 turn red. Black needs a value above zero, so "0" is red too.
        // integral_b must also parse as an int.
        StringUtil.changeTextColor(tv_name, length - data.integral_b.length(), length, ContextCompat.getColor(mContext, Integer.parseInt(data.integral_b) > 0 ? R.color.black : R.color.red_ff));
        tv_content.setText("事件:" + data.event_name);
        // Categories are matched by prefix. Any name starting with neither prefix gets the third
        // badge.
        if (data.cate_name.startsWith("工作")) {
            tv_type.setText("工作");
            tv_type.setBackgroundResource(R.drawable.ic_work);
        } else if (data.cate_name.startsWith("行为")) {
            tv_type.setText("行为");
            tv_type.setBackgroundResource(R.drawable.ic_action);
        } else {
            tv_type.setText("其他");
            tv_type.setBackgroundResource(R.drawable.ic_other2);
        }
    }
}
