/*
 * First registration step: validates the phone number, requests an SMS code and requires the terms
 * box before passing phone and code on to Register2Activity. The code is not checked here; it
 * travels as an intent extra and is sent with the later registration request. Tapping the
 * agreement link fetches its address from the server, and OnSuccessData opens it in WebActivity.
 * Requests use tag 1 for the code and tag 2 for the agreement.
 */
package com.galtaren.app.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.activity.WebActivity;
import com.leoman.helper.util.ToastUtil;

/**
 * 注册1
 */
public class RegisterActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.checkbox)
    CheckBox checkbox;
    private String phone;
    @BindView(R.id.tv_get_code)
    TextView tvGetCode;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle("企业注册");
        rl_title.setBackgroundColor(ContextCompat.getColor(this,R.color.trans));
        iv_back.setImageResource(R.drawable.ic_back_white);
        tv_title.setTextColor(ContextCompat.getColor(this,R.color.white));
    }

    @Override
    protected void initData() {


    }

    @OnClick({R.id.tv_commit, R.id.tv_get_code, R.id.tv_xieyi})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                phone = etPhone.getText().toString().trim();
                String code = etCode.getText().toString().trim();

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
                // The terms box is checked last, after the phone and code checks have passed.
                if (!checkbox.isChecked()) {
                    ToastUtil.showToast(this, "请同意服务及隐私条款");
                    break;
                }
                // The verification code is handed on unverified; Register2Activity sends it with
                // the company details.
                Intent intent = new Intent(RegisterActivity.this, Register2Activity.class);
                intent.putExtra("mobile", phone);
                intent.putExtra("code", code);
                startActivity(intent);
                // Finishing means back from step two does not return to this form.
                finish();
                break;
            case R.id.tv_get_code:
                phone = etPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, etPhone.getHint().toString());
                    break;
                }
                if (!phone.matches("^(1([3456789][0-9]))\\d{8}$")) {
                    ToastUtil.showToast(this, "请输入正确的手机号");
                    break;
                }
                DialogUtils.getInstance().show(this);
                WebServiceApi.getInstance().sendCodeRequest(phone, this, this, 1);
                break;
            case R.id.tv_xieyi:
                // The progress dialog is cancelled in OnSuccessData for both tags.
                DialogUtils.getInstance().show(this);
                WebServiceApi.getInstance().getServerRequest(this, this, 2);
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
        } else {
            Intent intent = new Intent(this, WebActivity.class);
            intent.putExtra("title", "注册协议");
            intent.putExtra("flag", 1);
            intent.putExtra("url", apiResponse.json);
            startActivity(intent);

        }

    }
}
