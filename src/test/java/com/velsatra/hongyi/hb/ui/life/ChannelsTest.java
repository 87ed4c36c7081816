/*
 * Drives MainActivity, opened from the first channel's cell before each test. Every channel in the
 * left menu must show tabs, and each tab must show items. The first channel's list loads one more
 * page and then stops at its end, and its banner and a row of its fourth tab each open
 * DetailAticlelActivity with an article id.
 */
package com.velsatra.hongyi.hb.ui.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velsatra.hongyi.hb.AppHost;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.life.InformationArticle;
import com.velsatra.hongyi.hb.ui.life.detail.DetailAticlelActivity;
import com.velsatra.hongyi.hb.ui.main.MainActivity;
import com.velsatra.hongyi.hb.ui.main.base.MainPagerAdapter;
import com.velsatra.hongyi.hb.ui.util.MyViewPager;
import com.velsatra.hongyi.hb.ui.util.PullToRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    /**
     * Opened afresh before each test by openTheApp, through the launcher and the first channel
     * cell.
     */
    private MainActivity main;

    @Before
    public void openTheApp() throws Exception {
        AppHost.start();
        main = AppHost.openMain(R.id.item_1);
    }

    /**
     * Looked up on each call rather than kept, so it gives whatever fragment center_frame holds at
     * that moment.
     */
    private Fragment centre() {
        return main.getSupportFragmentManager().findFragmentById(R.id.center_frame);
    }

    @Test
    public void everyChannelFromTheLeftMenuShowsItsTabsAndEachTabsItems() throws Exception {
        final ListView channels = (ListView) main.findViewById(R.id.list);
        // The loop counts on exactly 9 channels, so the menu's adapter must hold that many first.
        AppHost.waitFor(() -> channels.getAdapter() != null && channels.getAdapter().getCount() == 9);
        for (int c = 0; c < 9; c++) {
            // The left menu is opened before each channel is picked, as a user would.
            main.showLeft();
            final int channel = c;
            // performItemClick needs a row view, so the adapter builds the one for position c,
            // with c as its id too.
            channels.performItemClick(channels.getAdapter().getView(c, null, channels), c, c);
            // Right after the click the centre fragment or its view may not exist yet; the wait
            // holds until at least one tab is shown.
            AppHost.waitFor(() -> centre() != null && centre().getView() != null
                    && ((LinearLayout) centre().getView().findViewById(R.id.category)).getChildCount() > 0);
            final MyViewPager page = (MyViewPager) centre().getView().findViewById(R.id.page);
            int tabs = ((LinearLayout) centre().getView().findViewById(R.id.category)).getChildCount();
            for (int t = 0; t < tabs; t++) {
                final int tab = t;
                // Settling before each tap lets the previous tab finish what it queued.
                AppHost.settle();
                ((ViewGroup) centre().getView().findViewById(R.id.category)).getChildAt(t).performClick();
                // items counts list rows, grid cells or wall pictures of the page the tab brings
                // up.
                Callable<Boolean> shown = () -> AppHost.items(((MainPagerAdapter) page.getAdapter()).getCurrentView(tab)) > 0;
                try {
                    AppHost.waitFor(shown);
                } catch (AssertionError e) {
                    // The timeout is rethrown to name the channel and tab that showed nothing.
                    throw new AssertionError("channel " + channel + " tab " + tab + " shows nothing");
                }
            }
        }
    }

    @Test
    public void aTabLoadsMoreUpToItsEndAndItsBannerOpensTheArticle() throws Exception {
        final View foodie = centre().getView();
        // The first page brings 10 articles.
        AppHost.waitFor(() -> foodie.findViewById(R.id.media_list) != null
                && ((ListView) foodie.findViewById(R.id.media_list)).getAdapter() != null
                && ((ListView) foodie.findViewById(R.id.media_list)).getAdapter().getCount() == 10);
        final ListView articles = (ListView) foodie.findViewById(R.id.media_list);
        AppHost.settle();
        ((FoodieFragment) centre()).onFooterRefresh((PullToRefreshView) foodie.findViewById(R.id.pullToRefreshView));
        AppHost.waitFor(() -> articles.getAdapter().getCount() == 13);
        AppHost.settle();
        ((FoodieFragment) centre()).onFooterRefresh((PullToRefreshView) foodie.findViewById(R.id.pullToRefreshView));
        AppHost.settle();
        assertEquals(13, articles.getAdapter().getCount());

        ViewPager banners = (ViewPager) foodie.findViewById(R.id.viewpager_content);
        AppHost.waitFor(() -> banners.getAdapter() != null && banners.getChildCount() > 0);
        // Tapping the first banner picture must record a start of DetailAticlelActivity with a
        // positive article_id.
        banners.getChildAt(0).findViewById(R.id.banner_img).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailAticlelActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getLongExtra("article_id", 0) > 0);

        // 美食点评's rows open their article as 资讯's do.
        ListView rows = AppHost.tabItems(main, 3);
        // Tapping position 1 must open the article of the adapter's item 0.
        rows.performItemClick(rows, 1, 1);
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailAticlelActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(((InformationArticle) rows.getAdapter().getItem(0)).getId(), opened.getLongExtra("article_id", 0));
    }
}
