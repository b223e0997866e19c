/*
 * Gets one image from the camera or the gallery, depending on the type extra, and returns it as
 * base64 JPEG text to the JavaScript callback whose web view and callback id JsHelper holds.
 * onCreate launches the picker and asks for CAMERA first when it is needed. onActivityResult
 * decodes and compresses the result. answer reports to the callback on every path and finishes the
 * activity. An empty string marks a cancel, a denial or a failure.
 */
package com.galsatix.hzbc.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;

import com.galsatix.hzbc.common.ApplicationConfig;
import com.galsatix.hzbc.common.Constants;
import com.galsatix.hzbc.helper.JsHelper;

import io.dcloud.common.util.JSUtil;

import java.io.ByteArrayOutputStream;

import org.json.JSONArray;

/**
 * 选图界面：type 10拍照，11相册；图片压缩到ApplicationConfig.DEFAULT_MAX_SIZE(KB)以内，
 * 以base64交回JsHelper记下的页面，取消或失败时回调ERROR和空串
 */
public class ImagePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any type other than 10, including a missing extra that defaults to 11, opens the
        // gallery. Only 10 takes a photo.
        if (getIntent().getIntExtra("type", 11) != 10) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), Constants.SELECT_PICTURE);
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Constants.SELECT_CAMERA);
        } else {
            // The permission request reuses SELECT_CAMERA as its request code, and the result
            // arrives in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, Constants.SELECT_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults counts as a denial and answers with an empty image.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Constants.SELECT_CAMERA);
        } else {
            answer("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stays empty unless the result is OK and decoding succeeds, so a cancelled pick or any
        // exception sends an empty answer.
        String image = "";
        if (resultCode == RESULT_OK) {
            try {
                Bitmap bitmap;
                if (requestCode == Constants.SELECT_CAMERA) {
                    // 未指定输出文件时相机在"data"里返回缩略图
                    bitmap = (Bitmap) data.getExtras().get("data");
                } else {
                    // A gallery result is a content URI, and the full image is decoded from its
                    // stream.
                    bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                }
                // NO_WRAP keeps the base64 text on one line with no line breaks.
                image = Base64.encodeToString(compress(bitmap), Base64.NO_WRAP);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        answer(image);
    }

    /**
     * JPEG质量每次降10，直到不超过DEFAULT_MAX_SIZE KB
     */
    private byte[] compress(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Starts at quality 100 and drops by 10 while the output is larger than
        // DEFAULT_MAX_SIZE*1024 bytes, stopping at 10. For example, with a limit of 200, a 350 KB
        // output at 100 followed by 180 KB at 90 stops at 90. At quality 10 the bytes are returned
        // even if they are still too large.
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > ApplicationConfig.DEFAULT_MAX_SIZE * 1024 && quality > 10) {
            // Reset so that each pass measures only the new encoding.
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    private void answer(String image) {
        JSONArray tasks = new JSONArray();
        tasks.put(image);
        // The status depends only on whether the string is empty: non-empty gives OK and empty
        // gives ERROR. The image is the only element of the array.
        JSUtil.execCallback(JsHelper.getImagePickerWebview(), JsHelper.getImagePickerCallBackID(), tasks, image.isEmpty() ? JSUtil.ERROR : JSUtil.OK, false);
        finish();
    }
}
