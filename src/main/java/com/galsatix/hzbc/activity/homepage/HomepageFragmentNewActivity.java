/*
 * Runs a five-page main screen driven by a custom bottom tab bar, along with push setup, a
 * start-up location read and back-key handling. initView binds views and registers for EventBus
 * events. initData then builds the fragment list, wires the pager, loads the tab icons, starts
 * push setup and reads a last known location. Tab taps, pager page changes and EventBus events all
 * go through setGuide, which keeps mPreClickPos and the highlighted icon and text in step.
 * isShowSurroundFragment is set by the parking tab and by ShowSurrounFragmentEvent; while it is
 * set, the back key returns to the home tab instead of arming the double-press exit.
 */
package com.galsatix.hzbc.activity.homepage;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.igexin.sdk.PushManager;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.base.BaseJSGoodFragmentActivity;
import com.galsatix.hzbc.activity.mall.ThirdMallFragment;
import com.galsatix.hzbc.activity.member.MemberFragment;
import com.galsatix.hzbc.activity.surround.MapSurroundFragment;
import com.galsatix.hzbc.activity.surround.ParkFragment;
import com.galsatix.hzbc.activity.userinfo.UserPageFragment;
import com.galsatix.hzbc.adapter.FmtPagerAdapter;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.JsEvent;
import com.galsatix.hzbc.common.Constants;
import com.galsatix.hzbc.event.MyDotEvent;
import com.galsatix.hzbc.event.ShowSurrounFragmentEvent;
import com.galsatix.hzbc.event.SurroundBackEvent;
import com.galsatix.hzbc.event.SurroundTabGoneEvent;
import com.galsatix.hzbc.service.GTPushService;
import com.galsatix.hzbc.service.ReceiveGTIntentService;
import jst.com.paylibrary.utils.T;
import com.galsatix.hzbc.view.MainCustomViewPager;
import com.galsatix.jsjklibrary.utils.NetUtils;
import com.galsatix.jsjklibrary.utils.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The base activity calls initView and initData as overridden hooks. It also makes this activity a
 * View.OnClickListener: the tab containers pass this to setOnClickListener, and onClick is an
 * override.
 */
public class HomepageFragmentNewActivity extends BaseJSGoodFragmentActivity {

    private MainCustomViewPager mViewpagerMain;
    private RelativeLayout mRalyoutBottom;
    private ImageView mImgHomepage, mImgMy, mImgAccountVip, mImgParking, mImgMall;
    private RelativeLayout mRlHomePage, mRlMy, mRlAccountVip, mRalayoutParking, mRlMall;
    private TextView mTvHomePage, mTvAccountVip, mTvMall, mTvMy;
    private LinearLayout mLlBottom;
    private FmtPagerAdapter mHomePagerAdapter;
    /**
     * Tab indexes 0 to 4. They must match the order in which initData adds fragments to the list,
     * because pager positions and these constants are used interchangeably.
     */
    private static final int mHomepagePosition = 0;
    private static final int mAccountVipPosition = 1;
    private static final int mParkingPosition = 2;
    private static final int mMallPosition = 3;
    private static final int mUserpagePosition = 4;
    /**
     * Index of the tab currently drawn as selected. setGuide reads it to decide which tab to reset
     * and only updates it afterwards. It starts at 0 to match the page the pager opens on.
     */
    private int mPreClickPos = 0;
    private Drawable mHomePageUnselectDraw;

