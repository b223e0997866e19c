/*
 * Opens JstWebviewActivity for a URL and turns its title bar on only when a title string is set.
 */
package jst.com.paylibrary.helper;

import android.app.Activity;
import android.content.Intent;

import jst.com.paylibrary.activity.JstWebviewActivity;
import com.galsatix.jsjklibrary.utils.StringUtils;

/**
 * WebView帮助类
 */
public class WebviewHelper {

    private Activity mActivity;
    private String mTitleStr;

    public WebviewHelper(Activity activity) {
        this.mActivity = activity;
    }

    public void openWindow(String url) {
        Intent intent = new Intent(mActivity, JstWebviewActivity.class);
        intent.putExtra("url", url);
        // A non-empty title sets isHasTitle to true and passes the text; otherwise isHasTitle is
        // explicitly sent as false.
        if(!StringUtils.isEmpty(mTitleStr)){
            intent.putExtra("isHasTitle",true);
            intent.putExtra("titleStr",mTitleStr);
        }else{
            intent.putExtra("isHasTitle",false);
        }
        mActivity.startActivity(intent);
    }
}
