/*
 * Shows a splash screen that can display one advertisement image with a skip/countdown button
 * before handing over to the home page. One second after onCreate, a UI runnable checks
 * hasAdvertising: with no ad it hides the button and opens the home page at once; with an ad it
 * shows the ad layout and re-posts itself every second, counting delayTime down before opening the
 * home page. queryAdData fills bannerAdInfo and hasAdvertising from a banner request and loads the
 * picture, and tapping the picture opens the home page plus a web page chosen by the ad's jump
 * type. The countdown, both click handlers and onDestroy share isGoToMain, which keeps the
 * countdown from opening the home page a second time.
 */
package com.galsatix.hzbc.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.base.WebViewActivity;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentNewActivity;
import com.galsatix.hzbc.bean.BannerAdInfo;
import com.galsatix.hzbc.callback.CommonHttpCallback;
import com.galsatix.hzbc.common.Constants;
import com.galsatix.hzbc.http.HttpUtils;
import com.galsatix.jsjklibrary.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏广告
 */
public class SplashActivity extends Activity implements View.OnClickListener {
    /**
     * Fresco image view for the ad picture; queryAdData sets its controller and a tap on it is
     * handled by onClick.
     */
    private SimpleDraweeView advertImg;
    // 显示广告的布局
    private RelativeLayout advertView;
    // 显示跳过及倒计时的按钮
    private Button delayTimeBtn;
    // 广告显示的时间，3S
    private int delayTime = 3;
    // 本地广告地址
    private ArrayList<String> localAdvertPath = new ArrayList<String>();
    /**
     * Created in initData and used only for the first delayed check; later countdown ticks are
     * posted on delayTimeBtn instead.
     */
    private Handler handler = null;
    // 广告对象
    private BannerAdInfo bannerAdInfo = null;
    // 是否有广告
    private boolean hasAdvertising = false;
    /**
     * Set by the skip button, by the ad click and in onDestroy; the countdown's final tick reads
     * it so it does not open the home page again.
     */
    private boolean isGoToMain = false;

