package com.leoman.helper.util;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 */
public class FrescoUtil {

    public static void setImg(Context context, SimpleDraweeView view, String uri) {
        view.setImageURI(uri);
    }
}
