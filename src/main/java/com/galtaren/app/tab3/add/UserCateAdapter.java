/*
 * Binds a department row with its name and a selection icon. Taps on the icon go to the supplied
 * listener with the row position, separate from the item click listener the owner registers on the
 * base adapter, so selecting a department and opening it are distinct actions.
 */
package com.galtaren.app.tab3.add;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.UserMoreBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;

import java.util.List;

/**
 * 说明：部门选择
 */
public class UserCateAdapter extends BaseRecyclerAdapter<UserMoreBean> {
    private OnClickListener listener;

    public UserCateAdapter(Context context, int layoutId, List<UserMoreBean> data, OnClickListener listener) {
        super(context, layoutId, data);
        this.listener = listener;
    }

    @Override
    protected void bindTheData(final BaseViewHolder holder, final UserMoreBean data, final int position) {
        ImageView iv_select = holder.findViewById(R.id.iv_select);
        TextView tv_name = holder.findViewById(R.id.tv_name);
        tv_name.setText(data.name);
        iv_select.setImageResource(data.isSelect ? R.drawable.rank_select_yes : R.drawable.rank_select_no);
        // Kept on the view so the click handler reports the row this recycled icon was last bound
        // to.
        iv_select.setTag(position);
        iv_select.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (listener != null) {
                    listener.click(v, position);
                }
            }
        });
    }
}
