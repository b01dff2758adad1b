/*
 * Binds each AwardEventBean to a row: the text view shows the name, with a left icon chosen from
 * the name's prefix and a grey right arrow on the right.
 */
package com.galtaren.app.tab3.add;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.AwardEventBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.DrawableUtil;

import java.util.List;

public class EventAdapter extends BaseRecyclerAdapter<AwardEventBean> {
    public EventAdapter(Context context, int layoutResId, List<AwardEventBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, AwardEventBean data, int position) {
        TextView tv_name = holder.findViewById(R.id.tv_name);
        tv_name.setText(data.name);
        int res;
        // The prefix checks run in order, so a name starting with 工作 gets the work icon and one
        // starting with 行为 gets the behaviour icon. Any other name, including an empty one, gets
        // the default icon.
        if (data.name.startsWith("工作")) {
            res = R.drawable.work;
        } else if (data.name.startsWith("行为")) {
            res = R.drawable.behaviour;
        } else {
            res = R.drawable.other;
        }
        DrawableUtil.setDrawabLeftRight(tv_name, ContextCompat.getDrawable(mContext, res)
                , ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_right_gray));
    }
}
