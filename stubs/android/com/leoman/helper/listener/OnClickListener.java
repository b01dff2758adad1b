package com.leoman.helper.listener;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 */
public interface OnClickListener {
    void click(android.view.View view, int position);
}
