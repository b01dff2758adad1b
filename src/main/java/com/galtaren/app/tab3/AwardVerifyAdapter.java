/*
 * Renders one row of a review chain from a Verify item: the full name, its last two characters as
 * a badge, and the time and reason once the step is no longer pending. Positions 0 and 1 are the
 * final and first review steps with three states each, and later positions are the recorder row
 * with two states. The order matches the list that MyAwardDetailActivity builds.
 */
package com.galtaren.app.tab3;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.AwardDetailBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;

import java.util.List;

public class AwardVerifyAdapter extends BaseRecyclerAdapter<AwardDetailBean.Verify> {

    public AwardVerifyAdapter(Context context, int layoutId, List<AwardDetailBean.Verify> data) {
        super(context, layoutId, data);

    }

    @Override
    protected void bindTheData(BaseViewHolder holder, AwardDetailBean.Verify data, int position) {
        TextView tv_name_left = holder.findViewById(R.id.tv_name_left);
        ImageView iv_status = holder.findViewById(R.id.iv_status);
        TextView tv_pro_name = holder.findViewById(R.id.tv_pro_name);
        TextView tv_name = holder.findViewById(R.id.tv_name);
        TextView tv_time = holder.findViewById(R.id.tv_time);
        TextView tv_status = holder.findViewById(R.id.tv_status);
        TextView tv_reject = holder.findViewById(R.id.tv_reject);
        String name = data.name;
        tv_name.setText(name);
        // For example, a three-character name keeps its last two characters for the badge. Names
        // of two characters or fewer, empty or null, are shown as they are.
        if(!TextUtils.isEmpty(name)&&name.length()>2){
            name = name.substring(name.length() - 2);
        }
        tv_name_left.setText(name);
        // Status 0 hides both the time and the reason. Any other status shows the time, and shows
        // the reason only when it is non-empty.
        if(data.status==0){
            tv_time.setVisibility(View.GONE);
            tv_reject.setVisibility(View.GONE);
        }else {
            tv_time.setVisibility(View.VISIBLE);
            tv_time.setText(data.time);
            tv_reject.setText(data.reason);
            tv_reject.setVisibility(TextUtils.isEmpty(data.reason)?View.GONE:View.VISIBLE);
        }

        if (position < 2) {
            tv_pro_name.setText(position == 1 ? "初审人" : "终审人");
            // Only 0, 1 and 2 set the icon, label and colour here; any other status sets none of
            // them.
            switch (data.status) {
                case 0:
                    iv_status.setImageResource(R.drawable.audit_ing);
                    tv_status.setText(position == 1 ? "待初审" : "待终审");
                    tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.blue_32));
                    break;
                case 1:
                    iv_status.setImageResource(R.drawable.audit_success);
                    tv_status.setText("审核通过");
                    tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.green_0a));
                    break;
                case 2:
                    iv_status.setImageResource(R.drawable.audit_failure);
                    tv_status.setText("已驳回");
                    tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.red_ff));
                    break;
            }
        } else {
            tv_pro_name.setText("记录人");
            // The recorder row has two states: 0 is pending, and any other value counts as
            // submitted.
            iv_status.setImageResource(data.status==0?R.drawable.audit_ing:R.drawable.audit_success);
            tv_status.setText(data.status==0?"待提交":"已提交");
            tv_status.setTextColor(ContextCompat.getColor(mContext, data.status==0? R.color.main_color:R.color.green_0a));
        }
    }
}
