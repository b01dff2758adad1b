/*
 * Callback that reports a pair of int indexes through click.
 */
package com.galtaren.app.tab3.add;

public interface OnSpecListener {
    void click(int index1, int index2);
}
