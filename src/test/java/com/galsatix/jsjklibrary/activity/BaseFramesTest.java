/*
 * Robolectric tests for three base screen classes: an activity, a fragment activity and a
 * fragment. Each subclass below inflates a stock one-TextView layout as its content and sets a
 * title. assertFrame then checks the content container, the visible title bar and the title text,
 * and finally clicks back. The dialog tests show loading, success and error dialogs through each
 * base and check their text and dismissal. They also check that result dialogs close on their own,
 * finish the activity they were given and start the given intent on the host. await pumps the main
 * looper while that timed work completes.
 */
package com.galsatix.jsjklibrary.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsatix.jsjklibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three base frames: content, title bar and back, loading dialog, result dialogs that close after 1.5 s. */
@RunWith(RobolectricTestRunner.class)
public class BaseFramesTest {

    /**
     * Gives the activity base a layout whose single view has the id android.R.id.text1, which
     * assertFrame expects as the first child of the content container.
     */
    public static class Frame extends BaseJSJKActivity {
        @Override protected void initView(Bundle savedInstanceState) {
            setCustomView(android.R.layout.simple_list_item_1);
            setCustomTitle("停车");
        }
        @Override protected void initData(Bundle savedInstanceState) {}
    }

    /**
     * Only initView is overridden, which Java allows only if the fragment-activity base does not
     * declare initData abstract.
     */
    public static class FragmentFrame extends BaseJSJKFragmentActivity {
        @Override protected void initView(Bundle savedInstanceState) {
            setCustomView(android.R.layout.simple_list_item_1);
            setCustomTitle("周边");
        }
    }

    /**
     * Fragment version of the same frame, hosted in a plain FragmentActivity by the fragment
     * tests.
     */
    public static class PageFragment extends BaseJSJKFragment {
        @Override protected void initView(Bundle savedInstanceState) {
            setCustomView(android.R.layout.simple_list_item_1);
            setCustomTitle("会员");
        }
        @Override protected void initData(Bundle savedInstanceState) {}
    }

