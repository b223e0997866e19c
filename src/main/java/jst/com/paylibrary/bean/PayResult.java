/*
 * Wraps the map from Alipay's payV2 call and keeps only its resultStatus entry.
 */
package jst.com.paylibrary.bean;

import java.util.Map;

/**
 * 支付宝 payV2 返回结果
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        // A map without that key leaves resultStatus null, and a null map throws
        // NullPointerException here.
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
