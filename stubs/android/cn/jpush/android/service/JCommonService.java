package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the push SDK cn.jpush, which no registry serves as an Android library: only the
 * members this app calls, written from its callers.
 * <p>
 * The SDK's service, which the app subclasses and declares; it does nothing here.
 */
public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
