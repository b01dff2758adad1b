/*
 * Binds one label/value row of the detail table. It adds a colon after the label and gives the
 * last row a plain white background instead of the bottom border.
 */
package com.galtaren.app.tab3.point;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.DailyBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;

import java.util.List;

public class DailyDetailAdapter extends BaseRecyclerAdapter<DailyBean> {
    public DailyDetailAdapter(Context context, int layoutResId, List<DailyBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, DailyBean data, int position) {
        TextView tv_left = holder.findViewById(R.id.tv_left);
        TextView tv_right = holder.findViewById(R.id.tv_right);
        tv_left.setText(data.left + ":");
        tv_right.setText(data.right);
        // With the nine detail rows, only position 8 gets white. Rows are rebound as they scroll,
        // so both branches must set the background.
        if (position == getItemCount() - 1)
            holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        else
            holder.itemView.setBackgroundResource(R.drawable.gray_bottom_boder);
    }
}
