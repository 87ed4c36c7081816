/*
 * Runs the app from its launcher intent to the first channel's main screen and prints the visible
 * texts of each screen it passes. main hands the class to JUnitCore, so the single test method
 * gets Robolectric's runner and its Android environment. start() sets up the host with
 * AppHost.start before anything launches. Each waitFor then runs the main looper until the splash
 * hides, the grid shows text, an activity start is recorded and the centre list has rows.
 */
package com.velsatra.hongyi.hb;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.velsatra.hongyi.hb.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app under Robolectric against the stand-in server, from the launcher
 * intent through the splash and the channel grid to the first channel's screen, printing what
 * each screen shows. Not a test (its name matches no test pattern); run by the README command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartApp.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when every test passed, so the command that runs it can check
        // the result.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * AppHost.texts skips views that are not VISIBLE and empty texts, so only what the screen
     * shows is printed.
     */
    private static void show(Activity activity, View view) {
        System.out.println("== " + activity.getClass().getSimpleName());
        System.out.println("   " + AppHost.texts(view));
    }

    @Test
    public void start() throws Exception {
        AppHost.start();
        final Activity start = AppHost.launch();
        show(start, start.getWindow().getDecorView());
        AppHost.waitFor(() -> start.findViewById(R.id.splashscreen).getVisibility() == View.GONE);
        // The grid's texts are read only once the pager holds at least one of them; the splash
        // must have hidden first.
        AppHost.waitFor(() -> AppHost.texts(start.findViewById(R.id.viewpager)).size() > 0);
        show(start, start.getWindow().getDecorView());

        // The click only records the started intent, so the wait and next are needed to open
        // MainActivity from it.
        start.findViewById(R.id.item_1).performClick();
        AppHost.waitFor(() -> org.robolectric.Shadows.shadowOf(start).peekNextStartedActivity() != null);
        final MainActivity main = (MainActivity) AppHost.next(start);
        final Fragment centre = main.getSupportFragmentManager().findFragmentById(R.id.center_frame);
        // Until the centre's view, list or adapter exists this throws, and waitFor counts that as
        // not yet.
        AppHost.waitFor(() -> ((ListView) centre.getView().findViewById(R.id.media_list)).getAdapter().getCount() > 0);
        System.out.println("== " + main.getClass().getSimpleName() + " (centre: " + centre.getClass().getSimpleName() + ")");
        System.out.println("   tabs:     " + AppHost.texts(centre.getView().findViewById(R.id.category)));
        System.out.println("   list:     " + AppHost.texts(centre.getView().findViewById(R.id.media_list)));
        System.out.println("   left:     " + AppHost.texts(main.findViewById(R.id.list)));
        main.showRight();
        System.out.println("   right:    " + AppHost.texts(main.findViewById(R.id.right_frame)));
    }
}
