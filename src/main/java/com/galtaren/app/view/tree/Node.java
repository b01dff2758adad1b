/*
 * Holds one tree item's id, parent id, name and display state, together with the parent link and
 * child list that TreeRecyclerAdapter fills in by matching pId to id. Level and leaf status are
 * derived from those links.
 */
package com.galtaren.app.view.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的一个节点。pId 等于自身 id 的节点是根节点。
 */
public class Node {
    private Object id;
    private Object pId;
    private String name;
    private int icon = -1;
    private boolean isExpand;
    private boolean isChecked;
    private Node parent;
    private List<Node> children = new ArrayList<>();

    public Node(Object id, Object pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public Object getId() {
        return id;
    }

    public Object getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    /**
     * -1 means no icon.
     */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        // The live list is returned, and the adapter clears and refills it.
        return children;
    }

    public boolean isRoot() {
        // The comparison uses equals, so ids of different types, such as Integer and Long, never
        // match.
        return id.equals(pId);
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * Roots are level 0, their children level 1, and so on.
     */
    public int getLevel() {
        // Walks up the parent links, so a node under a root's child is level 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
