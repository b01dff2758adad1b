/*
 * Binds each row's label and signed figure, colouring the figure by its sign.
 */
package com.galtaren.app.tab3.point;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.AwardTaskBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;

import java.util.List;

public class AwardTaskAdapter extends BaseRecyclerAdapter<AwardTaskBean> {
    public AwardTaskAdapter(Context context, int layoutResId, List<AwardTaskBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, AwardTaskBean data, int position) {
        TextView tv_coin = holder.findViewById(R.id.tv_coin);
        TextView tv_name = holder.findViewById(R.id.tv_name);
        tv_name.setText(data.name);
        tv_coin.setText(String.valueOf(data.coin));
        // Zero and positive values use black_33, and only negatives use red_ff. For example, coin
        // -5 shows red and coin 0 shows dark.
        tv_coin.setTextColor(ContextCompat.getColor(mContext, data.coin >= 0 ? R.color.black_33 : R.color.red_ff));
    }
}
