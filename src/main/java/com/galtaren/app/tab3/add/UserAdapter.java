/*
 * Binds a selectable user row: a checked or unchecked icon from isSelect, the full name, a short
 * label taken from the end of the name, and the department name.
 */
package com.galtaren.app.tab3.add;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.UserBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;

import java.util.List;

/**
 * 说明：人员列表
 */
public class UserAdapter extends BaseRecyclerAdapter<UserBean> {

    public UserAdapter(Context context, int layoutId, List<UserBean> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, final UserBean data, int position) {
        ImageView iv_select = holder.findViewById(R.id.iv_select);
        TextView tv_name_left = holder.findViewById(R.id.tv_name_left);
        TextView tv_name = holder.findViewById(R.id.tv_name);
        TextView tv_cate = holder.findViewById(R.id.tv_cate);
        iv_select.setImageResource(data.isSelect ? R.drawable.rank_select_yes : R.drawable.rank_select_no);
        String name = data.name;
        tv_name.setText(name);
        // Names longer than two characters are cut to their last two, e.g. a five-character name
        // keeps its fourth and fifth characters; empty, null or shorter names are shown unchanged.
        if (!TextUtils.isEmpty(name) && name.length() > 2) {
            name = name.substring(name.length() - 2);
        }
        tv_name_left.setText(name);
        tv_cate.setText(data.department_name);
    }
}