    private Drawable mAccountVipUnselectDraw;
    private Drawable mParkingUnSelectDraw;
    private Drawable mSurroundUnselectDraw;
    private Drawable mMallPageUnselectDraw;
    private Drawable mMallPageRocketsDraw;
    private Drawable mUserPageUnselectDraw;
    private Drawable mHomePageSelectDraw;
    private Drawable mAccountVipSelectDraw;
    private Drawable mParkingSelectDraw;
    private Drawable mMallPageSelectDraw;
    private Drawable mUserPageSelectDraw;
    /**
     * Time of the last back press that showed the exit toast. It is 0 at start, so the first press
     * always falls into the toast branch.
     */
    private long mExitTime;
    private GlobalApplication mContext;
    private HomepageFragment mHomePageFragmentNew;
    private MapSurroundFragment mMapSurroundFragment;
    private ParkFragment mParkFragment;
    private MemberFragment mMemberFragment;
    private ThirdMallFragment mThirdMallFragment;
    private UserPageFragment mUserPageFragment;
    /**
     * True while the parking page was reached by its tab or by ShowSurrounFragmentEvent. onKeyDown
     * reads it to send back presses to the home tab.
     */
    private boolean isShowSurroundFragment;
    private OnMallScrollToTopListener onMallScrollToTopListener;
    private ImageView mIvMyDot;
    /**
     * Service class handed to PushManager.initialize on every initialize path.
     */
    private Class userPushService = GTPushService.class;

    public void setOnMallScrollToTopListener(OnMallScrollToTopListener onMallScrollToTopListener) {
        this.onMallScrollToTopListener = onMallScrollToTopListener;

    }

    private boolean hasToTop = false;

    public interface OnMallScrollToTopListener {
        void OnMallScrollToTop();
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setCustomView(R.layout.activity_home_page_fragment_new);
        // Pairs with unregister in onDestroy. greenrobot EventBus finds the onEventMainThread
        // methods below by name and calls them on the main thread.
        EventBus.getDefault().register(this);
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        mViewpagerMain = (MainCustomViewPager) findViewById(R.id.viewpager_main);
        mImgHomepage = (ImageView) findViewById(R.id.imgview_home_page);
        mImgAccountVip = (ImageView) findViewById(R.id.imgview_account_vip);
        mImgParking = (ImageView) findViewById(R.id.imgview_parking);
        mImgMall = (ImageView) findViewById(R.id.imgview_mall);
        mRalyoutBottom = (RelativeLayout) findViewById(R.id.rlayout_bottom);
        mImgMy = (ImageView) findViewById(R.id.imgview_my);
        mRlHomePage = (RelativeLayout) findViewById(R.id.rlayout_home_page);
        mRlAccountVip = (RelativeLayout) findViewById(R.id.rlayout_account_vip);
        mRalayoutParking = (RelativeLayout) findViewById(R.id.rlayout_parking);
        mRlMall = (RelativeLayout) findViewById(R.id.rlayout_mall);
        mRlMy = (RelativeLayout) findViewById(R.id.rlayout_my);
        mLlBottom = (LinearLayout) findViewById(R.id.llayout_bottom);
        // Each tab container reports to onClick, which switches pages by view id.
        mRlHomePage.setOnClickListener(this);
        mRlAccountVip.setOnClickListener(this);
        mRalayoutParking.setOnClickListener(this);
        mRlMall.setOnClickListener(this);
        mRlMy.setOnClickListener(this);
        mTvHomePage = (TextView) findViewById(R.id.tv_home_page);
        mTvAccountVip = (TextView) findViewById(R.id.tv_account_vip);
        mTvMall = (TextView) findViewById(R.id.tv_mall);
        mTvMy = (TextView) findViewById(R.id.tv_my);
        mIvMyDot = (ImageView) findViewById(R.id.imgview_my_dot);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mContext = (GlobalApplication) getApplicationContext();
        // The add order fixes each fragment's pager index: home 0, member 1, park 2, mall 3, user
        // page 4, matching the position constants.
        ArrayList list = new ArrayList<>();
        mHomePageFragmentNew = new HomepageFragment();
        mMapSurroundFragment = new MapSurroundFragment();
        mParkFragment = new ParkFragment();
        mMemberFragment = new MemberFragment();
        mThirdMallFragment = new ThirdMallFragment();
        mUserPageFragment = new UserPageFragment();

