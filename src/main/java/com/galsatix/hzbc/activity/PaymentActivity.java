/*
 * Runs one payment through PayHelper, delivers the result string to the caller, and then finishes.
 * isFromWebview, read in onCreate, chooses how the result goes back: setResult with a payResult
 * extra for a caller that used startActivityForResult, such as WebViewActivity, or otherwise the
 * callback held by JsHelper.
 */
package com.galsatix.hzbc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galsatix.hzbc.helper.JsHelper;

import io.dcloud.common.util.JSUtil;

import jst.com.paylibrary.callback.PayResultCallBack;
import jst.com.paylibrary.helper.PayHelper;

import org.json.JSONArray;

/**
 * 支付界面：用支付库支付chargeJson，支付结果交回调起方。
 * 从普通webview（startActivityForResult，isFromWebview）调起时用setResult返回"payResult"，
 * 否则回调JsHelper记下的5+页面
 */
public class PaymentActivity extends Activity implements PayResultCallBack {
    /**
     * Fixed in onCreate and read by payResult to choose how to return the result.
     */
    private boolean isFromWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFromWebview = getIntent().getBooleanExtra("isFromWebview", false);
        // PayHelper is given this activity, which also implements PayResultCallBack.
        new PayHelper(this).doPay(getIntent().getStringExtra("chargeJson"));
    }

    @Override
    public void payResult(String result) {
        if (isFromWebview) {
            Intent intent = new Intent();
            intent.putExtra("payResult", result);
            setResult(RESULT_OK, intent);
        } else {
            JSONArray tasks = new JSONArray();
            tasks.put(result);
            // The result is the only array element and is always sent with OK status, whatever the
            // payment outcome.
            JSUtil.execCallback(JsHelper.getPaymentWebview(), JsHelper.getPaymentCallBackID(), tasks, JSUtil.OK, false);
        }
        finish();
    }
}
