/*
 * Gives subclass fragments a shared base layout, an optional title bar and timed status dialogs.
 * onCreateView inflates fragment_base and then calls initView, initBaseData and initData in that
 * order. Subclasses should call setCustomView and the title setters from initView, once the
 * inflater and content frame exist. Loading dialogs stay until dismissLoadingDialog or onDetach,
 * while a Timer closes success and error dialogs 1500 ms after they appear. When one of those
 * closes, the activity, finish flag and Intent stored by the last show call decide whether the
 * host activity is finished or replaced.
 */
package com.galsatix.jsjklibrary.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galsatix.jsjklibrary.R;
import com.galsatix.jsjklibrary.widgets.LoadingProgressDialog;
import com.galsatix.jsjklibrary.widgets.LoadingProgressErrorDialog;
import com.galsatix.jsjklibrary.widgets.LoadingProgressSuccessDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Base fragment that hosts subclass content inside fragment_base and manages a title bar plus
 * reusable loading, success and error dialogs. Each dialog variant is created once on first use
 * and reused afterwards; a later prompt string is set on the already created dialog.
 */
public abstract class BaseJSJKFragment extends Fragment implements View.OnClickListener {
    protected  View mContentView;
    protected LayoutInflater mLayoutInflater;
    /**
     * Each dialog kind has two instances: one built with its default text and one built with a
     * caller string. The string instance's text is replaced on each later call, so one instance
     * serves every message.
     */
    private LoadingProgressDialog mLoadingDialog, mLoadingDialogStr;
    private LoadingProgressErrorDialog mLoadingErrorDialog, mLoadingErrorDialogStr;
    private LoadingProgressSuccessDialog mLoadingSuccessDialog, mLoadingSuccessDialogStr;
    /**
     * The last prompt string given for each kind is kept here, even when the show call returns
     * early because no usable activity is attached.
     */
    private String mProgressingPropmptyStr, mProgressErrorPropmptyStr, mProgressSuccessPropmptyStr;
    private Timer mDismissLoadingErrorDialogTimer, mDismissLoadingSuccessDialogTimer;
    private Boolean isActivityFinish = false;
    /**
     * Together with isActivityFinish and intent, this is the navigation target read when a success
     * or error dialog is dismissed. A null value means no navigation happens.
     */
    private BaseJSJKActivity activity;
    private Intent intent;
    private View mViewTitleBar;
    private ImageView mIvBack;
    private boolean isSetTitle;
    protected FrameLayout flContentBase;
    private RelativeLayout llTitlebar;

