/*
 * Masks a phone number for display.
 */
package com.galsatix.jsjklibrary.utils;

public class JSUtils {

    /**
     * 手机号中间四位显示为 *，如 13812345678 → 138****5678；不足 11 位的原样返回
     */
    public static String getDisplayPhoneNo(String phoneNo) {
        if (phoneNo == null || phoneNo.length() < 11) {
            return phoneNo;
        }
        // Keeps the first three characters and everything from index 7, so 12 characters keep five
        // at the end.
        return phoneNo.substring(0, 3) + "****" + phoneNo.substring(7);
    }
}
