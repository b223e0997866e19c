/*
 * Passes the orientation sensor's heading to one OnOrientationListener. start registers for
 * TYPE_ORIENTATION at UI rate, and stop unregisters. Set the listener before calling start,
 * because each event is passed straight to it.
 */
package com.galsatix.hzbc.activity.surround;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 方向传感器监听：把手机朝向（顺时针0-360度）交给地图的定位图标
 */
public class MyOrientationListener implements SensorEventListener {
    private SensorManager mSensorManager;
    private OnOrientationListener mOnOrientationListener;

    public MyOrientationListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        // Unregisters this listener from every sensor it was registered for.
        mSensorManager.unregisterListener(this);
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        mOnOrientationListener = onOrientationListener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the azimuth in degrees, e.g. 90 when the phone faces east.
        mOnOrientationListener.onOrientationChanged(event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
