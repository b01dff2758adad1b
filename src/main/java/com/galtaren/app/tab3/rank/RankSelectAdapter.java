/*
 * Binds each RankSelectBean to a chip showing its name. The chip is drawn in the main color with a
 * blue outline when isSelect is set, and grey otherwise. The activity toggles isSelect and calls
 * notifyDataSetChanged to redraw.
 */
package com.galtaren.app.tab3.rank;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.RankSelectBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;

import java.util.List;

public class RankSelectAdapter extends BaseRecyclerAdapter<RankSelectBean> {

    public RankSelectAdapter(Context context, int layoutResId, List<RankSelectBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, RankSelectBean data, int position) {
        TextView tv_name = holder.findViewById(R.id.tv_name);
        tv_name.setText(data.name);
        tv_name.setTextColor(ContextCompat.getColor(mContext, data.isSelect
                ? R.color.main_color : R.color.gray_66));
        tv_name.setBackgroundResource(data.isSelect ? R.drawable.btn_blue_line : R.drawable.btn_gray_line);
    }
}
