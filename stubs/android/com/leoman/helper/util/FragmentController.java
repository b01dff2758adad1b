package com.leoman.helper.util;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 */
public class FragmentController {
    private FragmentManager fragmentManager;
    private int containerId;
    private String[] tags;
    private Context context;

    public FragmentController(FragmentManager fragmentManager, int containerId, String[] tags, Context context) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.tags = tags;
        this.context = context;
    }

    /**
     * 显示 tag 对应的 Fragment（第一次时创建），隐藏其余 tags
     */
    public void add(Class<?> clazz, String tag, Bundle args) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (String t : tags) {
            Fragment other = fragmentManager.findFragmentByTag(t);
            if (other != null && !t.equals(tag)) {
                transaction.hide(other);
            }
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            transaction.add(containerId, Fragment.instantiate(context, clazz.getName(), args), tag);
        } else {
            transaction.show(fragment);
        }
        // 立即执行，下一次 add 才能按 tag 找到这次加入的 Fragment
        transaction.commitNow();
    }
}
