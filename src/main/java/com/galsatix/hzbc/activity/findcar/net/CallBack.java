/*
 * Callback pair for a locating request: a failure message with its cause, or a typed result.
 */
package com.galsatix.hzbc.activity.findcar.net;

/**
 * 室内定位请求的回调
 */
public interface CallBack<T> {

    void onFailure(String msg, Throwable t);

    void onSuccess(T result);
}
