/*
 * Push receiver that logs each arriving notification. When a notification is opened, it starts the
 * main screen with extra flag 1 if the stored isLogin preference is true, or the login screen
 * otherwise.
 */
package com.galtaren.app.base;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.galtaren.app.login.LoginActivity;
import com.galtaren.app.main.MainActivity;
import com.galtaren.app.util.SharedPreferencesUtils;

public class PushMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "JPush";

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
        Log.e(TAG, message.toString());
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        // 根据登录状态跳转到主页或登录页
        Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
        try {
            Intent i;
            // The login state is read when the notification is tapped, so a notification opened
            // after logout leads to the login screen.
            if(SharedPreferencesUtils.getInstance().getBoolean("isLogin")){
                i = new Intent(context, MainActivity.class);
                i.putExtra("flag",1);
            }else{
                i = new Intent(context, LoginActivity.class);
            }
            // NEW_TASK is required to start an activity from a non-activity context such as this
            // receiver's; CLEAR_TOP clears activities above an existing instance of the target.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);

        } catch (Exception e) {
            // Any exception from reading the preference or starting the activity is only logged,
            // so nothing visible happens.
            Log.e(TAG, "消息内容解析失败" + e.getMessage());
        }
    }
}
