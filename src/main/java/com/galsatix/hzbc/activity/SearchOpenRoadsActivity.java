/*
 * Lists nearby parking roads that support a monthly service, and reports the road the user picks.
 * initData builds an adapter over mRoadsList and runs a first query at either the device location
 * or the stored road coordinate, chosen by the searchType extra. queryParkingList posts a JSON
 * request, then on the UI thread refills mRoadsList from the response and updates the result
 * count. Tapping the search bar opens SearchParkingActivity; the coordinate it returns starts a
 * new query and reveals a link that queries again at the device location. Choosing a row saves its
 * coordinate on the GlobalApplication, posts a RoadsBackEvent and finishes.
 */
package com.galsatix.hzbc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsatix.hzbc.R;
import com.galsatix.hzbc.adapter.CommonAdapter;
import com.galsatix.hzbc.adapter.ViewHolder;
import com.galsatix.hzbc.base.BaseActivity;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.RoadsDetailInfo;
import com.galsatix.hzbc.callback.CommonHttpCallback;
import com.galsatix.hzbc.common.Constants;
import com.galsatix.hzbc.event.RoadsBackEvent;
import com.galsatix.hzbc.http.HttpUtils;
import com.galsatix.jsjklibrary.utils.StringUtils;
import com.galsatix.jsjklibrary.utils.ListUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles list taps itself; view clicks arrive through onClick, which first defers to
 * BaseActivity.
 */
