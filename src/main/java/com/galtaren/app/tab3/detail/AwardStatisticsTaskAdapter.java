/*
 * Binds each task card: its title, an optional expected-total line and a nested vertical list of
 * its TaskChild rows. A new TaskChildAdapter is created on every bind, and a tap on any row
 * reaches the activity's listener with the card's position, so the activity decides by card alone.
 */
package com.galtaren.app.tab3.detail;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AwardStatisTaskBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.util.StringUtil;

import java.util.List;

public class AwardStatisticsTaskAdapter extends BaseRecyclerAdapter<AwardStatisTaskBean> {
    private OnClickListener listener;
    /**
     * @param context    上下文
     * @param layoutResId 布局文件
     * @param data       数据
     */
    public AwardStatisticsTaskAdapter(Context context, int layoutResId, List<AwardStatisTaskBean> data, OnClickListener listener) {
        super(context, layoutResId, data);
        this.listener = listener;
    }


    @Override
    protected void bindTheData(BaseViewHolder holder, AwardStatisTaskBean data, final int position) {
        final TextView tv_name = holder.findViewById(R.id.tv_name);
        TextView tv_point = holder.findViewById(R.id.tv_point);
        RecyclerView recycleView = holder.findViewById(R.id.recycleView);
        ((BaseActivity) mContext).setLayoutManager(recycleView, RecyclerView.VERTICAL, false);
        // The last argument is true only past position 3; with the four cards the activity builds,
        // it stays false.
        TaskChildAdapter adapter = new TaskChildAdapter(mContext, R.layout.item_award_statis_task_child, data.list, position > 3);
        recycleView.setAdapter(adapter);
        adapter.setClickListener(new onItemClickListener() {
            @Override
            public void onItemClick(int child, View v) {
                // report the outer item's position, not the child's
                if (listener != null) {
                    // position is final and captured per bind, so each recycled card reports the
                    // position it was last bound to.
                    listener.click(v, position);
                }
            }
        });
        tv_name.setText(data.name);
        if (position > 3) {
            tv_point.setVisibility(View.VISIBLE);
            tv_point.setText("预计总扣:" + data.point);
            // Colouring starts at index 5, the length of the 预计总扣: prefix, so only the number
            // turns red.
            StringUtil.changeTextColor(tv_point, 5, tv_point.getText().length(), ContextCompat.getColor(mContext, R.color.red_ff));
        } else {
            tv_point.setVisibility(View.GONE);
        }

    }
}
