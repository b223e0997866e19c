/*
 * Shows one place's name, address and phone from intent extras, centers a Baidu map on its
 * coordinates with a marker, and offers dialing and navigation. initData fills the text views and
 * asks for any missing location, phone-state and storage permissions. The map is centered at once
 * only if all of them are already granted; otherwise it is centered after
 * onRequestPermissionsResult sees every one granted. Navigation hands off to the installed Baidu
 * Map app, starting from the location stored in the application, and the MapView's lifecycle calls
 * follow the activity's resume, pause and destroy.
 */
package com.galsatix.hzbc.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.base.BaseJSGoodActivity;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.jsjklibrary.utils.StringUtils;
import jst.com.paylibrary.utils.T;
import com.galsatix.jsjklibrary.utils.CheckApkExistUtils;
import com.galsatix.jsjklibrary.utils.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块：详情界面，显示名称、地址、电话、地图位置及导航
 */
public class SpeciallyEngagedActivity extends BaseJSGoodActivity implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapClickListener, View.OnClickListener {

    /*
       * 百度地图
       * */
    private MapView mMapView = null;
    /**
     * Map controller taken from mMapView; the listeners and the marker go through it.
     */
    private BaiduMap mBaiduMap;
    /**
     * Target coordinates from the extras; both default to 0, which requestLocation reads as no
     * position.
     */
    private double mLatitude;
    private double mLongitude;
    private TextView mEngagedName;
    private TextView mEngagedAdress;
    private TextView mEngagedPhone;
    private String mName;
    private String mPhone;
    private String mAdress;
    /**
     * Raw "isAppScanPay" extra; only the string "1" shows the app-pay layout, and null or any
     * other value hides it.
     */
    private String isCanJHYAppPay;
    /**
     * Marker position set by upDateMapStatu.
     */
    private LatLng point;
    protected GlobalApplication mContext;
    private RelativeLayout mRlayoutJHYAppPay;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_specially_engaged);
        mContext = (GlobalApplication) getApplicationContext();
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mMapView.setLogoPosition(LogoPosition.logoPostionleftBottom);
        mMapView.showZoomControls(false);
        // Zoom is clamped to the range 3 to 21, and upDateMapStatu's zoom of 17 falls inside it.
        mBaiduMap.setMaxAndMinZoomLevel(21.0F, 3.0F);

        mBaiduMap.setMyLocationEnabled(true);

        MyLocationConfiguration.LocationMode mCurrentMode;
        //这里写初始化时定位图标的状态
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // NORMAL mode keeps the map from following the user; true turns on the direction arrow,
        // and null uses the default location icon.
        mBaiduMap.setMyLocationConfigeration(
                new MyLocationConfiguration(mCurrentMode, true, null));

        this.findViewById(R.id.iv_back).setOnClickListener(this);
        mEngagedName = (TextView) this.findViewById(R.id.tv_engaged_name);
        mEngagedAdress = (TextView) this.findViewById(R.id.tv_engaged_adress);
        mEngagedPhone = (TextView) this.findViewById(R.id.tv_engaged_phone);
        mRlayoutJHYAppPay=(RelativeLayout)this.findViewById(R.id.rlayout_jhy_app_pay);
        mEngagedPhone.setOnClickListener(this);
        this.findViewById(R.id.rl_engaged_navigation).setOnClickListener(this);
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setOnMapClickListener(this);
    }

    /**
     * Reads the extras, then either requests permissions or centers the map at once.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (this.getIntent() != null) {
            Intent intent = this.getIntent();
            mLatitude = intent.getDoubleExtra("latitude", 0);
            // The key read is "longitude"; a missing key gives 0.
            mLongitude = intent.getDoubleExtra("longitude", 0);
            mName = intent.getStringExtra("name");
            mPhone = intent.getStringExtra("phone");
            mAdress = intent.getStringExtra("address");
            isCanJHYAppPay =intent.getStringExtra("isAppScanPay");
        }
        mEngagedName.setText(mName);
        mEngagedAdress.setText(mAdress);
        mEngagedPhone.setText(mPhone);
        if(StringUtils.isEquals(isCanJHYAppPay,"1")){
            mRlayoutJHYAppPay.setVisibility(View.VISIBLE);
        }else{
            mRlayoutJHYAppPay.setVisibility(View.GONE);
        }
        // Collects only the permissions not yet granted, so the request lists just those.
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissionList.isEmpty()) {
            // Request code 1 is the one onRequestPermissionsResult matches.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            requestLocation();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                doBack();
                break;
            case R.id.tv_engaged_phone:
                engagedCall(mPhone);
                break;
            case R.id.rl_engaged_navigation:
                turnUpBaiduNavigation(mLongitude, mLatitude, mAdress);
                break;
        }
    }

    /**
     * 打电话
     */
    private void engagedCall(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no call permission is needed here.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    private void requestLocation() {
        // Either coordinate being exactly 0 counts as no position, e.g. latitude 30.5 with
        // longitude 0 skips centering and leaves the map without a marker.
        if (mLatitude != 0 && mLongitude != 0){
            upDateMapStatu(mLatitude, mLongitude);
        }
    }

    @Override
    protected void doBack() {
        L.d("TAG", "doBack()");
        finish();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

    }

    /**
     * Returning false leaves marker taps to the map's default handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location layer is switched off before the MapView is destroyed; mMapView is set to
        // null afterwards, so no map call may follow this.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
    }

    private void turnUpBaiduNavigation(double longitude, double latitude, String address) {
        //判断百度地图app是否存在
        boolean isApk = CheckApkExistUtils.checkApkExist(mContext, "com.baidu.BaiduMap");
        // Without the Baidu Map app a long message is shown and nothing else happens.
        if (!isApk) {
            T.showLong(mContext, R.string.toast_uninstall_baidu_map_app);
            return;
        } else {
            NaviParaOption para = new NaviParaOption();

            // The start is the location last stored in the application, not a fresh fix.
            para.startPoint(new LatLng(mContext.getLocationLatitude(), mContext.getLocationLongtitude()));
            para.startName(mContext.getLocationAddress());
            // LatLng takes latitude first, while this method's parameters come longitude first;
            // onClick passes mLongitude and mLatitude in that order to match.
            para.endPoint(new LatLng(latitude, longitude));
            para.endName(address);
            // A failure to launch is only printed; the user gets no message.
            try {
                BaiduMapNavigation.openBaiduMapNavi(para, mContext);
            } catch (BaiduMapAppNotSupportNaviException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; other codes fall through to an empty default.
        switch (requestCode) {
            case 1:
                // An empty result array, as when the request is interrupted, gets the second
                // message and no centering.
                if (grantResults.length > 0) {
                    // One denied permission is enough to show the first message and return, so the
                    // map is centered only when all permissions were granted.
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            Toast.makeText(SpeciallyEngagedActivity.this, "\u5fc5\u987b\u7edf\u4e00\u6240\u6709\u6743\u9650\u624d\u80fd\u4f7f\u7528\u672c\u7a0b\u5e8f", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    requestLocation();
                } else {
                    Toast.makeText(SpeciallyEngagedActivity.this, "\u53d1\u751f\u672a\u77e5\u9519\u8bef", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }

    /**
     * Moves the camera to the given coordinates at zoom 17 and adds a marker there.
     */
    private void upDateMapStatu(double latitude, double longitude) {
        LatLng cenpt = new LatLng(latitude, longitude);
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt)
                .zoom(17)
                .build();


        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        point = new LatLng(latitude, longitude);

        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_engaged_tip);
        // Each call adds one more marker; earlier ones are not removed.
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);
    }
}
