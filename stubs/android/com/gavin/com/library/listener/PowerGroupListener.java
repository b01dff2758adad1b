package com.gavin.com.library.listener;

import android.view.View;

/**
 * Stand-in for the sticky group header library com.gavin.com.library, which no registry serves:
 * only the members this app calls, written from its callers.
 */
public interface PowerGroupListener {
    /**
     * Rows with equal names form one group; null means the row has no header.
     */
    String getGroupName(int position);

    View getGroupView(int position);
}
