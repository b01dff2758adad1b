/*
 * Binds the popup entries, marking the selected one with main_color text and a check drawable on
 * the right; setList lets one adapter show either the category list or the month list.
 */
package com.galtaren.app.tab3.rank;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.PopSelectBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.DrawableUtil;

import java.util.List;

public class RankPopAdapter extends BaseRecyclerAdapter<PopSelectBean> {

    public RankPopAdapter(Context context, int layoutResId, List<PopSelectBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, PopSelectBean data, int position) {

        TextView tv_name = holder.findViewById(R.id.tv_name);
        tv_name.setText(data.name);
        tv_name.setTextColor(ContextCompat.getColor(mContext, data.isSelect ? R.color.main_color : R.color.gray_66));
        // The drawable is cleared for unselected rows so a reused row drops an old mark.
        if (data.isSelect) {
            DrawableUtil.setDrawabRight(tv_name, ContextCompat.getDrawable(mContext, R.drawable.choice));
        } else {
            DrawableUtil.setDrawabRight(tv_name, null);
        }


    }

    /**
     * Replaces the backing list and redraws; positions from later clicks refer to this new list.
     */
    public void setList(List<PopSelectBean> data) {
        this.list = data;
        notifyDataSetChanged();
    }


}
