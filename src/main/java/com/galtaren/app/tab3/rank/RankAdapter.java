/*
 * Binds each RankPointBean to a row layout, showing only its name; clicks are wired by the owning
 * activity through the base adapter's listener.
 */
package com.galtaren.app.tab3.rank;

import android.content.Context;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.RankPointBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;

import java.util.List;

public class RankAdapter extends BaseRecyclerAdapter<RankPointBean> {


    public RankAdapter(Context context, int layoutResId, List<RankPointBean> data) {
        super(context, layoutResId, data);

    }

    @Override
    protected void bindTheData(BaseViewHolder holder, RankPointBean data, int position) {

        TextView tv_name = holder.findViewById(R.id.tv_name);
        tv_name.setText(data.name);

    }
}
