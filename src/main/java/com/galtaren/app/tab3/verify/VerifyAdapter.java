/*
 * Binds VerifyBean rows for one of four review lists, chosen by type: activities, tasks, notices
 * and leave requests. bindTheData first resets the shared views, then fills title, status label,
 * icons and multi-line text in the layout for that type, using changeUI to set the status icon and
 * label. Some penalty values inside the text are coloured red by computing character offsets from
 * the end of the string. Two optional controls follow. One is an urge button that reports the row
 * position to the listener. The other is a selection checkbox, shown after showSelect(true), that
 * toggles isSelect on the bean itself.
 */
package com.galtaren.app.tab3.verify;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.VerifyBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.util.DrawableUtil;
import com.leoman.helper.util.StringUtil;

import java.util.List;

public class VerifyAdapter extends BaseRecyclerAdapter<VerifyBean> {

    private int type;//类型，包括活动，任务，公告，请假审批
    private boolean isVerify;//是否显示催办按钮
    private boolean isShow;//是否显示选择框
    /**
     * Receives taps on the urge button together with the row's adapter position; may be null.
     */
    private OnClickListener listener;

    public VerifyAdapter(Context context, int layoutResId, List<VerifyBean> list, int type, boolean isVerify, OnClickListener listener) {
        super(context, layoutResId, list);
        this.type = type;
        this.isVerify = isVerify;
        this.listener = listener;
    }

