/*
 * Lets the user type a parking keyword, runs a Baidu POI city search on every edit and lists the
 * results, while an empty box shows the current user's last ten saved picks. The text watcher
 * drives citySearch, whose answer arrives asynchronously in onGetPoiResult, which rebuilds
 * mParkingList and refreshes its adapter. showHistory switches between the history list and the
 * result list. Choosing an entry from either list saves it again with LitePal as the newest
 * history row and passes it to doBack, which either calls back into the JS page or sets an
 * activity result, then finishes.
 */
package com.galsatix.hzbc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentActivity;
import com.galsatix.hzbc.adapter.CommonAdapter;
import com.galsatix.hzbc.adapter.ViewHolder;
import com.galsatix.hzbc.base.BaseActivity;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.LocationInfo;
import com.galsatix.hzbc.bean.ParkingDetailInfo;
import com.galsatix.hzbc.util.ObjectUtils;
import com.galsatix.jsjklibrary.utils.StringUtils;
import com.galsatix.jsjklibrary.utils.ListUtils;

import com.galsatix.hzbc.helper.JsHelper;
import com.galsatix.hzbc.util.JsonUtils;
import io.dcloud.common.util.JSUtil;
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 模块：首页搜索停车场关键字界面
 */
public class SearchParkingActivity extends BaseActivity implements OnGetPoiSearchResultListener, AdapterView.OnItemClickListener {
    /**
     * Read from the launching intent; doBack compares it with "js" to choose between a web-page
     * callback and an activity result.
     */
    private String action; //跳转的方法
    private GlobalApplication mContext;
    private ListView mLvSearchHistory;               //停车历史记录列表ListView
    private ListView mLvSearchResult;                //停车场搜索结果列表ListView
    private Button mBtnDeleteHistory;                //删除所有搜索历史记录
    private ImageView mIvDeleteAll;                     //删除输入框
    private EditText mEtInput;                        //搜索框，输入停车场关键字
    private RelativeLayout mLayoutSearchNoResult;    //没有搜索结果时，会显示的ViewGroup
    private PoiSearch mPoiSearch;                    //poi检索模块
    /**
     * Backs mCommonAdapter; it is cleared and refilled in place on each search result, so the
     * adapter keeps seeing the same list object.
     */
    private ArrayList<ParkingDetailInfo> mParkingList; //附近停车场列表
    /**
     * Backs mHistoryAdapter; it is filled once in initData and emptied by the delete-all button,
     * always through this same object.
     */
    private ArrayList<ParkingDetailInfo> mParkingHistoryList; //搜索记录
    private CommonAdapter<ParkingDetailInfo> mCommonAdapter;
    private CommonAdapter<ParkingDetailInfo> mHistoryAdapter;


