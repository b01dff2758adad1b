/*
 * Receives the clicked node together with its row position in the list.
 */
package com.galtaren.app.view.tree;

/**
 * 表示Tree点击的回调接口
 */
public interface OnTreeNodeClickListener {
    void onClick(Node node, int position);
}
