/*
 * Robolectric tests for MallpageFragment shown over HomepageFragmentActivity. The tests drive the
 * fragment with clicks and check what each tap starts by reading the activity shadow's next
 * started Intent. host and visit both add the fragment to the activity's content view and run the
 * pending transactions at once. host then calls Launch.settle and returns the fragment for view
 * checks, while visit removes the fragment again straight away. opened drains one started intent
 * into a url and parameter pair, and texts gathers TextView text by id across a view tree. One
 * test points the backend at an edited copy of the stub data through a system property, which it
 * clears in finally.
 */
package com.galsatix.hzbc.activity.mall;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsatix.hzbc.Launch;
import com.galsatix.hzbc.R;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentActivity;
import com.galsatix.hzbc.activity.homepage.HomepageFragmentActivityTest;
import com.galsatix.hzbc.common.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The mall home, hosted in the old main screen: adverts, classifications, hot goods, channels, cart count, and where each tap goes. */
@RunWith(RobolectricTestRunner.class)
public class MallpageFragmentTest {

    /** Adds the fragment over the old main screen's tabs, as a host would. */
    public static <T extends Fragment> T host(HomepageFragmentActivity old, T fragment) throws Exception {
        // Adding to android.R.id.content places the fragment over the activity's own layout;
        // executePendingTransactions runs the commit now, so getView() is already non-null when
        // host returns.
        old.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        old.getSupportFragmentManager().executePendingTransactions();
        Launch.settle();
        return fragment;
    }

    /** The fragment is shown over the old main screen and the user leaves it at once. */
    public static Object visit(HomepageFragmentActivity old, Fragment fragment) {
        old.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        old.getSupportFragmentManager().executePendingTransactions();
        // The main looper is not idled between the add and the remove, so anything the fragment
        // posted while being added has not run yet when it is taken away.
        old.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        // The boolean from executePendingTransactions is returned boxed as Object, so visit can be
        // the value of the lambda given to Launch.answersAfter.
        return old.getSupportFragmentManager().executePendingTransactions();
    }

    /** The H5 page a tap opened: url and parameters. */
    private static String[] opened(HomepageFragmentActivity old) {
        // getNextStartedActivity pops the oldest unread started intent, so each call consumes one;
        // null means nothing was started since the last read.
        Intent page = shadowOf(old).getNextStartedActivity();
        // Either extra can be null if the intent lacks it; the array is always {url, params}.
        return page == null ? null : new String[] {page.getStringExtra("WEBVIEW_URL_INTENT"), page.getStringExtra("WEBVIEW_PARAM_INTENT")};
    }

