/*
 * Base FragmentActivity that locks the screen to portrait, builds a shared frame with a title-bar
 * slot and a content slot, and offers cached loading, success and error dialogs. onCreate runs
 * initBaseView, then the subclass's initView, then initBaseData and initData, so subclasses fill
 * the content and title bar from initView onward, once the inflater and content frame exist.
 * Success and error dialogs close themselves after 1500 ms on a Timer, and can then start an
 * Intent and finish a given BaseJSJKActivity. The activity, finish flag and intent for that step
 * live in fields shared by the success and error overloads. Two static helpers switch the
 * status-bar icon colour through vendor-specific window fields reached by reflection.
 */
package com.galsatix.jsjklibrary.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsatix.jsjklibrary.R;
import com.galsatix.jsjklibrary.widgets.LoadingProgressDialog;
import com.galsatix.jsjklibrary.widgets.LoadingProgressErrorDialog;
import com.galsatix.jsjklibrary.widgets.LoadingProgressSuccessDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Description :基类
 */
public abstract class BaseJSJKFragmentActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Title bar view, inflated by the first setCustomTitleBar or setCustomTitle call; once set,
     * later calls reuse it, so the layout passed to a later setCustomTitleBar is ignored.
     */
    private View mViewTitleBar;
    private RelativeLayout llTitlebar;
    /**
     * Guards initTitleBar so the title bar is added to ll_titlebar and its back listener set only
     * once; adding the same view a second time would fail, since it would already have a parent.
     */
    private boolean isInitTitleBar = false;
    private boolean isSetTitle;

    private View mContentView;
    /**
     * Plain and message-taking dialogs are cached separately: the plain ones are built without
     * text, and the Str ones are built with a prompt that later calls replace in their
     * tv_loading_msg view.
     */
    private LoadingProgressDialog mLoadingDialog;
    private LoadingProgressDialog mLoadingDialogStr;
    private LoadingProgressSuccessDialog mLoadingSuccessDialog;
    private LoadingProgressErrorDialog mLoadingErrorDialog;
    private LoadingProgressErrorDialog mLoadingErrorDialogStr;
    private LoadingProgressSuccessDialog mLoadingSuccessDialogStr;
    /**
     * Last prompt passed to each kind of dialog, used when the cached dialog is built or updated.
     */
    private String mProgressingPropmptyStr;
    private String mProgressSuccessPropmptyStr;
    private String mProgressErrorPropmptyStr;
    private ImageView mIvBack;
    /**
     * Hold the delayed dismiss tasks; onDestroy cancels them and sets the fields back to null.
     */
    private Timer mDismissLoadingSuccessDialogTimer;
    private Timer mDismissLoadingErrorDialogTimer;
    /**
     * Follow-up for the timed dismiss: whether to finish, which activity to finish, and which
     * intent to start. They are written by the four-argument overloads, and every other success or
     * error overload clears activity. The flag is unboxed when a dialog is dismissed, so it must
     * not be passed as null.
     */
    private Boolean isActivityFinish = false;
    private BaseJSJKActivity activity;
    private Intent intent;
    /**
     * Set in initBaseView, so setCustomView and the title-bar setters must not run before it.
     */
    protected LayoutInflater mLayoutInflater;
    /**
     * Content slot of activity_base that setCustomView fills.
     */
    private FrameLayout flContentBase;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Portrait is requested before any layout is set, for every subclass.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏

        // Calling initView before this would leave mLayoutInflater and flContentBase null when it
        // calls setCustomView or a title setter.
        initBaseView(savedInstanceState);

        initView(savedInstanceState);

        initBaseData(savedInstanceState);

        initData(savedInstanceState);
    }

    /**
     * 初始化布局
     */
    protected void initBaseView(Bundle savedInstanceState) {

        // The ids fl_content_base and ll_titlebar are looked up in this layout, so an override
        // that skips super must still provide them.
        setContentView(R.layout.activity_base);

        flContentBase = (FrameLayout) findViewById(R.id.fl_content_base);

        mLayoutInflater = getLayoutInflater();

    }

    /**
     * 设置content View
     */
    protected void setCustomView(int resource) {

        // Inflated with no parent, so the root's own layout params are dropped and replaced below
        // by MATCH_PARENT on both axes. Each call adds another child to the frame, and
        // mContentView keeps only the last.
        mContentView = mLayoutInflater.inflate(resource, null);

        flContentBase.addView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置CustomTitleBar
     *
     * @param resource 标题栏的layout
     */
    protected void setCustomTitleBar(int resource) {
        // Only the first inflate counts: if a title bar view already exists, from an earlier call
        // or from setCustomTitle, resource is not used.
        if (mViewTitleBar == null) {
            mViewTitleBar = mLayoutInflater.inflate(resource, null);
        }
        initTitleBar();
    }

    /**
     * 初始化标题栏,只执行一次
     */
    private void initTitleBar() {

        if (!isInitTitleBar) {
            mIvBack = (ImageView) mViewTitleBar.findViewById(R.id.iv_back);

            // The back button is optional in a custom layout; without iv_back no listener is set,
            // so doBack is never reached from the title bar.
            if (mIvBack != null) {
                mIvBack.setOnClickListener(this);
            }

            // ll_titlebar is looked up in the activity content and made visible only once a title
            // bar is added to it.
            llTitlebar = (RelativeLayout) findViewById(R.id.ll_titlebar);
            llTitlebar.addView(mViewTitleBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            llTitlebar.setVisibility(View.VISIBLE);

            isInitTitleBar = true;
        }
    }


    /**
     * Uses the default view_titlebar layout unless a title bar already exists; in that case the
     * existing view must contain tv_title, or setText fails on null.
     */
    protected void setCustomTitle(String title) {
        isSetTitle = true;
        if (mViewTitleBar == null) {
            mViewTitleBar = mLayoutInflater.inflate(R.layout.view_titlebar, null);
        }
        initTitleBar();
        TextView tvTitle = (TextView) mViewTitleBar.findViewById(R.id.tv_title);
        tvTitle.setText(title);
    }

    /**
     * Same as the String overload, but takes a string resource id.
     */
    protected void setCustomTitle(int resource) {
        isSetTitle = true;
        if (mViewTitleBar == null) {
            mViewTitleBar = mLayoutInflater.inflate(R.layout.view_titlebar, null);
        }
        initTitleBar();
        TextView tvTitle = (TextView) mViewTitleBar.findViewById(R.id.tv_title);
        tvTitle.setText(resource);
    }


    /**
     * The dialog is built on first use and reused after that; nothing is shown once the activity
     * is finishing.
     */
    protected void showDefaultLoadingDialog() {
        if (!isFinishing()) {
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            } else {
                mLoadingDialog = new LoadingProgressDialog(this);
                mLoadingDialog.show();
            }
        }
    }

    protected void showDefaultLoadingDialog(String progressingPropmptyStr) {
        mProgressingPropmptyStr = progressingPropmptyStr;
        Log.i("info", "2=======");
        if (!isFinishing()) {
            // The cached dialog must contain tv_loading_msg, because the text is replaced through
            // that view on each later call.
            if (mLoadingDialogStr != null) {
                ((TextView) mLoadingDialogStr.findViewById(R.id.tv_loading_msg)).setText(mProgressingPropmptyStr);
                mLoadingDialogStr.show();
                Log.i("info", "3=======");
            } else {
                // The prompt is passed when the dialog is first built; later calls set their new
                // text on the cached dialog above.
                mLoadingDialogStr = new LoadingProgressDialog(this, mProgressingPropmptyStr);
                mLoadingDialogStr.show();
                Log.i("info", "4=======");
            }
        }
    }

    protected void showDefaultLoadingSuccessDialog() {
        // Clearing activity makes the timed dismiss only close the dialog, with no navigation,
        // even if an earlier call stored an activity and an intent.
        activity = null;
        if (!isFinishing()) {
            if (mLoadingSuccessDialog != null) {
                mLoadingSuccessDialog.show();
            } else {
                mLoadingSuccessDialog = new LoadingProgressSuccessDialog(this);
                mLoadingSuccessDialog.show();
            }
            // The dismiss is scheduled on every show, including when the cached dialog was already
            // showing.
            dismissLoadingSuccessDialogLater();
        }
    }

    protected void showDefaultLoadingSuccessDialog(String progressSuccessPropmptyStr) {
        mProgressSuccessPropmptyStr = progressSuccessPropmptyStr;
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
     * Example: with intent non-null, the flag is ignored and the dismiss starts intent and
     * finishes activity. With intent null and the flag true, it only finishes activity. With the
     * flag false as well, it only closes the dialog.
     */
    protected void showDefaultLoadingErrorDialog(BaseJSJKActivity activity, String progressErrorPropmptyStr,
                                                 Boolean isActivityFinish, Intent intent) {
        mProgressErrorPropmptyStr = progressErrorPropmptyStr;
        // The activity, finish flag and intent are kept in fields, and the timed dismiss reads
        // them. These fields are also shared with the success dialogs, so the latest call decides
        // what happens after either dismiss; the plain overloads clear activity, so nothing runs.
        this.activity = activity;
        this.isActivityFinish = isActivityFinish;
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

    protected void showDefaultLoadingErrorDialog(String progressErrorPropmptyStr) {
        mProgressErrorPropmptyStr = progressErrorPropmptyStr;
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
     * Mirrors the four-argument error overload, but for the message-taking success dialog.
     */
    protected void showDefaultLoadingSuccessDialog(BaseJSJKActivity activity, String progressSuccessPropmptyStr,
                                                   Boolean isActivityFinish, Intent intent) {
        mProgressSuccessPropmptyStr = progressSuccessPropmptyStr;
        this.activity = activity;
        this.isActivityFinish = isActivityFinish;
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
     * 1500 ms passes before the dismiss. The task runs on the Timer's
     * background thread, not the UI thread.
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

    /**
     * This works the same way as the success timer, with a 1500 ms delay on a background thread.
     */
    private void dismissLoadingErrorDialogLater() {
        mDismissLoadingErrorDialogTimer = new Timer();
        mDismissLoadingErrorDialogTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismissLoadingErrorDialog();
            }
        }, 1500);
    }

    /**
     * Creates both loading dialogs if needed, so the setting is in place before either is first
     * shown. The Str dialog is built with the current prompt, which is null if no prompt was
     * passed yet.
     */
    protected void setLoadingDialogCancelable(boolean isCancelable) {//和showDefaultLoadingDialog一起使用
        if (isCancelable) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingProgressDialog(this);
            }
            // Only outside-touch cancelling is turned on here; this branch neither calls
            // setCancelable nor replaces a key listener set by an earlier call with false.
            mLoadingDialog.setCanceledOnTouchOutside(true);
            if (mLoadingDialogStr == null) {
                mLoadingDialogStr = new LoadingProgressDialog(this, mProgressingPropmptyStr);
            }
            mLoadingDialogStr.setCanceledOnTouchOutside(true);
        } else {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingProgressDialog(this);
            }
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setCanceledOnTouchOutside(false);
            // Only a back event with repeat count 0 finishes this activity, not the auto-repeats
            // sent while the key is held. Returning false leaves the key unconsumed, but the
            // dialog is not cancelable, so it stays until dismissed.
            mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        BaseJSJKFragmentActivity.this.finish();
                    }
                    return false;
                }
            });
            if (mLoadingDialogStr == null) {
                mLoadingDialogStr = new LoadingProgressDialog(this, mProgressingPropmptyStr);
            }
            mLoadingDialogStr.setCancelable(false);
            mLoadingDialogStr.setCanceledOnTouchOutside(false);
            // Same back handling, for the message dialog.
            mLoadingDialogStr.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        BaseJSJKFragmentActivity.this.finish();
                    }
                    return false;
                }
            });
        }
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            // isShowing guards against dismissing a dialog that is not shown. A finishing activity
            // still dismisses it, since onDestroy calls this before the window goes.
            if (mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
        if (mLoadingDialogStr != null) {
            if (mLoadingDialogStr.isShowing()) {
                mLoadingDialogStr.dismiss();
            }
        }
    }

    /**
     * Each dialog is checked on its own. The plain dialog can only finish activity, while the
     * message dialog may first start intent. Nothing runs if the dialog is already closed or this
     * activity is finishing when the timer fires.
     */
    private void dismissLoadingSuccessDialog() {
        if (mLoadingSuccessDialog != null) {
            if (mLoadingSuccessDialog.isShowing() && !isFinishing()) {
                mLoadingSuccessDialog.dismiss();
                if (isActivityFinish && activity != null) {
                    activity.finish();
                }
            }
        }
        if (mLoadingSuccessDialogStr != null) {
            if (mLoadingSuccessDialogStr.isShowing() && !isFinishing()) {
                mLoadingSuccessDialogStr.dismiss();
                // startActivity is called on this activity rather than on activity, and this
                // branch runs whatever isActivityFinish holds.
                if (intent != null && activity != null) {
                    startActivity(intent);
                    activity.finish();
                }
                // intent == null keeps this from finishing activity a second time after the branch
                // above.
                if (intent == null && isActivityFinish && activity != null) {
                    activity.finish();
                }

            }
        }
    }

    /**
     * Same rules as dismissLoadingSuccessDialog, applied to the error dialogs.
     */
    private void dismissLoadingErrorDialog() {
        if (mLoadingErrorDialog != null) {
            if (mLoadingErrorDialog.isShowing() && !isFinishing()) {
                mLoadingErrorDialog.dismiss();
                if (isActivityFinish && activity != null) {
                    activity.finish();
                }
            }
        }
        if (mLoadingErrorDialogStr != null) {
            if (mLoadingErrorDialogStr.isShowing() && !isFinishing()) {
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
    }

    /**
     * Called from onCreate once the base layout and inflater exist; this is where a subclass calls
     * setCustomView and the title setters.
     */
    protected abstract void initView(Bundle savedInstanceState);

    @Override
    public void onClick(View v) {

        // This class registers itself only on iv_back; iv_more and tv_more reach here only if a
        // subclass sets this activity as their listener.
        int id = v.getId();
        if (id == R.id.iv_back) {
            doBack();

        } else if (id == R.id.iv_more) {
            titleBarDoMore(v);

        } else if (id == R.id.tv_more) {
            titleBarDoMore(v);
        }
    }

    protected void doBack() {
        this.finish();
    }

    /**
     * Empty hook shared by iv_more and tv_more; v is the clicked view, so an override can tell
     * them apart.
     */
    protected void titleBarDoMore(View v) {

    }

    protected void initBaseData(Bundle savedInstanceState) {

    }

    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * 魅族
     */
    public static boolean flymeSetStatusBarLightMode(Window window, boolean dark) {
        // Returns false when the window is null or either field is missing or inaccessible, since
        // every exception is swallowed. True means the flag was written back through
        // setAttributes.
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The dark bit is a static field, so getInt is given null in place of an instance.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Example: flags 0b0100 with bit 0b0001 become 0b0101 for dark and stay 0b0100 for
                // light; the other bits are left alone.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 小米
     */
    public static boolean mIUISetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                // The flag class is looked up by name and the setter on the window's runtime
                // class. Where either is absent, the exception is caught and the result stays
                // false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // For a static field the argument to getInt is ignored.
                darkModeFlag = field.getInt(layoutParams);
                Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
                // Dark passes the flag as both arguments, and light passes 0 with the flag, so the
                // same bit is named each time and only its value changes.
                if (dark) {
                    setExtraFlags.invoke(window, darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    setExtraFlags.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All the dialogs are dismissed here, and the success and error timers are cancelled, so
        // no dismiss runs after destroy.
        dismissLoadingDialog();
        for (LoadingProgressDialog dialog : new LoadingProgressDialog[]{mLoadingSuccessDialog,
                mLoadingSuccessDialogStr, mLoadingErrorDialog, mLoadingErrorDialogStr}) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        if (mDismissLoadingSuccessDialogTimer != null) {
            mDismissLoadingSuccessDialogTimer.cancel();
            mDismissLoadingSuccessDialogTimer = null;
        }
        if (mDismissLoadingErrorDialogTimer != null) {
            mDismissLoadingErrorDialogTimer.cancel();
            mDismissLoadingErrorDialogTimer = null;
        }

    }

}
