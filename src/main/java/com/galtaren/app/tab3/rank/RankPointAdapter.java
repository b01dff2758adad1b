/*
 * Binds one ranking row with its name and total points. The current user's row is drawn in
 * main_color, and places 1 to 3 show as medal icons instead of the number.
 */
package com.galtaren.app.tab3.rank;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.RankPointBean;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;

import java.util.List;

public class RankPointAdapter extends BaseRecyclerAdapter<RankPointBean> {


    public RankPointAdapter(Context context, int layoutResId, List<RankPointBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, RankPointBean data, int position) {
        ImageView iv_icon = holder.findViewById(R.id.iv_icon);
        TextView tv_pos = holder.findViewById(R.id.tv_pos);
        TextView tv_name = holder.findViewById(R.id.tv_name);
        TextView tv_point = holder.findViewById(R.id.tv_point);
        tv_point.setText(data.total_integral);
        tv_name.setText(data.name);
        // A row is the user's own when its id equals the stored "userId"; that row's position,
        // name and points use main_color.
        boolean isMine=SharedPreferencesUtils.getInstance().getString("userId").equals(data.id);
        tv_pos.setTextColor(ContextCompat.getColor(mContext, isMine ? R.color.main_color : R.color.black_33));
        tv_name.setTextColor(ContextCompat.getColor(mContext, isMine ? R.color.main_color : R.color.black_33));
        tv_point.setTextColor(ContextCompat.getColor(mContext, !isMine ? R.color.gray_99 :  R.color.main_color));
        // Any sort below 4 shows an icon and hides the number: 1 and 2 get the first and second
        // icons, and every other value there, such as 3, gets the third. From 4 up, for example
        // sort 12, the text "12" shows and the icon hides. Both branches set both views'
        // visibility because rows are reused.
        if (data.sort < 4) {
            iv_icon.setVisibility(View.VISIBLE);
            tv_pos.setVisibility(View.GONE);
            if (data.sort == 1) {
                iv_icon.setImageResource(R.drawable.ic_first);
            } else if (data.sort == 2) {
                iv_icon.setImageResource(R.drawable.ic_second);
            } else {
                iv_icon.setImageResource(R.drawable.ic_third);
            }
        } else {
            iv_icon.setVisibility(View.GONE);
            tv_pos.setVisibility(View.VISIBLE);
            tv_pos.setText(String.valueOf(data.sort));
        }
    }
}