    /**
     * This guard makes sure the title bar view is added to ll_titlebar only once, however many
     * title setters run.
     */
    private boolean isInitTitleBar = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContentView starts as the whole base layout, so findContentViewById searches
        // fragment_base until setCustomView replaces it with the subclass layout.
        View view = mContentView = initBaseView(inflater, container, savedInstanceState);
        initView(savedInstanceState);
        initBaseData(savedInstanceState);
        initData(savedInstanceState);
        return view;
    }


    /**
     * Stores the inflater first because setCustomView and the title setters inflate through
     * mLayoutInflater and need it before initView runs.
     */
    protected View initBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        mLayoutInflater = inflater;
        View view = mLayoutInflater.inflate(R.layout.fragment_base, null);
        flContentBase = (FrameLayout) view.findViewById(R.id.fl_content_base);
        return view;
    }

    /**
     * 设置自定义的布局文件
     * @param layoutViewId
     */
    protected void setCustomView(int layoutViewId){
        // The layout is inflated with no parent, so its root layout params are dropped; the
        // addView below sets MATCH_PARENT in both directions instead.
        mContentView  = mLayoutInflater.inflate(layoutViewId, null);
        flContentBase.addView(mContentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 在自定义的布局中查找控件
     * @param id
     */
    protected View findContentViewById(int id){
        return mContentView.findViewById(id);
    }
    /**
     * 设置自定义的布局文件titlebar
     * @param layoutViewId
     */
    protected void setCustomTitleBar(int layoutViewId){
        // Only the first layout is inflated; a second call with a different id keeps the title bar
        // already created.
        if(mViewTitleBar == null){
            mViewTitleBar = mLayoutInflater.inflate(layoutViewId, null);
        }
        initTitleBar();
    }

    /**
     * Only a view with id iv_back gets this fragment as its click listener, which routes it to
     * doBack through onClick.
     */
    private void initTitleBar(){
        if(!isInitTitleBar){
            mIvBack = (ImageView) mViewTitleBar.findViewById(R.id.iv_back);
            if(mIvBack != null) {
                mIvBack.setOnClickListener(this);
            }
            // The container is the ll_titlebar beside fl_content_base in fragment_base.
            llTitlebar = (RelativeLayout) ((View) flContentBase.getParent()).findViewById(R.id.ll_titlebar);
            // The title bar fills the width and takes only the height its content needs;
            // ll_titlebar is then made visible.
            llTitlebar.addView(mViewTitleBar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            llTitlebar.setVisibility(View.VISIBLE);
            isInitTitleBar = true;
        }
    }

    /**
     * 设置标题栏文字
     * @param titleStr
     */
    protected void setCustomTitle(String titleStr){
        isSetTitle = true;
        // A custom title bar set earlier is reused, so the active title bar layout must contain a
        // tv_title view for the text to be set.
        if(mViewTitleBar == null){
            mViewTitleBar = mLayoutInflater.inflate(R.layout.view_titlebar, null);
        }
        initTitleBar();
        TextView titleTextView = (TextView) mViewTitleBar.findViewById(R.id.tv_title);
        titleTextView.setText(titleStr);

    }

    /**
     * 设置标题栏文字
     * @param titleId
     */
    protected void setCustomTitle(int titleId){
        isSetTitle = true;
        if(mViewTitleBar == null){
            mViewTitleBar = mLayoutInflater.inflate(R.layout.view_titlebar, null);
        }
        initTitleBar();
        // The int overload passes a string resource id to setText, so the text is looked up from
        // resources rather than shown as a number.
        TextView titleTextView = (TextView) mViewTitleBar.findViewById(R.id.tv_title);
        titleTextView.setText(titleId);
    }

    /* 无参的loading框 */
    protected void showDefaultLoadingDialog() {
        // Without an attached activity that is still running, nothing is shown and no dialog is
        // created.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        } else {
            mLoadingDialog = new LoadingProgressDialog(getActivity());
            mLoadingDialog.show();
        }
    }


    // 带参数loading框
    protected void showDefaultLoadingDialog(String str) {
        // The string is stored even when the method returns early; it builds the dialog on first
        // use and is set on the cached dialog later.
        mProgressingPropmptyStr = str;
        Log.i("info","2=======");
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The dialog caches the text it was built with, so a reused instance gets the new prompt
        // written into tv_loading_msg before it is shown again.
        if (mLoadingDialogStr != null) {
            ((TextView) mLoadingDialogStr.findViewById(R.id.tv_loading_msg)).setText(mProgressingPropmptyStr);
            mLoadingDialogStr.show();
            Log.i("info","3=======");
        } else {
            mLoadingDialogStr = new LoadingProgressDialog(getActivity(), mProgressingPropmptyStr);
            mLoadingDialogStr.show();
            Log.i("info","4=======");
        }

    }

    // 无参的加载成功loading框
    protected void showDefaultLoadingSuccessDialog() {
        // Clearing activity stops a pending dismiss from navigating. For example, after
        // showDefaultLoadingErrorDialog(act, "x", true, null), a plain success call means no
        // activity is finished when either dialog closes.
        activity = null;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mLoadingSuccessDialog != null) {
            mLoadingSuccessDialog.show();
        } else {
            mLoadingSuccessDialog = new LoadingProgressSuccessDialog(getActivity());
            mLoadingSuccessDialog.show();
        }
        // 定时关闭dialog
        dismissLoadingSuccessDialogLater();
    }

    // 带参数的加载成功loading框
    protected void showDefaultLoadingSuccessDialog(String str) {
        mProgressSuccessPropmptyStr = str;
        activity = null;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mLoadingSuccessDialogStr != null) {
            ((TextView) mLoadingSuccessDialogStr.findViewById(R.id.tv_loading_msg)).setText(mProgressSuccessPropmptyStr);
            mLoadingSuccessDialogStr.show();
        } else {
            mLoadingSuccessDialogStr = new LoadingProgressSuccessDialog(getActivity(),
                    mProgressSuccessPropmptyStr);
            mLoadingSuccessDialogStr.show();
        }
        // 定时关闭dialog
        dismissLoadingSuccessDialogLater();
    }

    /* 失败提示框，关闭后可跳转页面或关闭activity */
    protected void showDefaultLoadingErrorDialog(BaseJSJKActivity activity, String str,
                                                 Boolean isActivityFinish, Intent intent) {
        // These fields are shared with the success variant, so whichever dialog was shown last
        // decides the navigation that runs when it closes; the plain overloads clear activity.
        mProgressErrorPropmptyStr = str;
        this.activity = activity;
        this.isActivityFinish = isActivityFinish;
        this.intent = intent;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mLoadingErrorDialogStr != null) {
            ((TextView) mLoadingErrorDialogStr.findViewById(R.id.tv_loading_msg)).setText(mProgressErrorPropmptyStr);
            mLoadingErrorDialogStr.show();
        } else {
            mLoadingErrorDialogStr = new LoadingProgressErrorDialog(getActivity(),
                    mProgressErrorPropmptyStr);
            mLoadingErrorDialogStr.show();
        }
        // 定时关闭dialog
        dismissLoadingErrorDialogLater();
    }

    /* 无参的失败loading框 */
    protected void showDefaultLoadingErrorDialog() {
        activity = null;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mLoadingErrorDialog != null) {
            mLoadingErrorDialog.show();
        } else {
            mLoadingErrorDialog = new LoadingProgressErrorDialog(getActivity());
            mLoadingErrorDialog.show();
        }
        // 定时关闭dialog
        dismissLoadingErrorDialogLater();
    }

    // 带参数的失败loading框
    protected void showDefaultLoadingErrorDialog(String str) {
        mProgressErrorPropmptyStr = str;
        activity = null;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mLoadingErrorDialogStr != null) {
            ((TextView) mLoadingErrorDialogStr.findViewById(R.id.tv_loading_msg)).setText(mProgressErrorPropmptyStr);
            mLoadingErrorDialogStr.show();
        } else {
            mLoadingErrorDialogStr = new LoadingProgressErrorDialog(getActivity(),
                    mProgressErrorPropmptyStr);
            mLoadingErrorDialogStr.show();
        }
        // 定时关闭dialog
        dismissLoadingErrorDialogLater();
    }

    /* 成功提示框，关闭后可跳转页面或关闭activity */
    protected void showDefaultLoadingSuccessDialog(BaseJSJKActivity activity, String str,
                                                   Boolean isActivityFinish, Intent intent) {
        mProgressSuccessPropmptyStr = str;
        this.activity = activity;
        this.isActivityFinish = isActivityFinish;
        this.intent = intent;
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (mLoadingSuccessDialogStr != null) {
            ((TextView) mLoadingSuccessDialogStr.findViewById(R.id.tv_loading_msg)).setText(mProgressSuccessPropmptyStr);
            mLoadingSuccessDialogStr.show();
        } else {
            mLoadingSuccessDialogStr = new LoadingProgressSuccessDialog(getActivity(),
                    mProgressSuccessPropmptyStr);
            mLoadingSuccessDialogStr.show();
        }
        // 定时关闭dialog
        dismissLoadingSuccessDialogLater();
    }

    // 一定时间后，关闭成功失败dialog
    private void dismissLoadingSuccessDialogLater() {
        // The task runs on the Timer thread, not the main thread; onDetach cancels the Timer so
        // it never runs on a detached fragment.
        mDismissLoadingSuccessDialogTimer = new Timer();

        // For example, a success shown at time 0 is dismissed at about 1500 ms, and any navigation
        // stored at that moment runs then.
        mDismissLoadingSuccessDialogTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismissLoadingSuccessDialog();
            }
        }, 1500);
    }

    private void dismissLoadingErrorDialogLater() {
        mDismissLoadingErrorDialogTimer = new Timer();
        // This mirrors the success timer, with the same 1500 ms delay, calling
        // dismissLoadingErrorDialog instead.
        mDismissLoadingErrorDialogTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                dismissLoadingErrorDialog();
            }
        }, 1500);
    }

    //设置loadingDialog的Cancelable
    protected void setLoadingDialogCancelable(boolean cancelable) {

            // The true branch only enables touch-outside cancelling. It leaves the cancelable flag
            // and any key listener set by an earlier false call as they were.
            if(cancelable){
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingProgressDialog(getActivity());
                }
                mLoadingDialog.setCanceledOnTouchOutside(true);

                if (mLoadingDialogStr == null) {
                    mLoadingDialogStr = new LoadingProgressDialog(getActivity(), mProgressingPropmptyStr);
                }
                mLoadingDialogStr.setCanceledOnTouchOutside(true);
            } else {
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingProgressDialog(getActivity());
                }
                mLoadingDialog.setCancelable(false);
                mLoadingDialog.setCanceledOnTouchOutside(false);
                mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // A Back press with repeat count 0 finishes the whole host activity.
                        // Returning false lets the dialog go on with its own key handling, which
                        // does not cancel it once cancelable is false.
                        if (keyCode ==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
                          getActivity().finish();
                        }
                        return false;
                    }
                });

                if (mLoadingDialogStr == null) {
                    mLoadingDialogStr = new LoadingProgressDialog(getActivity(), mProgressingPropmptyStr);
                }
                mLoadingDialogStr.setCancelable(false);
                mLoadingDialogStr.setCanceledOnTouchOutside(false);
                mLoadingDialogStr.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode ==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
                            getActivity().finish();
                        }
                        return false;
                    }
                });
            }
    }

    // 隐藏加载中的状态的dialog
    protected void dismissLoadingDialog() {
        // Needs no activity, so an async callback may call it after the fragment detached; the
        // dialogs were dismissed at onDetach then.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        try {
            if (mLoadingDialogStr != null && mLoadingDialogStr.isShowing()) {
                mLoadingDialogStr.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 隐藏加载成功的状态的dialog
    private void dismissLoadingSuccessDialog() {
        // These checks call getActivity(), so an activity must be attached when the timer fires.
        // The plain dialog reads only isActivityFinish and never uses intent.
        if (mLoadingSuccessDialog != null && mLoadingSuccessDialog.isShowing()
                && !getActivity().isFinishing()) {
            mLoadingSuccessDialog.dismiss();
            if (isActivityFinish && activity!=null) {
                activity.finish();
            }
        }
        if (mLoadingSuccessDialogStr != null && mLoadingSuccessDialogStr.isShowing()
                && !getActivity().isFinishing()) {
            mLoadingSuccessDialogStr.dismiss();
            // With an Intent, the next screen starts and the current activity finishes even if
            // isActivityFinish is false. For example, (act, "Saved", false, i) starts i and then
            // finishes act.
            if (intent!=null && activity!= null) {
                startActivity(intent);
                activity.finish();
            }
            // Without an Intent, the finish flag alone decides: (act, "Saved", true, null) only
            // finishes act.
            if(intent==null && isActivityFinish && activity!=null){
                activity.finish();
            }
        }
    }

    // 隐藏加载失败的状态的dialog
    private void dismissLoadingErrorDialog() {
        // Error dismissal follows the same rules as success dismissal: the plain dialog may only
        // finish, and the string dialog may start the Intent and finish.
        if (mLoadingErrorDialog != null && mLoadingErrorDialog.isShowing()
                && !getActivity().isFinishing()) {
            mLoadingErrorDialog.dismiss();
            if (isActivityFinish && activity!=null) {
                activity.finish();
            }
        }
        if (mLoadingErrorDialogStr != null && mLoadingErrorDialogStr.isShowing()
                && !getActivity().isFinishing()) {
            mLoadingErrorDialogStr.dismiss();
            if (intent!=null && activity!= null) {
                startActivity(intent);
                activity.finish();
            }
            if(intent==null && isActivityFinish && activity!=null){
                activity.finish();
            }
        }
    }

    /**
     * 关闭页面,重写backButton的执行方法就可以
     */
    protected void doBack(){
        // This finishes the whole host activity rather than removing only this fragment;
        // subclasses override it for other Back behaviour.
        getActivity().finish();
    }

    /**
     * 更多按钮的点击事件,重写moreButton的执行方法就可以
     */
    protected void  titleBarDoMore(View view){

    }

    abstract protected void initData(Bundle savedInstanceState);
    /**
     * This optional hook runs between initView and initData, so views are already set up when it
     * runs.
     */
    protected void initBaseData(Bundle savedInstanceState){
    };
    abstract protected void initView(Bundle savedInstanceState);

    @Override
    public void onDetach() {
        super.onDetach();
        // All the dialogs go with the fragment, and the timers stop before they reach a null
        // getActivity().
        dismissLoadingDialog();
        // The success and error dialogs are gathered into one array so the same showing check and
        // dismiss apply to all four.
        for (LoadingProgressDialog dialog : new LoadingProgressDialog[]{mLoadingSuccessDialog,
                mLoadingSuccessDialogStr, mLoadingErrorDialog, mLoadingErrorDialogStr}) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Both timer fields may still be null if no success or error dialog was ever shown in this
        // fragment.
        if (mDismissLoadingSuccessDialogTimer != null) {
            mDismissLoadingSuccessDialogTimer.cancel();
        }
        if (mDismissLoadingErrorDialogTimer != null) {
            mDismissLoadingErrorDialogTimer.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // An if chain compares ids because resource ids in a library module are not compile-time
        // constants, so a switch statement cannot use them.
        int id = v.getId();
        if(id == R.id.iv_back ){
            doBack();
        }else if(id == R.id.iv_more ){
            titleBarDoMore(v);
        }else if(id == R.id.tv_more ){
            titleBarDoMore(v);
        }
    }

}
