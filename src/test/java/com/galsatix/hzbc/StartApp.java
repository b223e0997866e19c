package com.galsatix.hzbc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsatix.hzbc.activity.homepage.HomepageFragmentNewActivity;
import com.galsatix.hzbc.backend.BackendServer;
import com.galsatix.hzbc.base.GlobalApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test; run by the README's start command): launches the app from SplashActivity
 * with the backend replacement, prints the main tab screen's visible text and whether the switch
 * list was stored, and writes its screenshot to target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @BeforeClass
    public static void backend() throws Exception {
        // up before Robolectric creates the app, so the app's first request (the switch list) is answered
        BackendServer.start();
    }

    @Test
    public void start() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        View root = main.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        visibleText(root, text);
        System.out.println("== " + main.getClass().getSimpleName() + "\n" + text);
        System.out.println("switch list stored: " + GlobalApplication.whetherLoadConfiguration);

        // The decor view is laid out by now; at 360x640 dp and xhdpi (2x) the bitmap is 720x1280
        // px, drawn with real pixels in NATIVE graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/main.png");
        // The result is ignored; an existing directory is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    private static void visibleText(View view, StringBuilder text) {
        // A hidden or fully off-screen view is skipped with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty text views add nothing, so no blank lines are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
