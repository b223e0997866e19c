// Stand-in for the Alipay SDK's PayTask (billing service, not served): payV2 answers unpaid, the user cancelling ("6001"); only a test may set it to paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Set only by a test: payV2 then answers paid ("9000"). */
    public static boolean paid = false;

    public PayTask(Activity activity) {
    }

    /**
     * Unlike the Alipay SDK, which runs the order, this ignores orderInfo and returns only
     * resultStatus, set by paid.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        return result;
    }
}
