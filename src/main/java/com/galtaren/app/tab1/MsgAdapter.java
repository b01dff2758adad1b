/*
 * Fills each message row from a MsgBean: time, title and a content block listing the subject and
 * three names. The bean's cate_type picks the row's icon, type label and label color through
 * changeUI, and category 6 swaps the content for daily and monthly score totals and hides the
 * detail view. Category values outside 1 to 7 leave the icon and label as they were last set on
 * that holder.
 */
package com.galtaren.app.tab1;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.MsgBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;

import java.util.List;

public class MsgAdapter extends BaseRecyclerAdapter<MsgBean> {

    public MsgAdapter(Context context, int layoutResId, List<MsgBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, MsgBean data, int position) {
        TextView tv_time = holder.findViewById(R.id.tv_time);
        ImageView iv_status = holder.findViewById(R.id.iv_status);
        TextView tv_type = holder.findViewById(R.id.tv_type);
        TextView tv_status = holder.findViewById(R.id.tv_status);
        TextView tv_content = holder.findViewById(R.id.tv_content);
        TextView tv_detail = holder.findViewById(R.id.tv_detail);
        tv_time.setText(data.create_time);
        tv_status.setText(data.title);
        tv_content.setText("主题:" + data.name + "\n记录人:" + data.record_name + "\n初审人:" + data.first_name + "\n终审人:" + data.last_name);
        // Reset on every bind because case 6 hides this view and row holders are reused for other
        // messages.
        tv_detail.setVisibility(View.VISIBLE);
        // Each case sets the icon, label and color together; Tab1Fragment uses the same cate_type
        // values to choose which detail screen a tap opens.
        switch (data.cate_type) {
            case 1:
                changeUI(iv_status,tv_type,"审核消息",R.drawable.news_check,R.color.red_f7);
                break;
            case 2:
                changeUI(iv_status,tv_type,"任务",R.drawable.news_task,R.color.main_color);
                break;
            case 3:
                changeUI(iv_status,tv_type,"公告",R.drawable.news_announcement,R.color.green_0a);
                break;
            case 4:
                changeUI(iv_status,tv_type,"积分奖扣",R.drawable.news_integration,R.color.yellow_ff);
                break;
            case 5:
                changeUI(iv_status,tv_type,"催审",R.drawable.news_hurry,R.color.red_fa);
                break;
            case 6:
                changeUI(iv_status,tv_type,"奖扣任务通知",R.drawable.news_award_task,R.color.yellow_ff);
                tv_detail.setVisibility(View.GONE);
                // Replaces the four-name content set above with the twelve score fields of this
                // category.
                tv_content.setText("昨日奖分:"  + data.yesterday_prize_integral + "\n昨日扣分:" + data.yesterday_buckle_integral + "\n昨日奖扣人次:" + data.yesterday_peopel_sum +
                        "\n当月累计奖分:" + data.month_prize_integral  + "\n当月累计扣分:" + data.month_buckle_integral + "\n当月累计人次:" + data.month_peopel_sum);
                break;
            case 7:
                changeUI(iv_status,tv_type,"请假",R.drawable.news_leave,R.color.main_color);
                break;
        }
    }
    /**
     * color is a color resource id, resolved against the adapter's mContext before it is applied
     * to the label.
     */
    private void changeUI(ImageView imageView,TextView textView,String typeName,int icon,int color){
        imageView.setImageResource(icon);
        textView.setText(typeName);
        textView.setTextColor(ContextCompat.getColor(mContext,color));
    }

}
