/*
 * Reads each response body delivered to this OkHttp callback as a JSON object. When the body has
 * resType "09" or code "2001", it calls the application's preference clearing. Request failures
 * are ignored, and a body that is not a JSON object only prints a stack trace.
 */
package com.galsatix.hzbc.callback;

import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.jsjklibrary.utils.StringUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonHttpCallback implements Callback{
    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            BufferedSource source = response.body().source();
            // Long.MAX_VALUE asks the source to buffer the entire body; reading a clone decodes it
            // as UTF-8 without consuming the buffered bytes.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();
            String responseString = buffer.clone().readString(Charset.forName("UTF-8"));

            JSONObject jsonObject = new JSONObject(responseString);
            String resType = "";
            // An absent key leaves the value empty, which can never equal the codes tested below.
            if ((jsonObject.toString()).contains("resType")) {
                resType = jsonObject.getString("resType");
            }
            String code = "";
            if ((jsonObject.toString()).contains("code")) {
                code = jsonObject.getString("code");
            }

            if (StringUtils.isEquals(resType, "09") || (StringUtils.isEquals(code,"2001"))) {
                GlobalApplication.clearPreferences();   // 清理本地的SharedPreferences
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
