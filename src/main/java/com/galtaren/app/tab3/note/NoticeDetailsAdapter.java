package com.galtaren.app.tab3.note;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.UserBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;

import java.util.List;

/**
 * One member of a notice's range: a badge with the last two characters of the name, and the name.
 */
public class NoticeDetailsAdapter extends BaseRecyclerAdapter<UserBean> {

    public NoticeDetailsAdapter(Context context, int layoutResId, List<UserBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, UserBean data, int position) {
        TextView tv_name_left = holder.findViewById(R.id.tv_name_left);
        TextView tv_name = holder.findViewById(R.id.tv_name);
        String name = data.name;
        tv_name.setText(name);
        if (!TextUtils.isEmpty(name) && name.length() > 2)
            name = name.substring(name.length() - 2);
        tv_name_left.setText(name);
    }
}
