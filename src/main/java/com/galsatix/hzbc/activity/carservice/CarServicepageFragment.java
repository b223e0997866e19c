/*
 * Shows a grid of car-service items, each added only when its configuration switch (keys "10000"
 * to "10004") is on. Items "0" to "2" need a url from the server: getCarServiceUrl posts the
 * user's token, and on a resType "00" reply stores the url in washUrl, tyresUrl or maintainUrl,
 * clears the list and rebuilds it through initSwitchView with a new adapter. Items "3" and "4" use
 * constant urls. initData builds the list once with the urls known so far, and each time the page
 * becomes visible to the user the three queries are sent again.
 */
package com.galsatix.hzbc.activity.carservice;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.base.BaseJSGoodFragment;
import com.galsatix.hzbc.adapter.CarServiceAdapter;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.CarServiceItemInfo;
import com.galsatix.hzbc.callback.CommonHttpCallback;
import com.galsatix.hzbc.common.Constants;
import com.galsatix.hzbc.http.HttpUtils;
import com.galsatix.hzbc.util.ConfigurationFileUtils;
import com.galsatix.jsjklibrary.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CarServicepageFragment extends BaseJSGoodFragment {

    private GridView mCarServiceGridView;
    private GlobalApplication mContext;
    private CarServiceAdapter mCarServiceAdapter;
    private RelativeLayout mRlItemCarWash;
    private RelativeLayout mRlItemCarTire;
    private RelativeLayout mRlItemCarMaintenance;
    private RelativeLayout mRlItemCarIllegal;
    private RelativeLayout mRlItemCarMove;
    /**
     * Filled in place by initSwitchView, which only appends, so it is cleared before every
     * rebuild.
     */
    private ArrayList<CarServiceItemInfo> mCarServiceList;
    /**
     * Holds an empty string until a type "0" reply arrives; items built before then carry that
     * empty url.
     */
    private String washUrl ="";
    private String tyresUrl="";
    private String maintainUrl="";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setCustomView(R.layout.activity_car_service_homepage);
        mCarServiceGridView = (GridView) findContentViewById(R.id.grid_main_item);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mContext = (GlobalApplication) getActivity().getApplicationContext();
        // The three requests are asynchronous, so initSwitchView below still sees the empty url
        // strings; each reply rebuilds the list with its url.
        getCarServiceUrl("0");
        getCarServiceUrl("1");
        getCarServiceUrl("2");
        mCarServiceList = new ArrayList<CarServiceItemInfo>();
        initSwitchView();
    }

    /**
     * Appends one item per enabled switch in the fixed order "0" to "4", then gives the grid a new
     * adapter; e.g. with only "10001" and "10003" on, the list holds type "1" with tyresUrl and
     * type "3" with CAR_SERVICE_PECCANCY. With every switch off the grid gets an empty list.
     */
    private void initSwitchView() {

        if (ConfigurationFileUtils.judgeSwitchStatus(mContext, "10000")){
            CarServiceItemInfo carServiceItemInfo = new CarServiceItemInfo();
            carServiceItemInfo.setItemType("0");
            // Copies the current washUrl string; a later reply rebuilds the list.
            carServiceItemInfo.setItemUrl(washUrl);
            mCarServiceList.add(carServiceItemInfo);
        }
        if (ConfigurationFileUtils.judgeSwitchStatus(mContext, "10001")){
            CarServiceItemInfo carServiceItemInfo = new CarServiceItemInfo();
            carServiceItemInfo.setItemType("1");
            carServiceItemInfo.setItemUrl(tyresUrl);
            mCarServiceList.add(carServiceItemInfo);
        }
        if (ConfigurationFileUtils.judgeSwitchStatus(mContext, "10002")){
            CarServiceItemInfo carServiceItemInfo = new CarServiceItemInfo();
            carServiceItemInfo.setItemType("2");
            carServiceItemInfo.setItemUrl(maintainUrl);
            mCarServiceList.add(carServiceItemInfo);
        }
        if (ConfigurationFileUtils.judgeSwitchStatus(mContext, "10003")){
            CarServiceItemInfo carServiceItemInfo = new CarServiceItemInfo();
            carServiceItemInfo.setItemType("3");
            carServiceItemInfo.setItemUrl(Constants.CAR_SERVICE_PECCANCY);
            mCarServiceList.add(carServiceItemInfo);
        }
        if (ConfigurationFileUtils.judgeSwitchStatus(mContext, "10004")) {
            CarServiceItemInfo carServiceItemInfo = new CarServiceItemInfo();
            carServiceItemInfo.setItemType("4");
            carServiceItemInfo.setItemUrl(Constants.CAR_SERVICE_MOVING_CAR);
            mCarServiceList.add(carServiceItemInfo);
        }
        mCarServiceAdapter = new CarServiceAdapter(mContext, mCarServiceList);
        mCarServiceGridView.setAdapter(mCarServiceAdapter);
        mCarServiceAdapter.notifyDataSetChanged();
    }

    /**
     * The type picks the query endpoint for "0", "1" or "2"; for any other type url stays empty.
     * The token is sent both in the JSON body and in the SESSIONNO header.
     */
    private void getCarServiceUrl(final String type) {
        String url = "";
        switch (type) {
            case "0":
                url = Constants.QUERY_CAR_SERVICE_WASH;
                break;
            case "1":
                url = Constants.QUERY_CAR_SERVICE_TYRES;
                break;
            case "2":
                url = Constants.QUERY_CAR_SERVICE_MAINTAIN;
                break;
            default:
        }

        try {
            JSONObject paramObj = new JSONObject();
            paramObj.put("token", mContext.getToken());
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("SESSIONNO", mContext.getToken());
            // Both callbacks move their work onto the UI thread with runOnUiThread before fields
            // or views are touched.
            HttpUtils.sendHttpRequest(headers, url,
                    paramObj.toString(), new CommonHttpCallback() {

                        @Override
                        public void onFailure(Call call, IOException e) {
                            // getActivity() is null once the fragment is detached.
                            if (getActivity() == null) return;
                            // A failed request leaves the stored urls and the grid as they were.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            super.onResponse(call, response);
                            // A non-2xx status throws IOException out of onResponse, so no url is
                            // stored.
                            if (!response.isSuccessful())
                                throw new IOException("Unexpected code " + response);
                            // OkHttp's string() reads and consumes the body, so the text is kept
                            // in a final local for the Runnable.
                            final String responseData = response.body().string();
                            // An empty body or a detached fragment ends handling with no change.
                            if (StringUtils.isEmpty(responseData)) return;
                            if (getActivity() == null) return;
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    JSONObject resultObj;
                                    try {
                                        resultObj = new JSONObject(responseData);
                                        String resType = resultObj.getString("resType");
                                        // Only resType "00" counts as success; any other code, or
                                        // a missing resType, data or url key (which raises
                                        // JSONException), leaves the fields unchanged.
                                        if (StringUtils.isEquals(resType, "00")) {
                                            // Android's org.json getString also returns a nested
                                            // object as its JSON text, so data parses here whether
                                            // it arrives as an object or as a string holding JSON.
                                            JSONObject dataObj = new JSONObject(resultObj.getString("data"));
                                            String url = dataObj.getString("url");
                                            switch (type) {
                                                case "0":
                                                    washUrl = url;
                                                    break;
                                                case "1":
                                                    tyresUrl = url;
                                                    break;
                                                case "2":
                                                    maintainUrl = url;
                                                    break;
                                                default:
                                            }
                                            // Each successful reply triggers a full rebuild, so
                                            // the three replies rebuild the grid three times, and
                                            // only the last rebuild holds every url that has
                                            // arrived.
                                            mCarServiceList.clear();
                                            initSwitchView();
                                        }
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs on every switch to visible, not only the first, so all three urls are asked for
        // again each time.
        if (isVisibleToUser) {

            loadMallHomePageData();
            getCarServiceUrl("0");
            getCarServiceUrl("1");
            getCarServiceUrl("2");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void loadMallHomePageData() {

    }


}
