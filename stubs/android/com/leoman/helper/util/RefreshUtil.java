package com.leoman.helper.util;

import android.content.Context;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 */
public class RefreshUtil {
    private static RefreshUtil instance;
    private int color;

    public static RefreshUtil getInstance() {
        if (instance == null) {
            instance = new RefreshUtil();
        }
        return instance;
    }

    /**
     * BGANormalRefreshViewHolder 没有放图片的地方，image 不用；color 作为下拉头的背景色
     */
    public void init(int image, int color) {
        this.color = color;
    }

    /**
     * 下拉刷新 + 上拉加载更多
     */
    public void initRefresh(Context context, BGARefreshLayout refreshLayout) {
        BGANormalRefreshViewHolder holder = new BGANormalRefreshViewHolder(context, true);
        holder.setRefreshViewBackgroundColorRes(color);
        refreshLayout.setRefreshViewHolder(holder);
    }
}