    /**
     * Binds views and listeners; mContext and mPoiSearch, set here, are read later by initData and
     * citySearch.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        action = getIntent().getStringExtra("action");
        setCustomView(R.layout.activity_search_parking);
        setCustomTitleBar(R.layout.view_search_parking_titlebar);
        mContext = (GlobalApplication) getApplicationContext();
        mEtInput = (EditText) viewTitleBar.findViewById(R.id.et_search_parking);
        mLvSearchHistory = (ListView) findViewById(R.id.lv_search_history);
        mLvSearchResult = (ListView) findViewById(R.id.lv_search_result);
        mBtnDeleteHistory = (Button) findViewById(R.id.tv_delete_all_history);
        mIvDeleteAll = (ImageView) findViewById(R.id.iv_del_all);
        mLayoutSearchNoResult = (RelativeLayout) findViewById(R.id.layout_search_no_result);

        mIvDeleteAll.setOnClickListener(this);
        mBtnDeleteHistory.setOnClickListener(this);
        mEtInput.addTextChangedListener(new InputTextWatcher());
        mPoiSearch = PoiSearch.newInstance();
        // Registering the activity as the listener routes every searchInCity answer to
        // onGetPoiResult.
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        mLvSearchResult.setOnItemClickListener(this);
        mLvSearchHistory.setOnItemClickListener(this);
        // Scrolling a list hides the soft keyboard; returning false leaves the event to the
        // ListView, so scrolling and item clicks still work.
        mLvSearchHistory.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                } else if (action == MotionEvent.ACTION_MOVE) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        // Same keyboard-hiding rule as the history list.
        mLvSearchResult.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                } else if (action == MotionEvent.ACTION_MOVE) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        // Focus starts in the search box so typing can begin at once.
        mEtInput.requestFocus();
    }

    /**
     * Loads history before the adapters exist; showHistory only toggles visibility, so it can be
     * called first.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        mParkingList = new ArrayList<ParkingDetailInfo>();
        mParkingHistoryList = new ArrayList<ParkingDetailInfo>();
        // Only the logged-in user's rows, newest first by id, capped at 10; the latest pick has
        // the highest id because onItemClick saves a fresh row each time.
        mParkingHistoryList.addAll(DataSupport.where("userId = ?", mContext.getLoginUserId()).order("id desc").limit(10).find(ParkingDetailInfo.class));

        if (!ListUtils.isEmpty(mParkingHistoryList)) {
            showHistory(true);
        } else {
            showHistory(false);
        }

        // Both adapters use the same item layout and show the name above the address.
        mCommonAdapter = new CommonAdapter<ParkingDetailInfo>(mContext, mParkingList, R.layout.item_search_history) {

            @Override
            public void convert(ViewHolder helper, int position, ParkingDetailInfo item) {
                helper.setText(R.id.tv_parking_name, item.getName());
                helper.setText(R.id.tv_parking_address, item.getAddress());
            }
        };
        mLvSearchResult.setAdapter(mCommonAdapter);

        mHistoryAdapter = new CommonAdapter<ParkingDetailInfo>(mContext, mParkingHistoryList, R.layout.item_search_history) {

            @Override
            public void convert(ViewHolder helper, int position, ParkingDetailInfo item) {
                helper.setText(R.id.tv_parking_name, item.getName());
                helper.setText(R.id.tv_parking_address, item.getAddress());
            }
        };

        mLvSearchHistory.setAdapter(mHistoryAdapter);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_del_all:
                // Clearing the text fires InputTextWatcher, which then shows history and hides
                // this button.
                mEtInput.setText("");
                break;
            case R.id.tv_delete_all_history:
                // Deletes every stored ParkingDetailInfo row, with no userId filter, then empties
                // the in-memory list to match.
                DataSupport.deleteAll(ParkingDetailInfo.class);
                mParkingHistoryList.clear();
                mHistoryAdapter.notifyDataSetChanged();
                break;
        }
    }
    /**
     * Runs a search on each edit: non-empty text searches page 0 with 10 results per page and
     * shows the result list, and empty text returns to history.
     */
    class InputTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable editable) {
            String keyword = editable.toString();
            if (keyword.length() > 0) {
                citySearch(0, keyword, 10);
                showHistory(false);
                mIvDeleteAll.setVisibility(View.VISIBLE);
            } else {
                showHistory(true);
                mIvDeleteAll.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {

        }
    }
    /**
     * Builds a city search around the application's stored location city; cityLimit(false) lets
     * matches from outside that city through. Any exception is printed and dropped, so the screen
     * keeps its last state.
     */
    private void citySearch(int num, String keyword, int pageCapacity) {
        try {
            PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
            poiCitySearchOption.city(mContext.getLocationCity())
                    .keyword(keyword)
                    .pageCapacity(pageCapacity)
                    .pageNum(num)
                    .cityLimit(false);
            mPoiSearch.searchInCity(poiCitySearchOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the old results before checking the new ones, so a failed search never leaves earlier
     * rows on screen. On an error code only the no-result layout is shown; otherwise each POI
     * becomes a ParkingDetailInfo.
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        if (mParkingList != null) {
            mParkingList.clear();
            mCommonAdapter.notifyDataSetChanged();
        }
        if (poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
            mLayoutSearchNoResult.setVisibility(View.VISIBLE);
        } else {
            showHistory(false);
            if (poiResult != null && poiResult.getAllPoi() != null && poiResult.getAllPoi().size() > 0) {
                mLayoutSearchNoResult.setVisibility(View.GONE);
                List<PoiInfo> poiInfoList = poiResult.getAllPoi();
                for (int i = 0; i < poiInfoList.size(); i++) {
                    // The try is per item: a POI whose conversion throws is skipped and the others
                    // are still listed.
                    try {
                        ParkingDetailInfo parkingInfo = new ParkingDetailInfo();
                        parkingInfo.setName(ObjectUtils.nullStrToEmpty(poiInfoList.get(i).name));
                        parkingInfo.setAddress(ObjectUtils.nullStrToEmpty(poiInfoList.get(i).address));
                        parkingInfo.setLatitude(ObjectUtils.nullDoubleToDefault(poiInfoList.get(i).location.latitude));
                        parkingInfo.setLongtitude(ObjectUtils.nullDoubleToDefault(poiInfoList.get(i).location.longitude));
                        // searchmark is the sum of latitude and longitude turned into text, e.g.
                        // 30.5 + 120.25 gives "150.75"; the two doubles are added before the
                        // string join because evaluation runs left to right.
                        parkingInfo.setSearchmark(ObjectUtils.nullDoubleToDefault(poiInfoList.get(i).location.latitude) + ObjectUtils.nullDoubleToDefault(poiInfoList.get(i).location.longitude)+"");
                        mParkingList.add(parkingInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // If every item was skipped the list is empty, so the no-result layout comes back.
                if(ListUtils.isEmpty(mParkingList)){
                    mLayoutSearchNoResult.setVisibility(View.VISIBLE);
                }
                mCommonAdapter.notifyDataSetChanged();
            } else {
                mLayoutSearchNoResult.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }

    /**
     * 搜索结果
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Builds a new row from the tapped item, tagged with the logged-in user. Any stored row
        // with the same searchmark is deleted before saving, so a place is stored once and,
        // holding the highest id, lists first next time. doBack receives the list item itself, not
        // the saved copy.
        ParkingDetailInfo p = new ParkingDetailInfo();

        // parent.getId() tells which ListView was tapped; the emptiness check guards the
        // get(position) calls.
        if (parent.getId() == R.id.lv_search_result && !ListUtils.isEmpty(mParkingList)) {
            p.setAddress(mParkingList.get(position).getAddress());
            p.setName(mParkingList.get(position).getName());
            p.setLongtitude(mParkingList.get(position).getLongtitude());
            p.setLatitude(mParkingList.get(position).getLatitude());
            p.setSearchmark(mParkingList.get(position).getSearchmark());
            p.setUserId(mContext.getLoginUserId());

            // The delete runs only if the searchmark is among the loaded history entries, and
            // deleteAll then matches on searchmark alone.
            for (ParkingDetailInfo park : mParkingHistoryList) {
                if (StringUtils.isEquals(park.getSearchmark(), p.getSearchmark())) {
                    DataSupport.deleteAll(ParkingDetailInfo.class, "searchmark = ?", p.getSearchmark());
                }
            }
            p.save();
            doBack(mParkingList.get(position));

        } else if (parent.getId() == R.id.lv_search_history && !ListUtils.isEmpty(mParkingHistoryList)) {
            p.setAddress(mParkingHistoryList.get(position).getAddress());
            p.setName(mParkingHistoryList.get(position).getName());
            p.setLongtitude(mParkingHistoryList.get(position).getLongtitude());
            p.setLatitude(mParkingHistoryList.get(position).getLatitude());
            p.setSearchmark(mParkingHistoryList.get(position).getSearchmark());
            p.setUserId(mContext.getLoginUserId());
            // Same de-duplication as the result branch, so picking a history entry moves it to the
            // top.
            for (ParkingDetailInfo park : mParkingHistoryList) {
                if (StringUtils.isEquals(park.getSearchmark(), p.getSearchmark())) {
                    DataSupport.deleteAll(ParkingDetailInfo.class, "searchmark = ?", p.getSearchmark());
                }
            }
            p.save();
            doBack(mParkingHistoryList.get(position));
        }

    }

    /**
     * Always records the name in the application, then finishes. When action is "js", it hands a
     * LocationInfo of type 14 back to JsHelper's page. Otherwise it returns RESULT_OK with the extras, and
     * receivers must read the "longtitude" key exactly as spelled here.
     */
    protected void doBack(ParkingDetailInfo place) {
        double longtitude = place.getLongtitude();
        double latitude = place.getLatitude();
        String name = place.getName();
        String address = place.getAddress();
        mContext.setSerachLocationAddress(name);
        if(StringUtils.isEquals(action,"js")){

            LocationInfo info = new LocationInfo();
            info.setType(14);
            LocationInfo.Data data=info.new Data();
            data.setLatitude(latitude);
            data.setLongitude(longtitude);
            data.setAddress(address);
            data.setName(name);
            info.setData(data);
            // The JSON of info goes as the single element of a JSONArray to the webview and
            // callback id that JsHelper holds.
            JSUtil.execCallback(JsHelper.getpWebview(), JsHelper.getSearchCallBackID(), new JSONArray().put(JsonUtils.toJson(info)), JSUtil.OK, false);

        }else {
        Intent intent = new Intent(this, HomepageFragmentActivity.class);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longtitude", longtitude);
        intent.putExtra("name", name);
        intent.putExtra("address", address);
        // setResult comes before finish so the caller's onActivityResult receives these extras.
        setResult(RESULT_OK, intent);
        }
        finish();
    }


    /**
     * 是否显示历史记录
     */
    private void showHistory(boolean isShow) {
        // The two lists are exclusive: history shows together with its delete button, and results
        // hide that button.
        if (isShow) {
            mLvSearchHistory.setVisibility(View.VISIBLE);
            mLvSearchResult.setVisibility(View.GONE);
            mBtnDeleteHistory.setVisibility(View.VISIBLE);
        } else {
            mLvSearchHistory.setVisibility(View.GONE);
            mLvSearchResult.setVisibility(View.VISIBLE);
            mBtnDeleteHistory.setVisibility(View.GONE);
        }
    }
    @Override
    public void onBackPressed() {
        // Releases the search module when the user leaves with the back key.
        super.onBackPressed();
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the search module when the activity is torn down.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
    }
}
