/*
 * Launches a payment from a server charge JSON and reports the outcome to the host activity when
 * it implements PayResultCallBack. doPay reads data.payChannelId, data.payType and the
 * data.credential text. It then opens JsPayActivity with a web pay URL, hands the credential to
 * the WeChat SDK, or runs the Alipay SDK on a worker thread. Alipay results come back through
 * mHandler to handleMessage on the thread that built the helper. All paths report the same status
 * strings: "0", "-1" or "-2".
 */
package jst.com.paylibrary.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import jst.com.paylibrary.activity.JsPayActivity;
import jst.com.paylibrary.bean.PayResult;
import jst.com.paylibrary.callback.PayResultCallBack;
import com.galsatix.jsjklibrary.utils.L;
import jst.com.paylibrary.utils.T;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付帮助类
 */

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class PayHelper implements Handler.Callback {

    /**
     * Host activity: it starts the pay screens, shows the toasts, and receives payResult when it
     * implements PayResultCallBack.
     */
    private Activity mActivity;

    private IWXAPI api;

    /**
     * Message code that tags Alipay results posted to mHandler; handleMessage acts on no other
     * code.
     */
    private static final int SDK_PAY_FLAG = 1;

    private Handler mHandler;

    public PayHelper(Activity activity) {
        this.mActivity = activity;
        this.api = WXAPIFactory.createWXAPI(this.mActivity, null);
        // The Handler is bound to the constructing thread's Looper with this as callback, so the
        // helper must be created on a thread that has one; Alipay results are delivered on that
        // thread.
        this.mHandler = new Handler(this);
    }

    /**
     * 调起支付
     */
    public void doPay(String chargeJson) {
        try {
            JSONObject jsonObject = new JSONObject(chargeJson);
            JSONObject dataJson = jsonObject.getJSONObject("data");
            String payChannelId=dataJson.getString("payChannelId");
            String payType=dataJson.getString("payType");
            // credential is read as text and parsed into its own object; a missing key or bad JSON
            // anywhere in this block lands in the catch below, which reports "-1".
            JSONObject credentialJson = new JSONObject(dataJson.getString("credential"));

            // Channels other than JYF, CMB with payType H5, WeChat and Alipay match no branch, so
            // nothing is launched and no result is reported.
            if(payChannelId.equals("JYF")|| (payChannelId.equals("CMB")&&payType.equals("H5")) ){//JYF或招行H5：网页支付
                String codeUrl = credentialJson.getString("codeUrl");
                String prePayId = credentialJson.getString("prePayId");
                Intent intent = new Intent(mActivity, JsPayActivity.class);
                // Example: codeUrl "X" and prePayId "P" give the url extra "X?prePayId=P".
                intent.putExtra("url",codeUrl+"?prePayId="+prePayId);
                if(payChannelId.equals("CMB")&&payType.equals("H5")){
                    intent.putExtra("isHasTitle",true);
                }
                if (mActivity instanceof PayResultCallBack) {
                    // The callback is stored statically on JsPayActivity before startActivity so
                    // the new screen has it; a host without the interface leaves the stored
                    // callback untouched.
                    JsPayActivity.setmPayResultCallBack((PayResultCallBack) mActivity);
                }
                mActivity.startActivity(intent);
            }else if(payChannelId.equals("WeChat")){//微信

                // Only nativePackage equal to "WAP" selects the browser flow; any other value goes
                // to the SDK, which also reuses it as packageValue.
                if("WAP".equals(credentialJson.getString("nativePackage"))){//微信H5支付
                    doWxH5Pay(credentialJson);
                }else{//微信sdk支付
                    doWXPay(credentialJson);
                }

            }else if(payChannelId.equals("Alipay")){//支付宝
                doZFBPay(credentialJson.getString("sign"));
            }

        } catch (Exception e) {
            e.printStackTrace();
            T.showShort(mActivity, "调起支付失败");
            if (mActivity instanceof PayResultCallBack) {
                ((PayResultCallBack) mActivity).payResult("-1");
            }
        }
    }

    /**
     * 调起微信H5支付
     */
    private void doWxH5Pay(JSONObject credentialJson) {
        try {
            String codeUrl = credentialJson.getString("codeUrl");
            Intent intent = new Intent(mActivity, JsPayActivity.class);
            intent.putExtra("url",codeUrl);
            // A fixed referer extra is passed along with the url.
            intent.putExtra("referer","http://pay.example");
            if (mActivity instanceof PayResultCallBack) {
                JsPayActivity.setmPayResultCallBack((PayResultCallBack) mActivity);
            }
            mActivity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
            T.showShort(mActivity, "调起微信支付失败");
            if (mActivity instanceof PayResultCallBack) {
                ((PayResultCallBack) mActivity).payResult("-1");
            }
        }
    }

    /**
     * 调起微信支付sdk
     */
    public void doWXPay(JSONObject credentialJson) {

        try {
            final PayReq req = new PayReq();
            req.appId = credentialJson.getString("appId");
            req.partnerId = credentialJson.getString("mchId");
            req.prepayId = credentialJson.getString("prePayId");
            req.nonceStr = credentialJson.getString("nonceStr");
            req.timeStamp = credentialJson.getString("timestamp");
            req.packageValue = credentialJson.getString("nativePackage");
            req.sign = credentialJson.getString("sign");
            req.extData = "app data"; // optional
            // The installed WeChat must report at least the SDK's payment support level; otherwise
            // the user is told the version is unsupported and "-2" is reported.
            if (api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
                Intent intent = new Intent();
                intent.setAction("action.jst.com.paylibrary.loading.wx.pay");
                // The broadcast goes out before the request, so receivers of this action learn
                // that an SDK payment is starting.
                mActivity.sendBroadcast(intent);

                // 在支付之前，如果应用没有注册到微信，应该先调用IWXAPI.registerApp将应用注册到微信
                api.registerApp(req.appId);
                // This method reports only launch problems; nothing in this class delivers the
                // outcome of the WeChat SDK request.
                api.sendReq(req);
            } else {
                T.showShort(mActivity, "微信版本不支持");
                if (mActivity instanceof PayResultCallBack) {
                    ((PayResultCallBack) mActivity).payResult("-2");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            T.showShort(mActivity, "调起微信支付失败");
            if (mActivity instanceof PayResultCallBack) {
                ((PayResultCallBack) mActivity).payResult("-1");
            }
        }

    }

    /**
     * 调起支付宝
     */
    public void doZFBPay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                // payV2 blocks until the Alipay flow ends and returns its result map; the map is
                // handed to mHandler instead of calling the activity from this worker thread.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public boolean handleMessage(Message msg) {
        L.d(this.getClass(), "支付宝支付回调结果:msg.what=" + msg.what);
        switch (msg.what) {
            case SDK_PAY_FLAG: {
                @SuppressWarnings("unchecked")
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/*
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
                String resultInfo = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                L.d(this.getClass(), "支付宝支付回调结果:payResult.getResultStatus()=" + resultInfo);
                String payStatus="";
                // Example: resultStatus "9000" gives "0", "6001" gives "-2", and any other value,
                // null included, gives "-1".
                if (TextUtils.equals(resultInfo, "9000")) {
                    // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    payStatus="0";
                } else {
                    // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                    if (TextUtils.equals(resultInfo, "6001")) {
                        payStatus="-2";
                    } else {
                        payStatus="-1";
                    }
                }
                if (mActivity instanceof PayResultCallBack) {
                    ((PayResultCallBack) mActivity).payResult(payStatus);
                }
                break;
            }
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler like mHandler.
        return false;
    }
}
