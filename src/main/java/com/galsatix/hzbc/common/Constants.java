/*
 * Central table of server base addresses, fixed per-environment address sets, app identifiers,
 * WebView page addresses and event names. The active bases are plain static fields that start out
 * equal to the PUBLIC set, while each named set is final. Every endpoint and page address further
 * down is a static field built by joining a base with a path when the class is initialized, in
 * declaration order, so it captures the base value of that moment. Reassigning a base later
 * therefore only reaches derived addresses that are reassigned as well.
 */
package com.galsatix.hzbc.common;

/**
 * 常量类
 * 
 */
public class Constants {

	/**
	 * Base for the "/app/rest/..." endpoints below. Being non-final it can be reassigned at run
	 * time, but the derived URLs were already concatenated during class initialization, so a new
	 * value here leaves them pointing at the old host until each one is rebuilt.
	 */
	public static String COMMON_ENVIRONMENT = "http://www.cityparking.example";
	/**
	 * Base for every H5 page address below; it ends with a slash, so relative paths are appended
	 * directly, e.g. base + "page/home/login.html" gives the login page address.
	 * CURRENT_WEBVIEW_URL starts out as this exact value.
	 */
	public static String WEBVIEW_H5_URL_ENVIRONMENT = "http://www.cityparking.example/h5/zhtc/";

	/**
	 * Base for the "/jst-park-app/..." endpoints; those paths begin with a slash, so this value
	 * must not end with one or the joined URL would hold a double slash.
	 */
	public static String COMMON_PARKING_ENVIRONMENT = "http://www.cityparking.example";
	/**
	 * Base for the "/shopping-mall-app/..." endpoints, including the nearby-shop list; the same
	 * no-trailing-slash rule as the parking base applies.
	 */
	public static String COMMON_MALL_ENVIRONMENT =  "http://www.cityparking.example";

	/**
	 * LJTEST set: final values that never change; only the non-final fields above can be pointed
	 * at them at run time.
	 */
	public static final String COMMON_ENVIRONMENT_LJTEST = "http://203.0.113.10:40052";
	/**
	 * Like the active H5 base, this one ends with a slash, so the same relative page paths fit.
	 */
	public static final String WEBVIEW_H5_URL_LJTEST = "http://h5test.paygate.example/h5-cs/hztc-test/";
	/**
	 * The parking base for this set uses the same host as the common base but a different port, so
	 * the two services are addressed separately here.
	 */
	public static final String COMMON_PARKING_ENVIRONMENT_LJTEST = "http://203.0.113.10:40053";
	/**
	 * The mall base for this set is on a different host from the other two test bases.
	 */
	public static final String COMMON_MALL_ENVIRONMENT_LJTEST = "http://10.101.130.177:8278";

	/**
	 * PUBLIC set: each value equals the initial value of the matching mutable base above, so a
	 * fresh start runs against this environment until a base is reassigned.
	 */
	public static final String COMMON_ENVIRONMENT_PUBLIC = "http://www.cityparking.example";
	public static final String WEBVIEW_H5_URL_PUBLIC = "http://www.cityparking.example/h5/zhtc/";
	public static final String COMMON_PARKING_ENVIRONMENT_PUBLIC = "http://www.cityparking.example";
	/**
	 * All four PUBLIC values share one host, so parking and mall paths resolve on the same server
	 * as the common API.
	 */
	public static final String COMMON_MALL_ENVIRONMENT_PUBLIC = "http://www.cityparking.example";

	/**
	 * Non-final base for a further API group, initialised to the PROD value; unlike the other
	 * bases it ends with a slash, so any path joined to it should not start with one.
	 */
	public static String COMMON_JTC_ENVIRONMENT = "https://prod.parkcloud.example/";  // 接口IP
	/**
	 * These are fixed counterparts, and COMMON_JTC_ENVIRONMENT starts as the PROD value.
	 */
	public static final String COMMON_JTC_PROD = "https://prod.parkcloud.example/";
	public static final String COMMON_JTC_TEST = "https://test.parkcloud.example/";
	public static final String COMMON_JTC_SYX = "https://staging.parkcloud.example/";

