package com.galsatix.hzbc.entity;

/**
 * Receives only the function's name; no arguments are passed through.
 */
public interface WebViewJavaScriptFunction {
    //定义JS需要调用的方法
    /**
     * 被JS调用的方法
     * @param functionName 方法的名称
     */
    void onJsFunctionCalled(String functionName);
}
