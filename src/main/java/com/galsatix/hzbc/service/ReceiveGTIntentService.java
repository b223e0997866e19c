/*
 * Receives push SDK callbacks and forwards them as Messages to GlobalApplication. The client id is
 * stored in preferences before it is forwarded. Each non-null message payload is turned into a
 * string first.
 */
package com.galsatix.hzbc.service;

import android.content.Context;
import android.os.Message;

import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.jsjklibrary.utils.PreferencesUtils;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 个推消息接收服务：clientId和透传消息交给GlobalApplication处理
 */
public class ReceiveGTIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // 保存clientId，GlobalApplication.reloadPreferences从这里读取
        PreferencesUtils.putAppString(context, "PUSH_CLIENTID_FLAG", clientid);
        Message msg = Message.obtain();
        // what 1 marks a client id and what 0 marks a pass-through payload; the handler in
        // GlobalApplication must use the same codes.
        msg.what = 1;
        msg.obj = clientid;
        GlobalApplication.sendMessage(msg);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {
        byte[] payload = gtTransmitMessage.getPayload();
        if (payload != null) {
            // 透传内容为{"msgCode","msgId"}
            Message msg = Message.obtain();
            msg.what = 0;
            // Decoded with the platform default charset, UTF-8 on Android; a null payload sends no
            // message at all.
            msg.obj = new String(payload);
            GlobalApplication.sendMessage(msg);
        }
    }
}