	/**
	 * The version number and the dotted version string are separate literals, so both must be
	 * edited together when the version changes.
	 */
	public static final String APP_VERSION_NO = "1800";
	/**
	 * APP_DEVICE_TYPE and OS_TYPE both hold "1" but are separate constants, so either can change
	 * without touching the other.
	 */
	public static final String APP_DEVICE_TYPE = "1";
	public static final String OS_TYPE = "1";
	public static final String APP_VERSION_CODE = "1.8.0";
	/**
	 * Built from APP_VERSION_CODE at compile time, since both operands are constants: "hzbc.v" +
	 * "1.8.0" gives "hzbc.v1.8.0".
	 */
	public static final String APP_VERSION_NAME = "hzbc.v" + APP_VERSION_CODE;
	public static final String VERION_APP_ID = "JSTCAPP";
	public static final String BANNER_APP_ID="YOUR_BANNER_APP_ID";
	
	//加载本地页面时公用的URL
	public static final String LOAD_LOCAL_HTML_COMMON_URL = "file:///android_asset/apps/jstapp/www/";  
	/**
	 * Shares the apps/jstapp segment of the local asset URL above but has no scheme, asset root or
	 * www folder.
	 */
	public static final String WEBAPP_URL = "/apps/jstapp/";

	public static final String WX_APP_ID = "YOUR_WX_APP_ID"; // 微信appid
	
	/**
	 * SELECT_PICTURE and SELECT_CAMERA are plain int codes, 0 and 1; they must stay distinct so a
	 * result carrying one can be told from the other.
	 */
	public static final int SELECT_PICTURE = 0;
	public static final int SELECT_CAMERA = 1;

	// 更新EventBus的常量
	public static final String EVENT_INDOOR = "event_indoor_action";
	/**
	 * Each event value is distinct; giving two fields the same string would make their events
	 * indistinguishable.
	 */
	public static final String EVENT_OUTSIDE = "event_outside_action";
	public static final String EVENT_LOCATION = "event_location_action";
	public static final String EVENT_NAVIGATION = "event_navigation_action";
	public static final String EVENT_VISIBILITY = "event_visibility_action";
	public static final String EVENT_RED_POINT_VISIBILITY = "event_red_point_visibility_action";

	/** 首页轮播数据接口 */
	public static String QUERY_BANNER_DATA_URL = COMMON_PARKING_ENVIRONMENT + "/jst-park-app/advert/queryAdvert";
	/** 首页获取“顺源通”轮播图数据接口 */
	public static String QUERY_SYT_BANNER_DATA_URL = COMMON_PARKING_ENVIRONMENT + "/jst-park-app/banner/getSYTBannerList";
	/** 首页活动推荐数据接口 */
	public static String QUERY_ACTIVE_RECOMMEND_URL = COMMON_PARKING_ENVIRONMENT + "/jst-park-app/advert/queryRecommend";
	/** 我的页面用户信息接口 */
	public static String QUERY_MY_PAGE_USER_INFO_URL = COMMON_ENVIRONMENT + "/app/rest/member/home/info";
	/** 查询用户投诉信息接口 */
	public static String QUERY_SERVICE_REPLY_URL = COMMON_PARKING_ENVIRONMENT + "/jst-park-app/home/info";
	/** 检查更新新版本检查 */
	public static String QUERY_VERSION_INFO = COMMON_ENVIRONMENT + "/app/rest/version/queryLatestVersionInfo";
	/** 首页查询消息列表接口 */
	public static String QUERY_MAIN_NEWS_LIST = COMMON_PARKING_ENVIRONMENT + "/jst-park-app/news/queryNewsList";
	/** 首页扫码充值接口 */
	public static String QUERY_SCAN_CHARGE = COMMON_PARKING_ENVIRONMENT + "/jst-park-app/charge/chargeScan";
	/** 首页车辆进场请求后台接口 */
	public static String QUERY_CHARGE_STATUS = COMMON_PARKING_ENVIRONMENT + "/jst-park-app/charge/queryCharge";
	/** 首页车位锁车接口 */
	public static String QUERY_LOCK_CAR = COMMON_PARKING_ENVIRONMENT + "/jst-park-app/order/lockCar";
	/** 首页获取栏目开关接口 **/
	public static String QUERY_SWITCH_LIST = COMMON_PARKING_ENVIRONMENT + "/jst-park-app/switch/list";
	/** 首页判断是否有车沟通接口 **/
	public static String QUERY_IS_ADD_CAR = COMMON_PARKING_ENVIRONMENT + "/jst-park-app/car/list";
	/** 首页系统公告查询接口 */
	public static String QUERY_SYSTEM_NOTICE = COMMON_PARKING_ENVIRONMENT + "/jst-park-app/msg/getSystemBulletin";
	/** 首页停车场查询就接口 */
	public static String QUERY_PARKING_LIST = COMMON_PARKING_ENVIRONMENT + "/jst-park-app/park/querypark";
	/** 首页停车记录查询就接口 */
	public static String QUERY_PARKING_RECODE_LIST= COMMON_PARKING_ENVIRONMENT + "/jst-park-app/park/queryorderlist";
	/** 首页请求商户列表数据接口 */
	public static String QUERY_MERCHATS_LIST = COMMON_MALL_ENVIRONMENT + "/shopping-mall-app/shop/queryNearShopList";
	/** 首页查询停车费和代金券接口 */
	public static String QUERY_PARKING_VOUCHER = COMMON_PARKING_ENVIRONMENT + "/jst-park-app/parkorder/payment";
	/** 首页停车预支付接口 */
	public static String QUERY_PARKING_NUMBER = COMMON_PARKING_ENVIRONMENT + "/jst-park-app/park/preparePayment";

