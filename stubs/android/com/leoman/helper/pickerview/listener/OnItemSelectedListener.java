package com.leoman.helper.pickerview.listener;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