    /**
     * Polls the condition for up to 5 s. Each round runs pending main-looper tasks and sleeps 20
     * ms, so delayed posts and timers on other threads get real time to fire.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            // Turns a condition that never comes true into a test failure instead of a hang.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        // One more idle runs whatever the satisfied condition queued, such as a dialog dismissal
        // posted alongside finish().
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void assertFrame(View root, String title) {
        FrameLayout content = root.findViewById(R.id.fl_content_base);
        assertEquals(android.R.id.text1, content.getChildAt(0).getId());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_titlebar).getVisibility());
        assertEquals(title, ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        // Back is clicked last, so callers assert isFinishing on the owning activity right after.
        root.findViewById(R.id.iv_back).performClick();
    }

    /**
     * Loading, success and error dialogs all show their message in tv_loading_msg, so one reader
     * serves every dialog check.
     */
    static String text(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_loading_msg)).getText().toString();
    }

    @Test
    public void activityFrameShowsContentAndTitleAndBackFinishes() {
        Frame a = Robolectric.buildActivity(Frame.class).setup().get();
        assertFrame(a.getWindow().getDecorView(), "停车");
        assertTrue(a.isFinishing());
    }

    @Test
    public void activityDialogs() {
        Frame a = Robolectric.buildActivity(Frame.class).setup().get();
        a.showDefaultLoadingDialog("加载中...");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("加载中...", text(loading));
        a.dismissLoadingDialog();
        // Lets any dismissal queued by dismissLoadingDialog run before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());

        Intent next = new Intent(a, Frame.class);
        // The success dialog finishes the activity it is given and starts next once its delay
        // passes. await allows 5 s for that.
        a.showDefaultLoadingSuccessDialog(a, "支付成功", false, next);
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("支付成功", text(success));
        await(a::isFinishing);
        assertFalse(success.isShowing());
        // getNextStartedActivity pops the intent, so it also shows the intent was started exactly
        // through this activity.
        assertEquals(next, shadowOf(a).getNextStartedActivity());

        // not cancelable: the first BACK on the loading dialog finishes the screen
        Frame b = Robolectric.buildActivity(Frame.class).setup().get();
        b.setLoadingDialogCancelable(false);
        b.showDefaultLoadingDialog();
        // The key event goes straight to the dialog so that its own key handling, not the
        // activity's, sees BACK.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(b.isFinishing());
    }

    @Test
    public void fragmentActivityFrameAndErrorDialogFinishes() {
        FragmentFrame a = Robolectric.buildActivity(FragmentFrame.class).setup().get();
        Frame other = Robolectric.buildActivity(Frame.class).setup().get();
        // The dialog is shown by one screen but finishes another: the activity argument picks
        // which screen finishes.
        a.showDefaultLoadingErrorDialog(other, "网络错误", true, null);
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("网络错误", text(error));
        await(other::isFinishing);
        assertFalse(error.isShowing());
        // The frame is checked after the dialog so that the back click, not the dialog, is what
        // finishes this activity.
        assertFrame(a.getWindow().getDecorView(), "周边");
        assertTrue(a.isFinishing());
    }

    @Test
    public void fragmentFrameAndSuccessDialogStartsIntent() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageFragment page = new PageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        // Runs the add at once, so the fragment's view exists before dialogs are shown and before
        // getView is used.
        host.getSupportFragmentManager().executePendingTransactions();

        page.showDefaultLoadingDialog("加载中...");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("加载中...", text(loading));
        page.dismissLoadingDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShowing());

        Frame other = Robolectric.buildActivity(Frame.class).setup().get();
        Intent next = new Intent(host, Frame.class);
        page.showDefaultLoadingSuccessDialog(other, "成功", false, next);
        await(other::isFinishing);
        // The fragment finishes the given activity but starts the intent from its host.
        assertEquals(next, shadowOf(host).getNextStartedActivity());
        assertFrame(page.getView(), "会员");
        // Back in a fragment frame finishes the host activity.
        assertTrue(host.isFinishing());
    }

    @Test
    public void activityTextDialogsShowTheNewTextAndAPlainErrorReplaysNoIntent() {
        Frame a = Robolectric.buildActivity(Frame.class).setup().get();
        a.showDefaultLoadingDialog("加载中...");
        a.dismissLoadingDialog();
        // A second show after a dismiss must display the new text, not the first one.
        a.showDefaultLoadingDialog("提交中...");
        assertEquals("提交中...", text(ShadowDialog.getLatestDialog()));
        a.dismissLoadingDialog();

        Frame other = Robolectric.buildActivity(Frame.class).setup().get();
        a.showDefaultLoadingErrorDialog(other, "登录失效", true, new Intent(a, Frame.class));
        await(other::isFinishing);
        // Drains the intent started by the first error dialog, so the assertNull below only sees
        // what the plain error dialog started.
        shadowOf(a).getNextStartedActivity();
        a.showDefaultLoadingErrorDialog("网络错误");
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("网络错误", text(error));
        // The plain error dialog closes by itself, after which nothing may have been started.
        await(() -> !error.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void fragmentActivityTextDialogsShowTheNewTextAndAPlainErrorReplaysNoIntent() {
        FragmentFrame a = Robolectric.buildActivity(FragmentFrame.class).setup().get();
        a.showDefaultLoadingDialog("加载中...");
        a.dismissLoadingDialog();
        a.showDefaultLoadingDialog("提交中...");
        assertEquals("提交中...", text(ShadowDialog.getLatestDialog()));
        a.dismissLoadingDialog();

        Frame other = Robolectric.buildActivity(Frame.class).setup().get();
        a.showDefaultLoadingErrorDialog(other, "登录失效", true, new Intent(a, Frame.class));
        await(other::isFinishing);
        shadowOf(a).getNextStartedActivity();
        a.showDefaultLoadingErrorDialog("网络错误");
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("网络错误", text(error));
        await(() -> !error.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void fragmentTextDialogShowsTheNewTextAndADetachedFragmentLeavesNoDialogOrTimer() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageFragment page = new PageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Shown, then left to close by its own timer before the second call.
        page.showDefaultLoadingErrorDialog("网络错误");
        Dialog error = ShadowDialog.getLatestDialog();
        await(() -> !error.isShowing());
        page.showDefaultLoadingErrorDialog("密码错误");
        // Reads the earlier dialog object, so this checks that the same dialog is shown again with
        // the new text.
        assertEquals("密码错误", text(error));

        page.setLoadingDialogCancelable(false);
        page.showDefaultLoadingDialog();
        Dialog loading = ShadowDialog.getLatestDialog();
        // With a non-cancelable loading dialog up, the success dialog starts its close timer, and
        // the fragment is removed before that timer runs out.
        page.showDefaultLoadingSuccessDialog("成功");
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects uncaught exceptions from any thread during the window. The finally block
        // restores the previous handler so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            host.getSupportFragmentManager().beginTransaction().remove(page).commit();
            host.getSupportFragmentManager().executePendingTransactions();
            assertFalse(loading.isShowing()); // no BACK can reach its listener without an activity
            page.dismissLoadingDialog(); // as a late callback would
            // 2 s outlasts the 1.5 s close delay, so the timer fires while the fragment is
            // detached.
            Thread.sleep(2000);
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
