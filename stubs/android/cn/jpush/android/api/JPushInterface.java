package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push SDK cn.jpush, which no registry serves as an Android library: only the
 * members this app calls, written from its callers.
 * <p>
 * There is no push server behind it: init and setAlias only log. Notifications reach the app as
 * the broadcast described in cn.jpush.android.service.JPushMessageReceiver.
 */
public class JPushInterface {

    private static final String TAG = "JPush";

    public static void init(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    public static void setAlias(Context context, int sequence, String alias) {
        Log.d(TAG, "setAlias " + sequence + " " + alias);
    }
}
