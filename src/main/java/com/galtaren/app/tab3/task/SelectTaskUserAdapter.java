/*
 * Binds each UserBean to a participant row with a name, a short name badge, department and remark.
 * The constructor's flag decides whether the selection icon is shown, and the icon follows the
 * bean's isSelect value.
 */
package com.galtaren.app.tab3.task;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.UserBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;

import java.util.List;

public class SelectTaskUserAdapter extends BaseRecyclerAdapter<UserBean> {
    private boolean isShow;

    public SelectTaskUserAdapter(Context context, int layoutResId, List<UserBean> data, boolean flag) {
        super(context, layoutResId, data);
        this.isShow = flag;
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, UserBean data, final int position) {
        ImageView iv_select = holder.findViewById(R.id.iv_select);
        TextView tv_name_left = holder.findViewById(R.id.tv_name_left);
        TextView tv_name = holder.findViewById(R.id.tv_name);
        TextView view = holder.findViewById(R.id.tv_num);
        TextView tv_position = holder.findViewById(R.id.tv_position);
        TextView tv_remark = holder.findViewById(R.id.tv_remark);
        iv_select.setVisibility(isShow ? View.VISIBLE : View.GONE);
        iv_select.setImageResource(data.isSelect ? R.drawable.rank_select_yes : R.drawable.rank_select_no);

        String name = data.name;
        tv_name.setText(name);
        // A name longer than two characters shows only its last two in the badge, so a
        // three-character name shows its second and third; shorter, empty or null names are used
        // as they are.
        if (!TextUtils.isEmpty(name) && name.length() > 2) {
            name = name.substring(name.length() - 2);
        }
        tv_name_left.setText(name);//名字最后2位
        tv_position.setText(data.department_name);
        tv_remark.setText(data.reason);
        // The remark row is hidden when reason is null or empty.
        tv_remark.setVisibility(TextUtils.isEmpty(data.reason) ? View.GONE : View.VISIBLE);
    }
}
