/*
 * Binds each label and value row of the person detail list. An empty value shows the placeholder
 * "无", the row at position 3 gets the main colour, and the left icon is looked up by the name
 * "personal_ic_" plus the row number starting at 1.
 */
package com.galtaren.app.tab2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.UserDetailBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.DrawableUtil;

import java.util.List;

public class UserDetailAdapter extends BaseRecyclerAdapter<UserDetailBean> {


    public UserDetailAdapter(Context context, int layoutResId, List<UserDetailBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, UserDetailBean data, int position) {
        TextView tv_left = holder.findViewById(R.id.tv_left);
        TextView tv_right = holder.findViewById(R.id.tv_right);
        tv_left.setText(data.left);
        tv_right.setText(getRightData(data.right));
        tv_right.setTextColor(ContextCompat.getColor(mContext,position==3? R.color.main_color:R.color.gray_99));
        // Position 0 looks up personal_ic_1, so the six rows need drawables personal_ic_1 to
        // personal_ic_6.
        int resId = DrawableUtil.getResId(mContext, "personal_ic_" + (position + 1), "drawable");
        DrawableUtil.setDrawabLeft(tv_left, ContextCompat.getDrawable(mContext, resId));
    }

    private String getRightData(String content) {
        // TextUtils.isEmpty covers both null and "", so a missing field shows the placeholder.
        return TextUtils.isEmpty(content) ? "无" : content;
    }
}