public class SearchOpenRoadsActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    // UI references.
    private RelativeLayout mRlayoutRoadsSearch;
    private ListView mLvRoadsSearchResult;
    private RelativeLayout mLayoutSearchNoResult;
    /**
     * Shown only after a query at a searched coordinate, and hidden again once tapped.
     */
    private TextView mTvReturnCurrentPosition;
    private RelativeLayout mLayoutBack;

    /**
     * Shows the number of rows kept after filtering, not the number the server returned.
     */
    private TextView mTvRoadsNum;

    /**
     * The request code that onActivityResult matches for SearchParkingActivity results.
     */
    private static final int CODE_RESULT_FOR_SEARCH = 12;

    private CommonAdapter<RoadsDetailInfo> mCommonAdapter;
    private GlobalApplication mContext;
    /**
     * Cleared and refilled in place on each response, never reassigned, and indexed by row
     * position in onItemClick.
     */
    private ArrayList<RoadsDetailInfo> mRoadsList;
    private String action;
    private String searchType;//01--按坐标查询父节点信息；00--按经纬度/地点名称查询泊车路
    @Override
    protected void initView(Bundle savedInstanceState) {
        //设置主体布局
        setCustomView(R.layout.activity_search_open_rodes);
        //设置标题栏
        setCustomTitleBar(R.layout.view_search_open_roads_titlebar);

        mRlayoutRoadsSearch = (RelativeLayout) findViewById(R.id.rl_roads_search);
        mLvRoadsSearchResult = (ListView) findViewById(R.id.lv_roads_search_result);
        mLayoutSearchNoResult = (RelativeLayout) findViewById(R.id.layout_search_no_result);
        mTvReturnCurrentPosition = (TextView) findViewById(R.id.tv_return_current_position);
        mLayoutBack = (RelativeLayout) findViewById(R.id.rl_back);
        mTvRoadsNum = (TextView) findViewById(R.id.tv_roads_num);

        //点击监听
        mLayoutBack.setOnClickListener(this);
        mLvRoadsSearchResult.setOnItemClickListener(this);
        mTvReturnCurrentPosition.setOnClickListener(this);
        mRlayoutRoadsSearch.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        Intent intent = getIntent();
        action = intent.getStringExtra("action");
        // searchType must be present: a switch on a null String throws, and any value other than
        // "00" or "01" skips the first query and leaves the list empty.
        searchType = intent.getStringExtra("searchType");
        // The cast requires the application class to be GlobalApplication.
        mContext = (GlobalApplication) getApplicationContext();
        mRoadsList = new ArrayList<>();
        mCommonAdapter = new CommonAdapter<RoadsDetailInfo>(mContext,mRoadsList,R.layout.view_search_roads_list_item) {
            @Override
            public void convert(ViewHolder helper, int position, RoadsDetailInfo item) {
                // Each row shows only the road name.
                helper.setText(R.id.tv_roads_name,item.getName());
            }
        };
        mLvRoadsSearchResult.setAdapter(mCommonAdapter);

        if(mContext!=null){
            switch (searchType){
                case "00"://按经纬度/地点名称查询泊车路
                    queryParkingList(mContext.getLocationLatitude(),mContext.getLocationLongtitude());
                    break;
                case "01"://按坐标查询父节点信息
                    // These stored coordinates are the ones onItemClick saves when a road is
                    // picked.
                    queryParkingList(mContext.getRoadsLatitude(),mContext.getRoadsLongtitude());
                    break;
                default:
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_roads_search:
                Intent intent = new Intent();
                intent.setClass(this, SearchParkingActivity.class);
                // The chosen coordinate comes back through onActivityResult.
                startActivityForResult(intent,CODE_RESULT_FOR_SEARCH);
                break;
            case R.id.tv_return_current_position:
                if(mContext!=null){
                    // A new query at the device location replaces the searched results, and the
                    // link then hides itself.
                    queryParkingList(mContext.getLocationLatitude(),mContext.getLocationLongtitude());
                }
                mTvReturnCurrentPosition.setVisibility(View.GONE);
                break;
        }

    }

    private void queryParkingList(double latitude, double longtitude) {
        JSONObject paramJson = null;
        try {
            paramJson = new JSONObject();
            // The gps value puts longitude first, so latitude 30.25 and longitude 120.16 are sent
            // as "120.16,30.25".
            paramJson.put("gps", longtitude + "," + latitude);
            paramJson.put("range", "3000");
            paramJson.put("type", "01");
            paramJson.put("appVersion", "hzbc.v1.8.0");
            paramJson.put("deviceType", "1");

            // UI updates from both callbacks are posted with runOnUiThread.
            HttpUtils.sendHttpRequest(Constants.QUERY_PARKING_LIST, paramJson.toString(), new CommonHttpCallback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call, response);
                    if (response.isSuccessful()) {
                        // The body is read here, off the UI thread, and only the resulting string
                        // is handed to the UI runnable.
                        final String responseData = response.body().string();
                        // An empty body leaves the current list and count unchanged.
                        if (!StringUtils.isEmpty(responseData)) {
                            SearchOpenRoadsActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The list is cleared before parsing, so results from an
                                        // earlier query never mix with new ones.
                                        mRoadsList.clear();
                                        JSONObject responseObject = new JSONObject(responseData);
                                        // getString turns the value into text, so "data" and
                                        // "parklist" parse whether the server sends them as nested
                                        // JSON or as JSON-encoded strings.
                                        String dataStr = responseObject.getString("data");
                                        JSONObject dataObject = new JSONObject(dataStr);
                                        String rowsArray = dataObject.getString("parklist");
                                        JSONArray jsonArray = new JSONArray(rowsArray);
                                        Integer num = 0;

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            RoadsDetailInfo roads = new RoadsDetailInfo();
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            roads.setParkelecid(jsonObject.getString("parkelecid"));
                                            roads.setCarrieroperator(jsonObject.getString("carrieroperator"));
                                            roads.setName(jsonObject.getString("name"));
                                            roads.setAddress(jsonObject.getString("adr"));
                                            // Each row's gps is split the same way as in the
                                            // request, longitude first: "120.16,30.25" gives
                                            // longtitude 120.16 and latitude 30.25.
                                            roads.setLongtitude(Double.valueOf(jsonObject.getString("gps").split(",")[0]));
                                            roads.setLatitude(Double.valueOf(jsonObject.getString("gps").split(",")[1]));
                                            //只添加支付包月服务的泊车路段
                                            if (jsonObject.getString("ifsupportmonth").equals("1")) {
                                                mRoadsList.add(roads);
                                                num++;
                                            }
                                        }

                                        // num always equals the number of rows added; for example,
                                        // 5 rows returned with 3 marked "1" shows "共3个结果".
                                        mTvRoadsNum.setText("共"+num+"个结果");

                                        mCommonAdapter.notifyDataSetChanged();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A parse error shows a count of zero and refreshes the
                                        // list with whatever it holds.
                                        mTvRoadsNum.setText("共0个结果");
                                        mCommonAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    } else {
                        throw new IOException("Unexpected code " + response);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The empty check guards against a tap arriving while the list is empty.
        if(!ListUtils.isEmpty(mRoadsList)){
            if(mContext!=null){
                // Saving the picked coordinate lets a later "01" search start from this road.
                mContext.setRoadsLatitude(mRoadsList.get(position).getLatitude());
                mContext.setRoadsLongtitude(mRoadsList.get(position).getLongtitude());

            }
            doBack(mRoadsList.get(position));
        }
    }

    protected void doBack(RoadsDetailInfo roads){
        String parkelecid = roads.getParkelecid();
        String name = roads.getName();
        String carrieroperator = roads.getCarrieroperator();

        //封装数据通知订阅者
        RoadsBackEvent roadsBackEvent = new RoadsBackEvent();
        // Subscribers receive type 17 with the road's id, name and operator; the coordinate
        // travels through GlobalApplication instead.
        roadsBackEvent.setType(17);

        // Data is an inner class, so it is created through the event instance.
        RoadsBackEvent.Data data = roadsBackEvent.new Data();
        data.setParkelecid(parkelecid);
        data.setName(name);
        data.setCarrieroperator(carrieroperator);
        roadsBackEvent.setData(data);

        // The event is posted before finishing so that subscribers get the choice as this screen
        // closes.
        EventBus.getDefault().post(roadsBackEvent);
        finish();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK&&requestCode==CODE_RESULT_FOR_SEARCH){
            // Missing extras default to 0, so the query then runs at latitude 0 and longitude 0.
            queryParkingList(data.getDoubleExtra("latitude",0),data.getDoubleExtra("longtitude",0));
            // The link appears so the user can go back to results around the device location.
            mTvReturnCurrentPosition.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
