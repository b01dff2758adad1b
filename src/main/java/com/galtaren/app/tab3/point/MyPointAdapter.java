/*
 * Binds one category tile: a fixed Chinese label chosen by the bean's type, and the point text
 * that MyPointActivity filled in from the response.
 */
package com.galtaren.app.tab3.point;

import android.content.Context;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.MyPointBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;

import java.util.List;

public class MyPointAdapter extends BaseRecyclerAdapter<MyPointBean> {

    public MyPointAdapter(Context context, int layoutResId, List<MyPointBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, MyPointBean data, int position) {
        TextView tv_name = holder.findViewById(R.id.tv_name);
        TextView tv_point = holder.findViewById(R.id.tv_point);

        String name = "";

        // Types 0 to 3 map to the four labels in the same order MyPointActivity uses for
        // navigation; any other type leaves the name empty.
        switch (data.type) {
            case 0:
                name = "日常奖扣";
                break;

            case 1:
                name = "固定积分";
                break;

            case 2:
                name = "奖扣任务";
                break;

            case 3:
                name = "其他得分";
                break;
        }
        tv_name.setText(name);

        tv_point.setText(data.point);
    }
}
