/*
 * Shows nearby parking lots on a map, both as markers and as a sliding list, and lets the user
 * open a lot's detail page or navigate to it. Location fixes record the user's position. The first
 * usable fix, a pan of at least 300 m and the relocate button each start a reverse geocode, and
 * the geocode result becomes the centre for queryParkingInfoList. A search result queries its own
 * point directly. Each response is filtered on the UI thread into mParkingList, which the adapter
 * shares. drawParkingMarkerStateIcon then rebuilds mMarkerList, so marker i, titled "i", matches
 * list entry i.
 */
package com.galsatix.hzbc.activity.surround;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.SearchParkingActivity;
import com.galsatix.hzbc.activity.base.BaseJSGoodFragment;
import com.galsatix.hzbc.activity.base.WebViewActivity;
import com.galsatix.hzbc.adapter.MerchartsAdapter;
import com.galsatix.hzbc.adapter.ParkingAdapter;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.LatLonPointBean;
import com.galsatix.hzbc.bean.MerchatsNewInfo;
import com.galsatix.hzbc.bean.ParkingNewInfo;
import com.galsatix.hzbc.bean.ParkingStatusInfo;
import com.galsatix.hzbc.bean.TipBean;
import com.galsatix.hzbc.callback.CommonHttpCallback;
import com.galsatix.hzbc.common.Constants;
import com.galsatix.hzbc.event.ShowSurrounFragmentEvent;
import com.galsatix.hzbc.event.SurroundBackEvent;
import com.galsatix.hzbc.http.HttpUtils;
import com.galsatix.hzbc.util.ConfigurationFileUtils;
import com.galsatix.hzbc.util.MapDecryptUtil;
import com.galsatix.hzbc.util.MapUtils;
import com.galsatix.jsjklibrary.utils.StringUtils;
import jst.com.paylibrary.utils.T;
import com.galsatix.hzbc.view.NavigationPopupWindow;
import com.galsatix.hzbc.view.ScrollLayout;
import com.galsatix.jsjklibrary.utils.DecimalFormatUtils;
import com.galsatix.jsjklibrary.utils.L;
import com.galsatix.jsjklibrary.utils.ListUtils;
import com.galsatix.jsjklibrary.utils.ScreenUtil;
import com.galsatix.jsjklibrary.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.yinglan.scrolllayout.content.ContentListView;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Descritpion：搜索发现Fragment
 */

