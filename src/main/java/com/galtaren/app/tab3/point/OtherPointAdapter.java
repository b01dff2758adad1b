/*
 * Binds one "other points" group: its total as the explanation text and its children in a nested
 * vertical list. It forwards taps on the explanation to the listener given by the activity.
 */
package com.galtaren.app.tab3.point;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.OtherPointBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;

import java.util.List;

public class OtherPointAdapter extends BaseRecyclerAdapter<OtherPointBean> {

    /**
     * May be null; taps are then ignored.
     */
    private OnClickListener listener;

    public OtherPointAdapter(Context context, int layoutResId, List<OtherPointBean> data, OnClickListener listener) {
        super(context, layoutResId, data);
        this.listener = listener;
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, OtherPointBean data, int position) {
        TextView view = holder.findViewById(R.id.tv_name);
        TextView tv_explain = holder.findViewById(R.id.tv_explain);
        RecyclerView recyclerView = holder.findViewById(R.id.recycleView);

        tv_explain.setText("实际得分:" + data.coin);
        ((BaseActivity) mContext).setLayoutManager(recyclerView, RecyclerView.VERTICAL, false);
        // A new child adapter is built on each bind, so the nested list always shows this group's
        // children.
        OtherChildAdapter adapter = new OtherChildAdapter(mContext, R.layout.item_other_child, data.list);
        recyclerView.setAdapter(adapter);

        // The position is stored on the view, which is re-tagged on every bind, so a recycled row
        // reports the position it is currently bound to.
        tv_explain.setTag(position);
        tv_explain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (listener != null)
                    listener.click(v, position);
            }
        });
    }
}
