/*
 * Binds one line of the "other points" breakdown: the item name followed by a full-width colon,
 * and its coin value coloured by sign.
 */
package com.galtaren.app.tab3.point;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.OtherPointBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;

import java.util.List;

public class OtherChildAdapter extends BaseRecyclerAdapter<OtherPointBean.OtherChild> {

    public OtherChildAdapter(Context context, int layoutResId, List<OtherPointBean.OtherChild> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, OtherPointBean.OtherChild data, int position) {
        TextView tv_name = holder.findViewById(R.id.tv_name);
        TextView tv_coin = holder.findViewById(R.id.tv_coin);

        tv_name.setText(data.name + "：");
        tv_coin.setText(String.valueOf(data.coin));

        // Negative coins, such as deductions, are shown in red; zero and positive coins are shown
        // in black.
        tv_coin.setTextColor(ContextCompat.getColor(mContext, data.coin < 0 ? R.color.red_ff : R.color.black_33));
    }
}
