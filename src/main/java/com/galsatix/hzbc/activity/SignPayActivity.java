/*
 * Opens the URL passed in the intent in a web window for signing, and treats the next return to
 * this screen as the end of that flow. At that point it sends a type-13 event to the JS callback
 * that JsHelper holds, closes itself and posts SignPayCloseEvent(true) on EventBus.
 */
package com.galsatix.hzbc.activity;

import android.app.Activity;
import android.os.Bundle;

import com.galsatix.hzbc.R;
import com.galsatix.hzbc.bean.JsEvent;
import com.galsatix.hzbc.event.SignPayCloseEvent;
import com.galsatix.hzbc.helper.JsHelper;
import com.galsatix.hzbc.util.JsonUtils;
import com.galsatix.jsjklibrary.utils.L;

import de.greenrobot.event.EventBus;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

import jst.com.paylibrary.helper.WebviewHelper;

import org.json.JSONArray;

/**
  * 模块：签约代扣
**/
public class SignPayActivity  extends Activity {
    /**
     * Stays false through the first onResume that follows onCreate, so only a later resume, after
     * the opened window returns control, triggers the callback.
     */
    private boolean hasResumed=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx);
        String url = this.getIntent().getStringExtra("url");
        L.d("TAG","SignPayActivity:onCreate-open:"+url);
        new WebviewHelper(this).openWindow(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.e("TAG", "PaymentActivity:onResume");
        if(hasResumed){
            IWebview pWebview=JsHelper.getpWebview();
            String mCallBackID=JsHelper.getmCallBackID();
            // Without a webview the callback is skipped, but the activity still finishes and posts
            // the event.
            if(pWebview != null){
                JSONArray array =new JSONArray();
                JsEvent event=new JsEvent();
                event.setType(13);
                array.put(JsonUtils.toJson(event));
                L.e("TAG", "PaymentActivity:payResult():execCallback:"+event);
                JSUtil.execCallback(pWebview, mCallBackID, array, JSUtil.OK, false);
            }
            finish();
            EventBus.getDefault().post(new SignPayCloseEvent(true));
        }

        hasResumed=true;
    }
}
