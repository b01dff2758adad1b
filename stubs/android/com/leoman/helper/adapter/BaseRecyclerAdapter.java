package com.leoman.helper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.BaseViewHolder> {
    private static final int TYPE_FOOTER = 1;

    protected Context mContext;
    protected List<T> list;
    private int layoutResId;
    private View footerView;
    private onItemClickListener listener;

    public BaseRecyclerAdapter(Context context, int layoutResId, List<T> list) {
        this.mContext = context;
        this.layoutResId = layoutResId;
        this.list = list;
    }

    protected abstract void bindTheData(BaseViewHolder holder, T data, int position);

    public void setClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 底部 View 排在所有数据之后，计入 getItemCount
     */
    public void setFooterView(View footerView) {
        this.footerView = footerView;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return footerView != null && position == list.size() ? TYPE_FOOTER : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new BaseViewHolder(footerView);
        }
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            return;
        }
        bindTheData(holder, list.get(position), position);
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position, v);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size() + (footerView == null ? 0 : 1);
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        /** The view first found for each id, so later binds reach it even when nested rows reuse the id. */
        private final SparseArray<View> views = new SparseArray<>();

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findViewById(int id) {
            View view = views.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                views.put(id, view);
            }
            return (V) view;
        }
    }

    public interface onItemClickListener {
        void onItemClick(int position, View v);
    }
}
