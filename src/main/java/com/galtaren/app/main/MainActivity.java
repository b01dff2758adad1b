/*
 * Shows five tab fragments in one container, picking one from whichever radio button is checked
 * and styling the status bar for it. Each change of the checked button goes through the radio
 * group listener to setFragment, which adds the matching fragment class and tag through
 * FragmentController. On first start on Android M or later it asks once for a set of runtime
 * permissions, and it caches the address text under the "city" preference when that is empty. A
 * new intent with flag 2 opens login and closes this screen. Otherwise it returns to the first tab
 * or asks that tab to reload, and the back key must be pressed twice within two seconds to leave.
 */
package com.galtaren.app.main;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;

import com.galtaren.app.PointApplication;
import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.login.LoginActivity;
import com.galtaren.app.tab1.Tab1Fragment;
import com.galtaren.app.tab2.Tab2Fragment;
import com.galtaren.app.tab3.Tab3Fragment;
import com.galtaren.app.tab4.Tab4Fragment;
import com.galtaren.app.tab5.Tab5Fragment;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.leoman.helper.util.FragmentController;

import crossoverone.statuslib.StatusUtil;

public class MainActivity extends BaseActivity {
    @BindView(R.id.radiogroup)
    RadioGroup radioGroup;
    @BindView(R.id.radio1)
    RadioButton radio1;
    @BindView(R.id.radio3)
    RadioButton radio3;
    /**
     * Read from the launch intent in initView; 0 (also the default when the extra is absent)
     * starts on the third tab, any other value on the first.
     */
    private int flag;
    private FragmentController mFragmentController;
    /**
     * Tags and classes are matched by position, so index 2 always means "tab3" with Tab3Fragment;
     * the tag array is also handed to FragmentController in initData.
     */
    private String[] fragmentTags = new String[]{"tab1", "tab2", "tab3", "tab4", "tab5"};
    private Class[] fragmentClasses = new Class[]{Tab1Fragment.class, Tab2Fragment.class, Tab3Fragment.class, Tab4Fragment.class, Tab5Fragment.class};

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // This local variable shadows the field, so the field keeps the value from the launch
        // intent.
        int flag = intent.getIntExtra("flag",0);

        if (flag == 2){
            gotoOtherActivity(LoginActivity.class);
            finish();
        }else if (radio1!=null){
            // When the first tab is already showing, the listener would not fire, so the shared
            // isRefreshMsg flag is set instead and Tab1Fragment reloads on its next onResume;
            // otherwise checking radio1 fires the listener, which calls setFragment(0).
            if (radio1.isChecked()){
                PointApplication.getInstance().isRefreshMsg = true;
            }else{
                radio1.setChecked(true);
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        flag = getIntent().getIntExtra("flag",0);
        // The "permission" preference is written as soon as the request is sent, without waiting
        // for the user's answer, so the dialog appears at most once while that preference is kept.
        boolean hasRequested = SharedPreferencesUtils.getInstance().getBoolean("permission");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasRequested) {
            /**
             * 申请运行时权限（只申请一次）
             */
            String permissionArray[] = {Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WAKE_LOCK};
            ActivityCompat.requestPermissions(this, permissionArray, 100);
            SharedPreferencesUtils.getInstance().putBoolean("permission",true);
        }
        // getCity runs only while no "city" value is stored, so the address text is cached once.
        if (TextUtils.isEmpty( SharedPreferencesUtils.getInstance().getString("city"))){
            getCity();
        }

    }

    @Override
    protected void initData() {
        mFragmentController = new FragmentController(getSupportFragmentManager(), R.id.realtabcontent, fragmentTags, this);
        // Maps the five radio button ids to indices 0 to 4 of the fragment arrays; any other id
        // does nothing.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio1:
                        setFragment(0);
                        break;
                    case R.id.radio2:
                        setFragment(1);
                        break;
                    case R.id.radio3:
                        setFragment(2);
                        break;
                    case R.id.radio4:
                        setFragment(3);
                        break;
                    case R.id.radio5:
                        setFragment(4);
                        break;
                }
            }
        });
        // The fifth tab is added first, before the starting tab is chosen below.
        setFragment(4);
        if (flag == 0){
            // setChecked fires the listener, which already calls setFragment(2); the explicit call
            // still selects the third tab if radio3 was already checked, because an unchanged
            // check does not fire the listener. The else branch relies only on the listener to
            // show the first tab.
            radio3.setChecked(true);
            setFragment(2);
        }else{
            radio1.setChecked(true);
        }

    }

    /**
     * index runs from 0 to 4 into both fragmentTags and fragmentClasses, so the two arrays
     * must keep the same order.
     */
    public void setFragment(int index) {
        mFragmentController.add(fragmentClasses[index], fragmentTags[index], null);
        // Indices 3 and 4 get a transparent status bar on every version; indices 0 to 2 get
        // transparent only on M and later and black below, with the opposite pair of flags passed
        // to setSystemStatus.
        if (index >= 3) {
            StatusUtil.setUseStatusBarColor(this, Color.alpha(0));
            StatusUtil.setSystemStatus(this, true, false);
        } else {
            StatusUtil.setUseStatusBarColor(this, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Color.alpha(0) : Color.BLACK);
            StatusUtil.setSystemStatus(this, false, true);
        }
    }

    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // exitTime starts at 0, so the first press always shows the toast and records the
            // time; for example a press at 10000 ms and another at 11500 ms differ by 1500, which
            // is not over 2000, so the second press calls onBackPressed. The key is consumed
            // either way.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                onBackPressed();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    private void getCity(){
        //城市信息
        String jsonData_city = getFromAssets(this,"address.txt");
        Log.e("ssss====",jsonData_city);
        // The text is logged and stored under "city", which keeps initView from calling this
        // again.
        SharedPreferencesUtils.getInstance().putString("city",jsonData_city);
    }
}
