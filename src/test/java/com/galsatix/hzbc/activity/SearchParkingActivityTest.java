/*
 * Exercises the place search screen on its own. A test types a keyword, idles the main looper,
 * reads the result or history list, and picks a row, which must set RESULT_OK with the place's
 * name. Each step opens a fresh instance, so the history each open shows must come from storage.
 * Users are switched through the "USERINFO" preference followed by
 * GlobalApplication.reloadPreferences. The steps depend on the history left by the ones before
 * them, so their order matters.
 */
package com.galsatix.hzbc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galsatix.hzbc.base.GlobalApplication;
import com.galsatix.hzbc.bean.ParkingDetailInfo;
import com.galsatix.hzbc.R;
import com.galsatix.jsjklibrary.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** SearchParkingActivity's place search and its history, kept per user in LitePal, each place once. */
@RunWith(RobolectricTestRunner.class)
public class SearchParkingActivityTest {

    /** Opened as the map screens open it (for a result). */
    static SearchParkingActivity open() {
        // Built from a bare intent with no extras; the result is read from the shadow, not
        // delivered to a caller.
        return Robolectric.buildActivity(SearchParkingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchParkingActivity.class)).setup().get();
    }

    static void type(SearchParkingActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.et_search_parking)).setText(keyword);
        // Results appear only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes a list view id, so the same helper reads both the result and history lists.
     */
    static List<String> rows(SearchParkingActivity search, int list) {
        List<String> names = new ArrayList<>();
        ListView view = search.findViewById(list);
        for (int i = 0; i < view.getCount(); i++) {
            names.add(((ParkingDetailInfo) view.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /** Picks the row and returns the place name handed back to the map. */
    static String pick(SearchParkingActivity search, int list, int row) {
        ((ListView) search.findViewById(list)).performItemClick(null, row, row);
        // Fails here when a pick sets no OK result, before reading the name from the result
        // intent.
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        return shadowOf(search).getResultIntent().getStringExtra("name");
    }

    static void user(String userInfo) {
        PreferencesUtils.putAppString(RuntimeEnvironment.getApplication(), "USERINFO", userInfo);
        // Written, then reloaded, so that the next open sees this user.
        GlobalApplication.reloadPreferences();
    }

    @Test
    public void keywordsFindPlacesAndPicksAreKeptOncePerUserNewestFirstUntilCleared() {
        SearchParkingActivity search = open();
        // With no history yet, the history list and its clear-all control are both hidden.
        assertEquals(View.GONE, search.findViewById(R.id.lv_search_history).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.tv_delete_all_history).getVisibility());
        // "机场" matches no place, so the no-result layout shows.
        type(search, "机场");
        assertEquals(View.VISIBLE, search.findViewById(R.id.layout_search_no_result).getVisibility());
        type(search, "西湖");
        assertEquals(View.GONE, search.findViewById(R.id.layout_search_no_result).getVisibility());
        assertEquals(Arrays.asList("西湖风景名胜区", "黄龙体育中心", "西溪国家湿地公园"), rows(search, R.id.lv_search_result));
        assertEquals("西湖风景名胜区", pick(search, R.id.lv_search_result, 0));

        search = open();
        // The pick from the earlier instance shows in the history of a new one.
        assertEquals(Arrays.asList("西湖风景名胜区"), rows(search, R.id.lv_search_history));
        type(search, "东站");
        assertEquals("杭州东站", pick(search, R.id.lv_search_result, 0));
        search = open();
        // Newest first: 杭州东站 was picked after 西湖风景名胜区.
        assertEquals(Arrays.asList("杭州东站", "西湖风景名胜区"), rows(search, R.id.lv_search_history));
        // the typed word shows the results; clearing it shows the history again
        type(search, "西湖");
        assertEquals(View.GONE, search.findViewById(R.id.lv_search_history).getVisibility());
        search.findViewById(R.id.iv_del_all).performClick();
        // Clearing the typed word brings the history back and hides the clear icon.
        assertEquals(View.VISIBLE, search.findViewById(R.id.lv_search_history).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.iv_del_all).getVisibility());
        assertEquals("西湖风景名胜区", pick(search, R.id.lv_search_history, 1));
        // Picking the older entry moves it to the top, and it is kept once rather than added
        // again.
        assertEquals(Arrays.asList("西湖风景名胜区", "杭州东站"), rows(open(), R.id.lv_search_history));

        user("{\"userId\":\"U2\",\"userName\":\"李女士\"}");
        // User U2 has no history, so the list stays hidden.
        assertEquals(View.GONE, open().findViewById(R.id.lv_search_history).getVisibility());
        user("{\"userId\":\"noLoginUserId\"}");
        search = open();
        search.findViewById(R.id.tv_delete_all_history).performClick();
        // The clear-all control empties the list at once, and a fresh open then hides it.
        assertEquals(0, ((ListView) search.findViewById(R.id.lv_search_history)).getCount());
        assertEquals(View.GONE, open().findViewById(R.id.lv_search_history).getVisibility());
    }
}
