/*
 * Sends form-encoded POSTs and loads images through Volley, using one static RequestQueue that the
 * first constructor call creates. POST results go back to the caller's Handler as a Message: what
 * 0 with the response body in obj, or -1 with the error text. In the tagged variant, arg1 holds
 * the caller's type value. The list loaders go through an ImageLoader backed by a per-instance
 * BitmapCache, which is an in-memory LRU that can also write each bitmap to a file. The single
 * loaders queue an ImageRequest directly and may write the file themselves. A url must be set
 * through a constructor before either POST method runs.
 */
package com.galsatix.jsjklibrary.connective;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.galsatix.jsjklibrary.common.CallbackBundle;
import com.galsatix.jsjklibrary.utils.BitmapUtil;
import com.galsatix.jsjklibrary.utils.GeneralUtil;
import com.galsatix.jsjklibrary.utils.L;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps Volley for form POSTs and image loads; all instances share one request queue.
 */
public class HttpPostRequestCommon {

    private Context mContext;
    /**
     * Static and created at most once per process, by the first constructor that finds it null.
     * Every instance and every ImageLoader queues requests on it.
     */
    static RequestQueue mQueue ;
    /**
     * Built lazily by loadImage or loadImageForListWithCacheAndCallback, and replaced together
     * with bitmapCache.
     */
    ImageLoader imageLoader ;
    BitmapCache bitmapCache;

    /**
     * Target of both getStringVolley methods. Only the constructors that take a url set it.
     */
    private String url;

    /**
     * Builds the instance and enqueues the POST at once, so the reply reaches callBackHandler with
     * arg1 set to typeVolley.
     */
    public HttpPostRequestCommon(Context context,HashMap<String,String> params,Handler callBackHandler, String url,int typeVolley) {
        this(context,url);
        getStringVolley(params,callBackHandler,typeVolley);
    }

    public HttpPostRequestCommon(Context context, String url) {
        this(context);
        this.url = url;
    }

    public HttpPostRequestCommon(Context context) {
        mContext =  context;
        // One RequestQueue on the application context for the whole app, as Volley advises, so an
        // instance per request starts no new worker threads.
        if (mQueue == null)
            mQueue = Volley.newRequestQueue(mContext.getApplicationContext());
    }