        list.add(mHomePageFragmentNew);
        list.add(mMemberFragment);
        list.add(mParkFragment);
        list.add(mThirdMallFragment);
        list.add(mUserPageFragment);
        mHomePagerAdapter = new FmtPagerAdapter(getSupportFragmentManager(), list);
        mViewpagerMain.setAdapter(mHomePagerAdapter);
        mViewpagerMain.setOnPageChangeListener(new MyOnPageChangeListener());
        // An offscreen limit equal to the page count (5) keeps every fragment alive, so switching
        // tabs does not recreate them.
        mViewpagerMain.setOffscreenPageLimit(list.size());
        mViewpagerMain.setNoScroll(true);
        // Opens on page 0. Because mPreClickPos is already 0, setGuide would leave the tab bar
        // unchanged for this page.
        mViewpagerMain.setCurrentItem(mPreClickPos);
        // Icons are loaded before any tap or event can call setGuide, which needs them non-null.
        initDrawableRes();
        initPushData();
        // This only shows a long toast; setup carries on without a connection.
        if (!NetUtils.isNetWorkConnected(mContext)) {
            T.showLong(mContext, "网络未开启,请开启网络");
        }
        // Seeds the application's stored location from the last fix, once at start-up.
        getLocationData();
    }


    /**
     * Umeng session tracking pairs onResume here with onPause below.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Checks the storage and phone-state permissions, then either asks for them or starts push at
     * once. The intent service is registered in both cases.
     */
    private void initPushData() {
        PackageManager pkgManager = getPackageManager();

        // 读写 sdcard 权限
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // read phone state 权限
        boolean phoneSatePermission =
                pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // Since && binds tighter than ||, this asks when the SDK is M or later and storage is not
        // granted, or whenever phone state is not granted, whatever the SDK. Example: on API 22
        // with storage denied but phone state granted, both clauses are false and push starts
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission || !phoneSatePermission) {
            // Push start then waits for onRequestPermissionsResult with REQUEST_PUSH_PERMISSION.
            requestPermission();
        } else {
            PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
        }

        // Runs after either branch, so the service is registered even while the permission dialog
        // is still open.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), ReceiveGTIntentService.class);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PUSH_PERMISSION:

