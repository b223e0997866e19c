/*
 * A share sheet that sends a web page to WeChat. The JSON string given to the constructor is
 * parsed only when an option is tapped, then built into a webpage message and handed to the IWXAPI
 * from GlobalApplication. Unlike the other popups, it appears only when show(anchor) is called.
 * Every tap, whether on an option, on cancel or on the dimmed root, dismisses it.
 */
package com.galsatix.hzbc.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.galsatix.hzbc.R;
import com.galsatix.hzbc.base.GlobalApplication;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

import jst.com.paylibrary.utils.T;

/**
 * 分享到微信好友或朋友圈：shareJson给出网页的title、desc和href；分享请求发出后通知OnPopupWindowShareListener
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

    public interface OnPopupWindowShareListener {
        void onPopupWindowShare();
    }

    /**
     * Used only for the toast shown when WeChat is not installed.
     */
    private Context mContext;
    private String mShareJson;
    private OnPopupWindowShareListener mListener;

    /**
     * @param isFromWebview 调用方只传false，不影响分享
     */
    public SharePopupWindow(Activity activity, Context context, String shareJson, boolean isFromWebview) {
        super(LayoutInflater.from(activity).inflate(R.layout.popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mContext = context;
        mShareJson = shareJson;
        View view = getContentView();
        // 点在选项外的暗处也关掉
        view.setOnClickListener(this);
        view.findViewById(R.id.tv_share_wechat).setOnClickListener(this);
        view.findViewById(R.id.tv_share_moments).setOnClickListener(this);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(this);
    }

    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void setOnPopupWindowShareListener(OnPopupWindowShareListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Session sends to a single chat and Timeline to Moments; any other id, such as cancel or
        // the root view, falls through to dismiss.
        if (id == R.id.tv_share_wechat) {
            share(SendMessageToWX.Req.WXSceneSession);
        } else if (id == R.id.tv_share_moments) {
            share(SendMessageToWX.Req.WXSceneTimeline);
        }
        dismiss();
    }

    private void share(int scene) {
        IWXAPI api = GlobalApplication.getApi();
        // Installation is checked before parsing, so a missing app shows a toast and nothing is
        // sent.
        if (!api.isWXAppInstalled()) {
            T.showLong(mContext, "您未安装微信哦～");
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(mShareJson);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        // A missing key does not throw, since optString falls back to a default.
        webpage.webpageUrl = json.optString("href");
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = json.optString("title");
        message.description = json.optString("desc");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp gives each request a different transaction id, provided the requests fall
        // in different milliseconds.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        api.sendReq(req);
        // Fires right after sendReq, whatever sendReq returned and before the user finishes in
        // WeChat.
        if (mListener != null) {
            mListener.onPopupWindowShare();
        }
    }
}
