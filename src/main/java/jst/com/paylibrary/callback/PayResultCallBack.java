package jst.com.paylibrary.callback;

/**
 * 支付结果回调："0" 成功，"-1" 失败，"-2" 取消或不支持，"-3" 结果未知
 */
public interface PayResultCallBack {
    /**
     * The code arrives as a string, so compare with equals, not as a number.
     */
    void payResult(String result);
}
