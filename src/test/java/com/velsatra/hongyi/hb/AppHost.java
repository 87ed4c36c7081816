package com.velsatra.hongyi.hb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.bean.common.FragmentList;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.service.BitmapService;
import com.velsatra.hongyi.hb.ui.main.MainActivity;
import com.velsatra.hongyi.hb.ui.main.base.MainPagerAdapter;

import contentserver.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * Does the host's part for the tests and the start: starts the stand-in server, binds
 * BitmapService as Android would, launches activities from the intents the app sends, and lets
 * the main looper run until what a test waits for has arrived.
 */
public final class AppHost {

    private AppHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A new process: the server, a mounted SD card, the media store and the bound BitmapService, and the app's
     * static state as a fresh start has it; call first in each test.
     */
    public static ContentServer start() throws Exception {
        ContentServer server = ContentServer.startAsProxy();
        endEarlierThreads();
        // A new process has its own AsyncTask thread, free of tasks an earlier test left running.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        UserInfo.clear();
        MainActivity.isOnline = false;
        FragmentList.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
        BitmapService service = Robolectric.setupService(BitmapService.class);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(BitmapService.ACTION_FLAG),
                new ComponentName(app(), BitmapService.class), service.onBind(null));
        return server;
    }

    /**
     * The app's worker threads that an earlier test left running end first (at most 10 s), and
     * what they posted for that test's screens is dropped from the main looper: a new process has
     * neither, as Robolectric leaves the loopers between tests.
     */
    private static void endEarlierThreads() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().matches("Thread-\\d+")) {
                thread.join(Math.max(1, end - System.currentTimeMillis()));
            }
        }
        ShadowPausedLooper.resetLoopers();
    }

    /** A member as the last login left him in the preferences; the next start restores him. */
    public static void signedIn(String account, long id, String nickname) {
        HbPreference preference = new HbPreference(app());
        preference.setUserAccount(account);
        preference.setUserID(id);
        preference.setNickname(nickname);
    }

    /** The launcher activity, started from the launcher intent. */
    public static Activity launch() throws Exception {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return open(launcher);
    }

    public static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** From the launcher intent through the channel grid to MainActivity, by a channel's cell. */
    public static MainActivity openMain(int channelCell) throws Exception {
        final Activity start = launch();
        waitFor(() -> start.findViewById(R.id.splashscreen).getVisibility() == View.GONE);
        start.findViewById(channelCell).performClick();
        waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        return (MainActivity) next(start);
    }

    /** Opens the activity that from started last. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started by " + from);
        }
        return open(intent);
    }

    /** Back on activity once the screen over it has finished: Android resumes it. */
    public static void backTo(Activity activity) {
        new Instrumentation().callActivityOnResume(activity);
    }

    /** Hands the result that child finished with back to parent, which started it for a result. */
    public static void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * A channel tab, tapped, once its page shows items: its list or grid, or the page itself (a
     * picture wall).
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T tabItems(MainActivity main, int tab) throws Exception {
        final View centre = main.getSupportFragmentManager().findFragmentById(R.id.center_frame).getView();
        waitFor(() -> ((ViewGroup) centre.findViewById(R.id.category)).getChildCount() > tab);
        settle();
        ((ViewGroup) centre.findViewById(R.id.category)).getChildAt(tab).performClick();
        final View page = ((MainPagerAdapter) ((ViewPager) centre.findViewById(R.id.page)).getAdapter()).getCurrentView(tab);
        waitFor(() -> items(page) > 0);
        settle();
        View list = page.findViewById(R.id.media_list) != null ? page.findViewById(R.id.media_list) : page.findViewById(R.id.media_grid);
        return (T) (list != null ? list : page);
    }

    /** How many items a tab's page shows: list rows, grid cells or wall pictures. */
    public static int items(View page) {
        AdapterView<?> list = (AdapterView<?>) page.findViewById(R.id.media_list);
        if (list == null) {
            list = (AdapterView<?>) page.findViewById(R.id.media_grid);
        }
        if (list != null) {
            return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
        }
        View wall = page.findViewById(R.id.first_column);
        return wall == null ? 0 : ((ViewGroup) wall).getChildCount() + ((ViewGroup) page.findViewById(R.id.second_column)).getChildCount();
    }

    /** Runs the main looper, moving its clock on, until the condition holds (at most 20 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Boolean done;
            try {
                done = condition.call();
            } catch (RuntimeException e) {
                done = false;
            }
            if (Boolean.TRUE.equals(done)) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Lets the app finish what it has queued: a second of the main looper's time. */
    public static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** A small picture file, as the camera or the gallery gives one. */
    public static File photo(String name) throws Exception {
        File file = new File(app().getExternalCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x43, 0xA0, 0x47));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /** The text of the toast shown last, once the app has shown what it queued. */
    public static String toast() throws Exception {
        settle();
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The text views under view that show exactly text. */
    public static List<TextView> viewsWithText(View view, String text) {
        List<TextView> found = new ArrayList<TextView>();
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(viewsWithText(((ViewGroup) view).getChildAt(i), text));
            }
        }
        return found;
    }

    /** The texts a view shows, in tree order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
