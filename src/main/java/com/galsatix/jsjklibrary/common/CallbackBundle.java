/*
 * A single-method callback that hands a result of type T back to the caller.
 */
package com.galsatix.jsjklibrary.common;

/**
 * 通用回调，把结果交回给调用方
 */
public interface CallbackBundle<T> {
    void callback(T data);
}
