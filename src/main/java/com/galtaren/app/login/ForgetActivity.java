/*
 * Resets a forgotten password in two server calls: first a verification code is requested for a
 * validated phone number, then phone, code and a twice-typed new password are submitted. Both
 * calls pass this activity as the callback, with tag 1 for the code and tag 2 for the reset, and
 * OnSuccessData branches on that tag. A successful reset returns RESULT_OK with the phone as the
 * "mobile" extra, which LoginActivity reads back.
 */
package com.galtaren.app.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.util.ToastUtil;

/**
 * 忘记密码
 */
public class ForgetActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_pwd_again)
    EditText etPwdAgain;

    /**
     * Set by both get-code and commit clicks; the reset reply returns whatever number the most
     * recent click stored here.
     */
    private String phone;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_forget;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle("忘记密码");

    }

    @Override
    protected void initData() {


    }

    /**
     * Each failed check shows a toast and breaks out of the switch, so no request is sent until
     * every check passes.
     */
    @OnClick({R.id.tv_login, R.id.tv_register, R.id.tv_get_code, R.id.tv_commit})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                onBackPressed();
                break;
            case R.id.tv_register:
                gotoOtherActivity(RegisterActivity.class);
                finish();
                break;

            case R.id.tv_get_code:
                phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, etPhone.getHint().toString());
                    break;
                }
                // Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9:
                // 13812345678 matches, while 12345678901 fails on its second digit.
                if (!phone.matches("^(1([3456789][0-9]))\\d{8}$")) {
                    ToastUtil.showToast(this, "请输入正确的手机号");
                    break;
                }
                // The progress dialog shown here is cancelled in OnSuccessData.
                DialogUtils.getInstance().show(this);
                WebServiceApi.getInstance().sendCodeRequest(phone, this, this, 1);
                break;
            case R.id.tv_commit:
                phone = etPhone.getText().toString().trim();
                final String code = etCode.getText().toString().trim();
                final String pwd = etPwd.getText().toString().trim();
                String pwdagain = etPwdAgain.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, etPhone.getHint().toString());
                    break;
                }
                if (!phone.matches("^(1([3456789][0-9]))\\d{8}$")) {
                    ToastUtil.showToast(this, "请输入正确的手机号");
                    break;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast(this, etCode.getHint().toString());
                    break;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.showToast(this, etPwd.getHint().toString());
                    break;
                }
                if (TextUtils.isEmpty(pwdagain)) {
                    ToastUtil.showToast(this, etPwdAgain.getHint().toString());
                    break;
                }
                // Compared only after both fields are known to be non-empty, so an empty
                // confirmation gets its own hint instead of a mismatch message.
                if (!pwd.equals(pwdagain)) {
                    ToastUtil.showToast(this, "两次输入密码不一致");
                    break;
                }
                DialogUtils.getInstance().show(this);
                WebServiceApi.getInstance().forgetPwdRequest(phone, code, pwd, this, this, 2);
                break;
        }
    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        if (tag == 1) {
            // Only a successful code request reaches sentVerify, which is given the get-code
            // button.
            sentVerify(tvGetCode);
            ToastUtil.showToast(this, "验证码已发送至您的手机，请注意查收");
        } else if (tag == 2) {
            ToastUtil.showToast(this,"重置成功，请登录");
            // The result is this activity's own launch intent with the phone added; LoginActivity
            // starts this screen with request code 101 and fills its phone field from the extra.
            setResult(RESULT_OK, getIntent().putExtra("mobile", phone));
            onBackPressed();
        }
    }

}
