/*
 * Shows EventBean rows as a single-choice list: each row's left icon reflects its isSelect flag, a
 * tap on the name moves the selection, and a tap on the description icon opens a dialog for that
 * event. The selection is tracked by index, and getSelect reads it for the screens' commit
 * buttons.
 */
package com.galtaren.app.tab3.add;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaren.app.R;
import com.galtaren.app.bean.EventBean;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.DrawableUtil;

import java.util.List;

public class EventChildAdapter extends BaseRecyclerAdapter<EventBean> {
    /**
     * Selected position. It starts at 0, so getSelect returns the first row before any tap, even
     * if that row's flag is unset.
     */
    private int index;

    public EventChildAdapter(Context context, int layoutResId, List<EventBean> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, EventBean data, int position) {
        ImageView iv_des = holder.findViewById(R.id.iv_des);
        TextView tv_name = holder.findViewById(R.id.tv_name);
        tv_name.setText(data.name);
        DrawableUtil.setDrawabLeft(tv_name, ContextCompat.getDrawable(mContext, data.isSelect ? R.drawable.rank_select_yes : R.drawable.rank_select_no));
        // The position is stored on the view so the listener can read, at click time, the row that
        // this view was last bound to.
        iv_des.setTag(position);
        iv_des.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = (int) v.getTag();
                DialogUtils.getInstance().showEventDesDlg(mContext, list.get(p));
            }
        });
        tv_name.setTag(position);
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = (int) v.getTag();
                // Clears the old row's flag and sets the tapped row's flag, then redraws every row
                // so both icons update.
                if (index < getItemCount()) {
                    list.get(index).isSelect = false;
                    index = p;
                    list.get(index).isSelect = true;
                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Resets the selection index to the first row without changing any isSelect flag.
     */
    public void notifyIndex() {
        index = 0;
        notifyDataSetChanged();
    }

    /**
     * When the index is past the list, as on an empty one, a blank EventBean is returned instead
     * of null, so callers test its name.
     */
    public EventBean getSelect() {
        if (index < getItemCount()) {
            return list.get(index);
        } else {
            return new EventBean();
        }
    }
}
