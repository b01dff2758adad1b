package com.leoman.helper.util;

import android.content.Context;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.bingoogolapple.refreshlayout.BGAStickinessRefreshViewHolder;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 */
public class RefreshUtil {
    private static RefreshUtil instance;
    private int image, color;

    public static RefreshUtil getInstance() {
        if (instance == null) {
            instance = new RefreshUtil();
        }
        return instance;
    }

    /**
     * 下拉头的旋转图片和粘性颜色
     */
    public void init(int image, int color) {
        this.image = image;
        this.color = color;
    }

    /**
     * 下拉刷新 + 上拉加载更多
     */
    public void initRefresh(Context context, BGARefreshLayout refreshLayout) {
        BGAStickinessRefreshViewHolder holder = new BGAStickinessRefreshViewHolder(context, true);
        holder.setRotateImage(image);
        holder.setStickinessColor(color);
        refreshLayout.setRefreshViewHolder(holder);
    }
}
