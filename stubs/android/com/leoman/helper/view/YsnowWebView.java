package com.leoman.helper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 * <p>
 * A plain WebView for layouts; callers use only WebView's own methods.
 */
public class YsnowWebView extends WebView {

    public YsnowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
