/*
 * Second registration step: collects a company name, a person's name and a contact phone, then
 * sends them together with the mobile and code that RegisterActivity passed as intent extras. The
 * single request uses tag 1. Success shows a dialog whose button closes the screen; a
 * duplicate-registration error shows a failure dialog that also closes it, and every other error
 * goes to the base handler.
 */
package com.galtaren.app.login;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.util.DialogUtils;
import com.leoman.helper.listener.OnDlg1ParamListener;
import com.leoman.helper.util.ToastUtil;

/**
 * 注册
 */
public class Register2Activity extends BaseActivity {

    @BindView(R.id.et_company)
    EditText etCompany;
    @BindView(R.id.et_identity)
    EditText etIdentity;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.iv_back)
    ImageView iv_back;

    /**
     * Account phone and verification code from step one; they are sent alongside the contact phone
     * typed on this screen, which is a separate value.
     */
    private String mobile;
    private String code;


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_register2;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle("企业注册");
        mobile = getIntent().getStringExtra("mobile");
        code = getIntent().getStringExtra("code");
        // rl_title and tv_title come from BaseActivity; the bar turns transparent with a white
        // back arrow and white title.
        rl_title.setBackgroundColor(ContextCompat.getColor(this,R.color.trans));
        iv_back.setImageResource(R.drawable.ic_back_white);
        tv_title.setTextColor(ContextCompat.getColor(this,R.color.white));
    }

    @Override
    protected void initData() {


    }

    @OnClick({R.id.tv_commit})
    void click(View view) {
        switch (view.getId()) {
            case R.id.tv_commit:
                String company = etCompany.getText().toString().trim();
                String name = etIdentity.getText().toString().trim();
                String phone = etPhone.getText().toString().trim();

                if (TextUtils.isEmpty(company)) {
                    ToastUtil.showToast(this, "请输入企业名称");
                    break;
                }
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToast(this, "请输入董事长/总经理真实姓名");
                    break;
                }
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(this, "请输入手机号");
                    break;
                }
                // 11 digits, a leading 1 and a second digit from 3 to 9; 13812345678 passes.
                if (!phone.matches("^(1([3456789][0-9]))\\d{8}$")) {
                    ToastUtil.showToast(this, "请输入正确的手机号");
                    break;
                }

                DialogUtils.getInstance().show(this);
                WebServiceApi.getInstance().registerRequest(mobile, code, company, name, phone, this, this, 1);
                break;
        }
    }


    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        DialogUtils.getInstance().cancel();
        if (tag == 1) {
            // The screen stays open until the dialog button is pressed, which finishes it.
            DialogUtils.getInstance().showRegisterSuccessDlg(this, new OnDlg1ParamListener() {
                @Override
                public void click(String param1) {
                    Register2Activity.this.finish();
                }
            });
        }
    }


    @Override
    public void OnErrorData(String rtnMsg, Integer tag) {
        // Only the register call whose error text exactly equals this duplicate-registration
        // message gets the failure dialog; any other text or tag goes to the base class.
        if (tag == 1&&rtnMsg.equals("不能重复注册")){
            DialogUtils.getInstance().showRegisterFailureDlg(this, new OnDlg1ParamListener() {
                @Override
                public void click(String param1) {
                    Register2Activity.this.finish();
                }
            });
        }else{
            super.OnErrorData(rtnMsg, tag);
        }

    }
}
