package com.galtaren.app.tab3.note;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.NoteBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;
import com.leoman.helper.util.DrawableUtil;
import com.leoman.helper.util.StringUtil;

import java.util.List;

/**
 * Binds one notice row. With type 0 every row shows the same read state from isRead; with any
 * other type each row shows its own status, date and urge button.
 */
public class NoteAdapter extends BaseRecyclerAdapter<NoteBean> {

    private int type;
    private boolean isRead;
    private OnClickListener listener;

    public NoteAdapter(Context context, int mLayoutResId, List<NoteBean> data, int type, OnClickListener listener) {
        super(context, mLayoutResId, data);
        this.type = type;
        this.listener = listener;
    }

    /**
     * One flag for all rows, so every bound row is redrawn.
     */
    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
        notifyDataSetChanged();
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, final NoteBean data, final int position) {
        ImageView iv_state = holder.findViewById(R.id.iv_image);
        TextView tv_title = holder.findViewById(R.id.tv_title);
        TextView tv_content = holder.findViewById(R.id.tv_content);
        TextView tv_state = holder.findViewById(R.id.tv_state);
        TextView tv_rule = holder.findViewById(R.id.tv_rule);
        TextView tv_read = holder.findViewById(R.id.tv_read);
        TextView tv_date = holder.findViewById(R.id.tv_date);
        TextView tv_urge = holder.findViewById(R.id.tv_urge);
        tv_title.setText(data.name);
        tv_content.setText(data.content);
        tv_rule.setText("阅读规则：B分" + data.read_integral + "/-" + data.not_read_integral);
        // Colours the "-N" penalty suffix red. With read_integral "5" and not_read_integral "3"
        // the text has 11 chars and the span is [9, 11), which is "-3". not_read_integral must be
        // non-null.
        StringUtil.changeTextColor(tv_rule, tv_rule.getText().length() - data.not_read_integral.length() - 1, tv_rule.getText().length(), ContextCompat.getColor(mContext, R.color.red_ff));
        // Only the other branch sets visibility on tv_read, tv_date and tv_urge, so type 0 relies
        // on the layout's defaults.
        if (type == 0) {
            tv_read.setText(data.read_count + "人已读");
            if (!isRead) {
                // Status 3 means the deadline passed while the notice was still unread.
                changeUI(iv_state, tv_state, R.color.blue_32, data.status == 3 ? "截止时间前未阅读" : "待阅读", R.drawable.ic_examine, R.drawable.ic_event_ongoing);
            } else {
                changeUI(iv_state, tv_state, R.color.green_0a, "已阅读", R.drawable.ic_adopt, R.drawable.ic_event_complete);
            }
        } else {
            tv_date.setText(data.create_time);
            if (data.status == 4) {
                changeUI(iv_state, tv_state, R.color.yellow_ff, "拟稿", R.drawable.ic_draft, R.drawable.ic_event_prepare);
            } else if (data.status == 2) {
                changeUI(iv_state, tv_state, R.color.green_0a, "公示中", R.drawable.ic_adopt, R.drawable.ic_event_complete);
            } else if (data.status == 3) {
                changeUI(iv_state, tv_state, R.color.blue_32, "已截止", R.drawable.ic_examine, R.drawable.countdown);
            } else {
                // Any status other than 4, 2 or 3 counts as pending review: 0 is first review,
                // anything else is final review.
                changeUI(iv_state, tv_state, R.color.blue_32, data.status == 0 ? "待初审" : "待终审", R.drawable.ic_examine, R.drawable.ic_event_ongoing);
            }
            tv_read.setVisibility(View.GONE);
            tv_date.setVisibility(View.VISIBLE);
            // The urge button appears for status 0, 1 and anything below.
            tv_urge.setVisibility(data.status <= 1 ? View.VISIBLE : View.GONE);
            tv_urge.setTag(position);
            tv_urge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set at bind time, not from the adapter.
                    int position = ((int) v.getTag());
                    if (listener != null)
                        listener.click(v, position);
                }
            });
        }
    }

    /**
     * resId1 is the row image; resId2 is the left drawable of the state text.
     */
    private void changeUI(ImageView imageView, TextView textView, int color, String content, int resId1, int resId2) {
        imageView.setImageResource(resId1);
        textView.setTextColor(ContextCompat.getColor(mContext, color));
        textView.setText(content);
        DrawableUtil.setDrawabLeft(textView, ContextCompat.getDrawable(mContext, resId2));
    }
}
