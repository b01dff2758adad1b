/*
 * Binds one assessment record to a row: the name with the department, the expected total
 * deduction, and the prize, buckle, people and rate totals. It also shows four task-completion
 * labels and task titles whose period word comes from two type codes. changeUI holds the shared
 * rule that turns a status into completion text and colour.
 */
package com.galtaren.app.tab3.detail;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.AssessmentBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.StringUtil;

import java.util.List;

public class AssessmentAdapter extends BaseRecyclerAdapter<AssessmentBean> {

    public AssessmentAdapter(final Context context, final int layout, final List<AssessmentBean> list) {
        super(context, layout, list);
    }

    @Override
    protected void bindTheData(BaseViewHolder helper, AssessmentBean item, int position) {
        TextView tv_name = helper.findViewById(R.id.tv_name);
        TextView tv_point = helper.findViewById(R.id.tv_point);
        TextView tv_point1 = helper.findViewById(R.id.tv_point1);
        TextView tv_point2 = helper.findViewById(R.id.tv_point2);
        TextView tv_point3 = helper.findViewById(R.id.tv_point3);
        TextView tv_point4 = helper.findViewById(R.id.tv_point4);
        TextView tv_complete1 = helper.findViewById(R.id.tv_complete1);
        TextView tv_name1 = helper.findViewById(R.id.tv_name1);
        TextView tv_complete2 = helper.findViewById(R.id.tv_complete2);
        TextView tv_name2 = helper.findViewById(R.id.tv_name2);
        TextView tv_complete3 = helper.findViewById(R.id.tv_complete3);
        TextView tv_name3 = helper.findViewById(R.id.tv_name3);
        TextView tv_complete4 = helper.findViewById(R.id.tv_complete4);
        TextView tv_name4 = helper.findViewById(R.id.tv_name4);
        tv_name.setText(item.name+"("+item.department_name+")");
        // Only the exact string "0" blanks this text; any other value is shown after the label
        // with a minus sign.
        if (item.total_del_integral.equals("0")) {
            tv_point.setText("");
        } else {
            tv_point.setText("预计总扣:-"+item.total_del_integral);
            // Index 5 is just past the five-character label, so the coloured range covers the
            // minus sign and the number. For example, "12" gives "预计总扣:-12" with "-12" in red.
            StringUtil.changeTextColor(tv_point,5,tv_point.getText().length(),ContextCompat.getColor(mContext,R.color.red_ff));
        }
        tv_point1.setText(item.total_prize);//奖总分
        // The buckle total is shown in black when it is "0", and otherwise in red with a minus
        // sign in front.
        if (item.total_buckle.equals("0")) {
            tv_point2.setText("0");//扣总分
            tv_point2.setTextColor(ContextCompat.getColor(mContext,R.color.black_22));
        } else {
            tv_point2.setText("-"+item.total_buckle);//扣总分
            tv_point2.setTextColor(ContextCompat.getColor(mContext,R.color.red_ff));
        }
        tv_point3.setText(item.total_people);
        tv_point4.setText(item.total_rate+"%");
        changeUI(tv_complete1,item.prize_status);
        changeUI(tv_complete2,item.buckle_status);
        changeUI(tv_complete3,item.people_status);
        changeUI(tv_complete4,item.rate_status);

        // prize_buckle_type 0 gives 周 and any other value gives 月; the one period word is shared
        // by the prize, buckle and rate task titles.
        String title0 = item.prize_buckle_type==0?"周":"月";
        tv_name1.setText("奖分任务("+title0+")");
        tv_name2.setText("扣分任务("+title0+")");
        tv_name4.setText("比例任务("+title0+")");

        // people_type 1 gives 日, 2 gives 周, and any other value, including 0, gives 月.
        String title = item.people_type==1?"日":(item.people_type==2?"周":"月");
        tv_name3.setText("人次任务("+title+")");
    }
    /**
     * Status 0 means not done and is shown in red; any other value counts as done and is shown in
     * black.
     */
    private void changeUI(TextView textView, int status) {
        textView.setText(status == 0?"未完成":"已完成");
        textView.setTextColor(ContextCompat.getColor(mContext,status == 0 ? R.color.red_ff:R.color.black_22));
    }

}
