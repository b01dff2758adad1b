/*
 * Binds one prize or buckle detail record to a row: the name, event, time and one integral value.
 * The value shown depends on a flag fixed at construction, and the divider line is hidden on the
 * last row.
 */
package com.galtaren.app.tab3.detail;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.AwardInfoBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;

import java.util.List;

public class AwardDetailAdapter extends BaseRecyclerAdapter<AwardInfoBean> {

    /**
     * 0 selects total_integral for the number column; any other value selects integral_b.
     */
    private int flag;

    public AwardDetailAdapter(final Context context, final int layout, final List<AwardInfoBean> list, int flag) {
        super(context, layout, list);
        this.flag = flag;
    }

    @Override
    protected void bindTheData(BaseViewHolder helper, AwardInfoBean item, int position) {
        TextView tv_date = helper.findViewById(R.id.tv_date);
        TextView tv_name = helper.findViewById(R.id.tv_name);
        TextView tv_num = helper.findViewById(R.id.tv_num);
        TextView tv_content = helper.findViewById(R.id.tv_content);
        View v = helper.findViewById(R.id.line);

        tv_name.setText(item.name);
        tv_content.setText(item.event_name);
        tv_date.setText(item.prize_buckle_time);
        tv_num.setText(flag == 0?item.total_integral:item.integral_b);
        // Comparing with getItemCount()-1 hides the divider only under the last row; with 3 items,
        // only position 2 has no line.
        v.setVisibility(position == getItemCount()-1?View.GONE:View.VISIBLE);
    }

}
