/*
 * Drives the foodie channel of the main screen under Robolectric, against the content server that
 * AppHost starts. It checks that the seller list on the second pager page narrows as area, cuisine
 * and rating filters are picked, and that with no active network the channel shows its reload
 * view. Each test first calls open, which stores the main activity and the centre fragment's view
 * in the two fields. The helpers sellers, sellerNames and pick read those fields, so they work
 * only after open. Every step waits on a condition through AppHost.waitFor before the next one
 * acts.
 */
package com.velsatra.hongyi.hb.ui.life;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velsatra.hongyi.hb.AppHost;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.AreaItem;
import com.velsatra.hongyi.hb.bean.common.StyleCode;
import com.velsatra.hongyi.hb.bean.life.NearbyOverview;
import com.velsatra.hongyi.hb.ui.main.MainActivity;
import com.velsatra.hongyi.hb.ui.main.base.MainPagerAdapter;
import com.velsatra.hongyi.hb.ui.util.MyViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoodieFilterTest {

    /**
     * Set by open and read by centre; stays null until a test calls open.
     */
    private MainActivity main;
    private View foodie;

    @Before
    public void openTheFoodieChannel() throws Exception {
        AppHost.start();
    }

    private void open() throws Exception {
        main = AppHost.openMain(R.id.item_1);
        // Waits until the category strip has four children, so the tabs exist before a test taps
        // one by index. The centre view is kept only after that.
        AppHost.waitFor(() -> ((ViewGroup) centre().findViewById(R.id.category)).getChildCount() == 4);
        foodie = centre();
    }

    /**
     * Looks the fragment in center_frame up again on each call, so the wait in open can poll it
     * before the field foodie is filled.
     */
    private View centre() {
        return main.getSupportFragmentManager().findFragmentById(R.id.center_frame).getView();
    }

    private ListView sellers() {
        // Reads the pager page at index 1 of MainPagerAdapter, which is the page the tests fill by
        // tapping category child 1. The casts throw if that page or its media_list is not a
        // ListView.
        MyViewPager page = (MyViewPager) foodie.findViewById(R.id.page);
        return (ListView) ((MainPagerAdapter) page.getAdapter()).getCurrentView(1).findViewById(R.id.media_list);
    }

    private List<String> sellerNames() {
        List<String> names = new ArrayList<String>();
        ListView list = sellers();
        // Stops at once when the list has no adapter yet and returns an empty list, so waitFor
        // conditions can call this before the first load.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((NearbyOverview) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    /** Taps the row of a filter or area list whose item has the given name. */
    private static void pick(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows holding AreaItem give their own name, and every other row is cast to StyleCode.
            // A list of some other item type therefore fails with a ClassCastException rather than
            // the AssertionError below.
            String itemName = item instanceof AreaItem ? ((AreaItem) item).name : ((StyleCode) item).name;
            if (name.equals(itemName)) {
                // Clicks with a row view built by the adapter, so the click does not depend on
                // which rows the list has laid out.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // Reached only when no row's name equals the wanted one.
        throw new AssertionError("no " + name);
    }

    @Test
    public void sellersNarrowByAreaAndTasteAndAnEmptyChoiceOffersToChooseAgain() throws Exception {
        open();
        AppHost.settle();
        ((ViewGroup) foodie.findViewById(R.id.category)).getChildAt(1).performClick();
        // Ten rows is the first load for category child 1. After onFooterRefresh the wait is for
        // twelve, so the load-more adds two.
        AppHost.waitFor(() -> sellerNames().size() == 10);
        AppHost.settle();
        // 全部区域 right after a load-more starts the list again from its first page.
        ((FoodieFragment) main.getSupportFragmentManager().findFragmentById(R.id.center_frame)).onFooterRefresh(null);
        AppHost.waitFor(() -> sellerNames().size() == 12);
        AppHost.settle();
        foodie.findViewById(R.id.area).performClick();
        pick((ListView) foodie.findViewById(R.id.first_list), "全部区域");
        AppHost.waitFor(() -> sellerNames().size() == 10);
        AppHost.settle();

        foodie.findViewById(R.id.area).performClick();
        // Picking a district and then a street narrows the list to three sellers, checked in the
        // order the list holds them.
        pick((ListView) foodie.findViewById(R.id.first_list), "江汉区");
        pick((ListView) foodie.findViewById(R.id.second_list), "江汉路");
        AppHost.waitFor(() -> sellerNames().size() == 3);
        assertEquals("[老通城, 蔡林记, 亢龙太子]", sellerNames().toString());
        AppHost.settle();

        // The cuisine filter applies on top of the area and drops one of the three.
        pick((ListView) foodie.findViewById(R.id.list1), "湖北菜");
        AppHost.waitFor(() -> sellerNames().size() == 2);
        assertEquals("[老通城, 亢龙太子]", sellerNames().toString());
        AppHost.settle();

        // With the other two filters, this rating leaves no seller. So the test waits for
        // rl_select to appear instead of a row count, and the null check lets the condition be
        // polled before that view exists.
        pick((ListView) foodie.findViewById(R.id.list2), "三星以上");
        AppHost.waitFor(() -> foodie.findViewById(R.id.rl_select) != null
                && foodie.findViewById(R.id.rl_select).getVisibility() == View.VISIBLE);
        AppHost.settle();
        // A choice after the empty one asks the server again.
        pick((ListView) foodie.findViewById(R.id.list2), "全部");
        AppHost.waitFor(() -> sellerNames().size() == 2);
    }

    @Test
    public void withNoNetworkTheChannelOffersToReload() throws Exception {
        open();
        AppHost.settle();
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info makes the connectivity check see no network before the
        // tab is tapped.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((ViewGroup) foodie.findViewById(R.id.category)).getChildAt(2).performClick();
        AppHost.waitFor(() -> foodie.findViewById(R.id.reload).getVisibility() == View.VISIBLE);
    }
}