    /**
     * Both point at this activity once onCreate runs; startMain builds its intent from mContext.
     */
    private Context mContext = null;
    private Activity mActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Views are bound before initData because the delayed runnable uses advertView and
        // delayTimeBtn.
        advertImg = (SimpleDraweeView) findViewById(R.id.advert_img);
        advertView = (RelativeLayout) findViewById(R.id.advert_view);
        delayTimeBtn = (Button) findViewById(R.id.delay_time_btn);
        advertImg.setOnClickListener(this);
        // Starts as an empty object so onClick and startAdActivity have something to read before
        // queryAdData fills it.
        bannerAdInfo = new BannerAdInfo();
        mActivity = this;
        mContext = this;
		/*
         * 数据初始化
		 */
        initData();
        /**
         * 自定义/添加事件监听器
         */
        initListener();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Created on the main thread during onCreate, so the delayed runnable below runs on the UI
        // thread.
        handler = new Handler();
        // 延迟1秒开始倒计时
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The hops through the button's post and runOnUiThread all land on the UI thread;
                // the innermost runnable is the one that gets re-posted for each tick.
                delayTimeBtn.post(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Read on every tick, so if hasAdvertising turns false
                                // mid-countdown the next tick opens the home page at once.
                                if (hasAdvertising) {// 如果有要跳转的广告，广告布局显示，广告图片显示，跳转按钮显示
                                    advertView.setVisibility(View.VISIBLE);
                                    delayTimeBtn.setVisibility(View.VISIBLE);
                                    // 开始跳转至主页的等待时间
                                    if (delayTime > 0) {
                                        delayTimeBtn.setText(delayTime + "  跳过");
                                        delayTime--;
                                        // Here this is the innermost runnable, so the same check
                                        // repeats a second later. With delayTime 3 the button
                                        // reads 3, 2 and 1 at about 1 s, 2 s and 3 s after
                                        // onCreate, and the tick at about 4 s finds 0 and opens
                                        // the home page.
                                        delayTimeBtn.postDelayed(this, 1000);
                                    } else {
                                        // Skipped when the skip button, the ad click or onDestroy
                                        // has already set isGoToMain.
                                        if (!isGoToMain) {
                                            startMain();
                                        }
                                    }
                                } else {
                                    delayTimeBtn.setVisibility(View.GONE);
                                    // No ad, so the home page opens right after the one-second
                                    // delay and no further ticks are posted.
                                    startMain();
                                }
                            }
                        });
                    }
                });
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on every resume, including the first one after onCreate, so any earlier value is
        // dropped and only a later successful ad response sets it again.
        hasAdvertising = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.advert_img: // 点击广告图片，跳转至广告页
                // Jump type "6" makes the picture ignore taps; every other type, including ones
                // startAdActivity does not map, at least opens the home page.
                if (!StringUtils.isEquals(bannerAdInfo.getJumpType(), "6")) {
                    // Set first so a still-pending countdown tick does not launch the home page
                    // again.
                    isGoToMain = true;
                    // The home page is started and the splash finished before the ad page is
                    // launched, so the ad page is the last activity started.
                    startMain();
                    startAdActivity();
                }
                break;
        }
    }

    // 跳转至广告页
    private void startAdActivity() {
        try {
            Intent intent = new Intent();
            JSONObject jsonParam = new JSONObject();
            String url = "";
            boolean isInternalH5 = false;
            boolean needOpenWebView = false;
            // The jump type picks the page URL and JSON parameters: types 1 to 4 open internal H5
            // pages keyed by the ad's id (plus name or shop id), type 5 uses skipName itself as an
            // external URL, and any other value leaves needOpenWebView false so nothing opens.
            switch (bannerAdInfo.getJumpType()) {
                // 电子商城广告
                case "2":
                    jsonParam.put("channelName", bannerAdInfo.getSkipName());
                    jsonParam.put("channelId", bannerAdInfo.getId());
                    url = Constants.MALL_HOMEPAGE_CHANNEL_MORE;
                    needOpenWebView = true;
                    isInternalH5 = true;
                    break;

                // 停车场详情
                case "3":
                    jsonParam.put("shopId", bannerAdInfo.getId());
                    url = Constants.PARK_SHOP_INFO;
                    needOpenWebView = true;
                    isInternalH5 = true;
                    break;
                // 商品详情
                case "1":
                    jsonParam.put("goodsId", bannerAdInfo.getId());
                    url = Constants.MALL_HOMEPAGE_CHANNEL_DETAIL;
                    needOpenWebView = true;
                    isInternalH5 = true;
                    break;
                // 商场广告
                case "4":
                    jsonParam.put("searchValue", bannerAdInfo.getSkipName());
                    jsonParam.put("channelId", bannerAdInfo.getId());
                    jsonParam.put("shopId", bannerAdInfo.getShopId());
                    url = Constants.MAIN_MALL_SHOP_CHANNEL;
                    needOpenWebView = true;
                    isInternalH5 = true;
                    break;
                // banner为外链
                case "5":
                    // No parameters are added here, so WebViewActivity receives "{}" as
                    // WEBVIEW_PARAM_INTENT.
                    url = bannerAdInfo.getSkipName();
                    needOpenWebView = true;
                    break;
            }
            if (needOpenWebView) {
                intent.setClass(this, WebViewActivity.class);
                intent.putExtra("WEBVIEW_URL_INTENT", url);
                intent.putExtra("WEBVIEW_PARAM_INTENT", jsonParam.toString());
                // isInternalH5 stays false only for type 5, which marks the page as an external
                // link for WebViewActivity.
                intent.putExtra("IS_INTERNAL_H5_WEBVIEW", isInternalH5);
                intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests banner data of type "5" and, on a "200" code, copies the first entry of
     * data.advertList into bannerAdInfo and starts loading its picture. Parsing runs inside
     * runOnUiThread, so hasAdvertising and the views change only on the UI thread.
     */
    private void queryAdData() {
        try {
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("type", "5");
            HttpUtils.sendHttpRequest(Constants.QUERY_BANNER_DATA_URL, jsonParam.toString(), new CommonHttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A network failure leaves the splash on its no-ad path.
                            hasAdvertising = false;
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    super.onResponse(call, response);
                    if (!response.isSuccessful()) {
                        // An unsuccessful HTTP status is thrown out of the callback instead of
                        // touching hasAdvertising, so the flag keeps whatever value it had.
                        throw new IOException("Unexpected code " + response);
                    } else {
                        // The whole body is read on the callback thread before switching to the UI
                        // thread; an empty body changes nothing.
                        final String responseData = response.body().string();
                        if (!StringUtils.isEmpty(responseData)) {
                            // 更新UI
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject dataObject = new JSONObject(responseData);
                                        String code = dataObject.getString("code");
                                        if (StringUtils.isEquals(code, "200")) {
                                            // 有返回数据则代表有广告信息
                                            hasAdvertising = true;
                                            String data = dataObject.getString("data");
                                            JSONObject advertObj = new JSONObject(data);
                                            JSONArray advertArray = new JSONArray(advertObj.getString("advertList"));
                                            // Only the first advert is used; any others in the
                                            // list are ignored.
                                            JSONObject obj = advertArray.getJSONObject(0);
                                            bannerAdInfo.setBannerImageUrl(obj.getString("picUrl"));
                                            bannerAdInfo.setBannerName(obj.getString("name"));
                                            bannerAdInfo.setId(obj.getString("id"));
                                            bannerAdInfo.setSkipName(obj.getString("skipName"));
                                            bannerAdInfo.setJumpType(obj.getString("type"));
                                            bannerAdInfo.setShopId(obj.getString("shopId"));
                                            // 设置广告图片
                                            Uri uri = Uri.parse(bannerAdInfo.getBannerImageUrl());
                                            // setAutoPlayAnimations makes animated pictures start
                                            // playing as soon as they load.
                                            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                                    .setUri(uri)
                                                    .setAutoPlayAnimations(true)
                                                    .build();
                                            advertImg.setController(controller);
                                        } else {
                                            hasAdvertising = false;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        hasAdvertising = false;
                                    }
                                }
                            });
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Catches JSON errors from building the request and anything thrown while sending it.
            e.printStackTrace();
            hasAdvertising = false;
        }
    }

    private void initListener() {
        /**
         * 倒计时按钮点击事件
         */
        delayTimeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the home page at once; isGoToMain is set just after, which still comes
                // before any later tick because both run on the UI thread.
                startMain();
                isGoToMain = true;
            }
        });
    }


    /**
     * 跳转主页面
     */
    void startMain() {
        // Every route off the splash ends here; finish removes the splash so Back from the home
        // page does not return to it.
        Intent intent = new Intent();
        intent.setClass(mContext, HomepageFragmentNewActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the home page as handled so a countdown tick still queued after destruction does
        // not start it.
        isGoToMain = true;
    }
}
