package com.gavin.com.library;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.gavin.com.library.listener.PowerGroupListener;

/**
 * Stand-in for the sticky group header library com.gavin.com.library, which no registry serves:
 * only the members this app calls, written from its callers.
 * <p>
 * Leaves groupHeight above the first row of each group and draws the listener's group view there;
 * the header of the group at the top of the list sticks to the top until the next group's header
 * pushes it up.
 */
public class PowerfulStickyDecoration extends RecyclerView.ItemDecoration {

    private PowerGroupListener listener;
    private int groupHeight;

    private PowerfulStickyDecoration(PowerGroupListener listener, int groupHeight) {
        this.listener = listener;
        this.groupHeight = groupHeight;
    }

    private boolean isFirstInGroup(int position) {
        String name = listener.getGroupName(position);
        return name != null && (position == 0 || !name.equals(listener.getGroupName(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            outRect.top = groupHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int width = parent.getWidth() - parent.getPaddingRight() - left;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = listener.getGroupName(position);
            if (name == null || (i != 0 && !isFirstInGroup(position))) {
                continue;
            }
            // 头部的下边：首个可见行的头部贴在顶部，组的末行把它往上推
            int bottom = Math.max(parent.getPaddingTop() + groupHeight, child.getTop());
            if (!name.equals(listener.getGroupName(position + 1)) && child.getBottom() < bottom) {
                bottom = child.getBottom();
            }
            View header = listener.getGroupView(position);
            if (header == null) {
                continue;
            }
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(groupHeight, View.MeasureSpec.EXACTLY));
            header.layout(0, 0, width, groupHeight);
            c.save();
            c.translate(left, bottom - groupHeight);
            header.draw(c);
            c.restore();
        }
    }

    public static class Builder {

        private PowerGroupListener listener;
        private int groupHeight;

        private Builder(PowerGroupListener listener) {
            this.listener = listener;
        }

        public static Builder init(PowerGroupListener listener) {
            return new Builder(listener);
        }

        public Builder setGroupHeight(int groupHeight) {
            this.groupHeight = groupHeight;
            return this;
        }

        public PowerfulStickyDecoration build() {
            return new PowerfulStickyDecoration(listener, groupHeight);
        }
    }
}
