/*
 * Binds one month row of the accumulated-points history: the year_month text, then prize, buckle
 * and total in tv_1, tv_2 and tv_3, so the column order in the item layout must match.
 */
package com.galtaren.app.tab3.point;

import android.content.Context;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.TotalPointBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;

import java.util.List;

public class TotalPointAdapter extends BaseRecyclerAdapter<TotalPointBean> {

    public TotalPointAdapter(Context context, int layoutResId, List<TotalPointBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, TotalPointBean data, int position) {
        TextView tv_date = holder.findViewById(R.id.tv_date);
        TextView tv_1 = holder.findViewById(R.id.tv_1);
        TextView tv_2 = holder.findViewById(R.id.tv_2);
        TextView tv_3 = holder.findViewById(R.id.tv_3);

        tv_date.setText(data.year_month);
        tv_1.setText(data.prize);
        tv_2.setText(data.buckle);
        tv_3.setText(data.total);
    }
}