                // Requires exactly two results, in request order: storage, then phone state. Push
                // starts in both branches, so it is initialized whatever the user chose.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] ==
                        PackageManager.PERMISSION_GRANTED) {

                    PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
                } else {
                    PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
                }
                break;
            case REQUEST_LOCATION_PERMISSION: {
                // Any denied location permission ends the method early. An empty result array, as
                // Android gives when the request is interrupted, falls through to break.
                if (grantResults.length > 0) {
                    for (int result : grantResults) {
                        if (result != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }
                }
            }
            break;
            default:
                // Other request codes go to the base activity.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Request codes routed in onRequestPermissionsResult: 0 for push permissions, 1 for location.
     */
    private static final int REQUEST_PUSH_PERMISSION = 0;

    private static final int REQUEST_LOCATION_PERMISSION = 1;


    private void requestPermission() {
        // The array order sets the grantResults order checked in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,

        }, REQUEST_PUSH_PERMISSION);
    }


    /**
     * Loads a selected and an unselected icon for each of the five tabs. Parking uses the same
     * drawable for both states.
     */
    private void initDrawableRes() {

        mHomePageUnselectDraw = getResources().getDrawable(R.drawable.ic_home_tab_unselect);
        mParkingUnSelectDraw = getResources().getDrawable(R.drawable.ic_main_parking_new);
        mAccountVipUnselectDraw = getResources().getDrawable(R.drawable.ic_account_vip_uncheck_new);
        mMallPageUnselectDraw = getResources().getDrawable(R.drawable.ic_mall_tab_unselect);
        mUserPageUnselectDraw = getResources().getDrawable(R.drawable.ic_my_tab_unselect);


        mHomePageSelectDraw = getResources().getDrawable(R.drawable.ic_home_tab_select);
        mParkingSelectDraw = getResources().getDrawable(R.drawable.ic_main_parking_new);
        mAccountVipSelectDraw = getResources().getDrawable(R.drawable.ic_account_vip_check_new);
        mMallPageSelectDraw = getResources().getDrawable(R.drawable.ic_mall_tab_select);
        mUserPageSelectDraw = getResources().getDrawable(R.drawable.ic_my_tab_select);
    }

    /**
     * Calls setGuide for any page change the pager reports, so the tab bar follows programmatic
     * setCurrentItem calls as well as taps.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            setGuide(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the back key's down action; other keys and actions go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // From the parking page opened as the surround view, back shows the bottom bar again
            // and returns to home. It does not start the exit countdown.
            if (isShowSurroundFragment) {
                isShowSurroundFragment = false;
                mRalyoutBottom.setVisibility(View.VISIBLE);
                mViewpagerMain.setCurrentItem(mHomepagePosition, false);
                setGuide(mHomepagePosition);
            } else {
                // Double press to exit. A press at time t shows the toast and stores t. A second
                // press at t+1500 gives 1500, which is not over 2000, so the activity finishes and
                // the process ends. A second press at t+2500 only shows the toast again.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(mContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
            }
            // Every back-down press is consumed here, so the base class never sees it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Picks GPS if it is among the enabled providers, else network, else stops. A null last-known
     * fix also stops, leaving the stored values unchanged.
     */
    public void getLocationData() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        String locationProvider;
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS 
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network

            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            return;
        }
        Location location = locationManager.getLastKnownLocation(locationProvider);

        if (location == null) {
            return;
        }
        mContext.setLocationLatitude(location.getLatitude());
        mContext.setLocationLongtitude(location.getLongitude());
        // The address field receives the provider name, such as "gps" or "network", not a street
        // address.
        mContext.setLocationAddress(location.getProvider());
    }

    private Object locationData;

    public void setLocationData(Object object) {
        locationData = object;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds a Google API client with the App Indexing API and keeps it in client.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private GoogleApiClient client;

    /**
     * Builds a completed VIEW action for App Indexing about a Thing with a fixed name and URL.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("CarServicepageFragment Page") // TODO: Define a title for the content shown.
                // TODO: Make sure this auto-generated URL is correct.
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Highlights the tab at position and resets the tab recorded in mPreClickPos; repeating the
     * current position changes nothing. Example: on home (0), a tap on mall gives setGuide(3). The
     * mall icon and text turn selected, setOtherGuide resets home because mPreClickPos is still 0,
     * and then mPreClickPos becomes 3.
     */
    public void setGuide(int position) {
        switch (position) {
            case mHomepagePosition:
                if (mPreClickPos != position) {
                    mImgHomepage.setImageDrawable(mHomePageSelectDraw);
                    mTvHomePage.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_select));
                    setOtherGuide();
                }
                break;
            case mAccountVipPosition:
                if (mPreClickPos != position) {
                    mImgAccountVip.setImageDrawable(mAccountVipSelectDraw);
                    mTvAccountVip.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_select));
                    setOtherGuide();
                }
                break;
            case mParkingPosition:
                if (mPreClickPos != position) {
                    // Parking has no text label here, so only its icon changes.
                    mImgParking.setImageDrawable(mParkingSelectDraw);
                    setOtherGuide();
                }
                break;
            case mMallPosition:
                if (mPreClickPos != position) {
                    mImgMall.setImageDrawable(mMallPageSelectDraw);
                    mTvMall.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_select));
                    setOtherGuide();
                }
                break;
            case mUserpagePosition:
                if (mPreClickPos != position) {
                    mImgMy.setImageDrawable(mUserPageSelectDraw);
                    mTvMy.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_select));
                    setOtherGuide();
                }
                break;
        }
        // Must come after setOtherGuide, which depends on the old value. Positions outside 0 to 4
        // are still stored.
        mPreClickPos = position;
    }

    /**
     * Resets the tab at mPreClickPos to the unselected look: its icon, and its text where the tab
     * has one.
     */
    private void setOtherGuide() {

        switch (mPreClickPos) {
            case mHomepagePosition:
                mImgHomepage.setImageDrawable(mHomePageUnselectDraw);
                mTvHomePage.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_noselect));

                break;
            case mAccountVipPosition:
                mImgAccountVip.setImageDrawable(mAccountVipUnselectDraw);
                mTvAccountVip.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_noselect));
                break;
            case mParkingPosition:
                mImgParking.setImageDrawable(mParkingUnSelectDraw);
                break;
            case mMallPosition:
                mImgMall.setImageDrawable(mMallPageUnselectDraw);
                mTvMall.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_noselect));
                break;
            case mUserpagePosition:
                mImgMy.setImageDrawable(mUserPageUnselectDraw);
                mTvMy.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_noselect));
                break;
        }
    }

    /**
     * Each tab switches the pager without animation and then highlights its tab. When
     * setCurrentItem has already reported the change through onPageSelected, this second setGuide
     * finds mPreClickPos equal to the position and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlayout_home_page:
                mViewpagerMain.setCurrentItem(mHomepagePosition, false);
                setGuide(mHomepagePosition);
                isShowSurroundFragment = false;
                hasToTop = false;
                break;
            case R.id.rlayout_account_vip:
                mViewpagerMain.setCurrentItem(mAccountVipPosition, false);
                setGuide(mAccountVipPosition);
                isShowSurroundFragment = false;
                break;
            case R.id.rlayout_parking:
                mViewpagerMain.setCurrentItem(mParkingPosition, false);
                setGuide(mParkingPosition);
                // Only the parking tab sets the flag that makes back return home.
                isShowSurroundFragment = true;
                hasToTop = false;
                break;
            case R.id.rlayout_mall:
                mViewpagerMain.setCurrentItem(mMallPosition, false);
                setGuide(mMallPosition);
                isShowSurroundFragment = false;
                break;
            case R.id.rlayout_my:
                mViewpagerMain.setCurrentItem(mUserpagePosition, false);
                setGuide(mUserpagePosition);
                isShowSurroundFragment = false;
                hasToTop = false;
                break;
        }
    }

    /**
     * A true flag restores the bottom bar and returns to home; false is ignored.
     */
    public void onEventMainThread(SurroundBackEvent event) {
        if (event.getSurroundBack()) {
            mRalyoutBottom.setVisibility(View.VISIBLE);
            mViewpagerMain.setCurrentItem(mHomepagePosition, false);
            setGuide(mHomepagePosition);
        }
    }

    public void onEventMainThread(SurroundTabGoneEvent event) {
        if (event.getSurroundTabGone()) {
            // Hiding is one-way here. The bar comes back through the back key on the surround
            // view, through SurroundBackEvent, or through a JsEvent with showTab true.
            mRalyoutBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Unlike the tab-bar events, both true and false are acted on.
     */
    public void onEventMainThread(MyDotEvent event) {
        if (event.getMyDot()) {
            mIvMyDot.setVisibility(View.VISIBLE);
        } else {
            mIvMyDot.setVisibility(View.GONE);
        }
    }

    /**
     * JsHelper type 6 shows or hides the red dot, type 7 the bottom bar; type 5 sets no showTab.
     */
    public void onEventMainThread(JsEvent event) {
        // The red-point event is checked first, so it never touches the bottom bar. Calling equals
        // on the constant also copes with a null event name.
        if (Constants.EVENT_RED_POINT_VISIBILITY.equals(event.getEvent())) {
            mIvMyDot.setVisibility(event.isShow() ? View.VISIBLE : View.GONE);
        } else if (event.getShowTab() != null) {
            mRalyoutBottom.setVisibility(event.getShowTab() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Opens the parking page as the surround view from elsewhere. The flag is set first so that
     * back returns to home.
     */
    public void onEventMainThread(ShowSurrounFragmentEvent event) {

        isShowSurroundFragment = true;
        mViewpagerMain.setCurrentItem(mParkingPosition, false);
        setGuide(mParkingPosition);

    }

    /*
    是否存在NavigationBar
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean hasSoftKeys(WindowManager windowManager) {
        // Compares the full physical size from getRealMetrics with the size left to the app from
        // getMetrics. Any gap in width or height is taken as a navigation bar. Example: a real
        // height of 1920 against 1794 usable gives 126, so the result is true. The TargetApi level
        // matches getRealMetrics.
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with register in initView, so the bus no longer holds the destroyed activity.
        EventBus.getDefault().unregister(this);
    }

}
