package com.leoman.helper;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

/**
 * Stand-in for the helper library com.leoman.helper, which no registry serves: only the members
 * this app calls, written from its callers.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // 设备上 nativeLibraryDir 总有值；没有时（JVM 上运行）没有可加载的 .so，SoLoader 改为空加载
        if (getApplicationInfo().nativeLibraryDir == null) {
            SoLoader.setInTestMode();
        }
        Fresco.initialize(this);
    }
}
