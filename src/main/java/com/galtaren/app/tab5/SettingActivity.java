/*
 * Settings screen that shows the version name and opens the password change screen. The quit entry
 * opens a confirmation dialog. On confirmation it calls QuitUtil.quit(false) and then moves to
 * MainActivity with flag 2. The click handler is bound to three views but has cases for only two
 * of them.
 */
package com.galtaren.app.tab5;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.main.MainActivity;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.util.QuitUtil;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.CodeUtil;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.tv_version)
    TextView tv_version;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        initTitle("设置");
    }

    @Override
    protected void initData() {
        // The version comes from CodeUtil and is shown with the "版本" prefix, filled once when the
        // data is loaded.
        tv_version.setText("版本" + CodeUtil.getVersionName(this));
    }

    @OnClick({R.id.tv_pwd, R.id.tv_quit, R.id.tv_update})
    void click(View v) {
        switch (v.getId()) {
            case R.id.tv_pwd:
                gotoOtherActivity(ModifyPwdActivity.class);
                break;
            case R.id.tv_quit:
                // The quit runs only in the dialog listener, and it is called before MainActivity
                // is opened.
                DialogUtils.getInstance().showQuitDlg(this, 0, new OnDlg1ParamListener() {
                    @Override
                    public void click(String s) {
                        QuitUtil.quit(false);
                        gotoFlagOtherActivity(MainActivity.class, 2);
                    }
                });
                break;
        }
    }
}
