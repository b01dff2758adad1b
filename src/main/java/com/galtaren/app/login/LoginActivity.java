/*
 * Signs the user in with phone, password and login code, and on success writes the account fields
 * from the reply to shared preferences before opening MainActivity. initData refills the form from
 * those preferences when the remember flag was saved, so what OnSuccessData writes decides what
 * the next launch shows. The push alias is set to a fixed value when the view is built and
 * replaced by the user id after login. Forgot-password runs ForgetActivity for a result, and
 * onActivityResult fills in the returned phone.
 */
package com.galtaren.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.constant.Constant;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.MapData;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.main.MainActivity;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.util.SharedPreferencesUtils;
import com.leoman.helper.util.JsonKit;
import com.leoman.helper.util.ToastUtil;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    /**
     * phone, pwd and code are fields because OnSuccessData stores the values read at the last
     * login click, not the current field contents.
     */
    private String phone;
    private String pwd;
    @BindView(R.id.cb_remember)
    CheckBox cbRemember;
    @BindView(R.id.et_code)
    EditText etCode;

    private String code;

    @Override
    protected int getContentViewLayoutID() {

        return R.layout.ac_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        JPushInterface.setAlias(getApplicationContext(), Constant.JPUSH_TAG, "sample_alias");
    }

    @Override
    protected void initData() {
        // Runs only when the last successful login had the remember box checked, the same case in
        // which the password was saved.
        if (SharedPreferencesUtils.getInstance().getBoolean("isRemember")) {
            cbRemember.setChecked(true);
            etPhone.setText(SharedPreferencesUtils.getInstance().getString("mobile"));
            etPwd.setText(SharedPreferencesUtils.getInstance().getString("pwd"));
            etCode.setText(SharedPreferencesUtils.getInstance().getString("loginCode"));
        }
    }

    @OnClick({R.id.tv_login, R.id.tv_register, R.id.tv_forget})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                phone = etPhone.getText().toString().trim();
                pwd = etPwd.getText().toString().trim();
                code = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, etPhone.getHint().toString());
                    break;
                }
                // Same 11-digit pattern as the other screens: 1, then a digit 3 to 9, then nine
                // more digits.
                if (!phone.matches("^(1([3456789][0-9]))\\d{8}$")) {
                    ToastUtil.showToast(this, "请输入正确的手机号");
                    break;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.showToast(this, etPwd.getHint().toString());
                    break;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(this, etCode.getHint().toString());
                    break;
                }
                DialogUtils.getInstance().show(this);
                WebServiceApi.getInstance().loginRequest(phone, pwd, code, this, this, 1);
                break;
            case R.id.tv_register:
                gotoOtherActivity(RegisterActivity.class);
                break;
            case R.id.tv_forget:
                // Request code 101 has to match the check in onActivityResult, or the returned
                // phone is ignored.
                startActivityForResult(new Intent(this, ForgetActivity.class), 101);

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 101) {
            // Only mobile and pwd are removed; isRemember and loginCode stay in preferences.
            SharedPreferencesUtils.getInstance().remove("mobile");
            SharedPreferencesUtils.getInstance().remove("pwd");
            // the reset phone number comes back in the result intent
            phone = data == null ? null : data.getStringExtra("mobile");
            etPhone.setText(phone);
            // The password field is cleared because the stored one belonged to the old password.
            etPwd.setText("");

        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        // Tag 1 is the login call, the only request this screen sends.
        if (tag == 1) {
            MapData mapData = JsonKit.parse(apiResponse.json, MapData.class);
            SharedPreferencesUtils.getInstance().putBoolean("isLogin", true);
            SharedPreferencesUtils.getInstance().putString("mobile", phone);
            // With remember unchecked an empty string overwrites any previously saved password.
            SharedPreferencesUtils.getInstance().putString("pwd", cbRemember.isChecked() ? pwd : "");
            SharedPreferencesUtils.getInstance().putString("userId", mapData.uid);
            SharedPreferencesUtils.getInstance().putString("loginCode", code);
            SharedPreferencesUtils.getInstance().putBoolean("isRemember", cbRemember.isChecked());
            SharedPreferencesUtils.getInstance().putString("name", mapData.name);
            SharedPreferencesUtils.getInstance().putString("comname", mapData.com_name);
            SharedPreferencesUtils.getInstance().putString("headPath", mapData.avatar);
            // Reads back the userId stored above from mapData.uid, so the alias becomes this
            // account's id.
            JPushInterface.setAlias(getApplicationContext(), Constant.JPUSH_TAG, SharedPreferencesUtils.getInstance().getString("userId"));
            gotoOtherActivity(MainActivity.class);
            // Finishing removes the login screen, so back from MainActivity does not return here.
            finish();


        }

    }

}
