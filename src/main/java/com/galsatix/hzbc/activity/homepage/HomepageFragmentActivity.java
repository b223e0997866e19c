/*
 * Hosts the app's main screen: four fragments sit in a ViewPager, and a custom bottom bar of four
 * icon-and-label tabs switches between them without animation. Tab highlighting is driven by
 * setGuide, which reads and then overwrites the shared mPreClickPos so that only the previous and
 * new tabs are redrawn. EventBus events posted elsewhere can jump to a tab, hide or show the
 * bottom bar, or toggle the red dot on the "my" tab. Startup also checks storage and phone-state
 * permissions before starting the push SDK, warns when there is no network and caches the last
 * known location in the application object. The back key either returns from the surround tab to
 * the home tab or needs a second press within two seconds to exit.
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
import android.support.v4.app.Fragment;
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
import com.galsatix.hzbc.activity.surround.MapSurroundFragment;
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

public class HomepageFragmentActivity extends BaseJSGoodFragmentActivity {

    private MainCustomViewPager mViewpagerMain;
    private FmtPagerAdapter mHomePagerAdapter;

    //底部导航条控件
    private RelativeLayout mRlHomePage;
    private ImageView mImgHomepage;

    private RelativeLayout mRlSurround;
    private ImageView mImgSurround;

    private RelativeLayout mRlMall;
    private ImageView mImgMall;
    private RelativeLayout mRalyoutBottom;
    private ImageView mImgMy;
    private RelativeLayout mRlMy;

    private TextView mTvHomePage;
    private TextView mTvSurround;

    private TextView mTvMall;
    private TextView mTvMy;

    private Drawable mHomePageUnselectDraw, mSurroundUnselectDraw, mMallPageUnselectDraw, mUserPageUnselectDraw;
    private Drawable mHomePageSelectDraw, mSurroundSelectDraw, mMallPageSelectDraw, mUserPageSelectDraw;
    private Drawable mMallPageRocketsDraw;

    /**
     * Index of the tab currently drawn as selected; it starts at 0, so the home tab counts as
     * selected before any switch happens.
     */
    private int mPreClickPos = 0;

    private LinearLayout mLlBottom;

    private HomepageFragment mHomePageFragmentNew;
    private MapSurroundFragment mMapSurroundFragment;
    private ThirdMallFragment mThirdMallFragment;
    private UserPageFragment mUserPageFragment;
    private GlobalApplication mContext;

    /**
     * These four indexes must match the order in which initData adds the fragments to the pager
     * list.
     */
    private static final int mHomepagePosition = 0;
    private static final int mSurroundPosition = 1;
    private static final int mMallPosition = 2;
    private static final int mUserpagePosition = 3;
    private Class userPushService = GTPushService.class;

    //用户按下时间控制
    private long mExitTime; // 退出时间

    private Object locationData;

    /**
     * True while the surround tab was reached by a click or a ShowSurrounFragmentEvent; onKeyDown
     * reads it to decide whether back returns to the home tab instead of starting the exit
     * sequence.
     */
    private boolean isShowSurroundFragment;
    private boolean hasToTop = false;
    private ImageView mIvMyDot;
    private OnMallScrollToTopListener onMallScrollToTopListener;

    public void setOnMallScrollToTopListener(OnMallScrollToTopListener onMallScrollToTopListener) {
        this.onMallScrollToTopListener = onMallScrollToTopListener;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // EventBus registration happens in this method and the matching unregister in onDestroy,
        // so the onEventMainThread handlers only receive events between those two calls.
        setCustomView(R.layout.activity_home_page_fragment);

        // Register as a subscriber
        EventBus.getDefault().register(this);

        //沉浸式状态栏工具类
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        mViewpagerMain = (MainCustomViewPager) findViewById(R.id.viewpager_main);

        mImgHomepage = (ImageView) findViewById(R.id.imgview_home_page);
        mImgSurround = (ImageView) findViewById(R.id.imgview_surround);
        mImgMall = (ImageView) findViewById(R.id.imgview_mall);
        mRalyoutBottom = (RelativeLayout) findViewById(R.id.rlayout_bottom);
        mImgMy = (ImageView) findViewById(R.id.imgview_my);

        mRlHomePage = (RelativeLayout) findViewById(R.id.rlayout_home_page);
        mRlSurround = (RelativeLayout) findViewById(R.id.rlayout_surround);
        mRlMall = (RelativeLayout) findViewById(R.id.rlayout_mall);
        mRlMy = (RelativeLayout) findViewById(R.id.rlayout_my);
        mLlBottom = (LinearLayout) findViewById(R.id.llayout_bottom);
        // All four tab containers share this activity as their click listener, and onClick tells
        // them apart by view id.
        mRlHomePage.setOnClickListener(this);
        mRlSurround.setOnClickListener(this);
        mRlMall.setOnClickListener(this);
        mRlMy.setOnClickListener(this);

        mTvHomePage = (TextView) findViewById(R.id.tv_home_page);
        mTvSurround = (TextView) findViewById(R.id.tv_surround);
        mTvMall = (TextView) findViewById(R.id.tv_mall);
        mTvMy = (TextView) findViewById(R.id.tv_my);
        mIvMyDot = (ImageView) findViewById(R.id.imgview_my_dot);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        mContext = (GlobalApplication) getApplicationContext();
        // The list order fixes each fragment's page index: home 0, surround 1, mall 2, user 3.
        List<Fragment> fmtList = new ArrayList<Fragment>();
        mHomePageFragmentNew = new HomepageFragment();
        mMapSurroundFragment = new MapSurroundFragment();
        mThirdMallFragment = new ThirdMallFragment();
        mUserPageFragment = new UserPageFragment();

        fmtList.add(mHomePageFragmentNew);
        fmtList.add(mMapSurroundFragment);
        fmtList.add(mThirdMallFragment);
        fmtList.add(mUserPageFragment);
        mHomePagerAdapter = new FmtPagerAdapter(getSupportFragmentManager(), fmtList);
        mViewpagerMain.setAdapter(mHomePagerAdapter);
        mViewpagerMain.setOnPageChangeListener(new MyOnPageChangeListener());
        // A limit equal to the list size (4) keeps every page alive while another is shown, so
        // switching tabs does not recreate fragments.
        mViewpagerMain.setOffscreenPageLimit(fmtList.size());
        mViewpagerMain.setNoScroll(true);
        // At this point the drawables are still unloaded; it causes no trouble because
        // mPreClickPos is already 0, so any setGuide(0) triggered here skips every drawing call.
        mViewpagerMain.setCurrentItem(mPreClickPos);

        // Drawables must be loaded before the first real tab switch, because setGuide and
        // setOtherGuide pass these fields straight to setImageDrawable.
        initDrawableRes();
        initPushData();

        //判断是否打开网络
        if (!NetUtils.isNetWorkConnected(mContext)) {
            T.showLong(mContext, "网络未开启,请开启网络");
        }

        // Runs once at startup only; the stored coordinates are not refreshed while the activity
        // stays alive.
        getLocationData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call below so the analytics library sees when this screen enters
        // and leaves the foreground.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    private void initPushData() {
        // Both checks ask the PackageManager directly whether the permission is already granted to
        // this package.
        boolean sdCardWritePermission = getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        boolean phoneSatePermission = getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
        //android 6.0以上的手机动态获取访问SD卡的权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission || !phoneSatePermission) {
            // By Java precedence the condition reads (API 23+ and no storage write) or no phone
            // state, so a missing phone-state permission leads here on any API level. The push SDK
            // is then initialised later, from onRequestPermissionsResult.
            requestPermission();
        } else {
            //个推初始化
            PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
        }
        // Runs on both paths; when permissions had to be requested, the intent service is
        // registered before initialize is called from the permission callback.
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), ReceiveGTIntentService.class);
    }

    /**
     * Code 0 ties requestPermission to the first case in onRequestPermissionsResult.
     */
    private static final int REQUEST_PUSH_PERMISSION = 0;

    /**
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 结果
     * @Description android 6.0以上的手机动态获取访问SD卡的权限
     * @see Activity#onRequestPermissionsResult(int, String[], int[])
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results arrive here after the system permission dialog closes; codes this activity does
        // not own fall through to the superclass.
        switch (requestCode) {
            case REQUEST_PUSH_PERMISSION:
                // Both branches make the same initialize call, so the push SDK starts whether the
                // two permissions were granted or not; the check only tells the outcomes apart.
                if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    //个推初始化
                    PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
                } else {
                    PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
                    //请求权限被拒绝
                }
                break;
            case REQUEST_LOCATION_PERMISSION:
                // An empty result array, which comes when the request is interrupted, skips the
                // loop and reaches break; any single denial returns early.
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            //请求权限被拒绝
                            return;
                        }
                    }
                }
                break;
            default:
                // Forwarding lets fragments or the base class handle request codes of their own.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private static final int REQUEST_LOCATION_PERMISSION = 1;

    /**
     * The array order, storage first and phone state second, is what the grantResults[0] and
     * grantResults[1] checks above depend on.
     */
    private void requestPermission() {
        //请求读取SD卡权限
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE}, REQUEST_PUSH_PERMISSION);
    }

    //底部导航条页面滑动监听器
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {


        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {


        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the bottom bar in step with page changes; the same work is repeated when
            // onClick calls setGuide right after setCurrentItem, and that second call finds
            // mPreClickPos already equal and redraws nothing.
            setGuide(position);
        }

    }

    /**
     * @方法名称:initDrawableRes()
     * @功能描述：获取Drawable资源
     */
    @SuppressWarnings("deprecation")
    private void initDrawableRes() {

        // Each tab has an unselected and a selected drawable; setGuide applies the selected one
        // and setOtherGuide restores the unselected one.
        mHomePageUnselectDraw = getResources().getDrawable(R.drawable.ic_home_tab_unselect);

        mSurroundUnselectDraw = getResources().getDrawable(R.drawable.ic_surround_tab_unselect);

        mMallPageUnselectDraw = getResources().getDrawable(R.drawable.ic_mall_tab_unselect);

        mUserPageUnselectDraw = getResources().getDrawable(R.drawable.ic_my_tab_unselect);


        mHomePageSelectDraw = getResources().getDrawable(R.drawable.ic_home_tab_select);

        mSurroundSelectDraw = getResources().getDrawable(R.drawable.ic_surround_tab_select);

        mMallPageSelectDraw = getResources().getDrawable(R.drawable.ic_mall_tab_select);

        mUserPageSelectDraw = getResources().getDrawable(R.drawable.ic_my_tab_select);

    }


    //android 返回键监听事件
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down action is handled, so the matching key-up does not count as a second
        // press.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            // From the surround tab, back shows the bottom bar again and jumps to home without
            // animation instead of starting the exit sequence.
            if (isShowSurroundFragment) {
                isShowSurroundFragment = false;
                mRalyoutBottom.setVisibility(View.VISIBLE);
                mViewpagerMain.setCurrentItem(mHomepagePosition, false);
                setGuide(mHomepagePosition);
            } else {
                // Example: the first press at t=10000 ms with mExitTime 0 gives a gap over 2000,
                // so it shows the toast and stores 10000; a press at 11500 (gap 1500) exits, while
                // one at 12500 (gap 2500) shows the toast again.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(mContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
            }
            // Returning true consumes the back key, so the default handling, which would finish
            // the activity, never runs for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void getLocationData() {
        // 获取到LocationManager对象
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 获取到所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        String locationProvider;
        // getProviders(true) lists only enabled providers; GPS is preferred and network is the
        // fallback.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            // 优先使用GPS
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            // With neither GPS nor network enabled, the application keeps whatever location values
            // it already had.
            return;
        }
        // 获取到Location对象
        Location location = locationManager.getLastKnownLocation(locationProvider);
        // getLastKnownLocation returns null when the provider has no fix yet, in which case
        // nothing is stored.
        if (location != null) {
            mContext.setLocationLatitude(location.getLatitude());
            mContext.setLocationLongtitude(location.getLongitude());
            // The value handed to setLocationAddress is the provider name, such as "gps", not a
            // street address.
            mContext.setLocationAddress(location.getProvider());
        }

    }

    public void setLocationData(Object object) {
        locationData = object;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Built before the base class lifecycle continues, with the App Indexing API attached.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private GoogleApiClient client;

    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("CarServicepageFragment Page")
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
     * 底部导航条选项点击事件
     *
     * @param selectedItemPos 选中项的位置
     */
    public void setGuide(int selectedItemPos) {
        // Each case runs only when the tab differs from mPreClickPos: it highlights the new tab,
        // then setOtherGuide un-highlights the previous one. Example: switching from mall (2) to
        // home (0) selects the home icon, resets the mall icon, then stores 0.
        switch (selectedItemPos) {
            case mHomepagePosition:
                // Reselecting the current tab skips all drawing, which keeps the duplicate calls
                // from onPageSelected and onClick harmless.
                if (mPreClickPos != selectedItemPos) {
                    mImgHomepage.setImageDrawable(mHomePageSelectDraw);
                    mTvHomePage.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_select));
                    // setOtherGuide reads mPreClickPos, so it must run before that field is
                    // overwritten below.
                    setOtherGuide();
                }
                break;
            case mSurroundPosition:
                if (mPreClickPos != selectedItemPos) {
                    mImgSurround.setImageDrawable(mSurroundSelectDraw);
                    mTvSurround.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_select));
                    setOtherGuide();
                }
                break;
            case mMallPosition:
                if (mPreClickPos != selectedItemPos) {
                    mImgMall.setImageDrawable(mMallPageSelectDraw);
                    mTvMall.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_select));
                    setOtherGuide();
                }
                break;
            case mUserpagePosition:
                if (mPreClickPos != selectedItemPos) {
                    mImgMy.setImageDrawable(mUserPageSelectDraw);
                    mTvMy.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_select));
                    setOtherGuide();
                }
                break;

            default:
                break;
        }
        // The field is written even when nothing was redrawn; an index outside 0..3 would be
        // stored too, and the next setOtherGuide would then match no case.
        mPreClickPos = selectedItemPos;
    }

    /**
     * 将上一个选中项恢复为未选中状态
     */
    private void setOtherGuide() {
        // Restores only the tab recorded in mPreClickPos to the unselected icon and colour; the
        // other tabs are assumed to be unselected already.
        switch (mPreClickPos) {
            case mHomepagePosition:
                mImgHomepage.setImageDrawable(mHomePageUnselectDraw);
                mTvHomePage.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_noselect));
                break;
            case mSurroundPosition:
                mImgSurround.setImageDrawable(mSurroundUnselectDraw);
                mTvSurround.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_noselect));
                break;
            case mMallPosition:
                mImgMall.setImageDrawable(mMallPageUnselectDraw);
                mTvMall.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_noselect));

                break;
            case mUserpagePosition:
                mImgMy.setImageDrawable(mUserPageUnselectDraw);
                mTvMy.setTextColor(mContext.getResources().getColor(R.color.navigation_bar_noselect));
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab switches pages without scrolling animation, then updates the highlight and the
        // surround flag the back key depends on.
        switch (v.getId()) {
            case R.id.rlayout_home_page:
                mViewpagerMain.setCurrentItem(mHomepagePosition, false);
                setGuide(mHomepagePosition);
                isShowSurroundFragment = false;
                hasToTop = false;
                break;
            case R.id.rlayout_surround:
                mViewpagerMain.setCurrentItem(mSurroundPosition, false);
                setGuide(mSurroundPosition);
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

    public void onEventMainThread(SurroundBackEvent event) {
        // Returning from the surround tab mirrors the back-key path, except that
        // isShowSurroundFragment is left unchanged.
        if (event.getSurroundBack()) {
            mRalyoutBottom.setVisibility(View.VISIBLE);
            mViewpagerMain.setCurrentItem(mHomepagePosition, false);
            setGuide(mHomepagePosition);
        }
    }

    public void onEventMainThread(SurroundTabGoneEvent event) {
        // Only hides the bar; it is shown again by SurroundBackEvent, the back key from surround,
        // or a JsEvent with showTab set to true.
        if (event.getSurroundTabGone()) {
            mRalyoutBottom.setVisibility(View.GONE);
        }
    }

    public void onEventMainThread(MyDotEvent event) {
        // The dot on the "my" tab follows the event's flag in both directions.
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
        // A red-point event is checked first and only changes the dot; any other event changes the
        // bottom bar only when getShowTab is non-null, and is ignored otherwise.
        if (Constants.EVENT_RED_POINT_VISIBILITY.equals(event.getEvent())) {
            mIvMyDot.setVisibility(event.isShow() ? View.VISIBLE : View.GONE);
        } else if (event.getShowTab() != null) {
            mRalyoutBottom.setVisibility(event.getShowTab() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Jumps to the surround tab from elsewhere and sets the flag, so a following back press
     * returns to home.
     */
    public void onEventMainThread(ShowSurrounFragmentEvent event) {
        isShowSurroundFragment = true;
        mViewpagerMain.setCurrentItem(mSurroundPosition, false);
        setGuide(mSurroundPosition);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean hasSoftKeys(WindowManager windowManager) {
        // getRealMetrics needs API 17, which is why the method carries the TargetApi annotation.
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        // Compares the full screen size with the size left for apps; any difference means system
        // bars take space. Example: real height 1920 and usable height 1794 differ by 126 > 0, so
        // it returns true.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * Set through setOnMallScrollToTopListener; the implementer is notified when the goods list
     * has scrolled back to its top.
     */
    public interface OnMallScrollToTopListener {
        /**
         * 商品列表滑动到顶部
         */
        void OnMallScrollToTop();
    }

    public void onDestroy() {
        // Unregistering here balances the register call in initView, so EventBus stops holding and
        // calling this destroyed activity.
        super.onDestroy();

        // Unregister
        EventBus.getDefault().unregister(this);
    }
}
