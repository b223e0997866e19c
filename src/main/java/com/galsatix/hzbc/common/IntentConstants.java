/*
 * Holds the string keys used to put and read Intent extras for the web-view screens. Every value
 * is identical to its field name, so a key seen in an Intent maps straight back to its constant.
 * Renaming a field does not change the string that is sent.
 */
package com.galsatix.hzbc.common;

/**
 * 意图传递的key-value常量类
 * 
 */
public class IntentConstants {
	
	/**
	 * 通用数据传输key-value   通用意图标签
	 */
	public static final String DATA_WEB_URL = "DATA_WEB_URL";

	/**
	 * web应用加载的url
	 */
	public static final String WEBAPP_URL_INTENT = "WEBAPP_URL_INTENT";
	/**
	 * This key is separate from WEBAPP_URL_INTENT, so an address and its parameters can travel in
	 * the same Intent without overwriting each other.
	 */
	public static final String WEBAPP_PARAM_INTENT = "WEBAPP_PARAM_INTENT";
	
	/**
	 * 标题栏标题
	 */
	public static final String WEBVIEW_TITLEBAR_TITLE = "WEBVIEW_TITLEBAR_TITLE";
	/**
	 * webview加载的url
	 */
	public static final String WEBVIEW_URL_INTENT = "WEBVIEW_URL_INTENT";
	/**
	 * Same pairing as above, for the WEBVIEW_URL_INTENT key.
	 */
	public static final String WEBVIEW_PARAM_INTENT = "WEBVIEW_PARAM_INTENT";
	/**
	 * 自定义的标题栏
	 */
	public static final String WEBVIEW_HAS_NATIVE_TITLEBAR = "WEBVIEW_HAS_NATIVE_TITLEBAR";
	/**
	 * 自带的返回键
	 */
	public static final String WEBVIEW_HAS_NATIVE_BACK = "WEBVIEW_HAS_NATIVE_BACK";
	/**
	 * 内部H5界面
	 */
	public static final String IS_INTERNAL_H5_WEBVIEW = "IS_INTERNAL_H5_WEBVIEW";
	/**
	 * 财付通H5界面
	 */
	public static final String IS_CFT_H5_WEBVIEW = "IS_CFT_H5_WEBVIEW";
	/**
	 * 刷新title
	 */
	public static final String WEBVIEW_UPDATE_TITLE_NAME = "WEBVIEW_UPDATE_TITLE_NAME";
	/**
	 * 是否可以返回
	 */
	public static final String WEBVIEW_CAN_BANCK_INTENT = "WEBVIEW_CAN_BANCK_INTENT";
	/**
	 * 返回主页
	 */
	public static final String WEBVIEW_CALL_BACK_HOME = "WEBVIEW_CALL_BACK_HOME";
	/**
	 * 签到信息
	 */
	public static final String WEBVIEW_SIGN_MONEY_INFO = "WEBVIEW_SIGN_MONEY_INFO";
	/**
	 * 签到天数信息
	 */
	public static final String WEBVIEW_CURRENT_SIGN_DAY = "WEBVIEW_CURRENT_SIGN_DAY";
	
}
