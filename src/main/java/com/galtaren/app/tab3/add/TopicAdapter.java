/*
 * Renders each AddAwardBean as a card with its category path, name, description and flags, plus a
 * nested vertical list of its users drawn by TopicUserAdapter. When the adapter is built for
 * adding, each bind first copies the display fields from the item's nested event onto the item, so
 * the rest of the binding reads one set of fields in both modes. In modify mode, switched by
 * setModify, each card shows an edit icon whose taps reach the supplied listener with the card
 * position.
 */
package com.galtaren.app.tab3.add;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.AddAwardBean;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.listener.OnClickListener;

import java.util.List;

public class TopicAdapter extends BaseRecyclerAdapter<AddAwardBean> {
    private OnClickListener listener;
    /**
     * Whether the per-card edit icon is shown; changed only through setModify, which rebinds every
     * row so all icons appear or vanish together.
     */
    private boolean isModify;
    /**
     * Fixed at construction; when true, bindTheData expects data.event to be present and
     * overwrites the item's own fields from it on every bind.
     */
    private boolean isAdd;

    public TopicAdapter(Context context, int layoutId, List<AddAwardBean> data, boolean isAdd, OnClickListener listener) {
        super(context, layoutId, data);
        this.listener = listener;
        this.isAdd = isAdd;
    }

    public void setModify(boolean isModify) {
        this.isModify = isModify;
        this.notifyDataSetChanged();
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, final AddAwardBean data, int position) {
        TextView tv_event_type = holder.findViewById(R.id.tv_event_type);
        TextView tv_pos = holder.findViewById(R.id.tv_pos);
        TextView tv_event_name = holder.findViewById(R.id.tv_event_name);
        TextView tv_des = holder.findViewById(R.id.tv_des);
        RecyclerView recycleView = holder.findViewById(R.id.recycleView);
        ImageView iv_modify = holder.findViewById(R.id.iv_modify);
        TextView tv_zhuanren = holder.findViewById(R.id.tv_zhuanren);
        TextView tv_biaozhun = holder.findViewById(R.id.tv_biaozhun);
        TextView tv_jijian = holder.findViewById(R.id.tv_jijian);
        if (isAdd) {
            data.p_cate_name = data.event.p_cate_name;
            data.cate_name = data.event.cate_name;
            data.name = data.event.name;
            data.event_desc = data.event.desc;
            data.is_check = data.event.is_check;
            data.is_piece = data.event.is_piece;
            data.is_lottery_ticket = data.event.is_lottery_ticket;
            data.is_over = data.event.is_over;
        }
        // Without a parent category only the category is shown; otherwise both are joined, e.g.
        // parent "X" and category "Y" give "X>Y".
        if (TextUtils.isEmpty(data.p_cate_name)) {
            tv_event_type.setText(data.cate_name);
        } else {
            tv_event_type.setText(data.p_cate_name + ">" + data.cate_name);
        }
        tv_pos.setText(String.valueOf(position + 1));
        tv_event_name.setText(data.name);
        tv_des.setText("描述：" + (TextUtils.isEmpty(data.event_desc) ? "暂无" : data.event_desc));
        tv_zhuanren.setVisibility(data.is_check == 0 ? View.GONE : View.VISIBLE);
        tv_jijian.setVisibility(data.is_piece == 0 ? View.GONE : View.VISIBLE);
        tv_biaozhun.setText(data.is_over == 1 ? "超标" : "标准");
        ((BaseActivity) mContext).setLayoutManager(recycleView, RecyclerView.VERTICAL, false);
        // A fresh nested adapter is made on every bind; its piece mode and ticket mode are on only
        // when is_piece and is_lottery_ticket are exactly 1.
        TopicUserAdapter adapter = new TopicUserAdapter(mContext, R.layout.item_topic_user, data.users, data.is_piece == 1, data.is_lottery_ticket == 1);
        recycleView.setAdapter(adapter);
        iv_modify.setVisibility(isModify ? View.VISIBLE : View.GONE);
        // The position is stored on the view and read back at click time, so the listener gets the
        // row this recycled icon was last bound to.
        iv_modify.setTag(position);
        iv_modify.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                if (listener != null) {
                    listener.click(v, position);
                }
            }
        });
    }
}
