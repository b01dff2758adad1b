/*
 * Shows tree nodes as checkbox rows with an optional icon and adds the view-specific parts to
 * TreeRecyclerAdapter. A checkbox click updates that node through setChecked. Row 0 then acts as
 * an exclusive choice: clicking it unchecks every node in mNodes and checks node 0, and clicking
 * any other row unchecks node 0. The whole list is then redrawn.
 */
package com.galtaren.app.view.tree;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtaren.app.R;

import java.util.List;

public class SimpleTreeRecyclerAdapter extends TreeRecyclerAdapter {
    public SimpleTreeRecyclerAdapter(RecyclerView mTree, Context mContext, List<Node> mDatas, int defaultExpandLevel, int iconExpand, int iconNoExpand) {
        super(mTree, mContext, mDatas, defaultExpandLevel, iconExpand, iconNoExpand);
    }

    public SimpleTreeRecyclerAdapter(RecyclerView mTree, Context mContext, List<Node> mDatas, int defaultExpandLevel) {
        super(mTree, mContext, mDatas, defaultExpandLevel);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout's root parameters are not applied against the
        // RecyclerView.
        return new MyHolder(View.inflate(mContext, R.layout.item_tree, null));
    }

    @Override
    public void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position) {
        final MyHolder viewHolder = (MyHolder) holder;

        // Node and position are read back from tags at click time, not captured from this bind
        // call.
        viewHolder.cb.setTag(R.id.text1, node);
        viewHolder.cb.setTag(R.id.text2, position);
        viewHolder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox = (CheckBox) v;
                Node node = (Node) v.getTag(R.id.text1);
                setChecked(node, checkBox.isChecked());
                int position = (int) v.getTag(R.id.text2);
                // Clicking row 0 leaves node 0 checked even when the click just unchecked its box.
                if (position == 0) {
                    for (int i = 0; i < mNodes.size(); i++) {
                        mNodes.get(i).setChecked(false);
                    }
                    mNodes.get(0).setChecked(true);
                } else {
                    mNodes.get(0).setChecked(false);
                }
                // A full redraw, because clearing or setting node 0 can change rows other than the
                // one clicked.
                notifyDataSetChanged();
            }
        });
        // Set after the listener is attached, which is fine because setChecked does not fire an
        // OnClickListener.
        viewHolder.cb.setChecked(node.isChecked());
        viewHolder.cb.setText(node.getName());
        // An icon of -1 means none; INVISIBLE keeps the space so labels stay aligned.
        if (node.getIcon() == -1) {
            viewHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getIcon());
        }
    }

    private static class MyHolder extends RecyclerView.ViewHolder {
        TextView label;
        CheckBox cb;
        ImageView icon;

        public MyHolder(View itemView) {
            super(itemView);
            cb = itemView.findViewById(R.id.cb_select_tree);
            icon = itemView.findViewById(R.id.icon);
        }
    }
}
