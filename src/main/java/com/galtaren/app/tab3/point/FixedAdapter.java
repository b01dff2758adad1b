/*
 * Binds one fixed-score row: a 1-based rank, the name, the set and actual B-scores, and captions
 * that switch between award and deduction wording by type.
 */
package com.galtaren.app.tab3.point;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.FixedBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.StringUtil;

import java.util.List;

public class FixedAdapter extends BaseRecyclerAdapter<FixedBean> {
    public FixedAdapter(Context context, int layoutResId, List<FixedBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, FixedBean data, int position) {
        TextView tv_pos = holder.findViewById(R.id.tv_pos);
        TextView tv_name = holder.findViewById(R.id.tv_name);
        TextView tv_point_award = holder.findViewById(R.id.tv_point_award);
        TextView tv_point_actual = holder.findViewById(R.id.tv_point_actual);
        TextView tv_note1 = holder.findViewById(R.id.tv_note1);
        TextView tv_note2 = holder.findViewById(R.id.tv_note2);
        // Adapter positions start at 0, so the first row shows 1.
        tv_pos.setText(String.valueOf(position + 1));
        tv_name.setText(data.name);
        tv_point_award.setText("B " + data.integral);
        tv_point_actual.setText("B " + data.integral_b);
        int length = tv_point_award.getText().length();
        // Only the number after "B " is coloured. For integral "10", the text "B 10" has length 4,
        // so characters 2 to 4 change. Type 2 makes both numbers red_ff, and any other type makes
        // them black_33.
        StringUtil.changeTextColor(tv_point_award, length - data.integral.length(), length, ContextCompat.getColor(mContext, data.type == 2 ? R.color.red_ff : R.color.black_33));
        length = tv_point_actual.getText().length();
        StringUtil.changeTextColor(tv_point_actual, length - data.integral_b.length(), length, ContextCompat.getColor(mContext, data.type == 2 ? R.color.red_ff : R.color.black_33));
        // Type 2 picks the deduction captions, and every other type gets the award captions.
        if (data.type == 2) {
            tv_note1.setText("当月扣分：");
            tv_note2.setText("当月实际扣分：");
        } else {
            tv_note1.setText("每月奖分：");
            tv_note2.setText("当月实际得分：");
        }
    }
}
