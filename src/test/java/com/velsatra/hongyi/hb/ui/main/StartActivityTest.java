/*
 * Robolectric tests of the launch flow: StartActivity shows a splash screen, then a paged channel
 * grid, and tapping a grid item starts MainActivity, whose centre frame holds the channel's
 * fragment. Each test calls AppHost.start first, launches the start screen, and polls with
 * AppHost.waitFor until the asynchronous loading it depends on has finished. AppHost.next then
 * takes the activity that the last click started. The second test removes the active network
 * before launch so that the column list has to come from local data.
 */
package com.velsatra.hongyi.hb.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velsatra.hongyi.hb.AppHost;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.ui.BaseFragment;
import com.velsatra.hongyi.hb.ui.life.FoodieFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /**
     * Looks the fragment up again on every call instead of keeping it, so a fragment that replaced
     * an earlier one is still found; the cast throws if the frame holds something other than a
     * BaseFragment.
     */
    private static BaseFragment centre(MainActivity main) {
        return (BaseFragment) main.getSupportFragmentManager().findFragmentById(R.id.center_frame);
    }

    @Test
    public void theAppOpensOnTheChannelGridAndATappedChannelShowsItsTabsAndArticles() throws Exception {
        final Activity start = AppHost.launch();
        assertTrue(start instanceof StartActivity);
        // Both conditions are needed: the pager count is only read once the splash is gone and the
        // adapter is set, otherwise getAdapter() would return null.
        AppHost.waitFor(() -> start.findViewById(R.id.splashscreen).getVisibility() == View.GONE
                && ((ViewPager) start.findViewById(R.id.viewpager)).getAdapter() != null);
        assertEquals(3, ((ViewPager) start.findViewById(R.id.viewpager)).getAdapter().getCount());

        start.findViewById(R.id.item_1).performClick();
        // peekNextStartedActivity only looks at the started intent and does not remove it, so the
        // activity can still be taken from it afterwards.
        AppHost.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        final MainActivity main = (MainActivity) AppHost.next(start);
        // The articles load after the fragment appears, so this waits for a non-empty list before
        // any of the tab or article counts are checked.
        AppHost.waitFor(() -> ((ListView) centre(main).getView().findViewById(R.id.media_list)).getAdapter().getCount() > 0);

        assertTrue(centre(main) instanceof FoodieFragment);
        LinearLayout tabs = (LinearLayout) centre(main).getView().findViewById(R.id.category);
        assertEquals(4, tabs.getChildCount());
        ListView articles = (ListView) centre(main).getView().findViewById(R.id.media_list);
        assertEquals(10, articles.getAdapter().getCount());
        assertEquals("美食资讯第13篇", ((InformationArticle) articles.getAdapter().getItem(0)).getTitle());
        // The channel list is in MainActivity's own layout, not in the fragment; nine matches the
        // size of leftColumnList in the offline test.
        ListView channels = (ListView) main.findViewById(R.id.list);
        assertEquals(9, channels.getAdapter().getCount());
    }

    @Test
    public void offlineTheColumnListComesFromTheAssets() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the connectivity manager reports no connection, so the app
        // takes its offline path.
        shadowOf(cm).setActiveNetworkInfo(null);
        final Activity start = AppHost.launch();
        AppHost.waitFor(() -> start.findViewById(R.id.splashscreen).getVisibility() == View.GONE);
        start.findViewById(R.id.item_2).performClick();
        AppHost.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        MainActivity main = (MainActivity) AppHost.next(start);
        // The title extra is the one grid item 2 puts on the intent; SettingsTest expects the same
        // title when the home grid is switched off.
        assertEquals("尚生活", main.getIntent().getStringExtra("title"));
        assertEquals(9, main.leftColumnList.size());
        assertEquals("好吃佬", main.leftColumnList.get(0).getName());
    }
}
