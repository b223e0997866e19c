/*
 * Holds key strings for locally saved values. Several strings differ from their field names, e.g.
 * USER_TOKEN_FLAG is "TOKEN" and ENVIRONMENT_VALUE is "IPTYPE", and it is the string, not the
 * field name, that identifies saved data.
 */
package com.galsatix.hzbc.common;

/**
 * SharePreferences存储的key值常量类
 * 
 */
public class PreferenceConstants {

	/**
	 * 用户token
	 */
	public static final String USER_TOKEN_FLAG = "TOKEN";
	public static final String USER_MOBILE_FLAG = "USER_MOBILE_FLAG";
	public static final String PARKING_STATUS = "PARKING_STATUS";

	/**
	 * Stored as "USERINFO", without the field's USER_ prefix or FLAG suffix; editing any value
	 * here leaves data already saved under the old string unread.
	 */
	public static final String USER_USERINFO_FLAG = "USERINFO";
	public static final String USER_TEL = "USER_TEL";

	/**
	 * 设备的ID
	 */
	public static final String DEVICE_ID = "DEVICE_ID";

	/**
	 * 所使用的环境
	 */
	public static final String ENVIRONMENT_VALUE = "IPTYPE";

	/**
	 * 是否配置配置参数
	 */
	public static final String WHETHERORNOT_LOAD_CONFIGURATION = "WHETHERORNOT_LOAD_CONFIGURATION"; 

	/**
	 * md5加密所需的key值
	 */
	public static final String MD5_FLAG = "MD5KEY";

	/**
	 * 推送需要的clientID
	 */
	public static final String PUSH_CLIENTID_FLAG = "PUSH_CLIENTID_FLAG";

	/**
	 * app启动次数
	 */
	public static final String START_APP_COUNT_FLAG = "START_APP_COUNT_FLAG";

	public static final String PARKING_OVER_TIME_TIP = "PARKING_OVER_TIME_TIP";
	public static final String PARKING_OVER_TIME_ORDERID = "PARKING_OVER_TIME_ORDERID";
	/**
	 * The stored key has no underscore, unlike the field name.
	 */
	public static final String LOGIN_PARAMETER = "LOGINPARAMETER";
	/**
	 * 邀请状态
	 */
	public static final String INVITE_STATUS = "INVITE_STATUS";


	/**
	 * 首页邀请赚钱动画
	 */
	public static final String IS_HOMEPAGE_START_MAKE_MONEY = "IS_HOMEPAGE_START_MAKE_MONEY";

	/**
	 * 新年红包状态
	 */
	public static final String NEW_YEAR_RED_ENVELOPES_STATUS = "NEW_YEAR_RED_ENVELOPES_STATUS";

}
