/*
 * Fragment-activity base that caches the application object and shows the parking-overtime popup
 * only for a logged-in user while the screen is in front, with onResume and onStop keeping the
 * flag. initBaseData also checks login: if no user is logged in and the activity is being
 * recreated from saved state, it starts the app's launch activity, following the in-code note that
 * non-home screens then need a restart and the login flow.
 */
package com.galsatix.hzbc.activity.base;

import android.content.Intent;
import android.os.Bundle;

import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.event.ParkingOverTimeEvent;
import com.galsatix.hzbc.view.ParkingOverTimePopupWindow;
import com.galsatix.jsjklibrary.activity.BaseJSJKFragmentActivity;
import com.galsatix.jsjklibrary.utils.L;

public abstract class BaseJSGoodFragmentActivity extends BaseJSJKFragmentActivity {
    protected GlobalApplication mContext;
    private boolean isFornt;

    @Override
    protected void initBaseView(Bundle savedInstanceState)
    {
        super.initBaseView(savedInstanceState);
    }

    @Override
    protected void initBaseData(Bundle savedInstanceState)
    {
        super.initBaseData(savedInstanceState);
        mContext = (GlobalApplication) getApplicationContext();
        // The ternary keeps the log line from calling isLogin on a null context.
        L.d(getClass(), "context = " + mContext + ", isLogin=" + ((mContext == null) ? " not login " : mContext.isLogin())
                + ", savedInstanceState = " + savedInstanceState);

        //非首页界面，未登录状态，需要重启APP并且执行登录流程
        if ((mContext == null || !mContext.isLogin()) )
        {
            // A non-null bundle means the system is recreating this activity from saved state
            // rather than opening it fresh; a fresh open by a logged-out user does not restart the
            // app.
            if (savedInstanceState != null)
            {
                final Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                // CLEAR_TOP removes activities above an existing launch activity in the task
                // instead of stacking a new copy on top of them.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

        }
    }


    public void onEventMainThread(ParkingOverTimeEvent event)
    {
        if (mContext.isLogin() && isFornt)
        {
            new ParkingOverTimePopupWindow(this);
        }
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        isFornt = true;
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }
    @Override
    protected void initView(Bundle savedInstanceState)
    {
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        super.initData(savedInstanceState);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        isFornt = false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

    }
}
