/*
 * Application subclass whose onCreate first records itself as the static instance and then sets up
 * several libraries. It sets the helper library's theme color and image prefix, the refresh
 * helper's icon and color, the Retrofit base address with a timeout argument, and push messaging.
 * getInstance returns null until onCreate has run.
 */
package com.galtaren.app;

import cn.jpush.android.api.JPushInterface;

import com.galtaren.app.bean.UserBean;
import com.leoman.helper.BaseApplication;
import com.leoman.helper.HelperLibrary;
import com.leoman.helper.util.RefreshUtil;
import com.garrono.retrofit.RetrofitSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：App 应用初始化类
 */

public class PointApplication extends BaseApplication {

    static PointApplication instance;
    public List<UserBean> userList = new ArrayList<>();

    /**
     * Public flags that any code can reach through getInstance; this class only declares them and
     * never reads or writes them.
     */
    public boolean isRefreshNote, isRefreshMsg, isRefreshTask;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        HelperLibrary.getInstance().setThemeColor(R.color.white);//设置主题色
        HelperLibrary.getInstance().setImageUrl("http://");//设置图片头部地址

        RefreshUtil.getInstance().init(R.mipmap.ic_launcher, R.color.main_color);
        //设置Base_url及超时时间
        RetrofitSdk.getInstance().setBaseUrl("https://api.example/api/", 5);

        //jpush
        JPushInterface.init(this);
    }

    public static PointApplication getInstance() {
        return instance;
    }
}
