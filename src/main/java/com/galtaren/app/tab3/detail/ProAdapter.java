/*
 * Draws one chart column per ProBean: a label, the percentage text and bar images whose heights
 * are set in code. Bar height is the bean's count divided by the max given to setMax, times a
 * fixed 140dp, so setMax must be called before the bars mean anything. flag 0 adds a second,
 * deduction bar scaled the same way, and isWeek switches the label from a formatted number to a
 * stage number.
 */
package com.galtaren.app.tab3.detail;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.ProBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.pickerview.view.WheelTime;
import com.leoman.helper.util.DisplayUtil;

import java.text.DecimalFormat;
import java.util.List;

public class ProAdapter extends BaseRecyclerAdapter<ProBean> {
    private int flag;
    private int height;
    private boolean isWeek;
    int max;

    public ProAdapter(Context context, int layoutResId, List<ProBean> data, int flag, boolean isWeek) {
        super(context, layoutResId, data);
        this.flag = flag;
        this.isWeek = isWeek;
        this.height = DisplayUtil.dip2px(mContext, 140);
    }

    public void setMax(int max) {
        // Raising max to 1 keeps the divisions in bindTheData from dividing by zero when every
        // count is 0.
        if (max < 1) max = 1;
        this.max = max;
        notifyDataSetChanged();
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, ProBean data, int position) {
        TextView tv_pos = holder.findViewById(R.id.tv_pos);
        ImageView iv_award = holder.findViewById(R.id.iv_award);
        TextView tvAward = holder.findViewById(R.id.tv_pro_award);

        LinearLayout ll_deduction = holder.findViewById(R.id.ll_deduction);
        ImageView iv_deduction = holder.findViewById(R.id.iv_deduction);
        TextView tvDeduction = holder.findViewById(R.id.tv_pro_deduction);

        TextView tv_pro = holder.findViewById(R.id.tv_pro);
        // Outside week mode, time must parse as an integer or Integer.valueOf throws.
        tv_pos.setText(isWeek ? "第" + data.time + "阶段" : WheelTime.getCorrect(Integer.valueOf(data.time)));
        tv_pro.setText(data.data_rate + "%");
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) iv_award.getLayoutParams();
        // Example: a count of 3 with max 6 gives 0.5, i.e. 70dp; values above max are capped at
        // full height, and 0 becomes 0.01 so a 1.4dp bar still shows.
        double pro = (double) data.data_prize / max;
        if (pro > 1) {
            pro = 1;
        } else if (pro == 0) {
            pro = 0.01;
        }
        lp1.height = (int) (height * pro);
        iv_award.setLayoutParams(lp1);
        // Deduction bar visibility is set only for flag 0; with other flags ll_deduction stays as
        // the layout declares it.
        if (flag == 0) {
            ll_deduction.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) iv_deduction.getLayoutParams();
            pro = (double) data.data_buckle / max;
            if (pro > 1) {
                pro = 1;
            } else if (pro == 0) {
                pro = 0.01;
            }
            lp2.height = (int) (height * pro);
            iv_deduction.setLayoutParams(lp2);
        }
        // The selected column's label uses the main colour, the others grey.
        tv_pos.setTextColor(ContextCompat.getColor(mContext, data.isSelect ? R.color.main_color : R.color.gray_66));
    }

    private String stringFormat(double time) {
        return new DecimalFormat("#.#").format(time)+"%";
    }
}
