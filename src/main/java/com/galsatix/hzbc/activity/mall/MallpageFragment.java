/*
 * Builds the mall home tab, which shows a banner carousel or a single banner, three category
 * shortcuts, a hot-sell strip, channel goods under sticky headers and a cart count badge. initView
 * binds the views and the click targets. initData then creates the lists and adapters and starts
 * loadMallHomePageData, which fires five independent POST requests; onResume and becoming visible
 * start the same set again. Each HTTP callback reads the body, switches to the UI thread, parses
 * the JSON and rewrites the shared lists and view visibility. Banner, category, search and cart
 * clicks all end in WebViewActivity, given a URL constant, a JSON parameter string and an internal
 * flag.
 */
package com.galsatix.hzbc.activity.mall;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.base.WebViewActivity;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentActivity;
import com.galsatix.hzbc.adapter.MallChannelAdapter;
import com.galsatix.hzbc.adapter.MallHotAdapter;
import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.BannerAdInfo;
import com.galsatix.hzbc.bean.MallChannelInfo;
import com.galsatix.hzbc.callback.CommonHttpCallback;
import com.galsatix.hzbc.common.Constants;
import com.galsatix.hzbc.http.HttpUtils;
import com.galsatix.hzbc.util.ListViewUtils;
import com.galsatix.jsjklibrary.utils.StringUtils;
import com.galsatix.hzbc.view.ImageCycleView;
import com.galsatix.hzbc.view.ObservableScrollView;
import com.galsatix.jsjklibrary.activity.BaseJSJKFragment;
import com.galsatix.jsjklibrary.common.CallbackBundle;
import com.galsatix.jsjklibrary.connective.HttpPostRequestCommon;
import com.galsatix.jsjklibrary.utils.GeneralUtil;
import com.galsatix.jsjklibrary.utils.L;
import com.galsatix.jsjklibrary.utils.ListUtils;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallpageFragment extends BaseJSJKFragment {
    private final static long TIME = 5000;
    private GlobalApplication mContext;
    private ImageCycleView mAdView;
    /**
     * Banner entries shared by the carousel, the single-banner image and the click handlers. The
     * type "2" ad query replaces them, and initAd adds a local fallback entry when the list is
     * empty.
     */
    private ArrayList<BannerAdInfo> mBannerAdInfoList;
    private ImageView mImgviewSingleAdView;
    private StickyGridHeadersGridView mStMallChannelGridView;
    private MallChannelAdapter mMallChannelAdapter;
    /**
     * Flattened channel goods that back mMallChannelAdapter; the list is cleared and refilled on
     * every channel reply, with each entry tagged by its channel's header id.
     */
    private ArrayList<MallChannelInfo> mMallChannelInfoList;
    /**
     * Decode options used only when the single banner is read from a local file; initBitmapConfig
     * sets them once during initData.
     */
    private BitmapFactory.Options mOptions;
    private HttpPostRequestCommon mHttpPostRequestCommon;
    private RelativeLayout mRlClassification;
    private RelativeLayout mRlClassification1;
    private RelativeLayout mRlClassification2;
    private RelativeLayout mRlClassification3;
    private RelativeLayout mRlClassificationOther;
    private ImageView mIvClassification1;
    private TextView mTvClassification1;
    private ImageView mIvClassification2;
    private TextView mTvClassification2;
    private ImageView mIvClassification3;
    private TextView mTvClassification3;
    private GridView mGridMallHotView;
    private RelativeLayout mRlMallHotSell;
    private MallHotAdapter mMallHotAdapter;
    /**
     * Hot-sell entries from the type "3" ad query, never more than three, handed to
     * mMallHotAdapter at construction and refilled in place.
     */
    private ArrayList<BannerAdInfo> mHotAdInfoList;
    private RelativeLayout mRlChannelNoData;
    private RelativeLayout mRlMallSearchCell;
    private ImageView mIvMallCartTip;
    private TextView mTvMallCartNumRound;
    private TextView mTvMallCartNumEllipse;
    private RelativeLayout mRlMallCartNum;
    private RelativeLayout mRlMallCartNumEllipse;
    private RelativeLayout mRlMallCartNumRound;
    private ObservableScrollView mMallScrollView;

    /**
     * The info argument is ignored and the entry is looked up by position in mBannerAdInfoList, so
     * position must index the same list that initAd last passed to setImageResources.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        @Override
        public void onImageClick(BannerAdInfo info, int position, View imageView) {
            startAdActivity(mBannerAdInfoList.get(position));
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Inflates the mall layout; every findContentViewById below depends on these ids being
        // present in it.
        setCustomView(R.layout.activity_mall_homepage);

        mAdView = (ImageCycleView) findContentViewById(R.id.ad_view);
        mImgviewSingleAdView = (ImageView) findContentViewById(R.id.imgview_single_ad_view);
        mMallScrollView = (ObservableScrollView) findContentViewById(R.id.scrollview_mall);
        mRlClassification = (RelativeLayout) findContentViewById(R.id.rl_mall_classification);
        mRlClassification1 = (RelativeLayout) findContentViewById(R.id.rl_mall_classification1);
        mRlClassification2 = (RelativeLayout) findContentViewById(R.id.rl_mall_classification2);
        mRlClassification3 = (RelativeLayout) findContentViewById(R.id.rl_mall_classification3);
        mRlClassificationOther = (RelativeLayout) findContentViewById(R.id.rl_mall_classification_other);
        mIvClassification1 = (ImageView) findContentViewById(R.id.iv_classification1);
        mTvClassification1 = (TextView) findContentViewById(R.id.tv_classification1);
        mIvClassification2 = (ImageView) findContentViewById(R.id.iv_classification2);
        mTvClassification2 = (TextView) findContentViewById(R.id.tv_classification2);
        mIvClassification3 = (ImageView) findContentViewById(R.id.iv_classification3);
        mTvClassification3 = (TextView) findContentViewById(R.id.tv_classification3);
        mRlMallHotSell = (RelativeLayout) findContentViewById(R.id.rl_mall_hot_sell);
        mGridMallHotView = (GridView) findContentViewById(R.id.grid_mall_hot_view);
        mRlChannelNoData = (RelativeLayout) findContentViewById(R.id.rl_channel_no_data);
        mStMallChannelGridView = (StickyGridHeadersGridView) findContentViewById(R.id.st_mall_channel_content);
        mRlMallSearchCell = (RelativeLayout) findContentViewById(R.id.rl_mall_search_cell);
        mTvMallCartNumRound = (TextView) findContentViewById(R.id.tv_mall_cart_num_round);
        mTvMallCartNumEllipse = (TextView) findContentViewById(R.id.tv_mall_cart_num_ellipse);
        mIvMallCartTip = (ImageView) findContentViewById(R.id.iv_cart_tip);
        mRlMallCartNumRound = (RelativeLayout) findContentViewById(R.id.rl_cart_num_round);
        mRlMallCartNumEllipse = (RelativeLayout) findContentViewById(R.id.rl_cart_num_ellipse);
        // Only these four views are routed to this fragment's onClick. The three category cells
        // get their own listeners later, in setClassificationDrawable, once category data arrives.
        mRlMallSearchCell.setOnClickListener(this);
        mRlClassificationOther.setOnClickListener(this);
        mIvMallCartTip.setOnClickListener(this);
        mImgviewSingleAdView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The application context is cast to GlobalApplication so the request bodies can read the
        // token and client id; the cast fails if the app's Application class is anything else.
        mContext = (GlobalApplication) getActivity().getApplicationContext();
        mHttpPostRequestCommon = new HttpPostRequestCommon(mContext);
        mBannerAdInfoList = new ArrayList<BannerAdInfo>();
        mHotAdInfoList = new ArrayList<BannerAdInfo>();
        // The hot adapter is built on mHotAdInfoList here; the ad query later clears and refills
        // that same list object and then calls notifyDataSetChanged on this adapter.
        mMallHotAdapter = new MallHotAdapter(getActivity(), mHotAdInfoList);

        // Decode options are prepared before the first load, so a local single banner can be
        // decoded as soon as the banner reply arrives.
        initBitmapConfig();
        loadMallHomePageData();

        mMallScrollView.setOnScollChangedListener(new ObservableScrollView.OnScollChangedListener(){
            @Override
            public void onScrollChanged(ObservableScrollView who, int x, int y, int oldx, int oldy) {

            }
        });

        ((HomepageFragmentActivity) getActivity()).setOnMallScrollToTopListener(new HomepageFragmentActivity.OnMallScrollToTopListener() {
            @Override
            public void OnMallScrollToTop() {
                mMallScrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        // The channel list is created empty and bound at once, so the sticky grid has an adapter
        // before the first channel reply refills the list.
        mMallChannelInfoList = new ArrayList<MallChannelInfo>();
        mMallChannelAdapter = new MallChannelAdapter(getActivity(), mMallChannelInfoList, new CallbackBundle<Bundle>() {
            @Override
            public void callback(Bundle data) {
            }
        });

        mStMallChannelGridView.setAdapter(mMallChannelAdapter);
        mMallChannelAdapter.notifyDataSetChanged();
        mStMallChannelGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * Starts five requests with no ordering between them: category shortcuts, channel goods, cart
     * count, then ad type "2" for the banner and type "3" for the hot-sell strip. Each request
     * updates only its own views when it returns, so they may finish in any order.
     */
    private void loadMallHomePageData() {
        queryClassification();
        queryChannel();
        queryCartNum();
        queryAdData("2");
        queryAdData("3");
    }

    /**
     * With inSampleSize 4 the decoder keeps one pixel in four along each axis, so a 1080x600 file
     * becomes a 270x150 bitmap. RGB_565 stores that bitmap at 2 bytes per pixel with no alpha.
     * inTempStorage gives the decoder a 102400-byte scratch buffer.
     */
    private void initBitmapConfig() {
        mOptions = new BitmapFactory.Options();
        mOptions.inTempStorage = new byte[100 * 1024];
        mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        mOptions.inPurgeable = true;
        mOptions.inSampleSize = 4;
        mOptions.inInputShareable = true;
    }

    /**
     * Each resume refetches everything. The two ad types are requested here and again inside
     * loadMallHomePageData, so each type is requested twice per resume, and whichever response is
     * handled last sets the banner and hot-sell contents.
     */
    @Override
    public void onResume() {
        super.onResume();
        queryAdData("2");
        queryAdData("3");
        loadMallHomePageData();
    }

    /**
     * Reloads only when the fragment turns visible, as a pager signals when switching pages;
     * becoming hidden starts nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadMallHomePageData();
        }
    }

    /**
     * Public scroll-to-top entry; fullScroll with FOCUS_UP moves the scroll view to its top edge.
     */
    public void OnMallScrollToTop() {
        mMallScrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Posts {"type": adType} to the banner endpoint. The reply is handled only for types "2" and
     * "3"; any other type is parsed but changes no list or view.
     */
    private void queryAdData(final String adType) {
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("type", adType);
            HttpUtils.sendHttpRequest(Constants.QUERY_BANNER_DATA_URL, mJsonObject.toString(), new CommonHttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On a network failure the banner is still rebuilt from whatever
                    // mBannerAdInfoList holds, or from the fallback entry, whichever ad type
                    // failed. getActivity is null once the fragment is detached, and the return
                    // then skips all view work.
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initAd();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    super.onResponse(call, response);
                    // A non-2xx status throws here instead of parsing; what follows is decided by
                    // the HTTP layer that invoked this callback.
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }
                    // An empty body ends handling with no view change, and initAd is not called in
                    // that case.
                    final String responseData = response.body().string();
                    if (!StringUtils.isEmpty(responseData)) {
                        if (getActivity() == null) return;
                        // All list and view changes go through runOnUiThread, because views may
                        // only be touched from the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jSon = new JSONObject(responseData);
                                    String code = jSon.getString("code");
                                    // getString turns a numeric code into text, so both 200 and
                                    // "200" pass this check.
                                    if (StringUtils.isEquals(code, "200")) {
                                        String data = jSon.getString("data");
                                        JSONObject jSonObj = new JSONObject(data);
                                        // advertList is read as a string and parsed again, so it
                                        // must hold an array; a missing key throws and lands in
                                        // the catch below.
                                        JSONArray jSonArray = new JSONArray(jSonObj.getString("advertList"));

                                        if (StringUtils.isEquals(adType, "2")) {
                                            // The banner list is replaced wholesale. Each entry
                                            // needs all six keys: a missing key makes getString
                                            // throw, which stops the loop part way and keeps only
                                            // the entries parsed so far.
                                            mBannerAdInfoList.clear();
                                            for (int i = 0; i < jSonArray.length(); i++) {
                                                JSONObject jsonObject = jSonArray.getJSONObject(i);
                                                BannerAdInfo bannerAdInfo = new BannerAdInfo();
                                                bannerAdInfo.setBannerImageUrl(jsonObject.getString("picUrl"));
                                                bannerAdInfo.setBannerName(jsonObject.getString("name"));
                                                bannerAdInfo.setId(jsonObject.getString("id"));
                                                bannerAdInfo.setSkipName(jsonObject.getString("skipName"));
                                                // The ad's JSON "type" becomes the jump type that
                                                // startAdActivity later switches on to choose a
                                                // page.
                                                bannerAdInfo.setJumpType(jsonObject.getString("type"));
                                                bannerAdInfo.setShopId(jsonObject.getString("shopId"));
                                                mBannerAdInfoList.add(bannerAdInfo);
                                            }
                                        } else if (StringUtils.isEquals(adType, "3")) {
                                            mHotAdInfoList.clear();
                                            // An empty ad list hides the whole hot-sell section
                                            // rather than showing an empty grid.
                                            if (jSonArray.length() <= 0) {
                                                mRlMallHotSell.setVisibility(View.GONE);
                                            } else {
                                                mRlMallHotSell.setVisibility(View.VISIBLE);
                                                for (int i = 0; i < jSonArray.length(); i++) {
                                                    // Keeps indexes 0, 1 and 2 only, so a reply with
                                                    // five ads yields three hot items.
                                                    if (i > 2) {
                                                        break;
                                                    }
                                                    JSONObject jsonObject = jSonArray.getJSONObject(i);
                                                    BannerAdInfo bannerAdInfo = new BannerAdInfo();
                                                    bannerAdInfo.setBannerImageUrl(jsonObject.getString("picUrl"));
                                                    bannerAdInfo.setBannerName(jsonObject.getString("name"));
                                                    bannerAdInfo.setId(jsonObject.getString("id"));
                                                    bannerAdInfo.setSkipName(jsonObject.getString("skipName"));
                                                    bannerAdInfo.setJumpType(jsonObject.getString("type"));
                                                    bannerAdInfo.setShopId(jsonObject.getString("shopId"));
                                                    mHotAdInfoList.add(bannerAdInfo);
                                                }

                                                // The adapter is set on the grid again on every
                                                // refresh before it is notified.
                                                mGridMallHotView.setAdapter(mMallHotAdapter);
                                                mMallHotAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }else{
                                        // A non-200 code hides the hot-sell section for type "3";
                                        // for type "2" the banner list keeps its previous
                                        // contents.
                                        if (StringUtils.isEquals(adType, "3")) {
                                            mRlMallHotSell.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                }

                                // Runs after the try block, so the banner is redrawn even when
                                // parsing failed, from whatever the list then holds.
                                if (StringUtils.isEquals(adType, "2")) {
                                    initAd();
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Requests the category list and writes its first three entries into the three fixed category
     * cells.
     */
    private void queryClassification() {
        try {
            JSONObject mJsonObject = new JSONObject();
            // The same five-field body of token, version, client id, device type and app id is
            // also sent by queryChannel and queryCartNum.
            mJsonObject.put("token", mContext.getToken());
            mJsonObject.put("appVersion", "hzbc.v1.8.0");
            mJsonObject.put("clientId", mContext.getClientId());
            mJsonObject.put("deviceType", "1");
            mJsonObject.put("appId", "YOUR_APP_ID");
            HttpUtils.sendHttpRequest(Constants.QUERY_MALL_CLASSIFICATION, mJsonObject.toString(), new CommonHttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    super.onResponse(call, response);
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }

                    final String responseData = response.body().string();
                    if (!StringUtils.isEmpty(responseData)) {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jSon = new JSONObject(responseData);
                                    String code = jSon.getString("code");
                                    if (StringUtils.isEquals(code, "200")) {
                                        // The category row is shown before parsing starts, so a
                                        // later parse failure leaves it visible, with any unfilled
                                        // cells keeping their current contents.
                                        mRlClassification.setVisibility(View.VISIBLE);
                                        String data = jSon.getString("data");
                                        JSONObject jSonObj = new JSONObject(data);
                                        JSONArray jSonArray = new JSONArray(jSonObj.getString("classifyList"));
                                        // Reads exactly three entries. With fewer, getJSONObject
                                        // throws at the first missing index and the catch ends the
                                        // loop, so only the earlier cells are updated.
                                        for(int i =0;i<3;i++){
                                            JSONObject jsonObject = jSonArray.getJSONObject(i);
                                            setClassificationDrawable(jsonObject.getString("categoryName"),i,jsonObject.getString("id"));
                                        }
                                    }else{
                                        mRlClassification.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Maps a category name to its icon, then writes name, icon and click target into the cell
     * chosen by i (0, 1 or 2); any other i changes nothing. A name outside the three known ones
     * gets a null drawable, which clears that cell's icon.
     */
    public void setClassificationDrawable(final String categoryName, int i,final String categoryNo) {
        Drawable drawable;
        switch (categoryName) {
            case "葡萄酒":
                drawable = getResources().getDrawable(R.drawable.ic_mall_classification_wine);
                break;
            case "洋酒":
                drawable = getResources().getDrawable(R.drawable.ic_mall_classification_foreignwine);
                break;
            case "白酒":
                drawable = getResources().getDrawable(R.drawable.ic_mall_classification_liquor);
                break;
            default:
                drawable = null;

        }
        switch (i) {
            case 0:
                mTvClassification1.setText(categoryName);
                mIvClassification1.setImageDrawable(drawable);
                // The listener captures this category's name and id, replacing any listener set by
                // an earlier load.
                mRlClassification1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jumpToH5(categoryName,categoryNo);
                    }
                });
                break;
            case 1:
                mTvClassification2.setText(categoryName);
                mIvClassification2.setImageDrawable(drawable);
                mRlClassification2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jumpToH5(categoryName,categoryNo);
                    }
                });
                break;
            case 2:
                mTvClassification3.setText(categoryName);
                mIvClassification3.setImageDrawable(drawable);
                mRlClassification3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        jumpToH5(categoryName,categoryNo);
                    }
                });
                break;
        }
    }

    /**
     * Opens the category list page in WebViewActivity with {"categoryName", "categoryId"} as its
     * parameter string, marked as an internal page.
     */
    private void jumpToH5(String categoryName,String categoryNo){
        try {
            String url = "";
            JSONObject jSonParam = new JSONObject();
            jSonParam.put("categoryName", categoryName);
            jSonParam.put("categoryId", categoryNo);
            url = Constants.MALL_HOMEPAGE_CLASSIFICATION_LIST;
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebViewActivity.class);
            intent.putExtra("WEBVIEW_URL_INTENT", url);
            intent.putExtra("WEBVIEW_PARAM_INTENT", jSonParam.toString());
            intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the channel list and flattens it into mMallChannelInfoList. Up to four goods per
     * channel become entries tagged with the channel's index, and the header and row counts are
     * then passed on to size the grid.
     */
    private void queryChannel() {
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("token", mContext.getToken());
            mJsonObject.put("appVersion", "hzbc.v1.8.0");
            mJsonObject.put("clientId", mContext.getClientId());
            mJsonObject.put("deviceType", "1");
            mJsonObject.put("appId", "YOUR_APP_ID");
            HttpUtils.sendHttpRequest(Constants.QUERY_MALL_CHANNEL, mJsonObject.toString(), new CommonHttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    super.onResponse(call, response);
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }

                    final String responseData = response.body().string();
                    if (!StringUtils.isEmpty(responseData)) {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The list is cleared before parsing, so a non-200 reply or a
                                // parse error leaves it empty or only partly filled.
                                mMallChannelInfoList.clear();
                                try {
                                    JSONObject jSon = new JSONObject(responseData);
                                    String code = jSon.getString("code");
                                    int rowNum = 0;
                                    if (StringUtils.isEquals(code, "200")) {
                                        mRlChannelNoData.setVisibility(View.GONE);
                                        mStMallChannelGridView.setVisibility(View.VISIBLE);
                                        // Here data is the channel array itself, unlike the ad and
                                        // category replies, where data wraps an object.
                                        JSONArray jSonArray = new JSONArray(jSon.getString("data"));
                                        for (int i = 0; i < jSonArray.length(); i++) {
                                            JSONObject jsonObject = jSonArray.getJSONObject(i);
                                            String channelName = jsonObject.getString("channelName");
                                            JSONArray jSonGoodsArray = new JSONArray(jsonObject.getString("goodsList"));
                                            for (int j = 0; j < jSonGoodsArray.length(); j++) {
                                                // Takes goods 0 to 3 only, so a channel with six
                                                // goods contributes four entries.
                                                if (j > 3) {
                                                    break;
                                                }
                                                MallChannelInfo mallChannelInfo = new MallChannelInfo();
                                                mallChannelInfo.setChannelId(jsonObject.getString("id"));
                                                mallChannelInfo.setChannelName(channelName);
                                                // The header id is the channel's position i in the
                                                // reply, so all goods of one channel share it and
                                                // the ids run 0, 1, 2 across channels.
                                                mallChannelInfo.setHeaderId(i);
                                                JSONObject jSonGoods = jSonGoodsArray.getJSONObject(j);
                                                mallChannelInfo.setGoodsId(jSonGoods.getString("goodsId"));
                                                mallChannelInfo.setGoodsName(jSonGoods.getString("goodsName"));
                                                mallChannelInfo.setSellingPrice(jSonGoods.getString("sellingPrice"));
                                                mallChannelInfo.setGoodsPicture(jSonGoods.getString("goodsPicture"));
                                                mallChannelInfo.setShopType(jSonGoods.getString("shopType"));
                                                mallChannelInfo.setGoodsLable(jSonGoods.getString("goodsLable"));
                                                // stock is read as an int; a non-numeric value
                                                // throws and aborts the rest of the parse.
                                                mallChannelInfo.setGoodsStock(jSonGoods.getInt("stock"));
                                                mMallChannelInfoList.add(mallChannelInfo);
                                            }
                                            // one grid row per two of the shown goods
                                            for (int k = 0; k < jSonGoodsArray.length(); k++) {
                                                if (k > 3) {
                                                    break;
                                                }
                                                // k advances by two per pass (the k++ below plus the
                                                // loop's own), so the count is ceil(min(n, 4) / 2).
                                                // For example, one good adds 1 row, three goods add
                                                // 2, and six goods add 2.
                                                rowNum = rowNum+1;
                                                k++;
                                            }
                                        }
                                        mStMallChannelGridView.setAdapter(mMallChannelAdapter);
                                        // Passes the channel count and the row total to
                                        // ListViewUtils.setGridViewHeight; two channels with 3 and
                                        // 6 goods pass 2 and 4.
                                        ListViewUtils.setGridViewHeight(mStMallChannelGridView, mMallChannelAdapter, jSonArray.length(),rowNum);
                                        mMallChannelAdapter.notifyDataSetChanged();
                                    }else{
                                        // A non-200 code swaps the grid for the no-data view.
                                        mRlChannelNoData.setVisibility(View.VISIBLE);
                                        mStMallChannelGridView.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Fetches the cart total and shows it in one of two badges. Unlike the other queries, this
     * request also sends the token as a SESSIONNO header.
     */
    private void queryCartNum() {
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("token", mContext.getToken());
            mJsonObject.put("appVersion", "hzbc.v1.8.0");
            mJsonObject.put("clientId", mContext.getClientId());
            mJsonObject.put("deviceType", "1");
            mJsonObject.put("appId", "YOUR_APP_ID");
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("SESSIONNO", mContext.getToken());
            HttpUtils.sendHttpRequest(headers,Constants.QUERY_MALL_CART_NUM, mJsonObject.toString(), new CommonHttpCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (getActivity() == null) return;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    super.onResponse(call, response);
                    if (!response.isSuccessful()) {
                        throw new IOException("Unexpected code " + response);
                    }

                    final String responseData = response.body().string();
                    if (!StringUtils.isEmpty(responseData)) {
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jSon = new JSONObject(responseData);
                                    // The code field is not checked here. data must be an object
                                    // holding an int total; otherwise the catch leaves the badges
                                    // as they were.
                                    String data = jSon.getString("data");
                                    JSONObject jSonData = new JSONObject(data);
                                    // The badge is chosen by total: above 9 uses the ellipse badge
                                    // (12 shows "12"), 1 to 9 uses the round badge (5 shows "5"),
                                    // and 0 or below hides both.
                                    if (jSonData.getInt("total")>0){
                                        if (jSonData.getInt("total")>9){
                                            mRlMallCartNumEllipse.setVisibility(View.VISIBLE);
                                            mRlMallCartNumRound.setVisibility(View.GONE);
                                            mTvMallCartNumEllipse.setText(jSonData.getInt("total")+"");
                                        }else{
                                            mRlMallCartNumRound.setVisibility(View.VISIBLE);
                                            mRlMallCartNumEllipse.setVisibility(View.GONE);
                                            mTvMallCartNumRound.setText(jSonData.getInt("total")+"");
                                        }
                                    }else{
                                        mRlMallCartNumRound.setVisibility(View.GONE);
                                        mRlMallCartNumEllipse.setVisibility(View.GONE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Handles the four views registered in initView. Search, the other-categories cell and the
     * cart open their internal page with an empty {} parameter string. The single banner goes
     * through startAdActivity, and only when exactly one banner entry exists.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            String url = "";
            Intent intent = new Intent();
            new JSONObject().put("clientId",mContext.getClientId());
            JSONObject jSonParam = new JSONObject();
            boolean isInternalH5 = false;

            switch (v.getId()) {
                case R.id.imgview_single_ad_view:
                    if (mBannerAdInfoList.size() == 1) {
                        startAdActivity(mBannerAdInfoList.get(0));
                    }else{
                        url = "";
                        isInternalH5 = false;
                    }
                    break;
                case R.id.rl_mall_classification_other:
                    url = Constants.MALL_HOMEPAGE_CLASSIFICATION_SELECT;
                    isInternalH5 = true;
                    break;
                case R.id.rl_mall_search_cell:
                    url = Constants.MALL_HOMEPAGE_SEARCH;
                    isInternalH5 = true;
                    break;
                case R.id.iv_cart_tip:
                    url = Constants.MALL_HOMEPAGE_CART;
                    isInternalH5 = true;
                    break;
            }
            // Only the internal cases that set a URL get past this check; the single-banner case
            // never sets isInternalH5, so it never opens a page at this step.
            if (isInternalH5&&!StringUtils.isEmpty(url)){
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("WEBVIEW_URL_INTENT", url);
                intent.putExtra("WEBVIEW_PARAM_INTENT", jSonParam.toString());
                intent.putExtra("IS_INTERNAL_H5_WEBVIEW", isInternalH5);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the banner from mBannerAdInfoList. An empty list first gets one entry with the
     * local ic_mall_banner resource and no jump type, so at least one entry exists past this point
     * and one of the two branches below always runs.
     */
    private void initAd() {
        L.i(getClass(), "更新图片信息！===========");
        if (ListUtils.isEmpty(mBannerAdInfoList)) {
            BannerAdInfo info = new BannerAdInfo();
            info.setResourceId(R.drawable.ic_mall_banner);
            mBannerAdInfoList.add(info);
        }
        mAdView.setImageResources(mBannerAdInfoList, mAdCycleViewListener);
        // The start position is the list size times 100, always a multiple of the size; three
        // banners start at 300.
        mAdView.setCurrentItem(mBannerAdInfoList.size() * 100);
        if (mBannerAdInfoList.size() > 1) {
            mAdView.setVisibility(View.VISIBLE);
            mImgviewSingleAdView.setVisibility(View.GONE);
        } else if (mBannerAdInfoList.size() == 1) {
            mAdView.setVisibility(View.GONE);
            mImgviewSingleAdView.setVisibility(View.VISIBLE);
            loadSingleAdView(mBannerAdInfoList.get(0));
        }

    }

    /**
     * Picks the single banner's image source in this order: the resource id when there is no URL,
     * then a local file decoded with mOptions when the banner name is the path of an existing
     * file, and otherwise the URL, loaded through HttpPostRequestCommon with ic_menu_banner_1
     * passed twice.
     */
    private void loadSingleAdView(BannerAdInfo bannerAdInfo){
        // The fallback entry from initAd has no URL, so it always takes this branch and shows its
        // resource.
        if (StringUtils.isEmpty(bannerAdInfo.getBannerImageUrl())) {
            mImgviewSingleAdView.setImageResource(bannerAdInfo.getResourceId());
        } else {
            String imageUrlPath = "" + bannerAdInfo.getBannerName();
            if (new File(imageUrlPath).exists()) {
                // Only .jpg, .png or .jpeg files are decoded; an existing file with any other
                // ending leaves the view's current image in place.
                if (imageUrlPath.endsWith(".jpg") || imageUrlPath.endsWith(".png") || imageUrlPath.endsWith(".jpeg")) {
                    FileInputStream fs = null;
                    try {
                        fs = new FileInputStream(imageUrlPath);
                        Bitmap bitmap = BitmapFactory.decodeStream(fs, null, mOptions);
                        mImgviewSingleAdView.setImageBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is closed in finally whether or not decoding succeeded, and a
                        // failing close is only logged.
                        try {
                            if (fs != null) {
                                fs.close();
                            }
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                }
            } else {
                if (GeneralUtil.isHttpUrl(bannerAdInfo.getBannerImageUrl())) {
                    mHttpPostRequestCommon.loadImageForSingleWithCache(mImgviewSingleAdView, bannerAdInfo.getBannerImageUrl(), R.drawable.ic_menu_banner_1, R.drawable.ic_menu_banner_1, "", bannerAdInfo.getBannerImageUrl());
                } else {
                    mHttpPostRequestCommon.loadImageForSingleWithCache(mImgviewSingleAdView, bannerAdInfo.getBannerImageUrl(), R.drawable.ic_menu_banner_1, R.drawable.ic_menu_banner_1, "", bannerAdInfo.getBannerImageUrl());
                }
            }
        }
    }

    /**
     * Maps the jump type to a page. "1" opens goods detail with goodsId, "2" the channel list with
     * channelName and channelId, "3" shop info with shopId, and "4" the shop channel with
     * searchValue, channelId and shopId. "5" opens the URL held in skipName as a non-internal
     * page, and any other type opens nothing.
     */
    private void startAdActivity(BannerAdInfo bannerAdInfo) {
        try {
            String url = "";
            Intent intent = new Intent();
            JSONObject jSonParam = new JSONObject();
            boolean isInternalH5 = false;
            boolean isOpenActivity = true;
            switch (bannerAdInfo.getJumpType()) {
                case "1":
                    jSonParam.put("goodsId", bannerAdInfo.getId());
                    url = Constants.MALL_HOMEPAGE_CHANNEL_DETAIL;
                    isInternalH5 = true;
                    break;
                case "2":
                    jSonParam.put("channelName",bannerAdInfo.getSkipName());
                    jSonParam.put("channelId", bannerAdInfo.getId());
                    url = Constants.MALL_HOMEPAGE_CHANNEL_MORE;
                    isInternalH5 = true;
                    break;
                case "3":
                    jSonParam.put("shopId", bannerAdInfo.getId());
                    url = Constants.PARK_SHOP_INFO;
                    isInternalH5 = true;
                    break;
                case "5":
                    // skipName is used as the whole URL here, and the parameter string stays an
                    // empty {}.
                    url = bannerAdInfo.getSkipName();
                    isInternalH5 = false;
                    break;
                case "4":
                    jSonParam.put("searchValue", bannerAdInfo.getSkipName());
                    jSonParam.put("channelId", bannerAdInfo.getId());
                    jSonParam.put("shopId", bannerAdInfo.getShopId());
                    url = Constants.MAIN_MALL_SHOP_CHANNEL;
                    isInternalH5 = true;
                    break;
                default:
                    isOpenActivity = false;
                    break;
            }
            if (isOpenActivity) {
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("WEBVIEW_URL_INTENT", url);
                intent.putExtra("WEBVIEW_PARAM_INTENT", jSonParam.toString());
                intent.putExtra("IS_INTERNAL_H5_WEBVIEW", isInternalH5);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The page is started through getActivity(), so this step needs the fragment to be
                // attached.
                getActivity().startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