	/** 车服务洗车接口 */
	public static String QUERY_CAR_SERVICE_WASH = COMMON_ENVIRONMENT + "/app/rest/qccr/washCar";
	/** 车服务轮胎服务接口 */
	public static String QUERY_CAR_SERVICE_TYRES = COMMON_ENVIRONMENT + "/app/rest/qccr/tyres";
	/** 车服务汽车保养接口 */
	public static String QUERY_CAR_SERVICE_MAINTAIN = COMMON_ENVIRONMENT + "/app/rest/qccr/maintain";

	/** 商城一级分类查询接口 */
	public static String QUERY_MALL_CLASSIFICATION = COMMON_MALL_ENVIRONMENT + "/shopping-mall-app/shop/queryShopClassifyList";
	/** 商城查询栏目头部接口 */
	public static String QUERY_MALL_CHANNEL = COMMON_MALL_ENVIRONMENT + "/shopping-mall-app/channel/queryChannelList";
	/** 查询商城购物车数量接口 */
	public static String QUERY_MALL_CART_NUM = COMMON_MALL_ENVIRONMENT + "/shopping-mall-app/goods/shoppingcartlist";

	/** 个人消息h5地址 */
	public static String WEBVIEW_MSG_URL = WEBVIEW_H5_URL_ENVIRONMENT + "page/account/my_msg_info.html?";
	/** 首页商城频道 */
	public static String MAIN_MALL_SHOP_CHANNEL = WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/shopSearch";
	/** 首页室内停车费用查询地址 */
	public static String PARK_PARK_STOP = WEBVIEW_H5_URL_ENVIRONMENT + "page/smartpark/park_stop.html";
	/** 首页路面停车费用查询地址 */
	public static String PARK_ROAD_STOP = WEBVIEW_H5_URL_ENVIRONMENT + "page/smartpark/road_state.html";
	/** 当前webview加载的H5地址 */
	public static String CURRENT_WEBVIEW_URL = WEBVIEW_H5_URL_ENVIRONMENT;
	/** 首页菜单地址 */
	public static String PARK_SMARTPAY_PAY_WAY = WEBVIEW_H5_URL_ENVIRONMENT + "payment/html/smartpark_pay_way.html";

	/** 首页频道室内停车地址 */
	public static String MAIN_ROOM_PARKING = WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/parkingLotList";
	/** 首页频道路面停车地址 */
	public static String MAIN_ROAD_PARKING = WEBVIEW_H5_URL_ENVIRONMENT + "page/smartpark/road_stop.html";

	/** 首页缴费码获取地址 */
	public static String MAIN_CAR_PAY = WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/platePayment";
	/** 首页预约停车地址 */
	public static String MAIN_PARKING_RESERVATION = WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/reserveParking";
	/** 首页欠费缴纳地址 */
	public static String MAIN_OWE_PAY = WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/queryHistoryOwe";

	/** 首页消息列表地址 */
	public static String MAIN_NEWS_LIST = WEBVIEW_H5_URL_ENVIRONMENT + "page/home/news_info.html";
	/** 首页消息详情地址 */
	public static String MAIN_NEWS_DETAIL = WEBVIEW_H5_URL_ENVIRONMENT + "page/home/news_info_detail.html";

	/** 扫码扫码充值地址 */
	public static String SCAN_CHARGE_INPUT = WEBVIEW_H5_URL_ENVIRONMENT + "page/account/charge_input.html";
	/** 扫码嘻嘻充值帮助地址 */
	public static String SCAN_CHARGE_HELP = WEBVIEW_H5_URL_ENVIRONMENT + "page/account/charge_help.html";
	/** 扫码嘻嘻充值提示状态地址 */
	public static String SCAN_CHARGE_STATE = WEBVIEW_H5_URL_ENVIRONMENT + "page/account/charge_state.html";

