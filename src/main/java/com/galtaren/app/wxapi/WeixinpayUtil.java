/*
 * Hands a payment order that the server has already prepared and signed to the WeChat app through
 * the Open SDK. It registers the bean's app id, copies the bean's fields one to one into a PayReq
 * and sends it.
 */
package com.galtaren.app.wxapi;

import android.app.Activity;

import com.galtaren.app.bean.PayBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付
 */
public class WeixinpayUtil {

    /**
     * Sends the order the server prepared and signed to the WeChat app.
     */
    public static void paySdk(Activity activity, PayBean bean) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, bean.appid);
        api.registerApp(bean.appid);
        PayReq req = new PayReq();
        req.appId = bean.appid;
        req.partnerId = bean.partnerid;
        req.prepayId = bean.prepayid;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.noncestr;
        req.timeStamp = bean.timestamp;
        // The sign is passed through unchanged and covers the fields above, so any field altered
        // here no longer matches it.
        req.sign = bean.sign;
        api.sendReq(req);
    }
}
