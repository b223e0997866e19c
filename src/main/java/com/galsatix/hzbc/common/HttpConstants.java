package com.galsatix.hzbc.common;

/**
 * HTTP常量类
 * 
 */
public class HttpConstants {

	/** HTTP请求参数的通用参数 */
	public static final String HTTP_COMMON_PARAMS = "{\"appVersion\":\"1\",\"clientId\":\"\",\"token\":\"\",\"deviceType\":\"\",\"\":\"\",\"\"}";

}
