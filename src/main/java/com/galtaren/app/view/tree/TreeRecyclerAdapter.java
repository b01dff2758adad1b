/*
 * Shows a tree of Node objects as a flat RecyclerView list. addData links each node to its parent
 * by matching pId to id. refresh then walks down from each parentless node in order, copies only
 * the nodes under expanded ancestors into mNodes, and sets each one's icon. Clicking a branch row
 * flips its expand flag and rebuilds the whole visible list, while subclasses create the view
 * holders and fill each row in the abstract onBindViewHolder.
 */
package com.galtaren.app.view.tree;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的适配器。mNodes 只含可见的节点：根节点，以及祖先全部展开的节点，按树的先序排列。
 */
public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    /**
     * 可见的节点
     */
    protected List<Node> mNodes = new ArrayList<>();
    /**
     * 全部节点
     */
    protected List<Node> mAllNodes = new ArrayList<>();

    private int defaultExpandLevel;
    private int iconExpand;
    private int iconNoExpand;

    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand) {
        this.mContext = context;
        this.defaultExpandLevel = defaultExpandLevel;
        this.iconExpand = iconExpand;
        this.iconNoExpand = iconNoExpand;
        addData(datas);
    }

    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        this(mTree, context, datas, defaultExpandLevel, -1, -1);
    }

    /**
     * Adds nodes to the tree. The list is copied, so the caller may pass the same list again later.
     * Nodes whose level is below defaultExpandLevel start expanded.
     */
    public void addData(List<Node> nodes) {
        mAllNodes.addAll(nodes);
        // Links are rebuilt from scratch over all nodes, old and new, so a node added later can
        // take existing nodes as its children.
        for (Node node : mAllNodes) {
            node.setParent(null);
            node.getChildren().clear();
        }
        for (Node node : mAllNodes) {
            if (node.isRoot())
                continue;
            // The first node with a matching id becomes the parent. A node with no match keeps a
            // null parent and is listed at the top level, like a root.
            for (Node p : mAllNodes) {
                if (p != node && p.getId().equals(node.getpId())) {
                    node.setParent(p);
                    p.getChildren().add(node);
                    break;
                }
            }
        }
        // Only the new nodes get a default expand state; earlier nodes keep whatever state they
        // already had.
        for (Node node : nodes) {
            node.setExpand(node.getLevel() < defaultExpandLevel);
        }
        refresh();
    }

    /**
     * Checks or unchecks the node and all nodes below it.
     */
    public void setChecked(Node node, boolean checked) {
        // Only the flags change here; mNodes is not rebuilt and the adapter is not notified.
        node.setChecked(checked);
        for (Node child : node.getChildren()) {
            setChecked(child, checked);
        }
    }

    /**
     * Rebuilds the visible list from the roots.
     */
    private void refresh() {
        mNodes.clear();
        for (Node node : mAllNodes) {
            if (node.getParent() == null)
                addVisible(node);
        }
        notifyDataSetChanged();
    }

    private void addVisible(Node node) {
        mNodes.add(node);
        // Leaves get -1, and with the four-argument constructor both branch icons are -1 as well.
        node.setIcon(node.isLeaf() ? -1 : node.isExpand() ? iconExpand : iconNoExpand);
        if (node.isExpand()) {
            for (Node child : node.getChildren()) {
                addVisible(child);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mNodes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Node node = mNodes.get(position);
        // Each level is indented by 20dp.
        int indent = (int) (node.getLevel() * 20 * mContext.getResources().getDisplayMetrics().density);
        holder.itemView.setPadding(indent, holder.itemView.getPaddingTop(), holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on a branch row opens or closes it.
                if (!node.isLeaf()) {
                    node.setExpand(!node.isExpand());
                    refresh();
                }
            }
        });
        onBindViewHolder(node, holder, position);
    }

    public abstract void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position);
}
