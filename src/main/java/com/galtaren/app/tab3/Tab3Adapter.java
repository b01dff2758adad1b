/*
 * Binds each Tab3Bean to a text tile: its name, a dot shown only when isDot is true, and a top
 * drawable found by a resource name built from its type.
 */
package com.galtaren.app.tab3;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.Tab3Bean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.DrawableUtil;

import java.util.List;

public class Tab3Adapter extends BaseRecyclerAdapter<Tab3Bean> {

    public Tab3Adapter(Context context, int layoutId, List<Tab3Bean> data) {
        super(context, layoutId, data);

    }

    @Override
    protected void bindTheData(BaseViewHolder holder, Tab3Bean data, int position) {
        TextView tv_name = holder.findViewById(R.id.tv_name);
        ImageView iv_dot = holder.findViewById(R.id.iv_dot);
        iv_dot.setVisibility(data.isDot?View.VISIBLE:View.GONE);
        tv_name.setText(data.name);
        // For example, type 0 looks up the drawable named "home_ic_1" by name at run time, so a
        // drawable with that name must exist for every type in use.
        String name = "home_ic_" + (data.type+1);
        int resId = DrawableUtil.getResId(mContext, name, "drawable");
        DrawableUtil.setDrawabTop(tv_name, ContextCompat.getDrawable(mContext, resId));
    }
}
