/*
 * Base activity that caches the application object and shows a ParkingOverTimePopupWindow when a
 * ParkingOverTimeEvent arrives. initBaseData sets mContext, onResume and onStop flip the
 * foreground flag, and onEventMainThread needs both: a logged-in user and a visible screen.
 */
package com.galsatix.hzbc.activity.base;

import android.os.Bundle;

import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.event.ParkingOverTimeEvent;
import com.galsatix.hzbc.view.ParkingOverTimePopupWindow;
import com.galsatix.jsjklibrary.activity.BaseJSJKActivity;

public abstract class BaseJSGoodActivity extends BaseJSJKActivity {
    protected GlobalApplication mContext;
    /**
     * True from onResume until onStop, so the popup is never opened while the activity is in the
     * background.
     */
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
    }


    /**
     * Reads mContext without a null check, so it expects initBaseData to have run before any event
     * is delivered.
     */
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
