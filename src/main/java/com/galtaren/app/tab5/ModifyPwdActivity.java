/*
 * Changes the signed-in user's password: three trimmed fields are checked in order and, if all
 * pass, the old and new passwords are sent with tag 1. On success the screen shows a toast, calls
 * QuitUtil.quit(true) and opens LoginActivity, so the user signs in again.
 */
package com.galtaren.app.tab5;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.login.LoginActivity;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.util.QuitUtil;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.ToastUtil;

public class ModifyPwdActivity extends BaseActivity {
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_pwd_new)
    EditText etPwdNew;
    @BindView(R.id.et_pwd_new_again)
    EditText etPwdNewAgain;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_modify_pwd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);

        initTitle("修改密码");
    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.tv_commit)
    void click() {
        // Trimming means input made only of spaces counts as empty, and leading or trailing spaces
        // are not part of the password sent.
        String pwd_old = etPwd.getText().toString().trim();
        String pwd_new = etPwdNew.getText().toString().trim();
        String pwd_new_again = etPwdNewAgain.getText().toString().trim();
        if (TextUtils.isEmpty(pwd_old)) {
            ToastUtil.showToast(this, "请输入原密码");
        } else if (TextUtils.isEmpty(pwd_new)) {
            ToastUtil.showToast(this, "请输入新密码");
        } else if (TextUtils.isEmpty(pwd_new_again)) {
            ToastUtil.showToast(this, "请再次输入新密码");
        } else if (!pwd_new.equals(pwd_new_again)) {
            // Only the two new entries are compared; the old password is not compared with
            // anything locally.
            ToastUtil.showToast(this, "两次输入密码不一致");
        } else {
            DialogUtils.getInstance().show(this);
            WebServiceApi.getInstance().updatePasswordRequest(pwd_old, pwd_new, this, this, 1);
        }
    }


    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        // Closes the progress dialog opened in click before the screen moves on.
        DialogUtils.getInstance().cancel();
        ToastUtil.showToast(this, "修改成功，请登录");
        QuitUtil.quit(true);
        gotoOtherActivity(LoginActivity.class);
    }
}
