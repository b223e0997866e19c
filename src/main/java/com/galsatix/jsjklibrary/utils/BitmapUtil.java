/*
 * Saves bitmaps as PNG files and cuts a centred circular avatar out of an image, saving it through
 * the same routine.
 */
package com.galsatix.jsjklibrary.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * 把图片以 PNG 存到 filePath，目录 dirPath 不存在时先创建
     * @return 是否写成功
     */
    public static boolean saveBitmap(String dirPath, String filePath, Bitmap bitmap) {
        // The result is not checked; if the directory is still missing, opening the stream throws
        // and the method returns false.
        new File(dirPath).mkdirs();
        try (FileOutputStream out = new FileOutputStream(filePath)) {
            // Quality 100 has no effect on lossless PNG, and try-with-resources closes the stream
            // on every path.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 头像：从图片中间裁出圆形，存到 filePath 后返回
     */
    public static Bitmap saveAvatarBitmap(Bitmap src, String dirPath, String filePath) {
        int size = Math.min(src.getWidth(), src.getHeight());
        Bitmap avatar = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Example: a 300x200 source gives size 200 and a shift of (-50, 0), putting the middle
        // 200x200 under the circle; the corners stay transparent.
        matrix.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        new Canvas(avatar).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // The save result is ignored, so the avatar is returned even when writing fails.
        saveBitmap(dirPath, filePath, avatar);
        return avatar;
    }
}
