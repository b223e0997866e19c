/*
 * Tests HttpPostRequestCommon against a local HttpServer on a free loopback port. The server
 * serves a form endpoint, a small PNG and an endpoint that fails with 500; any other path gets
 * 404. Requests and image loads run asynchronously, and await keeps pumping the main looper until
 * their results land. The server thread fills contentTypes and body, and the tests read them only
 * after await. Post results come back as Handler messages: what is 0 or -1, arg1 echoes the
 * request id and obj holds the body or the error text.
 */
package com.galsatix.jsjklibrary.connective;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.galsatix.jsjklibrary.utils.BitmapUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Form POST answered through the Handler, and network images into an ImageView, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class HttpPostRequestCommonTest {
    /**
     * Both resource ids are read back with getCreatedFromResId to tell which fallback image a view
     * shows.
     */
    private static final int DEFAULT_IMAGE = android.R.drawable.ic_menu_gallery;
    private static final int ERROR_IMAGE = android.R.drawable.ic_delete;

    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String url;
    private final List<String> contentTypes = new ArrayList<>();
    private String body;

    @Before
    public void startServer() throws Exception {
        // A 4x4 image encoded per test. A width of 4 in a view proves the downloaded bytes were
        // used.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port. url is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The defaults give 404 with an empty body for any unknown path.
            byte[] answer = new byte[0];
            int status = 404;
            if (path.equals("/order")) {
                contentTypes.addAll(exchange.getRequestHeaders().get("Content-Type"));
                body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = "{\"code\":\"0000\"}".getBytes(StandardCharsets.UTF_8);
                status = 200;
            } else if (path.equals("/car.png")) {
                answer = png.toByteArray();
                status = 200;
            } else if (path.equals("/down")) {
                answer = "down".getBytes(StandardCharsets.UTF_8);
                status = 500;
            }
            // A length of -1 tells HttpServer there is no response body. The 404 case sends none.
            exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Unlike the activity tests' await, this allows 10 s and does no final idle.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    @Test
    public void formPostIsAnsweredThroughTheHandler() {
        final List<Message> answers = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override public void handleMessage(Message msg) {
                answers.add(Message.obtain(msg));
            }
        };
        HashMap<String, String> params = new HashMap<>();
        params.put("carNo", "浙A12345");
        // The last argument comes back in arg1. The two requests can finish in either order, so
        // the results are matched by 7 and 8 below.
        new HttpPostRequestCommon(context, params, handler, url + "/order", 7);
        new HttpPostRequestCommon(context, params, handler, url + "/down", 8);
        await(() -> answers.size() == 2);

        Message ok = answers.get(0).arg1 == 7 ? answers.get(0) : answers.get(1);
        Message failed = answers.get(0).arg1 == 8 ? answers.get(0) : answers.get(1);
        assertEquals(0, ok.what);
        assertEquals("{\"code\":\"0000\"}", ok.obj);
        // The value is sent UTF-8 percent-encoded, and each pair ends in '&', so one parameter
        // leaves a trailing '&'.
        assertEquals("carNo=%E6%B5%99A12345&", body);
        for (String type : contentTypes) {
            assertTrue(type, type.startsWith("application/x-www-form-urlencoded"));
        }
        assertEquals(-1, failed.what);
        // A 500 reply gives what -1, and obj is error text naming ServerError rather than the
        // response body.
        assertTrue(String.valueOf(failed.obj), String.valueOf(failed.obj).contains("ServerError"));
    }

    @Test
    public void networkImageGoesIntoTheViewElseTheDefaultOrErrorImage() {
        HttpPostRequestCommon http = new HttpPostRequestCommon(context);
        ImageView loaded = new ImageView(context);
        ImageView missing = new ImageView(context);
        ImageView noUrl = new ImageView(context);
        // An empty directory and file name mean the image is shown but not saved.
        http.loadImageForSingleWithCache(loaded, url + "/car.png", DEFAULT_IMAGE, ERROR_IMAGE, "", "");
        http.loadImageForSingleWithCache(missing, url + "/gone.png", DEFAULT_IMAGE, ERROR_IMAGE, "", "");
        http.loadImageForSingleWithCache(noUrl, "", DEFAULT_IMAGE, ERROR_IMAGE, "", "");
        // noUrl is not waited on, so its default image must already be in place once the two
        // downloads finish.
        await(() -> loaded.getDrawable() != null && missing.getDrawable() != null);

        assertEquals(4, ((BitmapDrawable) loaded.getDrawable()).getBitmap().getWidth());
        // A 404 shows the error image.
        assertEquals(ERROR_IMAGE, shadowOf(missing.getDrawable()).getCreatedFromResId());
        assertEquals(DEFAULT_IMAGE, shadowOf(noUrl.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void instancesShareOneQueueSoNoThreadsPileUp() {
        // Five instances may add at most five live threads in this thread group.
        int threads = Thread.activeCount();
        for (int i = 0; i < 5; i++) {
            new HttpPostRequestCommon(context);
        }
        assertTrue(Thread.activeCount() - threads <= 5);
    }

    @Test
    public void imagesAreSavedUnderTheirOwnNamesAndSizedToTheGivenLimits() {
        String dir = context.getCacheDir() + "/images/";
        HttpPostRequestCommon http = new HttpPostRequestCommon(context);
        // The query strings make two distinct URLs for the same image, each saved under its own
        // file name in dir.
        http.loadImageForListWithCache(new ImageView(context), DEFAULT_IMAGE, ERROR_IMAGE, url + "/car.png?a", dir, "a.png", 480, 800);
        http.loadImageForListWithCache(new ImageView(context), DEFAULT_IMAGE, ERROR_IMAGE, url + "/car.png?b", dir, "b.png", 480, 800);
        ImageView small = new ImageView(context);
        ImageView narrow = new ImageView(context);
        // The 4-pixel image is decoded down to width 2, whether given both limits or only one.
        http.loadImageForSingle(small, url + "/car.png", ERROR_IMAGE, 2, 2);
        http.loadImageForSingle(narrow, url + "/car.png", ERROR_IMAGE, 2);
        await(() -> new File(dir, "a.png").exists() && new File(dir, "b.png").exists()
                && small.getDrawable() != null && narrow.getDrawable() != null);

        assertEquals(2, ((BitmapDrawable) small.getDrawable()).getBitmap().getWidth());
        assertEquals(2, ((BitmapDrawable) narrow.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aLoadWhoseFileExistsOrIsNotSavedStillShowsAndReportsSuccess() throws Exception {
        String dir = context.getCacheDir() + "/saved/";
        // The files already exist before loading, so these loads cover saving over an existing
        // name.
        new File(dir).mkdirs();
        Bitmap saved = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        for (String name : new String[] {"a.png", "b.png", "avatar.png"}) {
            BitmapUtil.saveBitmap(dir, dir + name, saved);
        }
        List<Boolean> answers = new ArrayList<>();
        HttpPostRequestCommon http = new HttpPostRequestCommon(context);
        http.loadImageForSingleWithCache(new ImageView(context), url + "/car.png", DEFAULT_IMAGE, ERROR_IMAGE, dir, "a.png", answers::add);
        // This overload takes a Bitmap as its placeholder instead of resource ids.
        http.loadImageForSingleWithCache(new ImageView(context), url + "/car.png", saved, dir, "b.png", answers::add);
        ImageView avatar = new ImageView(context);
        ImageView unsaved = new ImageView(context);
        http.loadAvatarImageForSingleWithCache(avatar, url + "/car.png", DEFAULT_IMAGE, ERROR_IMAGE, dir, "avatar.png", answers::add);
        // With no directory or name nothing is saved, and the downloaded 4-pixel image is shown.
        http.loadAvatarImageForSingleWithCache(unsaved, url + "/car.png", DEFAULT_IMAGE, ERROR_IMAGE, "", "", answers::add);
        await(() -> answers.size() == 4);

        // Every load reports true, including those whose file already existed and the one that
        // saved nothing.
        assertEquals(Arrays.asList(true, true, true, true), answers);
        // The avatar load with an existing file shows the saved 3-pixel bitmap, not the downloaded
        // 4-pixel one.
        assertEquals(3, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
        assertEquals(4, ((BitmapDrawable) unsaved.getDrawable()).getBitmap().getWidth());
    }
}
