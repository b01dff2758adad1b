package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.NotificationMessage;

/**
 * Stand-in for the push SDK cn.jpush, which no registry serves as an Android library: only the
 * members this app calls, written from its callers.
 * <p>
 * A notification is delivered as the broadcast ACTION ("cn.jpush.android.intent.RECEIVE_MESSAGE",
 * the action the app's receiver declares) sent to the app's package, with the String extras
 * "title", "content", "msgId" and the boolean extra "opened": false dispatches to
 * onNotifyMessageArrived, true (the user tapped it) to onNotifyMessageOpened.
 */
public class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.title = intent.getStringExtra("title");
        message.content = intent.getStringExtra("content");
        message.msgId = intent.getStringExtra("msgId");
        if (intent.getBooleanExtra("opened", false)) {
            onNotifyMessageOpened(context, message);
        } else {
            onNotifyMessageArrived(context, message);
        }
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }
}
