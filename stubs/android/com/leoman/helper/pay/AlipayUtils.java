package com.leoman.helper.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 * <p>
 * There is no payment service behind it: every order is answered "6001" (user cancelled), posted
 * to the main thread as the real callback would be. It never answers "9000".
 */
public class AlipayUtils {

    public void startPay(Activity activity, String order, boolean showLoading, final PayResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.resultCode("6001");
            }
        });
    }
}
