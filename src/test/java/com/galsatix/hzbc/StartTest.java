/*
 * Checks that launching through Launch.toMainScreen reaches a main screen whose ViewPager has five
 * pages, and that clicking each bottom cell selects its page and repaints the tab bar. The TABS
 * table drives both the clicks and the checks. For every row, assertTab compares the icon's
 * drawable resource and the label's text colour with the selected or unselected value.
 */
package com.galsatix.hzbc;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsatix.hzbc.activity.homepage.HomepageFragmentNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The start: SplashActivity opens the main screen, whose five bottom cells switch the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Per tab: cell, icon, selected and unselected icon, label (0: the parking tab has none). */
    private static final int[][] TABS = {
            {R.id.rlayout_home_page, R.id.imgview_home_page, R.drawable.ic_home_tab_select, R.drawable.ic_home_tab_unselect, R.id.tv_home_page},
            {R.id.rlayout_account_vip, R.id.imgview_account_vip, R.drawable.ic_account_vip_check_new, R.drawable.ic_account_vip_uncheck_new, R.id.tv_account_vip},
            {R.id.rlayout_parking, R.id.imgview_parking, R.drawable.ic_main_parking_new, R.drawable.ic_main_parking_new, 0},
            {R.id.rlayout_mall, R.id.imgview_mall, R.drawable.ic_mall_tab_select, R.drawable.ic_mall_tab_unselect, R.id.tv_mall},
            {R.id.rlayout_my, R.id.imgview_my, R.drawable.ic_my_tab_select, R.drawable.ic_my_tab_unselect, R.id.tv_my}};

    @Test
    public void splashOpensTheMainScreenWhoseFiveTabsSwitchOnTheirCells() throws Exception {
        HomepageFragmentNewActivity main = Launch.toMainScreen();
        ViewPager pager = main.findViewById(R.id.viewpager_main);
        assertEquals(5, pager.getAdapter().getCount());
        assertTab(main, 0, pager);
        // Visits tabs 1 to 4 in order and then returns to 0, so the home tab is checked at the
        // start and again after it is reselected from another tab.
        for (int tab : new int[] {1, 2, 3, 4, 0}) {
            main.findViewById(TABS[tab][0]).performClick();
            assertTab(main, tab, pager);
        }
    }

    private static void assertTab(HomepageFragmentNewActivity main, int selected, ViewPager pager) {
        assertEquals(selected, pager.getCurrentItem());
        for (int i = 0; i < TABS.length; i++) {
            ImageView icon = main.findViewById(TABS[i][1]);
            // Column 2 holds the selected icon and column 3 the unselected one. The parking row
            // has the same drawable in both, so its icon never changes with selection.
            assertEquals("tab " + i, TABS[i][i == selected ? 2 : 3], shadowOf(icon.getDrawable()).getCreatedFromResId());
            // A zero label id marks the parking cell, which has no text, so its colour check is
            // skipped.
            if (TABS[i][4] != 0) {
                int colour = main.getResources().getColor(i == selected ? R.color.navigation_bar_select : R.color.navigation_bar_noselect);
                assertEquals("tab " + i, colour, ((TextView) main.findViewById(TABS[i][4])).getCurrentTextColor());
            }
        }
    }
}
