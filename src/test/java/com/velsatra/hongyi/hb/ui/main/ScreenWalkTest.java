package com.velsatra.hongyi.hb.ui.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.velsatra.hongyi.hb.AppHost;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.ui.main.base.MainPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ways in from the start on a phone of 360 by 740 dp, each step a touch at the middle of what
 * a user sees: every control a screen shows has a size and lies on the screen, and each touch
 * reaches the control it lands on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    @Test
    public void eachScreenNearTheStartShowsItsControlsAndTakesTouches() throws Exception {
        AppHost.start();
        final Activity start = AppHost.launch();
        AppHost.waitFor(() -> start.findViewById(R.id.splashscreen).getVisibility() == View.GONE);
        AppHost.settle();
        assertControlsShow(start.getWindow().getDecorView());

        // A channel, its nearby tab and a seller's page.
        MainActivity main = (MainActivity) touchOpens(start, start.findViewById(R.id.item_1));
        View seller = firstRow(main, 1);
        assertControlsShow(main.getWindow().getDecorView());
        assertControlsShow(touchOpens(main, seller).getWindow().getDecorView());

        // The user centre, then the offline download screen, sign-in and registering.
        touch(main, centre(main).findViewById(R.id.btn_right));
        assertTrue("the user centre is shown", main.findViewById(R.id.right_frame).isShown());
        assertControlsShow(main.findViewById(R.id.right_frame));
        assertControlsShow(touchOpens(main, main.findViewById(R.id.rl_download)).getWindow().getDecorView());
        Activity login = touchOpens(main, main.findViewById(R.id.ll_user));
        assertControlsShow(login.getWindow().getDecorView());
        assertControlsShow(touchOpens(login, login.findViewById(R.id.btn_register)).getWindow().getDecorView());

        // Another channel's city activities, whose rows carry their own buttons.
        MainActivity city = (MainActivity) touchOpens(start, start.findViewById(R.id.item_5));
        firstRow(city, 2);
        assertControlsShow(city.getWindow().getDecorView());
    }

    private static View centre(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.center_frame).getView();
    }

    /** Touches a tab of the channel and gives the first row its page shows below the banner. */
    private static View firstRow(MainActivity main, int tab) throws Exception {
        AppHost.waitFor(() -> ((ViewGroup) centre(main).findViewById(R.id.category)).getChildCount() > tab);
        AppHost.settle();
        touch(main, ((ViewGroup) centre(main).findViewById(R.id.category)).getChildAt(tab));
        final View page = ((MainPagerAdapter) ((ViewPager) centre(main).findViewById(R.id.page)).getAdapter()).getCurrentView(tab);
        AppHost.waitFor(() -> AppHost.items(page) > 0);
        AppHost.settle();
        ViewGroup list = (ViewGroup) page.findViewById(R.id.media_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getId() != R.id.viewpager_content && list.getChildAt(i).getHeight() > 0) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row on tab " + tab);
    }

    /** A finger down and up at the middle of view, which must show on the screen. */
    private static void touch(Activity activity, View view) throws Exception {
        assertShows(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppHost.settle();
        scrollOn(activity.getWindow().getDecorView());
        scrollOn(activity.getWindow().getDecorView());
    }

    /** What a drawn frame does to the scrolls under view, such as a page a tab moves to. */
    private static void scrollOn(View view) {
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollOn(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Touches view and gives the screen that the touch opened. */
    private static Activity touchOpens(Activity activity, View view) throws Exception {
        touch(activity, view);
        assertNotNull("the touch on " + name(view) + " opened nothing", shadowOf(activity).peekNextStartedActivity());
        Activity next = AppHost.next(activity);
        AppHost.settle();
        return next;
    }

    /** Each control shown under root: a tappable view with an id. */
    private static void assertControlsShow(View root) {
        if (root.getVisibility() != View.VISIBLE) {
            return;
        }
        if (root.isClickable() && root.getId() != View.NO_ID) {
            assertShows(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                assertControlsShow(((ViewGroup) root).getChildAt(i));
            }
        }
    }

    /** Has a size and, unless it scrolls into view, lies within the screen. */
    private static void assertShows(View view) {
        assertTrue(name(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        if (scrolls(view)) {
            return;
        }
        View screen = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue(name(view) + " is off the screen", at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= screen.getWidth() && at[1] + view.getHeight() <= screen.getHeight());
    }

    private static boolean scrolls(View view) {
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (parent instanceof AbsListView || parent instanceof ScrollView || parent instanceof HorizontalScrollView
                    || parent instanceof ViewPager) {
                return true;
            }
        }
        return false;
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
    }
}
