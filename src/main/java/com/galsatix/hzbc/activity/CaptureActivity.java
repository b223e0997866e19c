/*
 * Scans QR codes from the live camera preview and opens the scan-and-charge web page with the
 * first text decoded. The camera opens only when the surface exists and the CAMERA permission is
 * granted. startPreview is called from both surfaceCreated and onRequestPermissionsResult, and its
 * guard lets whichever event comes second open the camera. Each preview frame reaches
 * onPreviewFrame, which runs a zxing QRCodeReader on it. On success the camera is released before
 * the web page starts, and surfaceDestroyed also releases it.
 */
package com.galsatix.hzbc.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.galsatix.hzbc.activity.base.WebViewActivity;
import com.galsatix.hzbc.common.Constants;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码界面：相机预览帧(NV21)交给zxing识别二维码，识别出的内容带到扫码充值页面
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * onRequestPermissionsResult does not check this code, because this is the only request this
     * activity makes.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1;
    /**
     * Holds the open camera, or null. It is set in startPreview and cleared in releaseCamera.
     */
    private Camera mCamera;
    /**
     * Set when the surface is created and cleared when it is destroyed. startPreview needs it to
     * attach the preview.
     */
    private SurfaceHolder mSurfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole screen is one SurfaceView. Registering this activity as its callback lets
        // surfaceCreated trigger startPreview.
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceView.getHolder().addCallback(this);
        // If permission is already granted, nothing happens here, and surfaceCreated opens the
        // camera.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults, as from a cancelled prompt, counts as a denial and closes the
        // screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPreview();
        } else {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceHolder = holder;
        startPreview();
    }

    /**
     * Size changes are ignored, because each frame reads the preview size from the camera
     * parameters.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceHolder = null;
        releaseCamera();
    }

    /**
     * 有相机权限且预览界面已就绪时打开相机
     */
    private void startPreview() {
        // Returns early if the camera is already open, the surface is not ready, or permission is
        // missing. This lets both callers call it without knowing which event came first.
        if (mCamera != null || mSurfaceHolder == null
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            mCamera = Camera.open();
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.setPreviewCallback(this);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening or configuring the camera closes the screen.
            finish();
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            // The frame callback is detached first so that no further onPreviewFrame call arrives
            // for this camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Reads the size on every frame. The source treats the first width*height bytes as the Y
        // plane, e.g. 307200 bytes for 640x480, and uses the full frame with no crop or mirroring.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            String code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Releasing here stops further frames, so one successful scan opens only one charge
            // page.
            releaseCamera();
            // 扫码充值
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("qrCode", code);
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.putExtra("WEBVIEW_URL_INTENT", Constants.SCAN_CHARGE_INPUT);
            intent.putExtra("WEBVIEW_PARAM_INTENT", jsonParam.toString());
            intent.putExtra("IS_INTERNAL_H5_WEBVIEW", true);
            intent.putExtra("WEBVIEW_HAS_NATIVE_TITLEBAR", true);
            startActivity(intent);
            finish();
        } catch (ReaderException e) {
            // 这一帧里没有二维码，等下一帧
        } catch (JSONException e) {
            // A JSON error is only logged, and by this point the camera has already been released.
            e.printStackTrace();
        }
    }
}
