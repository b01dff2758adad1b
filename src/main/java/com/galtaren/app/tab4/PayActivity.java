/*
 * Shows the amount to pay and, on confirm, asks the server for payment data and hands it to the
 * WeChat or Alipay SDK helper according to the checked radio button. The order id, amount and flag
 * come from intent extras read in initView. The reply returns through OnSuccessData with tag 1,
 * and an Alipay success opens the order list and closes the open screens.
 */
package com.galtaren.app.tab4;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.galtaren.app.R;
import com.galtaren.app.base.BaseActivity;
import com.galtaren.app.bean.PayOutBean;
import com.galtaren.app.http.APIResponse;
import com.galtaren.app.http.WebServiceApi;
import com.galtaren.app.tab5.OrderActivity;
import com.galtaren.app.util.DialogUtils;
import com.galtaren.app.wxapi.WeixinpayUtil;
import com.leoman.helper.pay.AlipayUtils;
import com.leoman.helper.pay.PayResultListener;
import com.leoman.helper.util.AppManager;
import com.leoman.helper.util.JsonKit;
import com.leoman.helper.util.StringUtil;
import com.leoman.helper.util.ToastUtil;

public class PayActivity extends BaseActivity {
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.rb_wechat)
    RadioButton rbWechat;
    /**
     * Set from the intent extras id and money; money is only displayed, never parsed.
     */
    private String order_id, money;
    private int flag;
    /**
     * Static handle to the open pay screen, set in initView and released when it is destroyed.
     */
    public static Activity instance;

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.ac_pay;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle("选择支付方式");
        instance = this;

        flag = getIntent().getIntExtra("flag", 0);
        order_id = getIntent().getStringExtra("id");
        money = getIntent().getStringExtra("money");

        tvMoney.setText("支付：¥" + money);
        // Index 3 is the currency sign in the four-character prefix, so the sign and the amount
        // take the red_ff color.
        StringUtil.changeTextColor(tvMoney,3,tvMoney.getText().length(),ContextCompat.getColor(this,R.color.red_ff));
    }

    @Override
    protected void initData() {

    }


    @OnClick(R.id.btn_ok)
    void click() {
        DialogUtils.getInstance().show(this);
        // flag defaults to 0 and is sent as flag + 1. Pay type is 1 for WeChat and 2 otherwise.
        // Tag 1 routes the reply to OnSuccessData.
        WebServiceApi.getInstance().orderPayRequest(flag + 1, rbWechat.isChecked() ? 1 : 2, order_id, this, this, 1);

    }

    @Override
    public void OnSuccessData(APIResponse apiResponse, Integer tag) {
        super.OnSuccessData(apiResponse, tag);
        // The progress dialog opened in click is closed before the reply is used.
        DialogUtils.getInstance().cancel();
        if (tag == 1) {
            PayOutBean data = JsonKit.parse(apiResponse.json, PayOutBean.class);
            if (rbWechat.isChecked()) {
                // Only the SDK call happens here; this method does nothing further with the WeChat
                // outcome.
                WeixinpayUtil.paySdk(this, data.wxpay);
            } else {
                AlipayUtils util = new AlipayUtils();
                util.startPay(this, data.sdk, true, new PayResultListener() {
                    @Override
                    public void resultCode(String code) {
                        // 9000 shows the success toast and leaves for the order list. 8000 only
                        // reports that the payment is being confirmed, and any other code reports
                        // failure while keeping this screen open.
                        if (code.equals("9000")) {
                            ToastUtil.showToast(PayActivity.this, "支付成功");

                            gotoOtherActivity(OrderActivity.class);
                            AppManager.getInstance().finishAllActivity();
                            finish();
                        } else if (code.equals("8000")) {
                            ToastUtil.showToast(PayActivity.this, "支付确认中");
                        } else {
                            ToastUtil.showToast(PayActivity.this, "支付失败");
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when it still points here, so destroying an older screen cannot wipe a
        // newer one's handle.
        if (instance == this)
            instance = null;
    }
}