    /**
     * Rebinds every row so the checkboxes appear or disappear. The checked state lives in each
     * bean's isSelect, so it survives toggling.
     */
    public void showSelect(boolean isShow) {
        this.isShow = isShow;
        notifyDataSetChanged();
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, final VerifyBean data, int position) {
        ImageView iv_type = holder.findViewById(R.id.iv_type);
        TextView tv_type_right = holder.findViewById(R.id.tv_type_right);
        TextView tv_title = holder.findViewById(R.id.tv_title);
        TextView tv_content = holder.findViewById(R.id.tv_content);
        TextView tv_people = holder.findViewById(R.id.tv_people);
        TextView tv_type = holder.findViewById(R.id.tv_type);
        TextView tv_time = holder.findViewById(R.id.tv_time);
        ImageView iv_select = holder.findViewById(R.id.iv_select);
        TextView tv_name_left = holder.findViewById(R.id.tv_name_left);
        TextView tv_urge = holder.findViewById(R.id.tv_urge);

        tv_time.setText(data.create_time);
        tv_title.setText(data.record_name);

        // Rows are recycled, so each bind restores these defaults before the chosen case changes
        // them.
        tv_type_right.setVisibility(View.GONE);
        tv_time.setVisibility(View.VISIBLE);
        tv_name_left.setVisibility(View.GONE);
        iv_type.setVisibility(View.VISIBLE);
        // 0 is activity, 1 task, 2 notice and 3 leave; any other value leaves only the title and
        // time filled.
        switch (type) {
            case 0://活动
                tv_type.setText(data.status == 0 ? "待初审" : data.status == 4 ? "拟稿" : data.status == 1 ? "待终审" : "审核通过");
                // changeUI sets the final label. Status 4 shows a yellow draft, 2 a green approved
                // state, and every other status a blue pending state: 0 is the first review and
                // all remaining values show the final review.
                if (data.status == 4) {
                    changeUI(iv_type, tv_type, R.color.yellow_ff, "拟稿", R.drawable.event_prepare, R.drawable.ic_event_prepare);
                } else if (data.status == 2) {
                    changeUI(iv_type, tv_type, R.color.green_0a, "审核通过", R.drawable.event_complete, R.drawable.ic_event_complete);
                } else {
                    changeUI(iv_type, tv_type, R.color.blue_32, data.status == 0 ? "待初审" : "待终审", R.drawable.event_ongoing, R.drawable.ic_event_ongoing);
                }
                tv_content.setText(data.theme + "\nB分：" + data.integral_b + "\n人次：" + data.people_sum);
                tv_people.setText("初审人：" + data.first_name + "\n终审人：" + data.last_name);
                break;
            case 1://任务
                // Status 5 is a draft and 4 is submitted. Among the blue states, 0 and 1 are the
                // review stages, 2 is sign-up, 6 is expired with a countdown icon, and any other
                // value is in progress.
                if (data.status == 5) {
                    changeUI(iv_type, tv_type, R.color.yellow_ff, "拟稿", R.drawable.task_prepare, R.drawable.ic_event_prepare);
                } else if (data.status == 4) {
                    changeUI(iv_type, tv_type, R.color.green_0a, "已提交", R.drawable.task_complete, R.drawable.ic_event_complete);
                } else {
                    changeUI(iv_type, tv_type, R.color.blue_32, data.status == 0 ? "待初审" : data.status == 1 ? "待终审" : data.status == 2 ? "报名中" : data.status == 6 ? "已过期" : "进行中", R.drawable.task_ongoing, data.status == 6 ? R.drawable.countdown : R.drawable.ic_event_ongoing);
                }
                // Task rows take their title from name, replacing the record_name set above.
                tv_title.setText(data.name);
                String string;
                // Type 1 is an assigned task and shows only the deadline; any other type is a
                // bounty task and also shows the sign-up points and sign-up deadline.
                if (data.type == 1) {
                    tv_type_right.setText("指定");
                    tv_type_right.setBackgroundResource(R.drawable.blue_2_boder);
                    string = "任务截止：" + data.end_time + "\n";
                } else {
                    tv_type_right.setText("悬赏");
                    tv_type_right.setBackgroundResource(R.drawable.yellow_ff_boder);
                    string = "报名奖分:" + data.apply_integral + "\n报名截止：" + data.apply_end_time + "\n任务截止：" + data.end_time + "\n";
                }
                // del_type 0 or 1 uses a fixed daily penalty; any other value uses a doubling
                // penalty with a daily cap.
                if (data.del_type == 0 || data.del_type == 1) {
                    tv_content.setText(string + "延期提交：-" + data.del_integral + "分/天（等值扣分）");
                    int length = tv_content.getText().length();
                    // The suffix "分/天（等值扣分）" is 9 characters, so length-9 is where it starts and
                    // length-10-len(del_integral) is the "-". For del_integral "5" the span is
                    // L-11 to L-9, which covers "-5". del_integral must not be null.
                    StringUtil.changeTextColor(tv_content, length - 10 - data.del_integral.length(), length - 9, ContextCompat.getColor(mContext, R.color.red_ff));
                } else {
                    String suffix = "分/天（翻倍上限-" + data.double_max + "分/天）";
                    tv_content.setText(string + "延期提交：-" + data.del_integral_double + suffix);
                    int length = tv_content.getText().length();
                    // The red span runs from the "-" before del_integral_double up to where suffix
                    // begins. Example: "3" with L = text length and suffix.length() = n colours L-n-2
                    // to L-n, i.e. "-3".
                    StringUtil.changeTextColor(tv_content, length - suffix.length() - 1 - data.del_integral_double.length(), length - suffix.length(), ContextCompat.getColor(mContext, R.color.red_ff));
                }
                tv_people.setText("初审人：" + data.first_name + "\n终审人：" + data.last_name);
                // This last step decides the badge: type 2 shows 悬赏 with a yellow border, and
                // every other type shows 指定 with a blue one.
                tv_type_right.setVisibility(View.VISIBLE);
                if (data.type == 2) {
                    tv_type_right.setText("悬赏");
                    tv_type_right.setBackgroundResource(R.drawable.yellow_ff_boder);
                } else {
                    tv_type_right.setText("指定");
                    tv_type_right.setBackgroundResource(R.drawable.blue_2_boder);
                }
                break;
            case 2://公告
                // Status 4 is a draft, 2 is on public display, 3 is closed, 0 is the first review
                // and any other value is the final review.
                if (data.status == 4) {
                    changeUI(iv_type, tv_type, R.color.yellow_ff, "拟稿", R.drawable.ic_draft, R.drawable.ic_event_prepare);
                } else if (data.status == 2) {
                    changeUI(iv_type, tv_type, R.color.green_0a, "公示中", R.drawable.ic_adopt, R.drawable.ic_event_complete);
                } else if (data.status == 3) {
                    changeUI(iv_type, tv_type, R.color.blue_32, "已截止", R.drawable.ic_examine, R.drawable.countdown);
                } else {
                    changeUI(iv_type, tv_type, R.color.blue_32, data.status == 0 ? "待初审" : "待终审", R.drawable.ic_examine, R.drawable.ic_event_ongoing);
                }
                tv_content.setText(data.name + "\n阅读规则：B分" + data.read_integral + "/-" + data.not_read_integral + "\n公告截止：" + data.end_time);
                // "\n公告截止：" is 6 chars, so end lands just after not_read_integral. The span
                // then covers "-" plus that value. end_time and not_read_integral must not be
                // null.
                int end = tv_content.getText().length() - data.end_time.length() - 6;
                StringUtil.changeTextColor(tv_content, end - data.not_read_integral.length() - 1, end, ContextCompat.getColor(mContext, R.color.red_ff));
                tv_people.setText("初审人：" + data.first_name + "\n终审人：" + data.last_name);
                // Notice rows always end with the ic_examine icon. The time is hidden because the
                // deadline already appears in the content.
                iv_type.setImageResource(R.drawable.ic_examine);
                tv_time.setVisibility(View.GONE);
                break;
            case 3://请假
                // Leave rows replace the icon with a short name label and drop the content line;
                // the details go into tv_people.
                tv_name_left.setVisibility(View.VISIBLE);
                iv_type.setVisibility(View.GONE);
                tv_content.setVisibility(View.GONE);
                String user_name = data.user_name;
                tv_title.setText(user_name + "(" + data.department_name + ")");
                // Keeps the last two characters, so "ABCD" becomes "CD". Names of two characters
                // or fewer, empty names and null are shown as they are.
                if (!TextUtils.isEmpty(user_name) && user_name.length() > 2) {
                    user_name = user_name.substring(user_name.length() - 2);
                }
                tv_name_left.setText(user_name);
                tv_time.setText(data.create_time);
                String classType;
                // Type 1 is personal leave, 2 is sick leave, and anything else is other.
                if (data.type == 1) {
                    classType = "事假";
                } else if (data.type == 2) {
                    classType = "病假";
                } else classType = "其他";
                // The absolute values are written back into the bean, so later binds see them too;
                // -3 is shown as "B3".
                data.deduct_marks = Math.abs(data.deduct_marks);
                data.fixed_deduct = Math.abs(data.fixed_deduct);
                tv_people.setText("请假类型：" + classType + "\n请假时间：" + data.start_time + "\n请假时长：" + data.day + "天" + data.hour + "小时\n请假扣分：B" + data.deduct_marks + "\n请假固定扣分：B" + data.fixed_deduct);
                // Status 2 is approved, 3 is a draft, 0 is the first review and any other value is
                // the final review. The icon resource is 0 because iv_type is hidden for leave
                // rows.
                if (data.status == 2) {
                    changeUI(iv_type, tv_type, R.color.green_0a, "审核通过", 0, R.drawable.ic_event_complete);
                } else if (data.status == 3) {
                    changeUI(iv_type, tv_type, R.color.yellow_ff, "拟稿", 0, R.drawable.ic_event_prepare);
                } else {
                    changeUI(iv_type, tv_type, R.color.blue_32, data.status == 0 ? "待初审" : "待终审", 0, R.drawable.ic_event_ongoing);
                }
                break;
        }
        // The urge button shows only for status 1 or less, the pending states. The position is
        // stored in the tag and read at click time, so a recycled view reports the row it is
        // currently bound to.
        if (isVerify) {
            tv_urge.setVisibility(data.status <= 1 ? View.VISIBLE : View.GONE);
            tv_urge.setTag(position);
            tv_urge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (listener != null)
                        listener.click(v, position);
                }
            });
        } else {
            tv_urge.setVisibility(View.GONE);
        }
        // A tap flips isSelect on the bean in list and updates only this ImageView, without
        // notifying the adapter.
        if (isShow) {
            iv_select.setVisibility(View.VISIBLE);
            iv_select.setImageResource(data.isSelect ? R.drawable.rank_select_yes : R.drawable.rank_select_no);
            iv_select.setTag(position);
            iv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    list.get(position).isSelect = !list.get(position).isSelect;
                    ImageView imageView = (ImageView) v;
                    imageView.setImageResource(list.get(position).isSelect ? R.drawable.rank_select_yes : R.drawable.rank_select_no);
                }
            });
        } else {
            iv_select.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the large row icon to drawable1, colours and sets the status label, and puts drawable2
     * as the label's left-hand icon.
     */
    private void changeUI(ImageView imageView, TextView tv_type, int color, String content, int drawable1, int drawable2) {
        imageView.setImageResource(drawable1);
        tv_type.setTextColor(ContextCompat.getColor(mContext, color));
        tv_type.setText(content);
        DrawableUtil.setDrawabLeft(tv_type, ContextCompat.getDrawable(mContext, drawable2));
    }
}
