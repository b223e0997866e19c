/*
 * App-wide flags and limits; as interface fields they are implicitly public, static and final
 * constants.
 */
package com.galsatix.hzbc.common;

public interface ApplicationConfig {

	boolean DEVELOP_DEBUG_MODE = true;
	String PATH_CACHE_ZIP_IMGS = "/compress_imgs";// 压缩图片缓存的子目录名称
	boolean IS_SERVER_ERR_TOAST = true;// 是否服务器返回错误信息提示
	int DEFAULT_MAX_SIZE=256;
	int MAX_UPLOAD_DEFAULT = 3;
	public final static String FOLDER_NAME = "/compress_imgs";
}
