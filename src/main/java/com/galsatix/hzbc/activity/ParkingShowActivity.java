/*
 * Shows a Baidu map of nearby parking lots around the user's fix, a searched point or the panned
 * map centre, with one marker per lot, a pull-up list and a detail card for a tapped marker. The
 * first location fix, pans of at least 300 metres, the relocate button, the charge toggle and
 * search results lead to queryParkingInfoList, either directly or through a reverse geocode. That
 * query posts the server reply to the UI thread, refills mParkingList in place and redraws the
 * markers. mParkingList, mMarkerList and the marker titles share one index, so a marker's title is
 * the position of its lot in the list and in the adapter. Selection lives in mLastBeforeIndex and
 * mLastBitmapDescriptor, which switchDynicMarkerDisplay and the map handlers use to swap a marker
 * between its selected and unselected icon. Location updates start only after the fine-location
 * permission is granted in onStart, and stop again in onStop.
 */
package com.galsatix.hzbc.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.galsatix.hzbc.activity.base.BaseJSGoodActivity;
import com.galsatix.hzbc.activity.base.WebViewActivity;
import com.galsatix.hzbc.activity.surround.MyOrientationListener;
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
import com.galsatix.hzbc.http.HttpUtils;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 类描述：地图Activity，在地图上展示周边停车场，处理Marker点击、列表展示与导航。
 */
public class ParkingShowActivity extends BaseJSGoodActivity implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapClickListener, OnGetGeoCoderResultListener, View.OnClickListener {
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Application object that supplies the token and client id sent with each query and stores the
     * latest fix, address and geocoded city written by the callbacks here.
     */
    private GlobalApplication mContext;
    private LocationClient mLocationClient;
    /**
     * Registered only when the relocate button finds no client; initMapViewData registers a
     * separate listener instance of its own.
     */
    private BDLocationListener mMyLocListener = new MyLocationListener();
    /**
     * Icon the highlighted marker had before it was highlighted; it is put back when the selection
     * moves, the map is tapped or a pan finishes.
     */
    private BitmapDescriptor mLastBitmapDescriptor;
    /**
     * Selected-state icons are loaded eagerly in initView; the unselected set on the next line is
     * loaded lazily by getParkMarkerIcon.
     */
    private BitmapDescriptor mBdParkingEnoughSelect, mBdParkingEmptySelect, mBdChargeEnoughSelect, mBdChargeEmptySelect;
    private BitmapDescriptor mBdParkingEnoughUnselect, mBdParkingEmptyUnselect, mBdChargeEnoughUnselect, mBdChargeEmptyUnselect;
    /**
     * Latest heading from the orientation listener; each location fix copies it in as the
     * direction of the location marker.
     */
    private float mCurrentX;
    private RelativeLayout mRalyoutResult, mRlayoutParkingItem, mRlRelocation, mLayoutCharge;
    private ImageView mIvChargeTip;
    private TextView mTvQueryErrorToast;
    /**
     * Parking item view.
     */
    private TextView mTvParkingName, mTvParkingDesc, mTvParkingLeft, mTvParkingAll, mTvParkingDistance, mTvLeftParkingCompany, mParkingTypeTextView, mTvChargeName;
    private TextView mTvRecommendTip, mTvIndoorTip, mTvRoadTip, mTvChargeTip, mTvWithholdingTip, mTvMonthcardTip, mTvRentTip;
    private ImageView mImgviewParkingNavigation;
    /**
     * The M geo coder.
     */
    private GeoCoder mSearch = null;
    private DisplayImageOptions mDisplayImageOptions;
    private ContentListView mListView;
    private ScrollLayout mScrollDown;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private MyOrientationListener mMyOrientationListener;
    private NavigationPopupWindow navPop;
    private List<Text> mTextMarkerList = new ArrayList<>();
    /**
     * Markers in the same order as mParkingList, rebuilt on every redraw so that marker i always
     * belongs to list item i.
     */
    private List<Marker> mMarkerList = new ArrayList<>();
    private int mItemPosition = 0;
    /**
     * Index of the marker currently drawn as selected, or -1 before the first redraw; the map tap
     * and pan handlers check it is not negative before restoring an icon.
     */
    private int mLastBeforeIndex = -1;
    /**
     * Map centre at the last reverse geocode sent from a pan or the relocate button; while it is
     * null the first finished pan always geocodes.
     */
    private LatLng mLastCenterLatLng = null;
    /**
     * isFirstLocate lets a location fix recentre the map; isMapStatusChange blocks that once the
     * map has moved; isQueryDataNull records that the last query gave no lots and keeps the list
     * sheet hidden on map taps.
     */
    private boolean isFirstLocate = true, isMapStatusChange, isQueryDataNull;
    private final static int CODE_RESULT_FOR_PARKING_SEARCH = 100;
    private static final int REQUECT_CODE_LOCATION = 1;
    /**
     * Set from EventBus; when true and the charge filter is off, queries keep only lots flagged as
     * recommended.
     */
    private boolean isShowRecommendParking;
    /**
     * parkingTypeSelect is sent as the query type and is "", "01" or "02"; chargingTypeSelect "1"
     * keeps only lots whose ifelec is "1".
     */
    private String parkingTypeSelect = "", chargingTypeSelect = "0";
    /**
     * Zoom used for every recentre; opening the list sheet uses two levels less.
     */
    private float zoomNum = 17;
    private ArrayList<ParkingNewInfo> mParkingList;
    private ArrayList<MerchatsNewInfo> mMerchatsList;
    private ArrayList<ParkingStatusInfo> mInParkingList,mNoPayParkingList,mRoadSideInParkingList;
    private boolean mapListType = true;
    private ParkingAdapter mParkingAdapter;
    private TextView mTvDataResult, mTvNoData, mTvDataQueryType;
    private RelativeLayout mRalyoutDataResult;
    private LatLonPointBean startBean = null;
    private LatLonPointBean endBean = null;
    private String startAdress, endAdress;
    /**
     * mMoveToLatLng is the point the sheet handlers zoom around; baiduLatLng is the latest
     * converted fix; mCurrntLocation holds the same fix and is used as the user position in
     * queries.
     */
    private LatLng mMoveToLatLng, baiduLatLng, mCurrntLocation;
    /**
     * Index into mParkingList of the lot last chosen from a list row or a marker; the detail page
     * and the navigation button both read it.
     */
    private int mSelectPosition;