    /**
     * Walks the tree depth first and appends, in child order, the text of every view whose id
     * matches; a match is cast to TextView, so the id must belong to TextViews. The same list is
     * threaded through and returned.
     */
    private static List<String> texts(View view, int id, List<String> found) {
        if (view.getId() == id) {
            found.add(((TextView) view).getText().toString());
        }
        // The instanceof test sits in the loop condition, so a leaf view just runs zero
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), id, found);
        }
        return found;
    }

    @Test
    public void mallHomeShowsTheShopsOfferAndOpensItsPages() throws Exception {
        HomepageFragmentActivity old = HomepageFragmentActivityTest.open();
        View mall = host(old, new MallpageFragment()).getView();

        // three adverts cycle; the channel and shop ones open their pages, one of an unknown kind opens nothing
        assertEquals(View.VISIBLE, mall.findViewById(R.id.ad_view).getVisibility());
        assertEquals(View.GONE, mall.findViewById(R.id.imgview_single_ad_view).getVisibility());
        // The first child of ad_view is taken to be the ViewPager holding the advert pages.
        ViewPager adverts = (ViewPager) ((ViewGroup) mall.findViewById(R.id.ad_view)).getChildAt(0);
        List<String> pages = new ArrayList<>();
        // Only the pages the pager has as children are clicked, and each click's intent is drained
        // at once so it cannot leak into the next opened call.
        for (int i = 0; i < adverts.getChildCount(); i++) {
            adverts.getChildAt(i).performClick();
            String[] page = opened(old);
            if (page != null) {
                pages.add(page[0] + " " + page[1]);
            }
        }
        // Natural string order makes the check independent of page order; the expected order below
        // depends on how the two constant urls compare.
        pages.sort(null);
        assertEquals(2, pages.size());
        // The concatenation uses JSONObject.toString(), so the key order built here must match the
        // parameters the fragment sends.
        assertEquals(Constants.MALL_HOMEPAGE_CHANNEL_MORE + " " + new JSONObject().put("channelName", "开业精选").put("channelId", "AD201"), pages.get(0));
        assertEquals(Constants.PARK_SHOP_INFO + " " + new JSONObject().put("shopId", "S01"), pages.get(1));

        // the first three classifications, each with its icon; a tap lists its goods
        int[][] slots = {{R.id.tv_classification1, R.id.iv_classification1, R.drawable.ic_mall_classification_wine},
                {R.id.tv_classification2, R.id.iv_classification2, R.drawable.ic_mall_classification_foreignwine},
                {R.id.tv_classification3, R.id.iv_classification3, R.drawable.ic_mall_classification_liquor}};
        String[] names = {"葡萄酒", "洋酒", "白酒"};
        // Each slot row is {text id, image id, expected drawable}; the icon is compared by the
        // resource id the drawable shadow recorded at creation.
        for (int i = 0; i < slots.length; i++) {
            assertEquals(names[i], ((TextView) mall.findViewById(slots[i][0])).getText().toString());
            assertEquals(slots[i][2], shadowOf(((ImageView) mall.findViewById(slots[i][1])).getDrawable()).getCreatedFromResId());
        }
        mall.findViewById(R.id.rl_mall_classification2).performClick();
        String[] list = opened(old);
        assertEquals(Constants.MALL_HOMEPAGE_CLASSIFICATION_LIST, list[0]);
        assertEquals(new JSONObject().put("categoryName", "洋酒").put("categoryId", "C02").toString(), list[1]);
        // Each row pairs a clickable view with an index into cellPages; only the url is checked
        // for these three.
        int[][] cells = {{R.id.rl_mall_classification_other, 0}, {R.id.rl_mall_search_cell, 1}, {R.id.iv_cart_tip, 2}};
        String[] cellPages = {Constants.MALL_HOMEPAGE_CLASSIFICATION_SELECT, Constants.MALL_HOMEPAGE_SEARCH, Constants.MALL_HOMEPAGE_CART};
        for (int[] cell : cells) {
            mall.findViewById(cell[0]).performClick();
            // opened(old)[0] throws if the tap started nothing, so a missing navigation fails here
            // rather than passing silently.
            assertEquals(cellPages[cell[1]], opened(old)[0]);
        }

        // three of the four hot goods; the channels' goods; no cart count logged out
        GridView hot = mall.findViewById(R.id.grid_mall_hot_view);
        assertEquals(3, hot.getAdapter().getCount());
        // Besides the adapter count, the rendered name views are counted, so the grid must
        // actually lay out its three items.
        assertEquals(3, texts(hot, R.id.tv_mall_hot_name, new ArrayList<String>()).size());
        assertEquals("[干红葡萄酒, 单一麦芽威士忌, 五粮白酒, 车载香薰]", texts(mall.findViewById(R.id.st_mall_channel_content), R.id.tv_goods_name, new ArrayList<String>()).toString());
        assertEquals(View.GONE, mall.findViewById(R.id.rl_cart_num_round).getVisibility());
        // Every earlier tap's intent was drained, so null here means the checks since then started
        // nothing.
        assertNull(opened(old));

        // The login goes through the host screen; the fragment already shown updates its cart
        // badge without being hosted again.
        HomepageFragmentActivityTest.login(old, "token-zhang");
        assertEquals(View.VISIBLE, mall.findViewById(R.id.rl_cart_num_round).getVisibility());
        assertEquals("3", ((TextView) mall.findViewById(R.id.tv_mall_cart_num_round)).getText().toString());
        // A count of 3 uses the round badge, and the ellipse badge stays hidden.
        assertEquals(View.GONE, mall.findViewById(R.id.rl_cart_num_ellipse).getVisibility());
    }

    @Test
    public void answersAfterTheUserLeftTheMallAreDropped() throws Exception {
        HomepageFragmentActivity old = HomepageFragmentActivityTest.open();
        // visit removes the fragment straight after adding it; the test expects
        // Launch.answersAfter to collect nothing for that visit.
        assertEquals("[]", Launch.answersAfter(() -> visit(old, new MallpageFragment())).toString());
    }

    @Test
    public void oneAdvertShowsAsTheSingleImageThatOpensItsPage() throws Exception {
        // the data with the shop advert alone in the mall
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
        JSONArray adverts = data.getJSONArray("adverts");
        // Walking backwards means removing index i never shifts an entry still to be visited;
        // position "2" entries other than S01 are dropped, so S01 is the only one left there.
        for (int i = adverts.length() - 1; i >= 0; i--) {
            if (adverts.getJSONObject(i).getString("position").equals("2") && !adverts.getJSONObject(i).getString("id").equals("S01")) {
                adverts.remove(i);
            }
        }
        // The edited data goes to a temp file that is deleted when the JVM exits.
        File file = File.createTempFile("mall", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The property is set before the screen opens and cleared in finally, so later tests in
        // the same JVM do not see the edited file.
        System.setProperty("backend.data", file.getPath());
        try {
            HomepageFragmentActivity old = HomepageFragmentActivityTest.open();
            View mall = host(old, new MallpageFragment()).getView();
            // With a single advert the cycling view is gone and the single image takes the click.
            assertEquals(View.GONE, mall.findViewById(R.id.ad_view).getVisibility());
            mall.findViewById(R.id.imgview_single_ad_view).performClick();
            assertArrayEquals(new String[] {Constants.PARK_SHOP_INFO, new JSONObject().put("shopId", "S01").toString()}, opened(old));
        } finally {
            System.clearProperty("backend.data");
        }
    }
}
