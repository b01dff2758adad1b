/*
 * Binds suggestion strings to rows and highlights the term last passed to Search.
 */
package com.galtaren.app.tab4;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.galtaren.app.R;
import com.leoman.helper.adapter.BaseRecyclerAdapter;
import com.leoman.helper.util.StringUtil;

import java.util.List;

public class SearchAdapter extends BaseRecyclerAdapter<String> {

    private String search;

    public SearchAdapter(Context context, int layoutResId, List<String> data) {
        super(context, layoutResId, data);
    }

    /**
     * Storing the term changes nothing on screen by itself; notifyDataSetChanged makes every row
     * rebind with it.
     */
    public void Search(String search) {
        this.search = search;
        notifyDataSetChanged();
    }

    @Override
    protected void bindTheData(BaseViewHolder holder, String data, int position) {
        TextView tv_text = holder.findViewById(R.id.tv_text);
        tv_text.setText(data);
        // Each bind resets the text, then applies the highlight color for the current term.
        StringUtil.HighlightTextColor(tv_text, search, data, ContextCompat.getColor(mContext, R.color.line_color));
    }
}