    /**
     * The Message is obtained before the request is queued. Whichever listener fires fills it and
     * sends it once: what 0 and obj set to the response body, or what -1 and obj set to the error
     * text.
     */
    public void getStringVolley(final HashMap<String,String> params, final Handler callBackHandler){
        final Message msg = callBackHandler.obtainMessage();
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {
                        msg.what = 0;
                        msg.obj = result;
                        callBackHandler.sendMessage(msg);

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                msg.what = -1;
                msg.obj = error.toString();
                callBackHandler.sendMessage(msg);
                System.out.println("sorry,Error : " + error.toString());
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Content-Type",
                        "application/x-www-form-urlencoded");
                return map;
            }
        };
        mQueue.add(request);
    }

    /**
     * Same as the untagged method, except arg1 carries typeVolley on both success and error. One
     * Handler can then tell which request a reply belongs to.
     */
    public void getStringVolley(final HashMap<String,String> params, final Handler callBackHandler,final int typeVolley){
        final Message msg = callBackHandler.obtainMessage();
        StringRequest request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {
                        msg.what = 0;
                        msg.arg1 = typeVolley;
                        msg.obj = result;
                        callBackHandler.sendMessage(msg);

                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                msg.what = -1;
                msg.arg1 = typeVolley;
                msg.obj = error.toString();
                callBackHandler.sendMessage(msg);
                System.out.println("sorry,Error : " + error.toString());
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("Content-Type",
                        "application/x-www-form-urlencoded");
                return map;
            }
        };
        mQueue.add(request);
    }

    /**
     * 加载图片
     * @param imgView
     * @param defaultImageResId
     * @param errorImageResId
     * @param imgUrl
     * @param savePath 图片本地储存的路径，如果为空则不存本地
     * @param fileName 图片本地储存名称，如果为空则不存本地
     * @param maxWidth
     * @param maxHeight
     */
    public void loadImageForListWithCache(final ImageView imgView, final int defaultImageResId, final int errorImageResId,
                                          String imgUrl,final String savePath,final String fileName, final int maxWidth, final int maxHeight){
        // A url that is not http goes straight to the default resource with no request.
        if(GeneralUtil.isHttpUrl(imgUrl)){
            loadImage(imgUrl,savePath,fileName,maxWidth,maxHeight,new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On error the error image wins. It falls back to the default image, and when
                    // both are 0 the view keeps what it showed.
                    if (errorImageResId != 0){
                        imgView.setImageResource(errorImageResId);
                    }else if(defaultImageResId != 0){
                        imgView.setImageResource(defaultImageResId);
                    }
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    // Volley's ImageLoader calls onResponse at once with a null bitmap when the
                    // cache misses. The default image therefore shows as a placeholder until a
                    // second call brings the downloaded bitmap.
                    if(response.getBitmap()!=null){
                        imgView.setImageBitmap(response.getBitmap());
                        imgView.postInvalidate();
                    }else{
                        if(defaultImageResId != 0){
                            imgView.setImageResource(defaultImageResId);
                        }
                    }
                }
            });
        }else{
            imgView.setImageResource(defaultImageResId);
        }
    }

    /**
     * A new BitmapCache starts with an empty LruCache, so switching names drops the bitmaps held
     * in memory. Example: a list load with null names after one saved under a name rebuilds both
     * objects. When imageLoader is non-null, bitmapCache is too, because the two are always
     * assigned together.
     */
    private void loadImage(String imgUrl,String savePath,String fileName, int maxWidth, int maxHeight, ImageLoader.ImageListener listener){
        // The loader and its cache are built on the first call and again when savePath or
        // fileName change, so each load is saved under its own name.
        if(null == imageLoader || !TextUtils.equals(savePath, bitmapCache.savePath) || !TextUtils.equals(fileName, bitmapCache.fileName)){
            bitmapCache = new BitmapCache(savePath,fileName);
            // The image loader uses the shared mQueue.
            imageLoader = new ImageLoader(mQueue, bitmapCache);
        }
        // maxWidth and maxHeight bound the decoded size of the bitmap.
        imageLoader.get(imgUrl, listener,maxWidth,maxHeight);
    }

    /**
     * Null path and name mean the bitmap is never written to disk. Decoding is bounded to 480 by
     * 800. On error, only a non-zero error image is shown.
     */
    public void loadImageForList(final ImageView imgView, final int defaultImageResId, final int errorImageResId, String imgUrl){
        if(GeneralUtil.isHttpUrl(imgUrl)){
            loadImage(imgUrl,null,null,480,800,new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (errorImageResId != 0){
                        imgView.setImageResource(errorImageResId);
                    }
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if(response.getBitmap()!=null){
                        imgView.setImageBitmap(response.getBitmap());
                        imgView.postInvalidate();
                    }else{
                        if(defaultImageResId != 0){
                            imgView.setImageResource(defaultImageResId);
                        }
                    }
                }
            });
        }else{
            imgView.setImageResource(defaultImageResId);
        }
    }

    /**
     * Uses the same rebuild rule as loadImage. The listener hands the bitmap to bundle instead of
     * setting the view. The call passes no size bound, so the image decodes at full size.
     */
    public void loadImageForListWithCacheAndCallback(final ImageView view, final int default_image, final int error_image,String imgUrl,final String savePath,final String fileName,final CallbackBundle bundle){
        if(null == imageLoader || !TextUtils.equals(savePath, bitmapCache.savePath) || !TextUtils.equals(fileName, bitmapCache.fileName)){
            bitmapCache = new BitmapCache(savePath,fileName);
            imageLoader = new ImageLoader(mQueue, bitmapCache);
        }
        ImageLoader.ImageListener listener = JSImageLoader.getImageListener(view, default_image, error_image,bundle);
        imageLoader.get(imgUrl, listener);
    }

    /**
     * The ImageLoader's first-level cache. Bitmaps live in memory by the loader's cache key, and
     * putBitmap may also write them to savePath plus fileName.
     */
    public class BitmapCache implements ImageLoader.ImageCache {

        private LruCache<String, Bitmap> mCache;
        private String savePath;
        private String fileName;

        public BitmapCache(String savePath, String fileName) {
            this.savePath = savePath;
            this.fileName = fileName;
            // The budget is a sixth of the heap in KB. Example: a 192 MB heap gives 196608 KB
            // divided by 6, which is 32768 KB.
            int maxSize = (int) Runtime.getRuntime().maxMemory() / 1024 / 6;
            mCache = new LruCache<String, Bitmap>(maxSize) {
                // Sizes must be in the same KB unit as maxSize. Example: a 480 by 800 ARGB_8888
                // bitmap has 1920 row bytes times 800 rows over 1024, which is 1500 KB. A bitmap
                // under 1 KB counts as 0.
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // 按KB来计算
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                }
            };
        }

        @Override
        public Bitmap getBitmap(String url) {
            // Returns null on a miss, and the ImageLoader then fetches from the network.
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
              // The file is written only when both parts are non-empty; the path is plain
              // concatenation, so savePath must end with a separator. An existing file is never
              // overwritten; each cache holds the name of the load it was built for.
              if (!TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(fileName)) {
                String filePath = savePath + fileName;
                File file = new File(filePath);
                if (!file.exists()) {
                    BitmapUtil.saveBitmap(savePath, filePath, bitmap);
                }
            }
            // The bitmap goes into memory whether or not a file was written.
            mCache.put(url, bitmap);
        }
    }


    /**
     * Loads a single image with an ImageRequest at most maxWidth wide; for list images use loadImageForList.
     * @param imgView
     * @param imgUrl
     * @param errorImageResId
     * @param maxWidth
     */
    public void loadImageForSingle(final ImageView imgView,final String imgUrl,final int errorImageResId,final int maxWidth)
    {
        // This request bypasses the ImageLoader and BitmapCache, so nothing is kept in
        // BitmapCache. The view is set only from the callbacks.
        if (GeneralUtil.isHttpUrl(imgUrl)){
            // The width is limited to maxWidth; a height of 0 lets Volley's ImageRequest keep the
            // aspect ratio.
            mQueue.add(new ImageRequest(imgUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            // A null bitmap shows the error image only when one is given.
                            if(response!=null){

                                imgView.setImageBitmap(response);
                                imgView.postInvalidate();
                            }else{
                                if(errorImageResId != 0){
                                    imgView.setImageResource(errorImageResId);
                                }
                            }
                        }
                    }, maxWidth, 0, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    imgView.setImageResource(errorImageResId);
                }
            }));
        }else{
            imgView.setImageResource(errorImageResId);
        }
    }

    /**
     * Same as the version above, but both bounds come from the caller.
     */
    public void loadImageForSingle(final ImageView imgView,final String imgUrl,final int errorImageResId,final int maxWidth,final int maxHeight)
    {
        if (GeneralUtil.isHttpUrl(imgUrl)){
            // Sizing here comes from the given maxWidth and maxHeight.
            mQueue.add(new ImageRequest(imgUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            if(response!=null){

                                imgView.setImageBitmap(response);
                                imgView.postInvalidate();
                            }else{
                                if(errorImageResId != 0){
                                    imgView.setImageResource(errorImageResId);
                                }
                            }
                        }
                    }, maxWidth, maxHeight, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    imgView.setImageResource(errorImageResId);
                }
            }));
        }else{
            imgView.setImageResource(errorImageResId);
        }
    }

    public void loadImageForSingleWithCache(final ImageView imgView,final String imgUrl,final int defaultImageResId,final int errorImageResId,final String savePath,final String fileName)
    {
        // Bounds come from the view's current size. An unmeasured view gives 0 by 0, which
        // ImageRequest treats as unbounded, so the image decodes at full size.
        if (GeneralUtil.isHttpUrl(imgUrl)){
            mQueue.add(new ImageRequest(imgUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            // The downloaded bitmap is shown either way; the file only decides
                            // whether a copy is written.
                            if(!TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(fileName)){
                                String filePath = savePath+fileName;
                                File file = new File(filePath);
                                if(!file.exists()){
                                    BitmapUtil.saveBitmap(savePath,filePath,response);
                                }
                            }
                            imgView.setImageBitmap(response);
                        }
                    }, imgView.getWidth(), imgView.getHeight(), Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    imgView.setImageResource(errorImageResId);
                }
            }));
        }else{
            // A url that is not http shows the default image, while a failed request shows the
            // error image.
            imgView.setImageResource(defaultImageResId);
        }
    }

    /**
     * callback is called without a null check on all three paths, so it must not be null.
     */
    public void loadImageForSingleWithCache(final ImageView imgView,final String imgUrl,final int defaultImageResId,final int errorImageResId,final String savePath,final String fileName,final CallbackBundle <Boolean> callback)
    {
        // A url that is not http shows the default image and reports false without queuing
        // anything.
        if (GeneralUtil.isHttpUrl(imgUrl)){
            mQueue.add(new ImageRequest(imgUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            if(!TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(fileName)){
                                String filePath = savePath+fileName;
                                File file = new File(filePath);
                                if(!file.exists()){
                                    BitmapUtil.saveBitmap(savePath,filePath,response);
                                }
                            }
                            // true is reported on every successful load, written or not.
                            callback.callback(true);

                            L.d("kkk"," response = "+response);
                            imgView.setImageBitmap(response);
                        }
                    }, imgView.getWidth(), imgView.getHeight(), Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    imgView.setImageResource(errorImageResId);
                    callback.callback(false);
                }
            }));
        }else{
            imgView.setImageResource(defaultImageResId);
            callback.callback(false);
        }
    }

    /**
     * Unlike its neighbours, this variant accepts a null callback.
     */
    public void loadAvatarImageForSingleWithCache(final ImageView imgView,final String imgUrl,final int defaultImageResId,final int errorImageResId,final String savePath,final String fileName,final CallbackBundle <Boolean> callback)
    {
        if (GeneralUtil.isHttpUrl(imgUrl)){
            mQueue.add(new ImageRequest(imgUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            if(!TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(fileName)){
                                String filePath = savePath+fileName;
                                File file = new File(filePath);
                                if(!file.exists()){
                                    // A new file gets the round avatar that saveAvatarBitmap
                                    // returns; an existing one is shown as saved, and with an
                                    // empty path or name the download is shown as it came.
                                    imgView.setImageBitmap(BitmapUtil.saveAvatarBitmap(response,savePath,filePath));
                                }else{
                                    // An existing file wins over the fresh download, so a changed
                                    // avatar under the same name keeps showing the saved one.
                                    imgView.setImageBitmap(BitmapFactory.decodeFile(filePath));
                                }
                            }else{
                                imgView.setImageBitmap(response);
                            }
                            if(null != callback){
                                callback.callback(true);
                            }

                        }
                    }, imgView.getWidth(), imgView.getHeight(), Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    imgView.setImageResource(errorImageResId);
                    if(null != callback){
                        callback.callback(false);
                    }
                }
            }));
        }else{
            imgView.setImageResource(defaultImageResId);
            if(null != callback){
                callback.callback(false);
            }
        }
    }

    /**
     * A Bitmap serves as the fallback for both a failed request and a url that is not http. The
     * file-writing rule is the same as in the other cached variants.
     */
    public void loadImageForSingleWithCache(final ImageView imgView,final String imgUrl,final Bitmap defaultImage,final String savePath,final String fileName)
    {
        if (GeneralUtil.isHttpUrl(imgUrl)){
            mQueue.add(new ImageRequest(imgUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            if(!TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(fileName)){
                                String filePath = savePath+fileName;
                                File file = new File(filePath);
                                if(!file.exists()){
                                    BitmapUtil.saveBitmap(savePath,filePath,response);
                                }
                            }
                            imgView.setImageBitmap(response);
                        }
                    }, imgView.getWidth(), imgView.getHeight(), Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    imgView.setImageBitmap(defaultImage);
                }

            }));

        }else{
            imgView.setImageBitmap(defaultImage);
        }

    }

    /**
     * callback must not be null; every path calls it.
     */
    public void loadImageForSingleWithCache(final ImageView imgView,final String imgUrl,final Bitmap defaultImage,final String savePath,final String fileName,final CallbackBundle <Boolean> callback)
    {
        if (GeneralUtil.isHttpUrl(imgUrl)){
            mQueue.add(new ImageRequest(imgUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            if(!TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(fileName)){
                                String filePath = savePath+fileName;
                                File file = new File(filePath);
                                if(!file.exists()){
                                    BitmapUtil.saveBitmap(savePath,filePath,response);
                                }
                            }
                            // Same rule as above: true on every successful load.
                            callback.callback(true);
                            imgView.setImageBitmap(response);
                        }
                    }, imgView.getWidth(), imgView.getHeight(), Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    imgView.setImageBitmap(defaultImage);
                    callback.callback(false);
                }

            }));

        }else{
            // The non-http path reports false, as above.
            imgView.setImageBitmap(defaultImage);
            callback.callback(false);
        }

    }

}