    /**
     * Binds the views, loads the four selected marker icons, sets up the map and location client,
     * and registers for EventBus events, which onDestroy unregisters.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setCustomView(R.layout.activity_parking_show);
        mMapView = (MapView) findViewById(R.id.mapview_surround);
        mTvQueryErrorToast = (TextView) findViewById(R.id.tv_query_error_toast);
        mRlRelocation = (RelativeLayout) findViewById(R.id.rl_relocation);
        mScrollDown = (ScrollLayout) findViewById(R.id.scroll_down_layout);
        mListView = (ContentListView) findViewById(R.id.list_view);
        mRalyoutDataResult = (RelativeLayout) findViewById(R.id.rlayout_query_data_result);
        mRalyoutResult = (RelativeLayout) findViewById(R.id.ralyout_query_result);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data);
        mTvDataResult = (TextView) findViewById(R.id.tv_query_result);
        mTvDataQueryType = (TextView) findViewById(R.id.tv_query_type);
        mParkingTypeTextView = (TextView) findViewById(R.id.tv_parking_type);
        mLayoutCharge = (RelativeLayout) findViewById(R.id.rl_charge);
        mTvChargeName = (TextView) findViewById(R.id.tv_charge_name);
        mIvChargeTip = (ImageView) findViewById(R.id.iv_charge_tip);
        mLayoutCharge.setOnClickListener(this);
        mRlRelocation.setOnClickListener(this);
        mRalyoutDataResult.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_parking_search).setOnClickListener(this);
        findViewById(R.id.btn_list).setOnClickListener(this);
        mBdParkingEnoughSelect = BitmapDescriptorFactory.fromResource(R.drawable.ic_parking_enough_select);
        mBdParkingEmptySelect = BitmapDescriptorFactory.fromResource(R.drawable.ic_parking_empty_select);
        mBdChargeEnoughSelect = BitmapDescriptorFactory.fromResource(R.drawable.ic_charge_enough_select);
        mBdChargeEmptySelect = BitmapDescriptorFactory.fromResource(R.drawable.ic_charge_empty_select);
        mContext = (GlobalApplication) getApplicationContext();
        // The detail card views are bound here so that marker clicks can fill them later.
        initParkingItemView();//初始化停车场列表
        initMapViewData();//地图初始化数据
        EventBus.getDefault().register(this);

        // List rows map one to one onto mParkingList, because the adapter is built on that list,
        // so the row position is used directly as the lot index.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectPosition = position;
                startDetailActivity();
            }
        });
        mScrollDown.setOnMoveActionListener(new ScrollLayout.OnMoveActionListener() {
            @Override
            public void OnMove(String strMoveType) {
                // Opening the sheet zooms out by two levels around mMoveToLatLng. For example,
                // zoomNum 17 becomes zoom 15. mMoveToLatLng is set only after a reverse geocode
                // result or a search result; before either of those arrives the map stays.
                if (StringUtils.isEquals(strMoveType, ScrollLayout.OnMoveType.ON_MOVE_TO_OPEN.name())) {
                    L.i("tag", "ON_MOVE_TO_OPEN");
                    MapStatus.Builder builder = new MapStatus.Builder();
                    if (mMoveToLatLng != null) {
                        builder.target(new LatLng(mMoveToLatLng.latitude, mMoveToLatLng.longitude)).zoom(zoomNum - 2);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                }
                //中一屏
                if (StringUtils.isEquals(strMoveType, ScrollLayout.OnMoveType.ON_MOVE_TO_CLOSE.name())) {
                    L.i("tag", "ON_MOVE_TO_CLOSE");
                }
                //手动一屏
                if (StringUtils.isEquals(strMoveType, ScrollLayout.OnMoveType.ON_MOVE_TO_EXIT.name())) {
                    L.i("tag", "ON_MOVE_TO_EXIT");
                    if (mMoveToLatLng != null) {
                        MapStatus.Builder builder = new MapStatus.Builder();
                        // Exiting the sheet restores the full zoomNum around the same point,
                        // undoing the two-level zoom-out applied when the sheet opens.
                        builder.target(mMoveToLatLng).zoom(zoomNum);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                }
            }

        });
    }

    /**
     * Opens the lot's detail page in a WebViewActivity. For the parking list, the lot code and the
     * server-reported distance go into the URL query, for example ...?parkCode=P1&distance=350,
     * and the JSON extra stays "{}". mSelectPosition must still index the current list.
     */
    private void startDetailActivity() {
        final JSONObject jsonObject = new JSONObject();
        String detailUrl = "";
        Intent intent = new Intent();
        try {
            if (mapListType) {
                String parkCode = mParkingList.get(mSelectPosition).getParkElecId();
                String distance = mParkingList.get(mSelectPosition).getRang();
                detailUrl = Constants.PARK_PARK_INFO + "?parkCode=" + parkCode + "&distance=" + distance;
            } else {
                jsonObject.put("shopId", mMerchatsList.get(mSelectPosition).getMerchatsId());
                detailUrl = Constants.PARK_SHOP_INFO;
            }
            intent.setClass(this, WebViewActivity.class);
            intent.putExtra("WEBVIEW_URL_INTENT", detailUrl);
            intent.putExtra("WEBVIEW_PARAM_INTENT", jsonObject.toString());
            intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
            intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ParkingShowActivity.this.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Init parking item view.
     */
    private void initParkingItemView() {
        mRlayoutParkingItem = (RelativeLayout) findViewById(R.id.rlayout_parking_item);
        mTvParkingName = (TextView) findViewById(R.id.tv_parking_name);
        mTvLeftParkingCompany = (TextView) findViewById(R.id.tv_left_parking_company);
        mTvParkingDesc = (TextView) findViewById(R.id.tv_parking_desc);
        mTvParkingLeft = (TextView) findViewById(R.id.tv_left_parking_count);
        mTvParkingAll = (TextView) findViewById(R.id.tv_all_parking_count);
        mTvParkingDistance = (TextView) findViewById(R.id.tv_distance);
        mImgviewParkingNavigation = (ImageView) findViewById(R.id.imgview_parking_navigation);
        mTvRecommendTip = (TextView) findViewById(R.id.tv_recommend_tip);
        mTvIndoorTip = (TextView) findViewById(R.id.tv_indoor_tip);
        mTvRoadTip = (TextView) findViewById(R.id.tv_road_tip);
        mTvChargeTip = (TextView) findViewById(R.id.tv_charge_tip);
        mTvWithholdingTip = (TextView) findViewById(R.id.tv_withholding_tip);
        mTvMonthcardTip = (TextView) findViewById(R.id.tv_monthcard_tip);
        mTvRentTip = (TextView) findViewById(R.id.tv_rent_tip);
        mRlayoutParkingItem.setOnClickListener(this);
        mImgviewParkingNavigation.setOnClickListener(this);
    }

    /**
     * Reads the mapType extra. "02" and "01" each select one lot type and its label; any other
     * value, including a missing extra, means all types, sent as an empty type string.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (StringUtils.isEquals(getIntent().getStringExtra("mapType"), "02")) {
            mParkingTypeTextView.setText("车场");
            parkingTypeSelect = "02";
        } else if (StringUtils.isEquals(getIntent().getStringExtra("mapType"), "01")) {
            mParkingTypeTextView.setText("路边");
            parkingTypeSelect = "01";
        } else {
            mParkingTypeTextView.setText("全部");
            parkingTypeSelect = "";
        }
        // The adapter keeps this same list instance, so queries must clear and refill it rather
        // than replace it; notifyDataSetChanged then shows the new rows.
        mParkingList = new ArrayList();
        mNoPayParkingList = new ArrayList();
        mInParkingList = new ArrayList();
        mRoadSideInParkingList = new ArrayList();
        initDisplayImageOptions();
        mParkingAdapter = new ParkingAdapter(mContext, mParkingList, this);
        mListView.setAdapter(mParkingAdapter);
        initScrollLayoutData();
    }

    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        public void onScrollProgressChanged(float progress) {

        }

        public void onScrollFinished(ScrollLayout.Status currentStatus) {

        }

        public void onChildScroll(int top) {
        }
    };

    /**
     * Configures the bottom sheet. The max offset is half the screen height, for example 960 px on
     * a 1920 px tall screen, the exit offset is 50 dp, and the sheet starts open.
     */
    private void initScrollLayoutData() {
        mScrollDown.setScrollLength(ScreenUtils.dip2px(ParkingShowActivity.this, 49));
        mScrollDown.setMinOffset(0);
        mScrollDown.setMaxOffset((int) (ScreenUtil.getScreenHeight(this) * 0.5));
        mScrollDown.setExitOffset(ScreenUtil.dip2px(this, 50));
        mScrollDown.setIsSupportExit(true);
        mScrollDown.setAllowHorizontalScroll(true);
        mScrollDown.setOnScrollChangedListener(mOnScrollChangedListener);
        mScrollDown.setToOpen();
        // Alpha 0 makes the sheet background fully transparent, so the map stays visible behind
        // the list.
        mScrollDown.getBackground().setAlpha(0); // 0~255透明度值
        mScrollDown.setmListView(mListView);
    }

    /**
     * 初始化地图的数据
     */
    private void initMapViewData() {
        // This activity is the geocode listener, so onGetReverseGeoCodeResult is the single place
        // where geocode results turn into parking queries.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(this);
        //获取地图控件引用
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mLocationClient = new LocationClient(mContext);
        // This listener instance, not mMyLocListener, receives the fixes once the client is
        // started after the permission grant.
        mLocationClient.registerLocationListener(new MyLocationListener());
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //设置地图图标显示的位置
        mMapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
        //关闭地图缩放控件
        mMapView.showZoomControls(false);
        //设置地图显示的层级
        mBaiduMap.setMaxAndMinZoomLevel(21.0f, 3.0f);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);//设置是否打开GPS引擎
        option.setCoorType("bd0911");//设置返回的定位结果坐标系
        // With a 5000 ms span the client reports a fix about every five seconds. Each fix updates
        // the location layer and the stored position, but only the first may recentre the map.
        option.setScanSpan(5000);//设置发起定位请求的间隔，大于等于1000ms有效
        option.setIsNeedAddress(true);//需要返回定位结果的地址信息
        mLocationClient.setLocOption(option);//将配置属性给予百度定位
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, false, null));
        mMyOrientationListener = new MyOrientationListener(this);
        mMyOrientationListener.setOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                // Only stored here; the next location fix uses it as the direction of the location
                // marker.
                mCurrentX = x;
            }
        });
        mMyOrientationListener.start();
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapClickListener(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
    }

    /**
     * 切换动态Marker显示
     *
     * @param newPosition the new position
     */
    private void switchDynicMarkerDisplay(int newPosition) {
        mItemPosition = newPosition;
        // When the selection moves, the previous marker gets its saved icon back, and the new
        // marker's current icon is saved before the code below overwrites it. If the same marker
        // is chosen again, the saved unselected icon is kept. A redraw must have run first so that
        // mLastBeforeIndex indexes mMarkerList.
        if (mLastBeforeIndex != newPosition) {
            mMarkerList.get(mLastBeforeIndex).setIcon(mLastBitmapDescriptor);
            mLastBitmapDescriptor = mMarkerList.get(newPosition).getIcon();
        }

        // The selected icon depends on the seats left and on ifelec. For example, carseatLeft "3"
        // with ifelec "1" gives the charge-enough icon, and "0" with ifelec "0" gives the
        // parking-empty icon; any other ifelec value leaves the icon unchanged.
        if (Integer.parseInt(mParkingList.get(newPosition).getCarseatLeft()) > 0) {
            //有剩余车位的选中图标
            if (StringUtils.isEquals(mParkingList.get(newPosition).getIfelec(), "0")) {
                mMarkerList.get(newPosition).setIcon(mBdParkingEnoughSelect);
            } else if (StringUtils.isEquals(mParkingList.get(newPosition).getIfelec(), "1")) {
                mMarkerList.get(newPosition).setIcon(mBdChargeEnoughSelect);
            }
        } else {
            //无剩余车位的选中图标
            if (StringUtils.isEquals(mParkingList.get(newPosition).getIfelec(), "0")) {
                mMarkerList.get(newPosition).setIcon(mBdParkingEmptySelect);
            } else if (StringUtils.isEquals(mParkingList.get(newPosition).getIfelec(), "1")) {
                mMarkerList.get(newPosition).setIcon(mBdChargeEmptySelect);
            }
        }
        // Recorded last, so the next call knows which marker to restore.
        mLastBeforeIndex = newPosition;
    }

    /**
     * Activity执行onResume时执行mMapView. onResume ()
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        isMapStatusChange = false;
    }

    /**
     * @param event 附近推荐点击事件
     */
    public void onEventMainThread(ShowSurrounFragmentEvent event) {
        // Only stores the flag. The filter takes effect on the next query and does not redo the
        // current one.
        isShowRecommendParking = event.isRecommendParking();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions dispatches the result through ParkingShowActivity$$PermissionProxy to the
        // annotated grant or denied method for the request code.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs when request code 1, fine location, is granted; this is the only place that starts the
     * location client, so no fixes arrive before it runs.
     */
    @PermissionGrant(REQUECT_CODE_LOCATION)
    public void requestSdcardSuccess() {
        mLocationClient.start();//开始定位
    }

    /**
     * On denial nothing happens: no fixes arrive, and the map moves only when the user pans or
     * searches.
     */
    @PermissionDenied(REQUECT_CODE_LOCATION)
    public void requestSdcardFailed() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Requested on every start; each grant calls requestSdcardSuccess, which restarts the
        // client that onStop stopped.
        MPermissions.requestPermissions(this, REQUECT_CODE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Location is stopped whenever the activity is no longer visible. Updates resume in
        // onStart through the permission grant path, which calls start().
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * Only reverse geocodes are issued in this class, so this callback stays empty.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A missing or failed result stops here, no query is sent, and the previous lots stay on
        // the map.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        mContext.setLocationCity(result.getAddressDetail().city);
        final LatLng latLng = result.getLocation();
        // A geocode result counts as the first locate, so later fixes no longer recentre. The
        // result point becomes both the sheet's zoom centre and the query centre.
        isFirstLocate = false;
        mMoveToLatLng = latLng;
        if (result != null && latLng != null) {
            queryParkingInfoList(latLng.latitude, latLng.longitude, parkingTypeSelect);
        }
    }

    /**
     * Tapping the map closes the detail card and unhighlights the selected marker by restoring its
     * saved icon; the list sheet comes back only if the last query found lots. mLastBeforeIndex is
     * left unchanged.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        mRlayoutParkingItem.setVisibility(View.GONE);
        // The size and index checks skip the restore when no markers have been drawn yet.
        if (mMarkerList != null && mMarkerList.size() > 0 && mLastBeforeIndex >= 0) {
            mMarkerList.get(mLastBeforeIndex).setIcon(mLastBitmapDescriptor);
        }
        if (!isQueryDataNull) {
            mScrollDown.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // Marks the map as moved, so later location fixes stop recentring it until onResume or the
        // relocate button clears the flag.
        isMapStatusChange = true;
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        //当地图状态改变时的回调
        T.showShort(mContext, "");
    }

    /**
     * Closes the card and unhighlights the marker as a map tap does, then re-geocodes the new
     * centre when it lies at least 300 m from the last geocoded centre.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        mRlayoutParkingItem.setVisibility(View.GONE);
        if (mMarkerList != null && mMarkerList.size() > 0 && mLastBeforeIndex >= 0) {
            mMarkerList.get(mLastBeforeIndex).setIcon(mLastBitmapDescriptor);
        }
        //当百度地图地图状态改变完成时调用。
        //当移动距离大于300米时才发起请求
        if (mLastCenterLatLng == null || Double.compare(DistanceUtil.getDistance(status.target, mLastCenterLatLng), 300) >= 0) {
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
            // The reference centre is where the last query was sent, so short pans add up.
            mLastCenterLatLng = status.target;
        }
    }

    /**
     * Marker的点击事件来处理
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        //设置当Marker点击了的时候,停车场详情界面显示
        if (!ListUtils.isEmpty(mParkingList)) {
            mRlayoutParkingItem.setVisibility(View.VISIBLE);
            // The marker title is its index in mParkingList, set in drawParkingMarkerStateIcon, so
            // it picks the lot to show. The card replaces the list sheet until the map is tapped.
            int itemIndex = Integer.valueOf(marker.getTitle());
            showParkingDetail(itemIndex);
            mSelectPosition = Integer.valueOf(marker.getTitle());
            mScrollDown.setVisibility(View.GONE);
        }
        return false;
    }

    /**
     * 显示停车场详情
     *
     * @param itemIndex the item index
     */
    private void showParkingDetail(int itemIndex) {
        // Fills the card from item itemIndex and then highlights its marker. Items here have
        // already passed the integer parse of carseatLeft when their markers were drawn.
        if (mParkingList.get(itemIndex) != null) {
            mTvParkingName.setText(mParkingList.get(itemIndex).getParkName());
            // Line breaks are removed so the fare description stays on one line of the card.
            mTvParkingDesc.setText(mParkingList.get(itemIndex).getFareRuleDesc().replace("\n", ""));
            mTvParkingLeft.setText(mParkingList.get(itemIndex).getCarseatLeft());
            mTvParkingAll.setText("/共" + mParkingList.get(itemIndex).getCarseatSum() + "车位");
            // The server's range string is truncated to whole metres, for example "1534.7" becomes
            // 1534.
            Double distance = Double.valueOf(mParkingList.get(itemIndex).getRang());
            Integer curDistanceInt = distance.intValue();
            // Types other than "01" and "02" hide both tags.
            if (mParkingList.get(itemIndex).getType().equals("01")) {
                mTvRoadTip.setVisibility(View.VISIBLE);
                mTvIndoorTip.setVisibility(View.GONE);
            } else if (mParkingList.get(itemIndex).getType().equals("02")) {
                mTvRoadTip.setVisibility(View.GONE);
                mTvIndoorTip.setVisibility(View.VISIBLE);
            } else {
                mTvRoadTip.setVisibility(View.GONE);
                mTvIndoorTip.setVisibility(View.GONE);
            }
            if (mParkingList.get(itemIndex).getIfelec().equals("1")) {
                mTvChargeTip.setVisibility(View.VISIBLE);
            } else {
                mTvChargeTip.setVisibility(View.GONE);
            }
            if (mParkingList.get(itemIndex).isSupportHold()) {
                mTvWithholdingTip.setVisibility(View.VISIBLE);
            } else {
                mTvWithholdingTip.setVisibility(View.GONE);
            }
            if (mParkingList.get(itemIndex).getIfsupportmonth().equals("1")) {
                mTvMonthcardTip.setVisibility(View.VISIBLE);
            } else {
                mTvMonthcardTip.setVisibility(View.GONE);
            }
            if (mParkingList.get(itemIndex).getIfsuportrent().equals("1")) {
                mTvRentTip.setVisibility(View.VISIBLE);
            } else {
                mTvRentTip.setVisibility(View.GONE);
            }
            // 1534 gives changeOneDecimalPoint(1.534) followed by "km"; 1050 gives "1km"; 850
            // gives "850m".
            if (curDistanceInt >= 1100) {
                mTvParkingDistance.setText(DecimalFormatUtils.changeOneDecimalPoint(curDistanceInt / 1000.0) + "km");
            } else if (curDistanceInt >= 1000 && curDistanceInt < 1100) {
                mTvParkingDistance.setText("1km");
            } else {
                mTvParkingDistance.setText(curDistanceInt + "m");
            }
            if (StringUtils.isEquals(mParkingList.get(itemIndex).getIsRecommend(), "1")) {
                mTvRecommendTip.setVisibility(View.VISIBLE);
            } else {
                mTvRecommendTip.setVisibility(View.GONE);
            }
            // Lots with no seats left get grey count text, and the others get the darker colour.
            if (Integer.parseInt(mParkingList.get(itemIndex).getCarseatLeft()) > 0) {
                mTvLeftParkingCompany.setTextColor(getResources().getColor(R.color.cl_333333));
                mTvParkingLeft.setTextColor(getResources().getColor(R.color.cl_333333));
            } else {
                mTvLeftParkingCompany.setTextColor(getResources().getColor(R.color.cl_999999));
                mTvParkingLeft.setTextColor(getResources().getColor(R.color.cl_999999));
            }
            //当显示详情式,标签要同样显示效果
            switchDynicMarkerDisplay(itemIndex);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The list button closes this screen in the same way as the back button.
            case R.id.btn_list:
                finish();
                break;
            case R.id.imgview_parking_navigation: //显示跳转地图应用界面
                // Navigates to the lot last chosen by marker or list row, through mSelectPosition.
                this.showNavigationSheetDialog(mParkingList.get(mSelectPosition).getParkLatitude(), mParkingList.get(mSelectPosition).getParkLongtitude(), mParkingList.get(mSelectPosition).getParkAddre());
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_charge:
                // Toggles the charge filter between "0" and "1", updates its look, and re-queries
                // around the user's own position, not the map centre. With no fix yet, only the
                // look changes.
                if (StringUtils.isEquals(chargingTypeSelect, "0")) {
                    chargingTypeSelect = "1";
                } else {
                    chargingTypeSelect = "0";
                }
                showChargingTypeSelected(chargingTypeSelect);
                //请求后台接口更新列表数据
                if (StringUtils.isEquals(parkingTypeSelect, "01")) {
                    if (mCurrntLocation != null) {
                        queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "01");
                    }
                } else if (StringUtils.isEquals(parkingTypeSelect, "02")) {
                    if (mCurrntLocation != null) {
                        queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "02");
                    }
                } else if (StringUtils.isEquals(parkingTypeSelect, "")) {
                    if (mCurrntLocation != null) {
                        queryParkingInfoList(mCurrntLocation.latitude, mCurrntLocation.longitude, "");
                    }
                }
                break;
            case R.id.rl_relocation:
                // With no fix yet the map does not move.
                if (baiduLatLng == null) {
                    if (mLocationClient == null) {
                        mLocationClient = new LocationClient(mContext);
                        mLocationClient.registerLocationListener(mMyLocListener);
                    }
                } else {
                    // Returns to the last fix at zoomNum and geocodes it to refresh the lots.
                    // Storing it as the last geocoded centre means the pan this animation causes
                    // ends 0 m away and does not geocode a second time.
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(baiduLatLng).zoom(zoomNum);
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(baiduLatLng));
                    mLastCenterLatLng = baiduLatLng;
                    isFirstLocate = true;
                    isMapStatusChange = false;
                }
                break;
            case R.id.rlayout_parking_item:
                startDetailActivity();
                break;
            case R.id.rlayout_query_data_result:
                // Tapping the result count reopens the list sheet.
                mScrollDown.setToOpen();
                break;
            case R.id.tv_parking_search:
                // The card is hidden before searching; the chosen point comes back in
                // onActivityResult under CODE_RESULT_FOR_PARKING_SEARCH.
                mRlayoutParkingItem.setVisibility(View.GONE);
                startActivityForResult(new Intent(this, SearchParkingActivity.class), CODE_RESULT_FOR_PARKING_SEARCH);
                break;
            default:
                break;
        }
    }

    /**
     * 展示充电模式
     *
     * @param chargingType 选择的充电模式
     */
    private void showChargingTypeSelected(String chargingType) {
        // "0" sets the idle colour and icon, and "1" sets the active ones; any other value leaves
        // both as they are.
        switch (chargingType) {
            case "0":
                mTvChargeName.setTextColor(getResources().getColor(R.color.cl_333333));
                mIvChargeTip.setImageResource(R.drawable.ic_map_charge);
                break;
            case "1":
                mTvChargeName.setTextColor(getResources().getColor(R.color.cl_09B89A));
                mIvChargeTip.setImageResource(R.drawable.ic_map_charge_active);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a navigation popup from the user's stored position and address to the given lot; the
     * click listener builds the start and end points on each tap.
     */
    void showNavigationSheetDialog(Double destLatitude, Double destLongtitude, String endAdr) {
        navPop = new NavigationPopupWindow(this);
        endBean = new LatLonPointBean(destLatitude, destLongtitude);
        // The start point comes from the fix and address that the location listener stored in the
        // application object, so it is the last fix, not the map centre.
        startBean = new LatLonPointBean(mContext.getLocationLatitude(), mContext.getLocationLongtitude());
        startAdress = mContext.getLocationAddress();
        endAdress = endAdr;
        navPop.setOnItemClickListener(new NavigationPopupWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(View v) {
                TipBean startBeanTipBean = new TipBean(startAdress, startBean);
                TipBean destBeanTipBean = new TipBean(endAdress, endBean);
                // Gaode gets both points after MapDecryptUtil.bd_decrypt, while Baidu gets the
                // stored coordinates as they are.
                TipBean AMPStartBean = new TipBean(startAdress, MapDecryptUtil.bd_decrypt(startBean));
                TipBean AMPEndBean = new TipBean(endAdress, MapDecryptUtil.bd_decrypt(endBean));
                switch (v.getId()) {
                    case R.id.tv_open_baidu_navigation:
                        // Each map app is opened only if its package is installed; otherwise a
                        // toast says it is missing.
                        if (MapDecryptUtil.checkApkExist(mContext, "com.baidu.BaiduMap")) {
                            MapDecryptUtil.jumpToBaiduMap(mContext, startBeanTipBean, destBeanTipBean, "driving");
                        } else {
                            jst.com.paylibrary.utils.T.showLong(mContext, "您未安装百度地图哦～");
                        }
                        break;
                    case R.id.tv_open_gaode_navigation:
                        if (MapDecryptUtil.checkApkExist(mContext, "com.autonavi.minimap")) {
                            MapDecryptUtil.jumpToGaodeMap(mContext, AMPStartBean, AMPEndBean, 0);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the search screen is handled, so a cancelled search changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_RESULT_FOR_PARKING_SEARCH:
                    try {
                        // A missing extra defaults to 0.
                        double latitude = data.getDoubleExtra("latitude", 0);
                        double longtitude = data.getDoubleExtra("longtitude", 0);
                        // The searched point takes over: later fixes no longer recentre the map,
                        // and mMoveToLatLng makes the sheet handlers zoom around this point.
                        isFirstLocate = false;
                        mMoveToLatLng = new LatLng(latitude, longtitude);
                        //更新地图状态并显示底部列表
                        upDateMapStatu(latitude, longtitude);
                        mScrollDown.scrollToExit();
                        queryParkingInfoList(latitude, longtitude, parkingTypeSelect);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    }

    //更新地图状态
    private void upDateMapStatu(double latitude, double longitude) {
        // Jumps to zoomNum around the point without animation, unlike the other recentres.
        LatLng latlng = new LatLng(latitude, longitude);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(latlng).zoom(zoomNum).build());
        mBaiduMap.setMapStatus(mapStatusUpdate);
    }

    //查询该地点的停车场信息
    private void queryParkingInfoList(final double latitude, final double longitude, String type) {
        // Sends the query and handles the reply in the callback below, which posts every view
        // change through runOnUiThread.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", mContext.getToken());
            jsonObject.put("appVersion", "hzbc.v1.8.0");
            jsonObject.put("clientId", mContext.getClientId());
            jsonObject.put("deviceType", "1");
            // The query point is sent as "longitude,latitude". usergps, in the same order, is
            // added only once a fix exists.
            jsonObject.put("gps", longitude + "," + latitude);
            if (mCurrntLocation != null) {
                jsonObject.put("usergps", mCurrntLocation.longitude + "," + mCurrntLocation.latitude);
            }
            // The search radius and sort order are fixed values; type is "", "01" or "02".
            jsonObject.put("range", "3000");
            jsonObject.put("type", type);
            jsonObject.put("sort", "00");
            HttpUtils.sendHttpRequest(Constants.QUERY_PARKING_LIST, jsonObject.toString(), new CommonHttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure empties the list and redraws, which clears every marker,
                    // and hides the sheet behind the no-data text.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //移除全部的数据源，提出所有的Marker点
                            mParkingList.clear();
                            isQueryDataNull = true;
                            mTvNoData.setVisibility(View.VISIBLE);
                            mRalyoutResult.setVisibility(View.GONE);
                            mListView.setAdapter(mParkingAdapter);
                            mParkingAdapter.notifyDataSetChanged();
                            mScrollDown.setVisibility(View.GONE);
                            drawParkingMarkerStateIcon(mParkingList);
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    super.onResponse(call, response);
                    // A non-2xx reply shows the no-data state but keeps the old list and markers.
                    // The UI update is posted before the exception is thrown.
                    if (!response.isSuccessful()) {
                        runOnUiThread(new Runnable() {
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
                    final String responseData = response.body().string();
                    // An empty body returns without touching the UI, so the previous results stay.
                    if (StringUtils.isEmpty(responseData)) {
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The list is cleared first; a parse error partway through leaves
                                // a partial list, which the catch below clears again.
                                mParkingList.clear();
                                JSONObject jsonObjectResult = new JSONObject(responseData);
                                // data and parklist are read with getString and parsed again, so
                                // each may arrive either as nested JSON or as JSON text.
                                String data = jsonObjectResult.getString("data");
                                JSONObject jsonObjectData = new JSONObject(data);
                                String ParkList = jsonObjectData.getString("parklist");
                                JSONArray jsonArray = new JSONArray(ParkList);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    ParkingNewInfo parkingInfo = new ParkingNewInfo();
                                    JSONObject jsonListItem = jsonArray.getJSONObject(i);
                                    // Filters in priority order. The charge filter keeps only
                                    // ifelec "1"; otherwise the recommend flag keeps only
                                    // isRecommend "1"; otherwise every lot is kept. All three
                                    // branches copy the same fields.
                                    if (StringUtils.isEquals(chargingTypeSelect, "1")) {
                                        if (StringUtils.isEquals(jsonListItem.getString("ifelec"), "1")) {
                                            parkingInfo.setParkElecId(jsonListItem.getString("parkelecid"));//停车场编号
                                            parkingInfo.setType(jsonListItem.getString("type"));//停车场类型
                                            parkingInfo.setParkName(jsonListItem.getString("name"));//停车场名称
                                            parkingInfo.setParkAddre(jsonListItem.getString("adr"));//停车场地址
                                            // An item's gps is "longitude,latitude", so index 0 is
                                            // the longitude and index 1 the latitude.
                                            parkingInfo.setParkLongtitude(Double.valueOf(jsonListItem.getString("gps").split(",")[0]));
                                            parkingInfo.setParkLatitude(Double.valueOf(jsonListItem.getString("gps").split(",")[1]));
                                            parkingInfo.setRang(jsonListItem.getString("range"));//距离
                                            parkingInfo.setCarseatSum(jsonListItem.getString("carseatsum"));//停车位总数
                                            parkingInfo.setCarseatLeft(jsonListItem.getString("carseatleft"));//剩余数量
                                            // Only these two flags become booleans here; the other
                                            // flags stay strings and are compared with "1" when
                                            // the card is shown.
                                            parkingInfo.setIsSupportHold(jsonListItem.getString("ifsupporthold").equals("1"));//支持代扣
                                            parkingInfo.setIsParse(jsonListItem.getString("ifparse").equals("1"));
                                            parkingInfo.setFareRuleId(jsonListItem.getString("fareruleid"));//规则编号
                                            parkingInfo.setFareRuleDesc(jsonListItem.getString("fareruledesc"));//设置计费描述(费率)
                                            parkingInfo.setChargeShow(jsonListItem.getString("chargeshow"));
                                            parkingInfo.setIsRecommend(jsonListItem.getString("isRecommend"));
                                            parkingInfo.setIfelec(jsonListItem.getString("ifelec"));//是否支持电动汽车停车
                                            parkingInfo.setIfsupportmonth(jsonListItem.getString("ifsupportmonth"));//是否支持包月
                                            parkingInfo.setIfsuportrent(jsonListItem.getString("ifsuportrent"));//是否支持租金抵扣
                                            mParkingList.add(parkingInfo);
                                        }
                                    } else {
                                        if (isShowRecommendParking) {
                                            if (StringUtils.isEquals(jsonListItem.getString("isRecommend"), "1")) {
                                                parkingInfo.setParkElecId(jsonListItem.getString("parkelecid"));//停车场编号
                                                parkingInfo.setType(jsonListItem.getString("type"));//停车场类型
                                                parkingInfo.setParkName(jsonListItem.getString("name"));//停车场名称
                                                parkingInfo.setParkAddre(jsonListItem.getString("adr"));//停车场地址
                                                parkingInfo.setParkLongtitude(Double.valueOf(jsonListItem.getString("gps").split(",")[0]));
                                                parkingInfo.setParkLatitude(Double.valueOf(jsonListItem.getString("gps").split(",")[1]));
                                                parkingInfo.setRang(jsonListItem.getString("range"));//距离
                                                parkingInfo.setCarseatSum(jsonListItem.getString("carseatsum"));//停车位总数
                                                parkingInfo.setCarseatLeft(jsonListItem.getString("carseatleft"));//剩余数量
                                                parkingInfo.setIsSupportHold(jsonListItem.getString("ifsupporthold").equals("1"));//支持代扣
                                                parkingInfo.setIsParse(jsonListItem.getString("ifparse").equals("1"));
                                                parkingInfo.setFareRuleId(jsonListItem.getString("fareruleid"));//规则编号
                                                parkingInfo.setFareRuleDesc(jsonListItem.getString("fareruledesc"));//设置计费描述(费率)
                                                parkingInfo.setChargeShow(jsonListItem.getString("chargeshow"));
                                                parkingInfo.setIsRecommend(jsonListItem.getString("isRecommend"));
                                                parkingInfo.setIfelec(jsonListItem.getString("ifelec"));//是否支持电动汽车停车
                                                parkingInfo.setIfsupportmonth(jsonListItem.getString("ifsupportmonth"));//是否支持包月
                                                parkingInfo.setIfsuportrent(jsonListItem.getString("ifsuportrent"));//是否支持租金抵扣
                                                mParkingList.add(parkingInfo);
                                            }
                                        } else {
                                            parkingInfo.setParkElecId(jsonListItem.getString("parkelecid"));//停车场编号
                                            parkingInfo.setType(jsonListItem.getString("type"));//停车场类型
                                            parkingInfo.setParkName(jsonListItem.getString("name"));//停车场名称
                                            parkingInfo.setParkAddre(jsonListItem.getString("adr"));//停车场地址
                                            parkingInfo.setParkLongtitude(Double.valueOf(jsonListItem.getString("gps").split(",")[0]));
                                            parkingInfo.setParkLatitude(Double.valueOf(jsonListItem.getString("gps").split(",")[1]));
                                            parkingInfo.setRang(jsonListItem.getString("range"));//距离
                                            parkingInfo.setCarseatSum(jsonListItem.getString("carseatsum"));//停车位总数
                                            parkingInfo.setCarseatLeft(jsonListItem.getString("carseatleft"));//剩余数量
                                            parkingInfo.setIsSupportHold(jsonListItem.getString("ifsupporthold").equals("1"));//支持代扣
                                            parkingInfo.setIsParse(jsonListItem.getString("ifparse").equals("1"));
                                            parkingInfo.setFareRuleId(jsonListItem.getString("fareruleid"));//规则编号
                                            parkingInfo.setFareRuleDesc(jsonListItem.getString("fareruledesc"));//设置计费描述(费率)
                                            parkingInfo.setChargeShow(jsonListItem.getString("chargeshow"));
                                            parkingInfo.setIsRecommend(jsonListItem.getString("isRecommend"));
                                            parkingInfo.setIfelec(jsonListItem.getString("ifelec"));//是否支持电动汽车停车
                                            parkingInfo.setIfsupportmonth(jsonListItem.getString("ifsupportmonth"));//是否支持包月
                                            parkingInfo.setIfsuportrent(jsonListItem.getString("ifsuportrent"));//是否支持租金抵扣
                                            mParkingList.add(parkingInfo);
                                        }
                                    }
                                }
                                mScrollDown.setVisibility(View.VISIBLE);
                                // isQueryDataNull and the sheet's visibility follow whether any
                                // lot passed the filter; for example, 5 lots give the count text
                                // “5个”.
                                if (ListUtils.isEmpty(mParkingList)) {
                                    isQueryDataNull = true;
                                    mTvNoData.setVisibility(View.VISIBLE);
                                    mRalyoutResult.setVisibility(View.GONE);
                                    mScrollDown.setVisibility(View.GONE);
                                    mTvDataResult.setText("\u201c0个\u201d");
                                } else {
                                    isQueryDataNull = false;
                                    mTvNoData.setVisibility(View.GONE);
                                    mRalyoutResult.setVisibility(View.VISIBLE);
                                    mScrollDown.setVisibility(View.VISIBLE);
                                    mTvDataQueryType.setText("停车场");
                                    mTvDataResult.setText("\u201c" + mParkingList.size() + "个\u201d");
                                }
                                // Markers are redrawn from the same list the adapter shows, which
                                // keeps marker index, title and list row aligned.
                                drawParkingMarkerStateIcon(mParkingList);
                                mListView.setAdapter(mParkingAdapter);
                                mParkingAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                                //移除全部的数据源，提出所有的Marker点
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
            });
        } catch (Exception ex) {
            // Failures while building the request are only printed, and the UI is not changed.
            ex.printStackTrace();
        }
    }

    /**
     * 绘制Parking,这里的状态图标
     *
     * @param parkingList 停车的ArrayList
     */
    private void drawParkingMarkerStateIcon(ArrayList<ParkingNewInfo> parkingList) {
        // Every caller passes mParkingList, so parkingList and mParkingList below refer to the
        // same list.
        L.i("TAG", "drawMarkerStateIcon  parkingList.size(): " + parkingList.size());
        // Clearing the map removes every overlay, so the marker list is emptied too to stay in
        // step with it.
        mBaiduMap.clear();
        if (!ListUtils.isEmpty(mTextMarkerList)) {
            mTextMarkerList.clear();
        }
        if (!ListUtils.isEmpty(mMarkerList)) {
            mMarkerList.clear();
        }
        int index = 0;
        for (ParkingNewInfo item : parkingList) {
            // 经度
            double longtitude = Double.valueOf(item.getParkLongtitude());
            // 纬度
            double latitude = Double.valueOf(item.getParkLatitude());
            LatLng markerLatLng = new LatLng(latitude, longtitude);
            //用于构建Marker图标的显示内容
            MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.2f).icon(getParkMarkerIcon(item)).draggable(false)
                    .animateType(MarkerOptions.MarkerAnimateType.grow).position(markerLatLng).title("" + index)
                    .zIndex(index * 2);
            //动画效果：zoomIn = 放大，zoomOut = 缩小，drop = 降低，grow = 升高。
            Marker marker = (Marker) mBaiduMap.addOverlay(options);//在地图上添加Marker
            mMarkerList.add(marker);
            index++;
        }
        // After a redraw the first lot is selected. Its unselected icon is saved before the
        // selected icon replaces it, so a later selection change can restore it.
        mItemPosition = 0;
        mLastBeforeIndex = 0;
        mLastBeforeIndex = mItemPosition;
        if (mMarkerList.size() > 0) {
            mLastBitmapDescriptor = mMarkerList.get(mItemPosition).getIcon();
        }
        if (parkingList.size() > 0) {
            // An ifelec value other than "0" or "1" leaves the first marker unhighlighted.
            if (StringUtils.isEquals(parkingList.get(mItemPosition).getIfelec(), "1")) {
                if (Integer.parseInt(mParkingList.get(mItemPosition).getCarseatLeft()) > 0) {
                    mMarkerList.get(mItemPosition).setIcon(mBdChargeEnoughSelect);
                } else {
                    mMarkerList.get(mItemPosition).setIcon(mBdChargeEmptySelect);
                }
            } else if (StringUtils.isEquals(parkingList.get(mItemPosition).getIfelec(), "0")) {
                if (Integer.parseInt(mParkingList.get(mItemPosition).getCarseatLeft()) > 0) {
                    mMarkerList.get(mItemPosition).setIcon(mBdParkingEnoughSelect);
                } else {
                    mMarkerList.get(mItemPosition).setIcon(mBdParkingEmptySelect);
                }
            }
        }
    }

    /**
     * @param item the item
     * @return parking marker icon
     */
    private BitmapDescriptor getParkMarkerIcon(ParkingNewInfo item) {
        // Chooses by seats left, then by ifelec. "1" returns the charge icon and any other value
        // returns the parking icon field; the "0" and "1" descriptors are loaded from drawables on
        // first use and kept. A non-numeric carseatLeft throws NumberFormatException, which the
        // query's catch turns into the no-data state.
        if (Integer.parseInt(item.getCarseatLeft()) > 0) {
            if (StringUtils.isEquals(item.getIfelec(), "0")) {
                if (mBdParkingEnoughUnselect == null) {
                    mBdParkingEnoughUnselect = BitmapDescriptorFactory.fromResource(R.drawable.ic_parking_enough_unselect);
                }
            } else if (StringUtils.isEquals(item.getIfelec(), "1")) {
                if (mBdChargeEnoughUnselect == null) {
                    mBdChargeEnoughUnselect = BitmapDescriptorFactory.fromResource(R.drawable.ic_charge_enough_unselect);
                }
                return mBdChargeEnoughUnselect;
            }
            return mBdParkingEnoughUnselect;
        } else {
            if (StringUtils.isEquals(item.getIfelec(), "0")) {
                if (mBdParkingEmptyUnselect == null) {
                    mBdParkingEmptyUnselect = BitmapDescriptorFactory.fromResource(R.drawable.ic_parking_empty_unselect);
                }
            } else if (StringUtils.isEquals(item.getIfelec(), "1")) {
                if (mBdChargeEmptyUnselect == null) {
                    mBdChargeEmptyUnselect = BitmapDescriptorFactory.fromResource(R.drawable.ic_charge_empty_unselect);
                }
                return mBdChargeEmptyUnselect;
            }
            return mBdParkingEmptyUnselect;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // MapView must follow the activity lifecycle; onResume and onDestroy forward the other
        // calls.
        mMapView.onPause();
    }

    private void initDisplayImageOptions() {
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shape_square_imgview_loading_gray) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_merchant_pic) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_merchant_pic) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片的缩放方式
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .decodingOptions(new BitmapFactory.Options()) // 设置图片的解码配置
                .resetViewBeforeLoading(false) // 设置图片在下载前是否重置，复位
                .build(); // 构建完成
    }

    @Override
    public void onDestroy() {
        // Stops location and orientation updates, turns off the location layer, destroys the map
        // view and unregisters from EventBus.
        super.onDestroy();
        mLocationClient.stop();
        mMyOrientationListener.stop();
        //关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        if (mMapView != null) {
            mMapView.onDestroy();
            // With the view set to null, MyLocationListener ignores any fix that still arrives.
            mMapView = null;
        }
        //释放Bitmap
        if (mLastBitmapDescriptor != null) {
            mLastBitmapDescriptor.recycle();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapView 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            // Each fix is converted with MapUtils.convertAmpToBaiduLoc first. The converted point
            // is what the location layer, the queries and the navigation start point use.
            baiduLatLng = MapUtils.convertAmpToBaiduLoc(new LatLng(location.getLatitude(), location.getLongitude()));
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(mCurrentX)// 此处设置开发者获取到的方向信息，顺时针0-360
                    .latitude(baiduLatLng.latitude)
                    .longitude(baiduLatLng.longitude).build();
            //地图总显示我定位的位置
            mBaiduMap.setMyLocationData(locData);
            // Stored on every fix, so queries and the charge toggle always use the newest
            // position.
            mCurrntLocation = baiduLatLng;
            mContext.setLocationLatitude(baiduLatLng.latitude);
            mContext.setLocationLongtitude(baiduLatLng.longitude);
            mContext.setLocationAddress(location.getAddrStr());
            mContext.setLocationRegion(location.getProvince() + location.getCity());
            // Only a fix whose raw longitude is above 1.0, arriving while isFirstLocate is true
            // and the map has not been moved, geocodes and recentres; every other fix only moves
            // the location dot.
            if (!isMapStatusChange) {
                if (isFirstLocate) {
                    if (Double.compare(location.getLongitude(), 1.0) > 0) {
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(baiduLatLng));
                        isFirstLocate = false;
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(baiduLatLng).zoom(zoomNum);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                    }
                }
            }
        }
    }
}