	/** 首页活动推荐地址 */
	public static String MAIN_RECOMMEND_LIST = WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/recommendList";
	/** 查询停车场列表信息 */
	public static String PARK_PARK_INFO= WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/parkingLotDetail";
	/** 查询商户信息 */
	public static String PARK_SHOP_INFO= WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/shop";

	/** 车服务违章查询地址 */
	public static String CAR_SERVICE_PECCANCY = WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/peccancyQuery";
	/** 车服务挪车服务地址 */
	public static String CAR_SERVICE_MOVING_CAR = WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/moveCarIndex";

	/** 商城搜索地址 */
	public static String MALL_HOMEPAGE_SEARCH = WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/searchGoods";
	/** 商城分类列表地址 */
	public static String MALL_HOMEPAGE_CLASSIFICATION_LIST = WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/goodsList";
	/** 商城分类选择地址 */
	public static String MALL_HOMEPAGE_CLASSIFICATION_SELECT = WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/classify";
	/** 商城频道详情地址 */
	public static String MALL_HOMEPAGE_CHANNEL_DETAIL = WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/goodsDetail";
	/** 商城频道更多地址 */
	public static String MALL_HOMEPAGE_CHANNEL_MORE = WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/channelGoods";
	/** 商城购物车列表地址 */
	public static String MALL_HOMEPAGE_CART = WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/shoppingCart";

	/** 我的页面地址 */
	public static String MY_HOMEPAGE_LOGIN = WEBVIEW_H5_URL_ENVIRONMENT + "page/home/login.html";
	/** 我的充值地址 */
	public static String USER_MY_RECHARGE = WEBVIEW_H5_URL_ENVIRONMENT + "page/account/app_recharge.html";
	/** 我的优惠劵地址 */
	public static String USER_USER_COUPON = WEBVIEW_H5_URL_ENVIRONMENT + "page/account/coupon_list.html";
	/** 钱包账单地址 */
	public static String USER_USER_BILL = WEBVIEW_H5_URL_ENVIRONMENT + "page/account/account_bill_sub.html";
	/** 银行卡管理地址 */
	public static String USER_BANK_CARD = WEBVIEW_H5_URL_ENVIRONMENT + "page/account/account_mycard.html";
	/** 停车记录地址 */
	public static String USER_PARK_RECORD = WEBVIEW_H5_URL_ENVIRONMENT + "page/smartpark/my_park_record.html";
	/** 扫码充电记录地址 */
	public static String USER_CHARGE_RECORD = WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/chargingRecord";
	/** 我的车辆地址 */
	public static String USER_MY_CAR = WEBVIEW_H5_URL_ENVIRONMENT + "page/smartpark/my_car.html";
	/** 包月服务地址 */
	public static String USER_MONTH_CARD = WEBVIEW_H5_URL_ENVIRONMENT + "page/smartpark/my_monthcard.html";
	/** 租车订单地址 */
	public static String USER_RENT_CAR = WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/rentedOrderList";
	/** 预约停车记录地址 */
	public static String USER_RESERVATION_RECORD = WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/reserveParkingRecord";
	/** 我的收藏地址 */
	public static String USER_MY_COLLECTION = WEBVIEW_H5_URL_ENVIRONMENT + "page/public/my_collection_list.html";
	/** 我的反馈地址 */
	public static String USER_MY_FEEDBACK = WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/customerService";
	/** 设置账户地址 */
	public static String USER_ACCOUNT_SET = WEBVIEW_H5_URL_ENVIRONMENT + "page/public/set.html";
	/** 我的——消息通知 */
	public static String USER_MSG_URL =  WEBVIEW_H5_URL_ENVIRONMENT + "page/account/my_msg_sub.html";

	/** 电子发票 */
	public static String MY_ELE_INVOICE = WEBVIEW_H5_URL_ENVIRONMENT + "page/invoice/my_ele_invoice.html";

	/** 服务中心设置个人信息 */
	public static String MY_SET_PERSONALINFORMATION = WEBVIEW_H5_URL_ENVIRONMENT + "index.html#/PersonalInformation";

	/** 分享链接地址 */
	public static String SHARE_URL = WEBVIEW_H5_URL_ENVIRONMENT + "wechat/share/download.html";

}
