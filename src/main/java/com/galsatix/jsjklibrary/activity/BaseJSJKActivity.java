/*
 * Base activity for portrait, title-less screens that puts a subclass's layout into a shared
 * frame, can add a title bar above it, and offers loading, success and error dialogs. onCreate
 * fixes the order of setup: window and status bar first, then the base layout, then the subclass's
 * initView, the optional initBaseData hook and initData. The loading dialog stays up until
 * dismissLoadingDialog is called. Success and error dialogs close themselves on a timer and can
 * then start a stored intent or finish a stored activity. All dialogs are built lazily, reused
 * across calls, and torn down in onDestroy along with the timers.
 */
package com.galsatix.jsjklibrary.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsatix.jsjklibrary.R;
import com.galsatix.jsjklibrary.utils.StatusBarUtil;
import com.galsatix.jsjklibrary.widgets.LoadingProgressDialog;
import com.galsatix.jsjklibrary.widgets.LoadingProgressErrorDialog;
import com.galsatix.jsjklibrary.widgets.LoadingProgressSuccessDialog;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseJSJKActivity extends Activity implements View.OnClickListener {

    private RelativeLayout llTitlebar;
    private ImageView mIvBack;

    private boolean isSetTitle;
    private boolean isInitTitleBar = false;
    private View mViewTitleBar;
    private FrameLayout flContentBase;
    protected LayoutInflater mLayoutInflater;
    protected View mContentView;

    private LoadingProgressDialog mLoadingDialog, mLoadingDialogStr;
    private LoadingProgressErrorDialog mLoadingErrorDialog, mLoadingErrorDialogStr;
    private LoadingProgressSuccessDialog mLoadingSuccessDialog, mLoadingSuccessDialogStr;
    private Timer mDismissLoadingSuccessDialogTimer;
    private Timer mDismissLoadingErrorDialogTimer;
    private String mProgressingPropmptyStr;
    private String mProgressSuccessPropmptyStr;
    private String mProgressErrorPropmptyStr;
    private Boolean isActivityFinish = false;
    private BaseJSJKActivity activity;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, which initBaseView calls. initView
        // runs after initBaseView because setCustomView needs the frame that initBaseView looks
        // up.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setStatusBar();
        initBaseView(savedInstanceState);
        initView(savedInstanceState);
        initBaseData(savedInstanceState);
        initData(savedInstanceState);
    }


    protected void setStatusBar(){
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
    }

    protected void initBaseView(Bundle savedInstanceState) {
        // The base layout supplies both fl_content_base for the page and ll_titlebar, which
        // initTitleBar later fills and shows.
        setContentView(R.layout.activity_base);
        flContentBase = (FrameLayout) findViewById(R.id.fl_content_base);
        mLayoutInflater = getLayoutInflater();
    }

    protected void setCustomView(int id) {
        // Needs initBaseView to have run, since it uses the inflater and frame found there. Each
        // call adds another child, so calling it twice stacks two layouts in the frame.
        mContentView = mLayoutInflater.inflate(id, null);
        flContentBase.addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected void setCustomTitleBar(int id) {
        // Only the first title bar view is kept. If one already exists, from an earlier call here
        // or from setCustomTitle, the id passed now is not used.
        if (null == mViewTitleBar)
            mViewTitleBar = mLayoutInflater.inflate(id, null);

        initTitleBar();
    }

    private void initTitleBar() {
        // The flag makes this run once, so repeated title calls never add the same view to
        // ll_titlebar twice.
        if (!isInitTitleBar) {
            // The back button is optional; a title bar without iv_back simply gets no back
            // handling.
            mIvBack = (ImageView) mViewTitleBar.findViewById(R.id.iv_back);
            if (mIvBack != null)
                mIvBack.setOnClickListener(this);

            llTitlebar = (RelativeLayout) findViewById(R.id.ll_titlebar);
            llTitlebar.addView(mViewTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            llTitlebar.setVisibility(View.VISIBLE);
            isInitTitleBar = true;
        }
    }

    protected void setCustomTitle(String title) {
        isSetTitle = true;
        // With no title bar set yet, the default view_titlebar layout is used. Whichever title bar
        // is in use must contain a tv_title view for the text to be set.
        if (null == mViewTitleBar)
            mViewTitleBar = mLayoutInflater.inflate(R.layout.view_titlebar, null);

        initTitleBar();

        TextView mTvTitle = (TextView) mViewTitleBar.findViewById(R.id.tv_title);
        mTvTitle.setText(title);
    }

    protected void setCustomTitle(int resId) {
        isSetTitle = true;
        // Same steps as the String overload, but the text comes from a string resource id.
        if (null == mViewTitleBar)
            mViewTitleBar = mLayoutInflater.inflate(R.layout.view_titlebar, null);

        initTitleBar();

        TextView mTvTitle = (TextView) mViewTitleBar.findViewById(R.id.tv_title);
        mTvTitle.setText(resId);
    }


    /**
     * 显示默认的Loadingdialog提示框
     */
    protected void showDefaultLoadingDialog() {
        // Nothing is shown while the activity is finishing. Otherwise the single no-text dialog is
        // created on first use and reshown on later calls.
        if (!isFinishing()) {
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            } else {
                mLoadingDialog = new LoadingProgressDialog(this);
                mLoadingDialog.show();

            }
        }
    }

    /**
     * 显示默认的Loadingdialog提示框
     */
    protected void showDefaultLoadingDialog(String showText) {
        // The text is kept in a field because setLoadingDialogCancelable also builds the text
        // dialog from it when that dialog does not exist yet.
        mProgressingPropmptyStr = showText;
        Log.i("info", "2=======");
        if (!isFinishing()) {
            // The text dialog is built once; a later call sets its new text on the same dialog
            // instance before reshowing it.
            if (mLoadingDialogStr != null) {
                ((TextView) mLoadingDialogStr.findViewById(R.id.tv_loading_msg)).setText(mProgressingPropmptyStr);
                mLoadingDialogStr.show();

                Log.i("info", "3=======");
            } else {
                mLoadingDialogStr = new LoadingProgressDialog(this, mProgressingPropmptyStr);
                mLoadingDialogStr.show();

                Log.i("info", "4=======");
            }

        }
    }


    protected void showDefaultLoadingSuccessDialog() {
        // Clearing activity means the timed dismissal only closes this dialog and leaves every
        // activity running, even if an earlier call had stored one.
        activity = null;
        if (!isFinishing()) {
            if (mLoadingSuccessDialog != null) {

                mLoadingSuccessDialog.show();

            } else {
                mLoadingSuccessDialog = new LoadingProgressSuccessDialog(this);
                mLoadingSuccessDialog.show();

            }
            // The success dialog closes itself: the dismissal runs 1500 ms after this show.
            dismissLoadingSuccessDialogLater();
        }
    }

    protected void showDefaultLoadingSuccessDialog(String showText) {
        // Text variant of the success dialog. It reuses one text instance the same way the loading
        // dialog does, and because activity is cleared, its dismissal starts nothing.
        mProgressSuccessPropmptyStr = showText;
        activity = null;
        if (!isFinishing()) {
            if (mLoadingSuccessDialogStr != null) {
                ((TextView) mLoadingSuccessDialogStr.findViewById(R.id.tv_loading_msg)).setText(mProgressSuccessPropmptyStr);
                mLoadingSuccessDialogStr.show();
            } else {
                mLoadingSuccessDialogStr = new LoadingProgressSuccessDialog(this, mProgressSuccessPropmptyStr);
                mLoadingSuccessDialogStr.show();
            }
            dismissLoadingSuccessDialogLater();
        }
    }

    /**
     * After the 1500 ms delay the error text dialog is dismissed. If intent is non-null, it is
     * started and activity is finished; otherwise activity is finished only when isFinish is true.
     * Example: (this, "Failed", true, null) closes the dialog and finishes this screen without
     * navigating.
     */
    protected void showDefaultLoadingErrorDialog(BaseJSJKActivity activity, String showText, Boolean isFinish, Intent intent) {
        mProgressErrorPropmptyStr = showText;
        this.activity = activity;
        // These settings persist in fields until the next dialog call; the plain overloads clear
        // activity, so their dismissals neither start intent nor finish anything.
        isActivityFinish = isFinish;
        this.intent = intent;
        if (!isFinishing()) {
            if (mLoadingErrorDialogStr != null) {
                ((TextView) mLoadingErrorDialogStr.findViewById(R.id.tv_loading_msg)).setText(mProgressErrorPropmptyStr);
                mLoadingErrorDialogStr.show();
            } else {
                mLoadingErrorDialogStr = new LoadingProgressErrorDialog(this, mProgressErrorPropmptyStr);
                mLoadingErrorDialogStr.show();
            }
            dismissLoadingErrorDialogLater();
        }
    }

    protected void showDefaultLoadingErrorDialog() {
        // Plain error dialog, shown without text; its dismissal finishes nothing because activity
        // is cleared.
        activity = null;
        if (!isFinishing()) {
            if (mLoadingErrorDialog != null) {
                mLoadingErrorDialog.show();
            } else {
                mLoadingErrorDialog = new LoadingProgressErrorDialog(this);
                mLoadingErrorDialog.show();
            }
            dismissLoadingErrorDialogLater();
        }
    }

    protected void showDefaultLoadingErrorDialog(String showText) {
        mProgressErrorPropmptyStr = showText;
        activity = null;
        if (!isFinishing()) {
            if (mLoadingErrorDialogStr != null) {
                ((TextView) mLoadingErrorDialogStr.findViewById(R.id.tv_loading_msg)).setText(mProgressErrorPropmptyStr);
                mLoadingErrorDialogStr.show();
            } else {
                mLoadingErrorDialogStr = new LoadingProgressErrorDialog(this, mProgressErrorPropmptyStr);
                mLoadingErrorDialogStr.show();
            }
            dismissLoadingErrorDialogLater();
        }
    }

    /**
     * Success counterpart of the four-argument error overload. Example: (this, "Saved", false,
     * next) dismisses the dialog after 1500 ms, starts next and finishes this activity, because a
     * non-null intent leads to finishing whatever isFinish holds.
     */
    protected void showDefaultLoadingSuccessDialog(BaseJSJKActivity activity, String showText, Boolean isFinish, Intent intent) {
        mProgressSuccessPropmptyStr = showText;
        this.activity = activity;
        isActivityFinish = isFinish;
        this.intent = intent;
        if (!isFinishing()) {
            if (mLoadingSuccessDialogStr != null) {
                ((TextView) mLoadingSuccessDialogStr.findViewById(R.id.tv_loading_msg)).setText(mProgressSuccessPropmptyStr);
                mLoadingSuccessDialogStr.show();
            } else {
                mLoadingSuccessDialogStr = new LoadingProgressSuccessDialog(this, mProgressSuccessPropmptyStr);
                mLoadingSuccessDialogStr.show();
            }
            dismissLoadingSuccessDialogLater();
        }
    }

    /**
     * The delay is 1500 ms. Each call creates a fresh Timer and overwrites the
     * field, so only the latest timer can be cancelled in onDestroy.
     */
    private void dismissLoadingSuccessDialogLater() {
        mDismissLoadingSuccessDialogTimer = new Timer();
        mDismissLoadingSuccessDialogTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                dismissLoadingSuccessDialog();
            }
        }, 1500);
    }

    private void dismissLoadingErrorDialogLater() {
        // Same 1500 ms self-dismissal as the success timer, kept in its own field so onDestroy can
        // cancel each kind separately.
        mDismissLoadingErrorDialogTimer = new Timer();
        mDismissLoadingErrorDialogTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                dismissLoadingErrorDialog();
            }
        }, 1500);
    }

    protected void setLoadingDialogCancelable(boolean isCancelable) {
        // Both loading dialogs are created here if absent, so the setting applies before their
        // first show. The text dialog may be built with null text until
        // showDefaultLoadingDialog(String) sets it.
        if (isCancelable) {
            if (mLoadingDialog == null)
                mLoadingDialog = new LoadingProgressDialog(this);
            // The true branch only allows closing by touching outside. It does not undo
            // setCancelable(false) or the back-key listener set by an earlier false call.
            mLoadingDialog.setCanceledOnTouchOutside(true);

            if (mLoadingDialogStr == null)
                mLoadingDialogStr = new LoadingProgressDialog(this, mProgressingPropmptyStr);
            mLoadingDialogStr.setCanceledOnTouchOutside(true);
        } else {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingProgressDialog(this);
            }
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            // Because the dialog cannot be cancelled, back would otherwise do nothing. This
            // listener finishes the whole activity on a back press with no repeat, and returns
            // false so the event is not marked as consumed.
            mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        finish();
                    }
                    return false;
                }
            });


            // The text dialog gets the same non-cancelable setup and back-to-finish listener.
            if (mLoadingDialogStr == null) {
                mLoadingDialogStr = new LoadingProgressDialog(this, mProgressingPropmptyStr);
            }
            mLoadingDialogStr.setCancelable(false);
            mLoadingDialogStr.setCanceledOnTouchOutside(false);
            mLoadingDialogStr.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        finish();
                    }
                    return false;
                }
            });
        }

    }


    /**
     * 隐藏Loadingdialog提示框
     */
    protected void dismissLoadingDialog() {
        // Each dialog is dismissed if it is showing, also while the activity finishes, since
        // onDestroy calls this. Both are checked because either may be visible.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }

        if (mLoadingDialogStr != null && mLoadingDialogStr.isShowing()) {
            mLoadingDialogStr.dismiss();
        }
    }

    private void dismissLoadingSuccessDialog() {

        // Each dialog is checked because only the one last shown needs closing. While the activity
        // is finishing, neither dialog is dismissed here.
        if (mLoadingSuccessDialog != null && mLoadingSuccessDialog.isShowing() && !isFinishing()) {
            mLoadingSuccessDialog.dismiss();
            if (isActivityFinish && activity != null) {

                activity.finish();

            }
        }

        if (mLoadingSuccessDialogStr != null && mLoadingSuccessDialogStr.isShowing() && !isFinishing()) {
            mLoadingSuccessDialogStr.dismiss();
            // With both an intent and an activity stored, navigation comes first: the intent is
            // started from this activity and the stored activity is finished, whatever
            // isActivityFinish holds.
            if (intent != null && activity != null) {
                startActivity(intent);
                activity.finish();
            }
            // The intent == null check keeps this from finishing the activity a second time after
            // the branch above.
            if (intent == null && isActivityFinish && activity != null) {

                activity.finish();

            }
        }
    }

    private void dismissLoadingErrorDialog() {

        // Follows the same rules as dismissLoadingSuccessDialog, applied to the two error dialogs.
        if (mLoadingErrorDialog != null && mLoadingErrorDialog.isShowing() && !isFinishing()) {
            mLoadingErrorDialog.dismiss();
            if (isActivityFinish && activity != null) {

                activity.finish();

            }
        }
        if (mLoadingErrorDialogStr != null && mLoadingErrorDialogStr.isShowing() && !isFinishing()) {
            mLoadingErrorDialogStr.dismiss();

            if (intent != null && activity != null) {
                startActivity(intent);
                activity.finish();
            }
            if (intent == null && isActivityFinish && activity != null) {

                activity.finish();

            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This class registers itself as the listener only on iv_back. iv_more and tv_more reach
        // here only if a subclass sets this activity as their click listener.
        if (id == R.id.iv_back) {
            doBack();
        } else if (id == R.id.iv_more) {
            titleBarDoMore(v);
        } else if (id == R.id.tv_more) {
            titleBarDoMore(v);
        }
    }

    /**
     * Default back action; subclasses override it to change what iv_back does.
     */
    protected void doBack() {
        this.finish();
    }

    /**
     * 标题栏右边按钮功能
     *
     * @param view 右边被点击的控件
     */
    protected void titleBarDoMore(View view) {
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();

        dismissLoadingDialog();  //页面销毁时隐藏loadingDialog
        // The success and error dialogs go too: their timers are cancelled here, so nothing else
        // would dismiss them.
        for (LoadingProgressDialog dialog : new LoadingProgressDialog[]{mLoadingSuccessDialog,
                mLoadingSuccessDialogStr, mLoadingErrorDialog, mLoadingErrorDialogStr}) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Cancelling here stops a pending success- or error-dialog dismissal from running after
        // the activity is destroyed.
        if (mDismissLoadingSuccessDialogTimer != null) {  //页面销毁时销毁定时器
            mDismissLoadingSuccessDialogTimer.cancel();
            mDismissLoadingSuccessDialogTimer = null;
        }
        if (mDismissLoadingErrorDialogTimer != null) {
            mDismissLoadingErrorDialogTimer.cancel();
            mDismissLoadingErrorDialogTimer = null;
        }

    }

    /**
     * 初始化基本数据，在初始化View数据后，再执行initData之前执行
     *
     * @param savedInstanceState
     */
    protected void initBaseData(Bundle savedInstanceState) {

    }

    /**
     * 初始化数据
     *
     * @param savedInstanceState
     */
    protected abstract void initData(Bundle savedInstanceState);


    /**
     * 初始化View
     *
     * @param savedInstanceState
     */
    protected abstract void initView(Bundle savedInstanceState);
}
