/*
 * Shows an indoor car-finding web page for the car number passed in the intent and feeds it nearby
 * iBeacon readings so the page can locate the phone. initData loads the page and obtains the
 * BeaconManager with this activity passed in; once the beacon service connects, a range notifier
 * is added and ranging starts for the region built from the fixed UUID. Each ranging result goes
 * through IBeaconUtil.updateBeacons and, while showWeb is true, is sent to the page's doLocate
 * function as a JSON string. The activity is unbound from the manager in onDestroy.
 */
package com.galsatix.hzbc.activity.findcar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.base.BaseJSGoodActivity;
import com.galsatix.hzbc.activity.findcar.bean.IBeacon;
import com.galsatix.hzbc.activity.findcar.bean.LocateResult;
import com.galsatix.hzbc.activity.findcar.net.CallBack;
import com.galsatix.hzbc.activity.findcar.net.IndoorunNet;
import com.galsatix.hzbc.activity.findcar.util.IBeaconUtil;
import com.galsatix.hzbc.activity.findcar.util.IndoorunUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

public class FindTheCarActivity extends BaseJSGoodActivity implements BeaconConsumer {
    private WebView web;
    private static final String UUID = "FDA50693-A4E2-4FB1-AFCF-C6EB07647825";
    /**
     * Built once per instance from UUID; startScan and stopScan range this same region.
     */
    private final Region myRegion = IBeaconUtil.createRegion(UUID);
    private ArrayAdapter adapter;
    private BeaconManager beaconManager;
    private List<String> data = new ArrayList<String>();
    /**
     * Chooses where ranging results go, the web page when true and the text list otherwise;
     * nothing in this class changes it.
     */
    private boolean showWeb = true;
    private ImageView mIvTitleBack;
    private IndoorunNet net = new IndoorunNet();
    /**
     * Never null after initData, so the URL encoding always gets a string.
     */
    private String carNo = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_the_car);

        web = (WebView) findViewById(R.id.web);
        mIvTitleBack = (ImageView) findViewById(R.id.iv_titlebar_back);
        mIvTitleBack.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // 设置要监听的IBeacon
        beaconManager = IBeaconUtil.initBeaconManager(this,this);

        // JavaScript has to be on because beacon data reaches the page through a javascript: call
        // to doLocate.
        web.getSettings().setJavaScriptEnabled(true);

        if (getIntent() != null) {
            carNo = getIntent().getStringExtra("carNo");
            // A missing extra becomes an empty string, because URLEncoder.encode would throw on
            // null.
            if (carNo == null) {
                carNo = "";
            }
        }

        String encodedCarNo = "";
        try {
            // Non-ASCII plate characters become percent-encoded UTF-8 and spaces become "+", so
            // "京A 123" is sent as "%E4%BA%ACA+123".
            encodedCarNo = URLEncoder.encode(carNo, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The page URL carries the phone identifier from IndoorunUtil, a fixed region id and the
        // encoded car number.
        String url = "http://wx.indoorun.com/indoorun/app/parking/webapp/index.html?uuid=" +
                IndoorunUtil.phoneUUID +
                "&regionId=15349304180813347" +
                "&carNo=" + encodedCarNo;
        web.loadUrl(url);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Links with these app, mail and phone schemes go to the system through
                    // ACTION_VIEW instead of the WebView; if no app can open one, the exception is
                    // caught and the link is dropped.
                    if (url.startsWith("weixin://") || url.startsWith("alipays://") || url.startsWith("mailto:") || url.startsWith("tel:") || url.startsWith("dianping://")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                // Every other URL loads in this same WebView; returning true stops the default
                // handling so it does not load twice.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_titlebar_back:
                finish();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case IBeaconUtil.REQUEST_LOCATION:
                // Only the location request code is handled, and its grant results are passed to
                // IBeaconUtil.
                IBeaconUtil.onPermissionRequestLocation(this, grantResults);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        beaconManager.unbind(this);
    }

    @Override
    public void onBeaconServiceConnect() {
        // The notifier runs once per ranging cycle with the beacons seen in myRegion; both update
        // paths post their UI work through runOnUiThread.
        beaconManager.addRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                List<IBeacon> list = IBeaconUtil.updateBeacons(beacons);
                if (showWeb) {
                    updateWebView(list);
                } else {
                    updateListView(list);
                }
            }

        });
        startScan();
    }

    /**
     * 开始定位，目前不需要再调用定位方法了
     *
     * @param binId
     * @param regionId
     * @param list
     */
    private void doLocate(String binId, String regionId, List<IBeacon> list) {
        // Nothing is sent for an empty list, and a successful result is not used.
        if (list.size() > 0) {
            net.locatingBin(binId, regionId, list, new CallBack<LocateResult>() {
                @Override
                public void onFailure(String msg, Throwable t) {
                    Log.e("LocateFailure", msg);
                    t.printStackTrace();
                }

                @Override
                public void onSuccess(LocateResult locateResult) {
                }
            });
        }
    }

    private void updateListView(List<IBeacon> list) {
        data.clear();
        for (IBeacon x : list) {
            // Each entry reads like "10001:2 rssi:-65 accuracy:1.8".
            data.add(x.major + ":" + x.minor + " rssi:" + x.rssi + " accuracy:" + x.accuracy);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void updateWebView(List<IBeacon> list) {
        if (list.size() > 0) {
            // For two beacons the string becomes
            // [{"major":"1","minor":"2","rssi":"-60","accuracy":"1.5"},{...}], with every value
            // quoted as text.
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("[");
            for (IBeacon x : list) {
                stringBuilder.append("{\"major\":\"" + x.major + "\",\"minor\":\"" + x.minor + "\",\"rssi\":\"" + x.rssi + "\",\"accuracy\":\"" + x.accuracy + "\"},");
            }
            // Removes the comma after the last object; the size check above keeps this from
            // deleting the opening bracket.
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            stringBuilder.append("]");

            final String js = stringBuilder.toString();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The JSON is handed to the page's doLocate as a single-quoted JavaScript
                    // string literal.
                    web.loadUrl("javascript:doLocate('" + js + "')");
                }
            });
        }
    }

    private void startScan() {
        try {
            beaconManager.startRangingBeaconsInRegion(myRegion);
            // Errors here are swallowed, so if ranging fails to start no results arrive and the
            // page gets no beacon data.
            IBeaconUtil.setIbeaconSurvivalTime(4);

        } catch (Exception e) {
        }
    }

    /**
     * Stops ranging the same region; errors are ignored as in startScan.
     */
    private void stopScan() {
        try {
            beaconManager.stopRangingBeaconsInRegion(myRegion);
        } catch (Exception e) {
        }
    }
}