public class MapSurroundFragment extends BaseJSGoodFragment implements BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener
        , BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener {
    /**
     * Set to null in onDestroy. MyLocationListener checks it for null so that fixes arriving after
     * destruction are dropped.
     */
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocationClient;
    /**
     * Registered only by the relocate click, and only when no location client exists yet.
     * initMapViewData registers a separate new MyLocationListener instance.
     */
    private BDLocationListener mMyLocListener = new MyLocationListener();
    /**
     * Cleared after the first fix whose raw longitude is above 1.0. Only that fix recentres the
     * map and starts a reverse geocode on its own.
     */
    private boolean isFirstLocate = true;
    /**
     * Null until the first location callback. queryParkingInfoList then sends no usergps.
     */
    private LatLng mCurrntLocation;
    /**
     * NORMAL mode, passed into MyLocationConfiguration in initMapViewData.
     */
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private MyOrientationListener mMyOrientationListener;
    /**
     * Latest heading from the orientation listener. It is written into the direction of the
     * my-location data on every fix.
     */
    private float mCurrentX;

    // 百度地图定位
    private LatLng baiduLatLng;
    /**
     * Must match case 1 in the generated permission proxy's switch, because the proxy dispatches
     * grant and denial by this value.
     */
    private static final int REQUECT_CODE_LOCATION = 1;
    // 搜索相关
    private GeoCoder mSearch = null;
    /**
     * Centre used by the last reverse geocode request. onMapStatusChangeFinish measures the new
     * map centre against it to decide whether to query again.
     */
    private LatLng mLastCenterLatLng = null;

    // 中心marker 移动效果处理
    private List<Text> mTextMarkerList = new ArrayList<Text>();
    /**
     * Entry i is the marker drawn for mParkingList entry i. The marker's title holds the same
     * index as text, which is how a click maps back to the list.
     */
    private List<Marker> mMarkerList = new ArrayList<Marker>();
    /**
     * Index of the parking entry most recently highlighted by switchDynicMarkerDisplay or
     * drawParkingMarkerStateIcon.
     */
    private int mItemPosition = 0;
    /**
     * Index of the marker that currently shows a selected icon. It is -1 only before the first
     * draw; drawParkingMarkerStateIcon resets it to 0, and selection sets it to the clicked index.
     */
    private int mLastBeforeIndex = -1;


    // 中心marker 覆盖 物
    private BitmapDescriptor mBdParkingEnoughUnselect;
    /**
     * Both unselected parking icons are created lazily in getParkMarkerIcon and then reused for
     * every marker that needs them.
     */
    private BitmapDescriptor mBdParkingEmptyUnselect;

    /**
     * Selected icons are created up front in initView, because the highlighting code uses them
     * without a null check.
     */
    private BitmapDescriptor mBdParkingEnoughSelect;
    private BitmapDescriptor mBdParkingEmptySelect;

    private BitmapDescriptor mBdChargeEnoughUnselect;
    private BitmapDescriptor mBdChargeEmptyUnselect;

    private BitmapDescriptor mBdChargeEnoughSelect;
    private BitmapDescriptor mBdChargeEmptySelect;

    /**
     * Icon the highlighted marker had before it was selected. A map click, the end of a pan or a
     * new selection puts it back. onDestroy recycles it.
     */
    private BitmapDescriptor mLastBitmapDescriptor;
    private RelativeLayout mRalyoutResult;
    private TextView mTvNoData;
    private TextView mTvDataResult;
    private TextView mTvDataQueryType;

    private RelativeLayout mRlSurroundBack;

    private RelativeLayout mRlRelocation;
    private RelativeLayout mRalyoutDataResult;

    // 车场数据
    private ArrayList<ParkingStatusInfo> mNoPayParkingList;
    private ArrayList<ParkingStatusInfo> mInParkingList;
    private ParkingAdapter mParkingAdapter;
    /**
     * The same list object is handed to ParkingAdapter in initData. Clearing and refilling it,
     * then calling notifyDataSetChanged, refreshes the list view without a new adapter.
     */
    private ArrayList<ParkingNewInfo> mParkingList;

    private ContentListView mListView;
    private RelativeLayout mRlSurroundSearch;

    private ArrayList<MerchatsNewInfo> mMerchatsList;

    private RelativeLayout mRlMerchatsTel;
    private TextView mTvMerchatsTel;
    private RelativeLayout mRlMerchatsItem;
    private TextView mTvMerchatsName;
    private TextView mTvMerchatsAddress;
    private TextView mTvMerchatsDistance;
    private ImageView mIvMerchatsNavigation;
    private MerchartsAdapter mMerchatsAdapter;
    private RelativeLayout mLayoutType;
    private ImageView mIvRoadsideParking;
    private ImageView mIvIndoorParking;
    /**
     * Type code sent as "type" in the query. "" goes with the all button, "01" with the roadside
     * button and "02" with the indoor button.
     */
    private String parkingTypeSelect = "";
    private RelativeLayout mRlayoutParkingItem;
    private TextView mTvParkingName;
    private TextView mTvParkingDistance;
    private TextView mTvLeftParkingCompany;
    private TextView mTvParkingLeft;
    private TextView mTvParkingAll;
    private DisplayImageOptions mDisplayImageOptions;
    private ImageView mIvParkingAll;
    private TextView mTvQueryErrorToast;
    /**
     * Index into mParkingList, set by a list row click or a marker click. The detail and
     * navigation clicks read it.
     */
    private int mSelectPosition;

    private ImageView mIvBtnParkingTypeHidden;
    private Button mBtnParkingTypeShow;
    private TextView mTvParkingDesc;
    private ImageView mImgviewParkingNavigation;
    private TextView mTvIndoorTip;
    private TextView mTvRoadTip;
    private TextView mTvChargeTip;
    private TextView mTvMonthcardTip;
    private TextView mTvRentTip;
    private RelativeLayout mLayoutCharge;
    /**
     * Toggled between "0" and "1" by the charge button. When it is "1", the response parser keeps
     * only entries whose ifelec is "1".
     */
    private String chargingTypeSelect = "0";
    private TextView mTvChargeName;
    private ImageView mIvChargeTip;
    private TextView mTvWithholdingTip;
    private TextView mTvRecommendTip;
    private ScrollLayout mScrollDown;
    /**
     * True after a failed, empty or unparsable query. onMapClick then leaves the sliding list
     * hidden instead of showing it.
     */
    private boolean isQueryDataNull;
    private GlobalApplication mContext;

    /**
     * Request code for SearchParkingActivity; onActivityResult acts only on this code.
     */
    private static final int CODE_RESULT_FOR_PARKING_SEARCH = 100;
    /**
     * Set when the user starts moving the map, which stops the first-fix recentring. Reset by
     * onResume, by becoming visible and by the relocate button.
     */
    private boolean isMapStatusChange;
    /**
     * Default zoom level. Opening the sheet zooms out to 15 (17 - 2), and exiting it restores 17.
     */
    private float zoomNum = 17.0f;
    /**
     * Centre of the latest query, taken from a reverse geocode result or a search result. The
     * sheet move handler animates back to it.
     */
    private LatLng mMoveToLatLng;
    /**
     * Set from ShowSurrounFragmentEvent and cleared when the fragment becomes hidden. While it is
     * true and the charge filter is off, only entries with isRecommend "1" are kept.
     */
    private boolean isShowRecommendParking;

    /**
     * Binds all views, routes every tappable view to this fragment's onClick, creates the selected
     * marker icons and registers with EventBus (onDestroy unregisters). It also wires list row
     * clicks and sheet moves. initData reads views bound here, so this must run first.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setCustomView(R.layout.activity_map_surround_fragment);
        // 地图
        mMapView = (MapView) findContentViewById(R.id.mapview_surround);
        mTvQueryErrorToast = (TextView) findContentViewById(R.id.tv_query_error_toast);


        mRlRelocation = (RelativeLayout) findContentViewById(R.id.rl_relocation);

        // 地图上面布局相关
        mRlSurroundBack = (RelativeLayout) findContentViewById(R.id.rl_surround_back);

        // 底部数据统计相关

        mRlSurroundBack = (RelativeLayout) findContentViewById(R.id.rl_surround_back);
        mRlSurroundSearch = (RelativeLayout) findContentViewById(R.id.rl_surround_search);

        mScrollDown = (ScrollLayout) findContentViewById(R.id.scroll_down_layout);
        mListView = (ContentListView) findContentViewById(R.id.list_view);
        mRalyoutDataResult = (RelativeLayout) findContentViewById(R.id.rlayout_query_data_result);
        mRalyoutResult = (RelativeLayout) findContentViewById(R.id.ralyout_query_result);
        // 搜索数据统计
        mTvNoData = (TextView) findContentViewById(R.id.tv_no_data);
        mTvDataResult = (TextView) findContentViewById(R.id.tv_query_result);
        mTvDataQueryType = (TextView) findContentViewById(R.id.tv_query_type);
        // 停车场类别选择
        mBtnParkingTypeShow = (Button) findContentViewById(R.id.btn_all);
        mIvBtnParkingTypeHidden = (ImageView) findContentViewById(R.id.iv_close);
        mIvParkingAll = (ImageView) findContentViewById(R.id.iv_parking_type_all);
        mIvRoadsideParking = (ImageView) findContentViewById(R.id.iv_parking_type_side);
        mIvIndoorParking = (ImageView) findContentViewById(R.id.iv_parking_type_indoor);
        mLayoutType = (RelativeLayout) findContentViewById(R.id.layout_type_parking);
        // 是否显示充电标签
        mLayoutCharge = (RelativeLayout) findContentViewById(R.id.rl_charge);
        mTvChargeName = (TextView) findContentViewById(R.id.tv_charge_name);
        mIvChargeTip = (ImageView) findContentViewById(R.id.iv_charge_tip);
        mLayoutCharge.setOnClickListener(this);

        mLayoutType.setOnClickListener(this);
        mIvParkingAll.setOnClickListener(this);
        mIvRoadsideParking.setOnClickListener(this);
        mIvIndoorParking.setOnClickListener(this);
        mIvBtnParkingTypeHidden.setOnClickListener(this);
        mBtnParkingTypeShow.setOnClickListener(this);
        mRlSurroundBack.setOnClickListener(this);
        mRlRelocation.setOnClickListener(this);
        mRlSurroundSearch.setOnClickListener(this);
        mRalyoutDataResult.setOnClickListener(this);

        // Only the four selected descriptors are made here. Unselected ones are created on demand
        // by getParkMarkerIcon.
        mBdParkingEnoughSelect = BitmapDescriptorFactory.fromResource(R.drawable.ic_parking_enough_select);
        mBdParkingEmptySelect = BitmapDescriptorFactory.fromResource(R.drawable.ic_parking_empty_select);
        mBdChargeEnoughSelect = BitmapDescriptorFactory.fromResource(R.drawable.ic_charge_enough_select);
        mBdChargeEmptySelect = BitmapDescriptorFactory.fromResource(R.drawable.ic_charge_empty_select);
        initParkingItemView();
        initMerchatsItemView();
        // Registration makes onEventMainThread receive ShowSurrounFragmentEvent. It is balanced by
        // the unregister call in onDestroy.
        EventBus.getDefault().register(this);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position equals the index in mParkingList because ParkingAdapter wraps
                // that same list.
                mSelectPosition = position;
                startDetailActivity();
            }
        });

        mScrollDown.setOnMoveActionListener(new ScrollLayout.OnMoveActionListener() {
            @Override
            public void OnMove(String type) {
                // The move type arrives as a string and is compared with enum names. The three
                // checks are independent, so at most one of them matches a given type.
                if (StringUtils.isEquals(type, ScrollLayout.OnMoveType.ON_MOVE_TO_OPEN.name())) {
                    L.i("tag", "ON_MOVE_TO_OPEN");
                    MapStatus.Builder builder = new MapStatus.Builder();
                    if (mMoveToLatLng != null) {
                        // Opening the sheet animates to the last query centre at zoom 15. Before
                        // any centre is known (mMoveToLatLng null), the map is left as it is.
                        builder.target(new LatLng(mMoveToLatLng.latitude, mMoveToLatLng.longitude)).zoom(zoomNum - 2.0f);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                }
                if (StringUtils.isEquals(type, ScrollLayout.OnMoveType.ON_MOVE_TO_CLOSE.name())) {
                    L.i("tag", "ON_MOVE_TO_CLOSE");
                }
                // Exiting the sheet animates back to the last query centre at the default zoom of
                // 17.
                if (StringUtils.isEquals(type, ScrollLayout.OnMoveType.ON_MOVE_TO_EXIT.name())) {
                    L.i("tag", "ON_MOVE_TO_EXIT");
                    if (mMoveToLatLng != null) {
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(mMoveToLatLng).zoom(zoomNum);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                }
            }
        });
    }

    /**
     * Reads two configuration switches by key. When the first is off, the type button is hidden
     * and the type is forced to "02", with an immediate query if a location is known. The second
     * switch only shows or hides the charge button.
     */
    private void initSwitchView() {
        if (ConfigurationFileUtils.judgeSwitchStatus(mContext, "10005")) {
            mBtnParkingTypeShow.setVisibility(View.VISIBLE);
        } else {
            mBtnParkingTypeShow.setVisibility(View.GONE);
            parkingTypeSelect = "02";
            if (mCurrntLocation != null) {
                // Passes the literal "02" to match the value just stored in parkingTypeSelect.
                queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "02");
            }
        }

        if (ConfigurationFileUtils.judgeSwitchStatus(mContext, "10009")) {
            mLayoutCharge.setVisibility(View.VISIBLE);
        } else {
            mLayoutCharge.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the web detail page for mParkingList[mSelectPosition]. For example, parkelecid "P1"
     * and range "250" give PARK_PARK_INFO + "?parkCode=P1&distance=250". The JSON parameter extra
     * is an empty object "{}".
     */
    private void startDetailActivity() {
        JSONObject jsonObject = new JSONObject();
        Intent intent = new Intent();
        String parkCode = mParkingList.get(mSelectPosition).getParkElecId();
        String distance = mParkingList.get(mSelectPosition).getRang();
        String url = Constants.PARK_PARK_INFO + "?parkCode=" + parkCode + "&distance=" + distance;
        intent.setClass(getActivity(), WebViewActivity.class);
        intent.putExtra("WEBVIEW_URL_INTENT", url);
        intent.putExtra("WEBVIEW_PARAM_INTENT", jsonObject.toString());
        intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
        intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
        // NEW_TASK is set on this activity start.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Binds the single-lot card shown after a marker click and routes its body and navigation icon
     * to onClick.
     */
    private void initParkingItemView() {
        // 停车场item
        mRlayoutParkingItem = (RelativeLayout) findContentViewById(R.id.rlayout_parking_item);
        mTvParkingName = (TextView) findContentViewById(R.id.tv_parking_name);
        mTvLeftParkingCompany = (TextView) findContentViewById(R.id.tv_left_parking_company);
        mTvParkingDesc = (TextView) findContentViewById(R.id.tv_parking_desc);
        mTvParkingLeft = (TextView) findContentViewById(R.id.tv_left_parking_count);
        mTvParkingAll = (TextView) findContentViewById(R.id.tv_all_parking_count);
        mTvParkingDistance = (TextView) findContentViewById(R.id.tv_distance);
        mImgviewParkingNavigation = (ImageView) findContentViewById(R.id.imgview_parking_navigation);

        mTvRecommendTip = (TextView) findContentViewById(R.id.tv_recommend_tip);
        mTvIndoorTip = (TextView) findContentViewById(R.id.tv_indoor_tip);
        mTvRoadTip = (TextView) findContentViewById(R.id.tv_road_tip);
        mTvChargeTip = (TextView) findContentViewById(R.id.tv_charge_tip);
        mTvWithholdingTip = (TextView) findContentViewById(R.id.tv_withholding_tip);
        mTvMonthcardTip = (TextView) findContentViewById(R.id.tv_monthcard_tip);
        mTvRentTip = (TextView) findContentViewById(R.id.tv_rent_tip);


        mRlayoutParkingItem.setOnClickListener(this);
        mImgviewParkingNavigation.setOnClickListener(this);
    }

    /**
     * Binds the merchant card views and routes its body, phone row and navigation icon to onClick.
     */
    private void initMerchatsItemView() {
        // 商户item
        mRlMerchatsItem = (RelativeLayout) findContentViewById(R.id.rlayout_merchats_item);
        mTvMerchatsName = (TextView) findContentViewById(R.id.tv_merchats_name);
        mTvMerchatsAddress = (TextView) findContentViewById(R.id.tv_merchats_address);
        mTvMerchatsTel = (TextView) findContentViewById(R.id.tv_merchats_tel);
        mRlMerchatsTel = (RelativeLayout) findContentViewById(R.id.rlayout_merchats_tel);
        mTvMerchatsDistance = (TextView) findContentViewById(R.id.tv_merchats_distance);
        mIvMerchatsNavigation = (ImageView) findContentViewById(R.id.imgview_merchats_navigation);
        mRlMerchatsItem.setOnClickListener(this);
        mRlMerchatsTel.setOnClickListener(this);
        mIvMerchatsNavigation.setOnClickListener(this);
    }

    /**
     * Lists are created before the adapters because each adapter is given its list. The map is set
     * up before anything draws markers. initSwitchView runs last because it may start a query that
     * uses all of the above.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

        // The cast requires the application object to be a GlobalApplication; any other class
        // throws ClassCastException here.
        mContext = (GlobalApplication) getActivity().getApplicationContext();

        mParkingList = new ArrayList<>();
        mMerchatsList = new ArrayList<>();
        mNoPayParkingList = new ArrayList<ParkingStatusInfo>();
        mInParkingList = new ArrayList<ParkingStatusInfo>();
        mRoadSideInParkingList = new ArrayList<ParkingStatusInfo>();
        initMapViewData();
        initDisplayImageOptions();
        // The adapter holds mParkingList itself, so later in-place changes show up after
        // notifyDataSetChanged.
        mParkingAdapter = new ParkingAdapter(mContext, mParkingList, getActivity());
        mMerchatsAdapter = new MerchartsAdapter(mContext, mMerchatsList, getActivity());
        mListView.setAdapter(mParkingAdapter);
        initScrollLayoutData();
        initSwitchView();

    }

    /**
     * Configures the sliding sheet: 70 dp scroll length, open position at half the screen height,
     * exit offset 50 dp. The sheet starts open with a fully transparent background and is tied to
     * mListView.
     */
    private void initScrollLayoutData() {

        mScrollDown.setScrollLength(ScreenUtils.dip2px(getActivity(), 70));

        mScrollDown.setMinOffset(0);
        // Half the screen height, truncated to int. For example, a 1921 px screen gives (int)
        // 960.5 = 960.
        mScrollDown.setMaxOffset((int) (ScreenUtil.getScreenHeight(getActivity()) * 0.5));
        mScrollDown.setExitOffset(ScreenUtil.dip2px(getActivity(), 50));

        mScrollDown.setIsSupportExit(true);
        mScrollDown.setAllowHorizontalScroll(true);
        mScrollDown.setOnScrollChangedListener(mOnScrollChangedListener);
        mScrollDown.setToOpen();
        // Alpha 0 makes the sheet's background drawable invisible. This requires the layout to
        // give the sheet a background.
        mScrollDown.getBackground().setAlpha(0);
        mScrollDown.setmListView(mListView);
    }

    /**
     * All three scroll callbacks are empty; sheet behaviour is handled by the OnMoveActionListener
     * set in initView.
     */
    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onScrollProgressChanged(float currentProgress) {


        }

        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {

        }

        @Override
        public void onChildScroll(int top) {

        }
    };

    /**
     * Sets up the geocoder (results come back to this fragment), the map display, the location
     * client and the orientation listener. The client is configured but not started here;
     * requestSdcardSuccess starts it once the location permission is granted.
     */
    private void initMapViewData() {
        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位SDK
        mLocationClient = new LocationClient(mContext);
        // 注册监听函数
        mLocationClient.registerLocationListener(new MyLocationListener());
        // 普通地图模式
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 设置logo图标的位置
        mMapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
        // 关闭缩放控件
        mMapView.showZoomControls(false);
        // 设置最大最小缩放级别
        mBaiduMap.setMaxAndMinZoomLevel(21.0f, 3.0f);
        // 定位参数
        LocationClientOption locationOption = new LocationClientOption();
        // 打开GPS
        locationOption.setOpenGps(true);
        // 设置坐标类型
        locationOption.setCoorType("bd0911");
        // 设置定位间隔时间
        locationOption.setScanSpan(5000);
        // 设置是否装换成地址
        locationOption.setIsNeedAddress(true);
        // 应用定位参数
        mLocationClient.setLocOption(locationOption);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // The configuration uses NORMAL mode, passes false for direction and passes no custom
        // marker icon.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, false, null));

        mMyOrientationListener = new MyOrientationListener(getActivity());
        // 传入的参数是上下文。实现 OnOrientationListener 接口，并重写 onOrientationChanged 方法
        mMyOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                // The heading is only stored here; it reaches the map with the next location fix.
                mCurrentX = x;
            }
        });
        // Started here and stopped in onDestroy, so heading updates run for the fragment's whole
        // lifetime.
        mMyOrientationListener.start();

        // 地图覆盖物点击
        mBaiduMap.setOnMarkerClickListener(MapSurroundFragment.this);
        mBaiduMap.setOnMapClickListener(MapSurroundFragment.this);
        mBaiduMap.setOnMapStatusChangeListener(MapSurroundFragment.this);
    }

    /**
     * 动态改变覆盖物显示状态
     *
     * @param j
     */
    private void switchDynicMarkerDisplay(int j) {
        // Moves the highlight to marker j. It restores the previous marker's saved icon, saves
        // marker j's current icon, then gives marker j the selected icon chosen by free spaces and
        // ifelec. For example, selecting 2 then 5 puts marker 2's saved icon back and highlights
        // marker 5.
        mItemPosition = j;
        // 恢复到之前的状态
        if (mLastBeforeIndex != mItemPosition) {
            mMarkerList.get(mLastBeforeIndex).setIcon(mLastBitmapDescriptor);
            mLastBitmapDescriptor = mMarkerList.get(mItemPosition).getIcon();
        }

        // 当前选择的
        if (Integer.parseInt(mParkingList.get(mItemPosition).getCarseatLeft()) > 0) {
            if (StringUtils.isEquals(mParkingList.get(mItemPosition).getIfelec(), "0")) {
                mMarkerList.get(mItemPosition).setIcon(mBdParkingEnoughSelect);
            } else if (StringUtils.isEquals(mParkingList.get(mItemPosition).getIfelec(), "1")) {
                mMarkerList.get(mItemPosition).setIcon(mBdChargeEnoughSelect);
            }
        } else {
            if (StringUtils.isEquals(mParkingList.get(mItemPosition).getIfelec(), "0")) {
                mMarkerList.get(mItemPosition).setIcon(mBdParkingEmptySelect);
            } else if (StringUtils.isEquals(mParkingList.get(mItemPosition).getIfelec(), "1")) {
                mMarkerList.get(mItemPosition).setIcon(mBdChargeEmptySelect);
            }
        }
        // Records j so the next selection, map click or pan end restores this marker.
        mLastBeforeIndex = mItemPosition;
    }

    /**
     * Forwards the lifecycle call to the map view. Clearing isMapStatusChange lets a later first
     * fix recentre the map, but only if isFirstLocate is still true.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        isMapStatusChange = false;

    }

    /**
     * 可见时刷新开关、请求定位权限并查询周边停车场
     *
     * @param isVisibleToUser
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Any exception in this block, including a null view when this is called before initView
        // has run, is caught and printed.
        try {
            if (isVisibleToUser) {
                initSwitchView();
                mScrollDown.setToOpen();
                mRlayoutParkingItem.setVisibility(View.GONE);
                isMapStatusChange = false;
                // A grant comes back through onRequestPermissionsResult and the generated proxy to
                // requestSdcardSuccess, which starts location updates.
                MPermissions.requestPermissions(MapSurroundFragment.this, REQUECT_CODE_LOCATION
                        , Manifest.permission.ACCESS_FINE_LOCATION);
                // With a known fix, the map recentres on it and starts a reverse geocode, whose
                // result runs its own query. Together with the query below, two requests can be in
                // flight, and whichever response is handled last fills the list.
                if (baiduLatLng != null) {
                    // 指定定位的中心点
                    MapStatus.Builder builder = new MapStatus.Builder();
                    // 设置缩放中心点；缩放比例；
                    builder.target(baiduLatLng).zoom(zoomNum);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                    // 显示当前位置的地理信息
                    if (mSearch != null)
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(baiduLatLng));


                    // 保存第一次请求中心点
                    mLastCenterLatLng = baiduLatLng;
                }
                // 默认查询两类停车场
                if (mCurrntLocation != null)
                    queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, parkingTypeSelect);

            } else {
                // Hiding the fragment drops recommended-only mode, so the next query keeps every
                // entry unless the charge filter is on.
                isShowRecommendParking = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called by EventBus on the main thread because of the method name. The flag affects only
     * responses parsed after this point.
     */
    public void onEventMainThread(ShowSurrounFragmentEvent event) {
        isShowRecommendParking = event.isRecommendParking();
    }

    /**
     * MPermissions maps the result to the proxy's grant or denied method by request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        MPermissions.onRequestPermissionsResult(MapSurroundFragment.this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Reached through the proxy when request code 1 (ACCESS_FINE_LOCATION) is granted.
     */
    @PermissionGrant(REQUECT_CODE_LOCATION)
    public void requestSdcardSuccess() {
        // Location updates start only after permission is granted; onStop stops them again and
        // onStart asks again when the tab is shown.
        mLocationClient.start();
    }

    /**
     * Denial does nothing. Location never starts, so mCurrntLocation stays null and every query
     * gated on it is skipped.
     */
    @PermissionDenied(REQUECT_CODE_LOCATION)
    public void requestSdcardFailed() {
    }

    /**
     * Because onStop stops the location client, the permission is requested again on start while
     * the fragment is visible, which restarts updates on a grant.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint()) {
            MPermissions.requestPermissions(MapSurroundFragment.this, REQUECT_CODE_LOCATION
                    , Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Stops location updates when the fragment stops. The null check covers a stop before
     * initMapViewData has created the client.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * Only reverse geocoding is ever requested, so this forward-geocode callback does nothing.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    /**
     * On success, stores the city in the application and makes the geocoded point the new query
     * centre and mMoveToLatLng, then queries around it with the current type. A null result or an
     * error does nothing.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
        } else {
            // getAddressDetail() is dereferenced without a null check.
            mContext.setLocationCity(result.getAddressDetail().city);
            LatLng geoPoint = result.getLocation();
            mMoveToLatLng = geoPoint;
            if (result != null && geoPoint != null) {
                queryParkingInfoList(geoPoint.latitude, geoPoint.longitude, parkingTypeSelect);
            }
        }
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

    }

    /**
     * A tap on empty map hides both cards and puts the highlighted marker's original icon back.
     * The sliding list reappears only if the last query had data. mLastBeforeIndex is kept, so the
     * next selection restores that same marker again.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        mRlayoutParkingItem.setVisibility(View.GONE);
        mRlMerchatsItem.setVisibility(View.GONE);
        // 恢复之前图标
        if (mMarkerList != null && mMarkerList.size() > 0 && mLastBeforeIndex >= 0) {
            mMarkerList.get(mLastBeforeIndex).setIcon(mLastBitmapDescriptor);
        }
        if (!isQueryDataNull)
            mScrollDown.setVisibility(View.VISIBLE);

    }

    /**
     * Marks that the map has moved, so a later first fix does not recentre it.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        isMapStatusChange = true;

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        T.showShort(mContext, "");
    }

    /**
     * At the end of a move, hides the cards, restores the highlighted icon and, if the centre has
     * moved far enough, reverse geocodes the new centre. Its result then runs the query for that
     * point.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        mRlayoutParkingItem.setVisibility(View.GONE);
        mRlMerchatsItem.setVisibility(View.GONE);
        // 恢复之前图标
        if (mMarkerList != null && mMarkerList.size() > 0 && mLastBeforeIndex >= 0) {
            mMarkerList.get(mLastBeforeIndex).setIcon(mLastBitmapDescriptor);
        }
        // Requeries when there is no earlier centre or the new centre is at least 300.0 m from it.
        // For example, a 250 m pan does nothing, while 300 m or 400 m starts a reverse geocode.
        if (mLastCenterLatLng == null || Double.compare(DistanceUtil.getDistance(mapStatus.target, mLastCenterLatLng), 300.0) >= 0) {
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
            // 保存上次请求的经纬度
            mLastCenterLatLng = mapStatus.target;
        }
    }


    /**
     * Handles each location fix. It converts the coordinate, updates the my-location dot and the
     * position stored in the application, and on the first usable fix recentres the map and
     * reverse geocodes.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix, or a fix arriving after onDestroy has cleared mMapView, is ignored.
            if (location == null || mMapView == null) {
                return;
            }
            // Every later use (map dot, stored position, query usergps) takes the coordinate as
            // returned by MapUtils.convertAmpToBaiduLoc.
            baiduLatLng = MapUtils.convertAmpToBaiduLoc(new LatLng(location.getLatitude(), location.getLongitude()));
            MyLocationData data = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(mCurrentX).latitude(baiduLatLng.latitude)
                    .longitude(baiduLatLng.longitude).build();
            mBaiduMap.setMyLocationData(data);
            // Setting this allows the queries that wait on mCurrntLocation and adds usergps to
            // each request.
            mCurrntLocation = baiduLatLng;

            // 保存当前位置
            mContext.setLocationLatitude(baiduLatLng.latitude);
            mContext.setLocationLongtitude(baiduLatLng.longitude);
            mContext.setLocationAddress(location.getAddrStr());
            // Province and city are joined with no separator, for example "A" + "B" gives "AB"; a
            // null part becomes the text "null".
            mContext.setLocationRegion(location.getProvince() + location.getCity());

            // The test uses the raw, unconverted longitude. A fix with longitude 1.0 or less keeps
            // isFirstLocate true, so a later fix can still do the first recentring. A user pan
            // before the first fix stops it altogether.
            if (!isMapStatusChange && isFirstLocate && Double.compare(location.getLongitude(), 1.0) > 0) {
                // 一开始显示当前的位置+地址
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(baiduLatLng));
                isFirstLocate = false;
                MapStatus.Builder builder = new MapStatus.Builder();
                // 设置缩放中心点；缩放比例；
                builder.target(baiduLatLng).zoom(zoomNum);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }

        }
    }

    /**
     * Jumps straight to (lat, lon) at the default zoom with setMapStatus, with no animation,
     * unlike the animateMapStatus calls elsewhere.
     */
    private void upDateMapStatu(double lat, double lon) {
        LatLng latLng = new LatLng(lat, lon);

        MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latLng).zoom(zoomNum).build());
        mBaiduMap.setMapStatus(msu);
    }


    /**
     * Posts a nearby-parking query for (latitude, longitude) within a range of "3000", using the user's own
     * position as usergps (none before the first fix). A response that arrives after the fragment
     * is detached is dropped.
     */
    private void queryParkingInfoList(double latitude, double longitude, String parkingType) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", mContext.getToken());
            jsonObject.put("appVersion", "hzbc.v1.8.0");
            jsonObject.put("clientId", mContext.getClientId());
            jsonObject.put("deviceType", "1");
            // gps is sent longitude first, for example lat 30.5 and lon 120.1 give "120.1,30.5";
            // usergps uses the same order.
            jsonObject.put("gps", longitude + "," + latitude);
            if (mCurrntLocation != null)
                jsonObject.put("usergps", mCurrntLocation.longitude + "," + mCurrntLocation.latitude);
            jsonObject.put("range", "3000");
            // "" sends an empty type, the value tied to the all button.
            jsonObject.put("type", parkingType);
            jsonObject.put("sort", "00");
            HttpUtils.sendHttpRequest(Constants.QUERY_PARKING_LIST, jsonObject.toString(), new CommonHttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failure after the fragment has been detached leaves everything untouched.
                    if (getActivity() == null) {
                        return;
                    }
                    // Views and mParkingList are changed only inside runOnUiThread, in this branch
                    // and in both branches of onResponse.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mParkingList.clear();
                            isQueryDataNull = true;
                            mTvNoData.setVisibility(View.VISIBLE);
                            mRalyoutResult.setVisibility(View.GONE);

                            mListView.setAdapter(mParkingAdapter);
                            mParkingAdapter.notifyDataSetChanged();
                            mScrollDown.setVisibility(View.GONE);
                            // Drawing the now empty list clears every map overlay and mMarkerList,
                            // so markers from an earlier query do not stay on screen.
                            drawParkingMarkerStateIcon(mParkingList);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call, response);
                    if (response.isSuccessful()) {
                        // The body is read on the callback thread before posting; an OkHttp
                        // response body can be consumed only once.
                        final String responseData = response.body().string();
                        // An empty body, or a fragment that is no longer attached, leaves the
                        // previous list and markers unchanged.
                        if (!StringUtils.isEmpty(responseData) && getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The list is cleared and refilled in the same UI
                                        // runnable, so the adapter never draws it half filled.
                                        mParkingList.clear();
                                        JSONObject jsonObject = new JSONObject(responseData);
                                        // data may hold either a nested object or JSON text.
                                        // getString returns text in both cases, and that text is
                                        // parsed again, followed by parklist inside it.
                                        String strResult = jsonObject.getString("data");
                                        JSONObject jsonObject1 = new JSONObject(strResult);
                                        String rows = jsonObject1.getString("parklist");
                                        JSONArray jsonArray = new JSONArray(rows);
                                        // The charge filter takes precedence: with
                                        // chargingTypeSelect "1" only ifelec "1" entries are kept,
                                        // whatever the recommend flag. Otherwise recommended-only
                                        // mode keeps isRecommend "1", or every entry is kept. For
                                        // example, ifelec 1,0,1 with charge on keeps 2 of 3.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            ParkingNewInfo parkingNewInfo = new ParkingNewInfo();
                                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                            if (StringUtils.isEquals(chargingTypeSelect, "1")) {
                                                if (StringUtils.isEquals(jsonObject2.getString("ifelec"), "1")) {
                                                    // 停车场数据信息
                                                    parkingNewInfo.setParkElecId(jsonObject2.getString("parkelecid"));
                                                    parkingNewInfo.setType(jsonObject2.getString("type"));
                                                    parkingNewInfo.setParkName(jsonObject2.getString("name"));
                                                    parkingNewInfo.setParkAddre(jsonObject2.getString("adr"));
                                                    // gps is split on a comma, longitude first and
                                                    // latitude second. A value without a comma throws,
                                                    // and the catch below then empties the whole list.
                                                    parkingNewInfo.setParkLongtitude(Double.valueOf(jsonObject2.getString("gps").split(",")[0]));
                                                    parkingNewInfo.setParkLatitude(Double.valueOf(jsonObject2.getString("gps").split(",")[1]));
                                                    parkingNewInfo.setRang(jsonObject2.getString("range"));
                                                    // 剩余泊位
                                                    parkingNewInfo.setCarseatSum(jsonObject2.getString("carseatsum"));
                                                    parkingNewInfo.setCarseatLeft(jsonObject2.getString("carseatleft"));
                                                    // 是否支持代扣
                                                    parkingNewInfo.setIsSupportHold(jsonObject2.getString("ifsupporthold").equals("1") ? true : false);

                                                    parkingNewInfo.setIsParse(jsonObject2.getString("ifparse").equals("1") ? true : false);
                                                    parkingNewInfo.setFareRuleId(jsonObject2.getString("fareruleid"));
                                                    parkingNewInfo.setFareRuleDesc(jsonObject2.getString("fareruledesc"));
                                                    // 最大收费数
                                                    parkingNewInfo.setChargeShow(jsonObject2.getString("chargeshow"));
                                                    // 是否是推荐车场
                                                    parkingNewInfo.setIsRecommend(jsonObject2.getString("isRecommend"));
                                                    // 是否是充电车位
                                                    parkingNewInfo.setIfelec(jsonObject2.getString("ifelec"));
                                                    // 是否支持月租
                                                    parkingNewInfo.setIfsupportmonth(jsonObject2.getString("ifsupportmonth"));
                                                    // 是否支持长租
                                                    parkingNewInfo.setIfsuportrent(jsonObject2.getString("ifsuportrent"));

                                                    mParkingList.add(parkingNewInfo);
                                                }
                                            } else {
                                                if (isShowRecommendParking) {
                                                    if (StringUtils.isEquals(jsonObject2.getString("isRecommend"), "1")) {
                                                        // 停车场数据信息
                                                        parkingNewInfo.setParkElecId(jsonObject2.getString("parkelecid"));
                                                        parkingNewInfo.setType(jsonObject2.getString("type"));
                                                        parkingNewInfo.setParkName(jsonObject2.getString("name"));
                                                        parkingNewInfo.setParkAddre(jsonObject2.getString("adr"));
                                                        parkingNewInfo.setParkLongtitude(Double.valueOf(jsonObject2.getString("gps").split(",")[0]));
                                                        parkingNewInfo.setParkLatitude(Double.valueOf(jsonObject2.getString("gps").split(",")[1]));
                                                        parkingNewInfo.setRang(jsonObject2.getString("range"));
                                                        // 剩余泊位
                                                        parkingNewInfo.setCarseatSum(jsonObject2.getString("carseatsum"));
                                                        parkingNewInfo.setCarseatLeft(jsonObject2.getString("carseatleft"));
                                                        // 是否支持代扣
                                                        parkingNewInfo.setIsSupportHold(jsonObject2.getString("ifsupporthold").equals("1") ? true : false);

                                                        parkingNewInfo.setIsParse(jsonObject2.getString("ifparse").equals("1") ? true : false);
                                                        parkingNewInfo.setFareRuleId(jsonObject2.getString("fareruleid"));
                                                        parkingNewInfo.setFareRuleDesc(jsonObject2.getString("fareruledesc"));
                                                        // 最大收费数
                                                        parkingNewInfo.setChargeShow(jsonObject2.getString("chargeshow"));
                                                        // 是否是推荐车场
                                                        parkingNewInfo.setIsRecommend(jsonObject2.getString("isRecommend"));
                                                        // 是否是充电车位
                                                        parkingNewInfo.setIfelec(jsonObject2.getString("ifelec"));
                                                        // 是否支持月租
                                                        parkingNewInfo.setIfsupportmonth(jsonObject2.getString("ifsupportmonth"));
                                                        // 是否支持长租
                                                        parkingNewInfo.setIfsuportrent(jsonObject2.getString("ifsuportrent"));

                                                        mParkingList.add(parkingNewInfo);
                                                    }
                                                } else {
                                                    // 停车场数据信息
                                                    parkingNewInfo.setParkElecId(jsonObject2.getString("parkelecid"));
                                                    parkingNewInfo.setType(jsonObject2.getString("type"));
                                                    parkingNewInfo.setParkName(jsonObject2.getString("name"));
                                                    parkingNewInfo.setParkAddre(jsonObject2.getString("adr"));
                                                    parkingNewInfo.setParkLongtitude(Double.valueOf(jsonObject2.getString("gps").split(",")[0]));
                                                    parkingNewInfo.setParkLatitude(Double.valueOf(jsonObject2.getString("gps").split(",")[1]));
                                                    parkingNewInfo.setRang(jsonObject2.getString("range"));
                                                    // 剩余泊位
                                                    parkingNewInfo.setCarseatSum(jsonObject2.getString("carseatsum"));
                                                    parkingNewInfo.setCarseatLeft(jsonObject2.getString("carseatleft"));
                                                    // 是否支持代扣
                                                    parkingNewInfo.setIsSupportHold(jsonObject2.getString("ifsupporthold").equals("1") ? true : false);

                                                    parkingNewInfo.setIsParse(jsonObject2.getString("ifparse").equals("1") ? true : false);
                                                    parkingNewInfo.setFareRuleId(jsonObject2.getString("fareruleid"));
                                                    parkingNewInfo.setFareRuleDesc(jsonObject2.getString("fareruledesc"));
                                                    // 最大收费数
                                                    parkingNewInfo.setChargeShow(jsonObject2.getString("chargeshow"));
                                                    // 是否是推荐车场
                                                    parkingNewInfo.setIsRecommend(jsonObject2.getString("isRecommend"));
                                                    // 是否是充电车位
                                                    parkingNewInfo.setIfelec(jsonObject2.getString("ifelec"));
                                                    // 是否支持月租
                                                    parkingNewInfo.setIfsupportmonth(jsonObject2.getString("ifsupportmonth"));
                                                    // 是否支持长租
                                                    parkingNewInfo.setIfsuportrent(jsonObject2.getString("ifsuportrent"));

                                                    mParkingList.add(parkingNewInfo);
                                                }
                                            }

                                        }

                                        // Shown here, then hidden again below if the filtered list
                                        // is empty.
                                        mScrollDown.setVisibility(View.VISIBLE);
                                        if (ListUtils.isEmpty(mParkingList)) {
                                            isQueryDataNull = true;
                                            mTvNoData.setVisibility(View.VISIBLE);
                                            mRalyoutResult.setVisibility(View.GONE);
                                            mScrollDown.setVisibility(View.GONE);
                                            // An empty result after filtering also happens when
                                            // the server returned entries that the charge or
                                            // recommend filter removed.
                                            mTvDataResult.setText("“0个”");
                                        } else {
                                            isQueryDataNull = false;
                                            mTvNoData.setVisibility(View.GONE);
                                            mRalyoutResult.setVisibility(View.VISIBLE);
                                            mScrollDown.setVisibility(View.VISIBLE);
                                            mTvDataQueryType.setText("停车场");
                                            // The count is the size after filtering, for example 4
                                            // kept entries show “4个”.
                                            mTvDataResult.setText("“" + mParkingList.size() + "个”");
                                        }
                                        // Markers are drawn only after the list is complete, so
                                        // marker index i, its title and list entry i all line up.
                                        drawParkingMarkerStateIcon(mParkingList);
                                        // 刷新列表
                                        mListView.setAdapter(mParkingAdapter);
                                        mParkingAdapter.notifyDataSetChanged();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        mParkingList.clear();
                                        isQueryDataNull = true;
                                        mTvNoData.setVisibility(View.VISIBLE);
                                        mScrollDown.setVisibility(View.GONE);
                                        mRalyoutResult.setVisibility(View.GONE);
                                        mListView.setAdapter(mParkingAdapter);
                                        mParkingAdapter.notifyDataSetChanged();
                                        drawParkingMarkerStateIcon(mParkingList);
                                    }
                                }
                            });

                        }
                    } else if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isQueryDataNull = true;
                                mTvNoData.setVisibility(View.VISIBLE);
                                mRalyoutResult.setVisibility(View.GONE);
                                mScrollDown.setVisibility(View.GONE);
                            }
                        });
                        throw new IOException("Unexpected code " + response);
                    }

                }

            });
        } catch (Exception e) {
            // Catches failures while building the request JSON; in that case no request is sent.
            e.printStackTrace();
        }
    }

    /**
     * 绘制覆盖物
     *
     * @param parkingList
     */
    private void drawParkingMarkerStateIcon(ArrayList<ParkingNewInfo> parkingList) {
        // Rebuilds every marker from the list. It clears all overlays on the map, empties both
        // marker lists and adds one marker per entry, titled with its index and at zIndex 2*i.
        // Then it highlights entry 0. For example, 3 entries give titles "0", "1", "2" and
        // z-indexes 0, 2, 4.
        L.i("TAG", "drawMarkerStateIcon  parkingList.size(): " + parkingList.size());
        // clear() removes every overlay on the map, not only the parking markers.
        mBaiduMap.clear();
        // 移除动画效果相关的 textList
        if (!ListUtils.isEmpty(mTextMarkerList)) {
            mTextMarkerList.clear();
        }
        if (!ListUtils.isEmpty(mMarkerList)) {
            mMarkerList.clear();
        }

        LatLng latLng = null;
        Marker marker = null;
        OverlayOptions options;
        int i = 0;
        for (ParkingNewInfo parkingNewInfo : parkingList) {
            double lon = Double.valueOf(parkingNewInfo.getParkLongtitude());
            double lat = Double.valueOf(parkingNewInfo.getParkLatitude());
            latLng = new LatLng(lat, lon);
            // 设置marker
            options = new MarkerOptions()
                    .anchor(0.5f, 0.20f)
                    .icon(getParkMarkerIcon(parkingNewInfo))
                    .draggable(false)
                    .animateType(MarkerOptions.MarkerAnimateType.grow) // 生长动画
                    .position(latLng).title(i + "")
                    .zIndex(2 * i);  //设置marker所在层级
            marker = (Marker) (mBaiduMap.addOverlay(options));
            mMarkerList.add(marker);
            i++;
        }
        // Selection restarts at index 0 so that mLastBeforeIndex points into the new marker list,
        // even when the list is empty.
        i = 0;
        mItemPosition = i;
        mLastBeforeIndex = mItemPosition;
        mParkingAdapter.notifyDataSetChanged();

        // 第一个marker选中
        mLastBeforeIndex = mItemPosition;
        // The first marker's unselected icon is saved before it is highlighted, so a later map
        // click or selection can put it back.
        if (mMarkerList.size() > 0)
            mLastBitmapDescriptor = mMarkerList.get(mItemPosition).getIcon();
        // Reads mParkingList rather than the parameter; every caller passes mParkingList, so the
        // two are the same list.
        if (mParkingList.size() > 0) {
            // ifelec "1" is checked before "0". Any other value leaves the first marker
            // unhighlighted while it is still recorded as selected.
            if (StringUtils.isEquals(mParkingList.get(mItemPosition).getIfelec(), "1")) {
                if (Integer.parseInt(mParkingList.get(mItemPosition).getCarseatLeft()) > 0) {
                    mMarkerList.get(mItemPosition).setIcon(mBdChargeEnoughSelect);
                } else {
                    mMarkerList.get(mItemPosition).setIcon(mBdChargeEmptySelect);
                }

            } else if (StringUtils.isEquals(mParkingList.get(mItemPosition).getIfelec(), "0")) {
                if (Integer.parseInt(mParkingList.get(mItemPosition).getCarseatLeft()) > 0) {
                    mMarkerList.get(mItemPosition).setIcon(mBdParkingEnoughSelect);
                } else {
                    mMarkerList.get(mItemPosition).setIcon(mBdParkingEmptySelect);
                }
            }
        }

    }

    /**
     * Chooses an unselected icon only by free spaces: carseatleft "5" gives the "enough" icon,
     * while "0" or a negative value gives the "empty" icon. ifelec is not consulted here, so
     * charging lots show the charge icons only once they are selected.
     */
    private BitmapDescriptor getParkMarkerIcon(ParkingNewInfo parkingNewInfo) {
        BitmapDescriptor bitmapDescriptor = null;

        if (Integer.parseInt(parkingNewInfo.getCarseatLeft()) > 0) {
            // 有空余车位
            if (mBdParkingEnoughUnselect == null)
                mBdParkingEnoughUnselect = BitmapDescriptorFactory.fromResource(R.drawable.ic_parking_enough_unselect);
            bitmapDescriptor = mBdParkingEnoughUnselect;
        } else {
            // 无空余车位
            if (mBdParkingEmptyUnselect == null)
                mBdParkingEmptyUnselect = BitmapDescriptorFactory.fromResource(R.drawable.ic_parking_empty_unselect);
            bitmapDescriptor = mBdParkingEmptyUnselect;
        }

        return bitmapDescriptor;
    }

    /**
     * Stops location and orientation updates, turns off the location layer and destroys the map.
     * It then clears mMapView so a late fix is ignored, recycles the saved icon and unregisters
     * from EventBus, balancing the registration in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocationClient.stop();
        mMyOrientationListener.stop();
        mBaiduMap.setMyLocationEnabled(false);
        // 销毁地图
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
        if (mLastBitmapDescriptor != null) {
            mLastBitmapDescriptor.recycle();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Forwards the pause to the map view, matching onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Builds image loader options: a gray placeholder while loading, a merchant picture for empty
     * or failed images, memory and disk caching, and RGB_565 decoding, which uses 2 bytes per
     * pixel instead of 4.
     */
    private void initDisplayImageOptions() {
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shape_square_imgview_loading_gray)
                .showImageForEmptyUri(R.drawable.ic_merchant_pic)
                .showImageOnFail(R.drawable.ic_merchant_pic)
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .decodingOptions(new BitmapFactory.Options())
                .resetViewBeforeLoading(false)
                .build();
    }


    /**
     * Maps the marker's title back to its list index, fills the card for that lot, records it as
     * the selected position and hides the sliding list. Returns false, so the click is not
     * reported as consumed.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!ListUtils.isEmpty(mParkingList)) {
            mRlayoutParkingItem.setVisibility(View.VISIBLE);
            showParkingDetail(Integer.valueOf(marker.getTitle()));
            mSelectPosition = Integer.valueOf(marker.getTitle());
            mScrollDown.setVisibility(View.GONE);

        }
        return false;
    }

    /**
     * Fills the single-lot card from entry j, sets the type, charge, withholding, month-card, rent
     * and recommend tags, formats the distance and colours the free-space text, then highlights
     * marker j.
     */
    private void showParkingDetail(int j) {
        if (mParkingList.get(j) != null) {
            mTvParkingName.setText(mParkingList.get(j).getParkName());
            // Newlines in the fare description are removed, so it shows as one line.
            mTvParkingDesc.setText(mParkingList.get(j).getFareRuleDesc().replace("\n", ""));
            mTvParkingLeft.setText(mParkingList.get(j).getCarseatLeft());
            mTvParkingAll.setText("/共" + mParkingList.get(j).getCarseatSum() + "车位");
            Double distance = Double.valueOf(mParkingList.get(j).getRang());
            // Truncates toward zero, so a range of "850.7" shows as 850 m.
            int distanceMeters = new Double(distance).intValue();
            // "01" shows the roadside tag and "02" the indoor tag, the same codes as
            // parkingTypeSelect; any other type shows neither.
            if (mParkingList.get(j).getType().equals("01")) {
                mTvRoadTip.setVisibility(View.VISIBLE);
                mTvIndoorTip.setVisibility(View.GONE);
            } else if (mParkingList.get(j).getType().equals("02")) {
                mTvIndoorTip.setVisibility(View.VISIBLE);
                mTvRoadTip.setVisibility(View.GONE);
            } else {
                mTvIndoorTip.setVisibility(View.GONE);
                mTvRoadTip.setVisibility(View.GONE);
            }
            if (mParkingList.get(j).getIfelec().equals("1")) {
                mTvChargeTip.setVisibility(View.VISIBLE);
            } else {
                mTvChargeTip.setVisibility(View.GONE);
            }
            if (mParkingList.get(j).isSupportHold()) {
                mTvWithholdingTip.setVisibility(View.VISIBLE);
            } else {
                mTvWithholdingTip.setVisibility(View.GONE);
            }
            if (mParkingList.get(j).getIfsupportmonth().equals("1")) {
                mTvMonthcardTip.setVisibility(View.VISIBLE);
            } else {
                mTvMonthcardTip.setVisibility(View.GONE);
            }
            if (mParkingList.get(j).getIfsuportrent().equals("1")) {
                mTvRentTip.setVisibility(View.VISIBLE);
            } else {
                mTvRentTip.setVisibility(View.GONE);
            }

            // Distance text: 1250 gives changeOneDecimalPoint(1.25) + "km", 1000 to 1099 give a
            // fixed "1km", and 850 gives "850m".
            if (distanceMeters >= 1100) {
                mTvParkingDistance.setText(DecimalFormatUtils.changeOneDecimalPoint(distanceMeters / 1000.0) + "km");
            } else if (distanceMeters >= 1000 && distanceMeters < 1100) {
                mTvParkingDistance.setText("1km");
            } else {
                mTvParkingDistance.setText(distanceMeters + "m");
            }
            if (StringUtils.isEquals(mParkingList.get(j).getIsRecommend(), "1")) {
                mTvRecommendTip.setVisibility(View.VISIBLE);
            } else {
                mTvRecommendTip.setVisibility(View.GONE);
            }

            // A lot with no free spaces shows its free-space count in the lighter grey colour.
            if (Integer.parseInt(mParkingList.get(j).getCarseatLeft()) > 0) {
                mTvLeftParkingCompany.setTextColor(getResources().getColor(R.color.cl_333333));
                mTvParkingLeft.setTextColor(getResources().getColor(R.color.cl_333333));
            } else {
                mTvLeftParkingCompany.setTextColor(getResources().getColor(R.color.cl_999999));
                mTvParkingLeft.setTextColor(getResources().getColor(R.color.cl_999999));
            }

            // 动态改变覆盖物显示状态
            switchDynicMarkerDisplay(j);
        }
    }


    /**
     * The base class handles the click first. The cases then use mSelectPosition,
     * parkingTypeSelect and chargingTypeSelect as shared state.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_all:
                showParkingType(true);
                break;
            case R.id.imgview_merchats_navigation:
                showNavigationSheetDialog(mMerchatsList.get(mSelectPosition).getMerchatsLatitude()
                        , mMerchatsList.get(mSelectPosition).getMerchatsLongtitude(), mMerchatsList.get(mSelectPosition).getShopAddress());

                break;
            // Opens the navigation chooser for the selected lot, using its latitude, longitude and
            // address.
            case R.id.imgview_parking_navigation:
                // 弹框
                showNavigationSheetDialog(mParkingList.get(mSelectPosition).getParkLatitude()
                        , mParkingList.get(mSelectPosition).getParkLongtitude(), mParkingList.get(mSelectPosition).getParkAddre());
                break;
            case R.id.iv_close:
                showParkingType(false);

                break;
            // The choice is stored and highlighted even when there is no location yet. It then
            // applies to the next query started from a geocode or a search result.
            case R.id.iv_parking_type_all:
                showParkingType(false);
                mBtnParkingTypeShow.setText("全部");

                if (mCurrntLocation != null)
                    queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "");
                parkingTypeSelect = "";
                showParkingTypeSelected(parkingTypeSelect);
                break;
            case R.id.iv_parking_type_indoor:
                showParkingType(false);
                mBtnParkingTypeShow.setText("车场");

                if (mCurrntLocation != null)
                    queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "02");
                parkingTypeSelect = "02";
                showParkingTypeSelected(parkingTypeSelect);
                break;
            case R.id.iv_parking_type_side:
                showParkingType(false);
                mBtnParkingTypeShow.setText("路边");

                if (mCurrntLocation != null)
                    queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "01");
                parkingTypeSelect = "01";
                showParkingTypeSelected(parkingTypeSelect);
                break;
            case R.id.layout_type_parking:
                showParkingType(false);
                break;
            // Filtering by charge happens only when a response is parsed, so toggling sends a new
            // query with the current type. A parkingTypeSelect outside "", "01" and "02" sends
            // nothing.
            case R.id.rl_charge:
                if (StringUtils.isEquals(chargingTypeSelect, "0")) {
                    chargingTypeSelect = "1";
                } else {
                    chargingTypeSelect = "0";
                }
                showChargingTypeSelected(chargingTypeSelect);

                if (StringUtils.isEquals(parkingTypeSelect, "01")) {
                    if (mCurrntLocation != null)
                        queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "01");

                } else if (StringUtils.isEquals(parkingTypeSelect, "02")) {
                    if (mCurrntLocation != null)
                        queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "02");
                } else if (StringUtils.isEquals(parkingTypeSelect, "")) {
                    if (mCurrntLocation != null)
                        queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "");
                }

                break;
            // With a known fix, the map recentres on it and starts a reverse geocode (whose result
            // runs the query), and the pan reference and pan flag are reset. With no fix yet, the
            // only action is creating and registering a client when none exists; nothing here
            // starts it.
            case R.id.rl_relocation:
                // 指定定位的中心点
                if (baiduLatLng == null) {
                    if (mLocationClient == null) {
                        mLocationClient = new LocationClient(mContext);
                        // 注册监听函数
                        mLocationClient.registerLocationListener(mMyLocListener);
                    }
                } else {
                    MapStatus.Builder builder = new MapStatus.Builder();
                    // 设置缩放中心点；缩放比例；
                    builder.target(baiduLatLng).zoom(zoomNum);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    // 显示当前位置的地理信息
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(baiduLatLng));
                    // 保存第一次请求中心点
                    mLastCenterLatLng = baiduLatLng;
                    isMapStatusChange = false;
                }
                break;
            case R.id.rl_surround_back:
                // Posts a back event with true for whichever subscriber handles it.
                EventBus.getDefault().post(new SurroundBackEvent(true));
                break;

            // The search screen's result arrives in onActivityResult with code
            // CODE_RESULT_FOR_PARKING_SEARCH.
            case R.id.rl_surround_search:
                mRlayoutParkingItem.setVisibility(View.GONE);
                startActivityForResult(new Intent(getActivity(), SearchParkingActivity.class), CODE_RESULT_FOR_PARKING_SEARCH);
                break;

            case R.id.rlayout_merchats_item:
                startDetailActivity();
                break;
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            case R.id.rlayout_merchats_tel:
                Intent intent_phone = new Intent(Intent.ACTION_DIAL);
                intent_phone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_phone.setData(Uri.parse("tel:" + mMerchatsList.get(mSelectPosition).getContractTel()));
                getActivity().startActivity(intent_phone);
                break;
            case R.id.rlayout_parking_item:
                startDetailActivity();
                break;
            // Tapping the result summary slides the list sheet back open.
            case R.id.rlayout_query_data_result:
                mScrollDown.setToOpen();
                break;
        }

    }

    /**
     * Showing the type panel makes the type button INVISIBLE, which keeps its space in the layout,
     * and reveals the close icon; hiding reverses both.
     */
    private void showParkingType(boolean isShow) {
        if (isShow) {
            mLayoutType.setVisibility(View.VISIBLE);
            mBtnParkingTypeShow.setVisibility(View.INVISIBLE);
            mIvBtnParkingTypeHidden.setVisibility(View.VISIBLE);
        } else {
            mLayoutType.setVisibility(View.GONE);
            mBtnParkingTypeShow.setVisibility(View.VISIBLE);
            mIvBtnParkingTypeHidden.setVisibility(View.GONE);

        }

    }

    /**
     * Highlights exactly one of the three type icons. A value other than "", "01" or "02" changes
     * none of them.
     */
    private void showParkingTypeSelected(String value) {
        switch (value) {
            case "":
                mIvParkingAll.setImageResource(R.drawable.ic_parking_all_select);
                mIvIndoorParking.setImageResource(R.drawable.ic_parking_indoor_unselect);
                mIvRoadsideParking.setImageResource(R.drawable.ic_parking_side_unselect);
                break;
            case "01":
                mIvParkingAll.setImageResource(R.drawable.ic_parking_all_unselect);
                mIvIndoorParking.setImageResource(R.drawable.ic_parking_indoor_unselect);
                mIvRoadsideParking.setImageResource(R.drawable.ic_parking_side_select);
                break;
            case "02":
                mIvParkingAll.setImageResource(R.drawable.ic_parking_all_unselect);
                mIvIndoorParking.setImageResource(R.drawable.ic_parking_indoor_select);
                mIvRoadsideParking.setImageResource(R.drawable.ic_parking_side_unselect);
                break;
        }
    }

    /**
     * "1" shows the active charge icon and green text, "0" the normal ones; other values change
     * nothing.
     */
    private void showChargingTypeSelected(String value) {
        switch (value) {
            case "0":
                mTvChargeName.setTextColor(getResources().getColor(R.color.cl_333333));
                mIvChargeTip.setImageResource(R.drawable.ic_map_charge);
                break;
            case "1":
                mTvChargeName.setTextColor(getResources().getColor(R.color.cl_09B89A));
                mIvChargeTip.setImageResource(R.drawable.ic_map_charge_active);
                break;
        }
    }

    /**
     * Written by showNavigationSheetDialog and read later by the popup's click listener, so a
     * click uses the points from the most recent call.
     */
    private LatLonPointBean startBean = null;
    private LatLonPointBean endBean = null;

    // 起点地址标题
    private String startAdress;
    // 终点位置标题
    private String endAdress;
    // 初始化popwindow
    private NavigationPopupWindow navPop;

    /**
     * 显示下方三个导航按钮弹框
     */
    void showNavigationSheetDialog(Double lat, Double lon, String adr) {
        // Creates a new popup for each call and wires its buttons. The start point is the last
        // position stored in the application, and the destination is (lat, lon) with adr as its
        // title.
        navPop = new NavigationPopupWindow(getActivity());
        //导航的目的地(百度坐标系)
        endBean = new LatLonPointBean(lat, lon);
        //导航的出发地(百度坐标系)
        startBean = new LatLonPointBean(mContext.getLocationLatitude(), mContext.getLocationLongtitude());

        startAdress = mContext.getLocationAddress();
        endAdress = adr;

        navPop.setOnItemClickListener(new NavigationPopupWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(View v) {
                // The tips are built when a button is clicked, from the fields as they are at that
                // moment.
                TipBean bdTipStart = new TipBean(startAdress, startBean);
                TipBean bdTipEnd = new TipBean(endAdress, endBean);

                // The second navigation option gets both points converted through
                // MapDecryptUtil.bd_decrypt; the first option gets them unchanged.
                TipBean gdTipStart = new TipBean(startAdress, MapDecryptUtil.bd_decrypt(startBean));
                TipBean gdTipEnd = new TipBean(endAdress, MapDecryptUtil.bd_decrypt(endBean));

                switch (v.getId()) {
                    case R.id.tv_open_baidu_navigation:

                        // Each option first checks by package name that its app is installed; if
                        // it is not, a toast is shown instead.
                        if (MapDecryptUtil.checkApkExist(mContext, "com.baidu.BaiduMap")) {
                            MapDecryptUtil.jumpToBaiduMap(mContext, bdTipStart, bdTipEnd, "driving");
                        } else {
                            jst.com.paylibrary.utils.T.showLong(mContext, "您未安装百度地图哦～");
                        }
                        break;
                    case R.id.tv_open_gaode_navigation:

                        if (MapDecryptUtil.checkApkExist(mContext, "com.autonavi.minimap")) {
                            MapDecryptUtil.jumpToGaodeMap(mContext, gdTipStart, gdTipEnd, 0);
                        } else {
                            jst.com.paylibrary.utils.T.showLong(mContext, "您未安装高德地图哦～");
                        }
                        break;
                    case R.id.tv_cancel:
                        navPop.dismiss();
                        break;
                }


            }
        });

    }

    /**
     * Acts only on RESULT_OK for the search request code. It moves the map to the returned point
     * without animation, sends the sheet to its exit position and queries around the point with
     * the current type.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == CODE_RESULT_FOR_PARKING_SEARCH) {
            try {
                // Reads the extras "latitude" and "longtitude". A missing extra defaults to 0, so
                // the map moves to and queries at 0 for that coordinate.
                double latitude = data.getDoubleExtra("latitude", 0);
                double longtitude = data.getDoubleExtra("longtitude", 0);

                // Set before the map and sheet move, so the sheet move handler animates to the
                // searched point.
                mMoveToLatLng = new LatLng(latitude, longtitude);
                // 移动地图,并且刷新该地点的周边停车场信息
                upDateMapStatu(latitude, longtitude);
                mScrollDown.scrollToExit();

                queryParkingInfoList(latitude, longtitude, parkingTypeSelect);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private ArrayList<ParkingStatusInfo> mRoadSideInParkingList;
}
