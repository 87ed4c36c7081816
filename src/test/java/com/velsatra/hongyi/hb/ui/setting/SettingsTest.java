/*
 * Robolectric tests of the settings screen that MainActivity's right panel opens, plus the app
 * recommendation screen. Each test first sets the main field through AppHost.openMain, and the
 * settings helper then clicks its settings row and takes the started activity. Tests that need an
 * account call AppHost.signedIn before opening main. Tests of stored choices start or launch the
 * app again and read the choice back from the new screens or from UserInfo.
 */
package com.velsatra.hongyi.hb.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velsatra.hongyi.hb.AppHost;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.ui.life.detail.DetailAticlelActivity;
import com.velsatra.hongyi.hb.ui.main.AdListActivity;
import com.velsatra.hongyi.hb.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Must be set by each test before settings() is called; that helper clicks through it and
     * would throw on null.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /**
     * Clicks the settings row in main's panel and returns the UserSettingActivity that the click
     * started.
     */
    private UserSettingActivity settings() throws Exception {
        main.findViewById(R.id.rl_setting).performClick();
        return (UserSettingActivity) AppHost.next(main);
    }

    @Test
    public void theSettingsSetTheTextSizeAndOpenAboutAndTheAnnouncements() throws Exception {
        main = AppHost.openMain(R.id.item_1);
        UserSettingActivity settings = settings();
        settings.findViewById(R.id.radiobutton_big).performClick();
        // A new HbPreference reads the stored value, so this checks that the big-text choice was
        // saved as size 18, not only shown.
        assertEquals(18, new HbPreference(settings).getTextSize());

        settings.findViewById(R.id.ll_about).performClick();
        AboutActivity about = (AboutActivity) AppHost.next(settings);
        assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());

        settings.findViewById(R.id.ll_responsibilty).performClick();
        AnnouncementActivity announcement = (AnnouncementActivity) AppHost.next(settings);
        assertEquals("免责声明", ((TextView) announcement.findViewById(R.id.title)).getText().toString());
        // The shadow WebView records the last URL it was asked to load, so this checks which
        // bundled asset page the announcement shows.
        assertEquals("file:///android_asset/announcement3.htm",
                shadowOf((WebView) announcement.findViewById(R.id.webView)).getLastLoadedUrl());

        settings.findViewById(R.id.ll_newuser).performClick();
        GuideActivity guide = (GuideActivity) AppHost.next(settings);
        // The guide has six pages. Cancel on the first page finishes it, and moving a second guide
        // to index 5, its last page, finishes that one as well.
        assertEquals(6, ((android.support.v4.view.ViewPager) guide.findViewById(R.id.guidePage)).getAdapter().getCount());
        guide.findViewById(R.id.cancel_one).performClick();
        assertTrue(guide.isFinishing());
        settings.findViewById(R.id.ll_newuser).performClick();
        final GuideActivity toTheEnd = (GuideActivity) AppHost.next(settings);
        ((android.support.v4.view.ViewPager) toTheEnd.findViewById(R.id.guidePage)).setCurrentItem(5);
        AppHost.waitFor(() -> toTheEnd.isFinishing());

        final UserSettingActivity cleaning = settings;
        settings.findViewById(R.id.ll_cache_clean).performClick();
        // Confirms the clean-up dialog with its positive button; the wait then polls until the
        // shown cache size reads "0M".
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> "0M".equals(((TextView) cleaning.findViewById(R.id.cache_size)).getText().toString()));
    }

    @Test
    public void aCheckForUpdatesFromTheSettingsAnswersThatThisVersionIsTheLatest() throws Exception {
        main = AppHost.openMain(R.id.item_1);
        UserSettingActivity settings = settings();
        settings.findViewById(R.id.ll_update).performClick();
        // The expected toast is the app's own string resource, so the check does not depend on the
        // language.
        assertEquals(settings.getString(R.string.this_version_is_lastest), AppHost.toast());
    }

    @Test
    public void feedbackNeedsTextAndIsThenListed() throws Exception {
        // Feedback needs an account, so the test signs in before main opens.
        AppHost.signedIn("demo", 1, "江城小王");
        main = AppHost.openMain(R.id.item_1);
        UserSettingActivity settings = settings();
        settings.findViewById(R.id.ll_feedback).performClick();
        final CommonSettingActivity feedback = (CommonSettingActivity) AppHost.next(settings);
        AppHost.settle();
        // Sending with an empty field should only show the toast; nothing is added to the list.
        feedback.findViewById(R.id.btn_send).performClick();
        assertEquals("建议内容不能为空！", AppHost.toast());
        // The nanoTime suffix makes the text unique for each run, so the wait below matches only
        // this submission and not feedback left by an earlier run.
        String text = "希望增加夜间模式" + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.edit_comment)).setText(text);
        feedback.findViewById(R.id.btn_send).performClick();
        final ListView list = (ListView) feedback.findViewById(R.id.listView_ask_answer);
        AppHost.waitFor(() -> rows(list).contains(text));

        // The common questions: a question's answer opens and closes under it.
        feedback.findViewById(R.id.problems).performClick();
        // The same ListView is reused, so the wait checks for the question adapter type and not
        // just for a non-empty list.
        AppHost.waitFor(() -> list.getAdapter() instanceof com.velsatra.hongyi.hb.ui.user.base.CommonQuestionAdapter
                && list.getAdapter().getCount() > 0);
        // Builds a new row view from the adapter and clicks it on its own, not on screen. The
        // answer is expected to toggle from GONE to VISIBLE and back on that same view.
        View question = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, question.findViewById(R.id.ask_item_answer).getVisibility());
        question.findViewById(R.id.rl_common_question).performClick();
        assertEquals(View.VISIBLE, question.findViewById(R.id.ask_item_answer).getVisibility());
        question.findViewById(R.id.rl_common_question).performClick();
        assertEquals(View.GONE, question.findViewById(R.id.ask_item_answer).getVisibility());
    }

    @Test
    public void theAccountRowsAskForALoginFirst() throws Exception {
        main = AppHost.openMain(R.id.item_1);
        UserSettingActivity settings = settings();
        settings.findViewById(R.id.ll_account).performClick();
        assertEquals("您尚未登录，请先登录！", AppHost.toast());
        // getNextStartedActivity removes and returns the next started intent, so null means the
        // account row started no activity after the login toast.
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
    }

    /**
     * Joins the text of all rows. The adapter is checked again on each pass, so the result is ""
     * while none is set, and this makes it usable as a polling condition.
     */
    private static String rows(ListView list) {
        String texts = "";
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            texts += AppHost.texts(list.getAdapter().getView(i, null, list));
        }
        return texts;
    }

    @Test
    public void theAppRecommendScreenOpensFromTheRightMenu() throws Exception {
        main = AppHost.openMain(R.id.item_1);
        main.findViewById(R.id.rl_recommend).performClick();
        AdListActivity ads = (AdListActivity) AppHost.next(main);
        assertEquals(ads.getString(R.string.app_recommend), ((TextView) ads.findViewById(R.id.toptext)).getText().toString());
    }

    @Test
    public void withTheHomeGridOffTheNextStartOpensTheChosenFirstChannel() throws Exception {
        main = AppHost.openMain(R.id.item_1);
        UserSettingActivity settings = settings();
        settings.findViewById(R.id.ll_guide).performClick();
        CommonSettingActivity guide = (CommonSettingActivity) AppHost.next(settings);
        ListView switches = (ListView) guide.findViewById(R.id.listview_nomal);
        // The first switch in the list turns the home grid off, the grid choice at index 1 picks
        // the first channel, and order_commit saves both.
        switches.getAdapter().getView(0, null, switches).findViewById(R.id.slipbutton).performClick();
        android.widget.GridView columns = (android.widget.GridView) guide.findViewById(R.id.gridv_coloumn);
        columns.getAdapter().getView(1, null, columns).findViewById(R.id.coloumn).performClick();
        guide.findViewById(R.id.order_commit).performClick();

        // A fresh launch should go straight to MainActivity with the chosen channel, with the same
        // title that grid item 2 gives.
        final android.app.Activity start = AppHost.launch();
        AppHost.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
        MainActivity next = (MainActivity) AppHost.next(start);
        assertEquals("尚生活", next.getIntent().getStringExtra("title"));
        assertEquals("尚生活", next.leftColumnList.get(0).getName());
    }

    @Test
    public void withFurtherReadingOffAnArticleShowsNone() throws Exception {
        AppHost.signedIn("demo", 1, "江城小王");
        main = AppHost.openMain(R.id.item_1);
        UserSettingActivity settings = settings();
        settings.findViewById(R.id.ll_open_read).performClick();
        CommonSettingActivity reading = (CommonSettingActivity) AppHost.next(settings);
        ListView switches = (ListView) reading.findViewById(R.id.listview_nomal);
        switches.getAdapter().getView(0, null, switches).findViewById(R.id.slipbutton).performClick();
        // isIsread returns a String, so the check compares with "0". It polls because the switch's
        // change reaches UserInfo later.
        AppHost.waitFor(() -> "0".equals(com.velsatra.hongyi.hb.bean.common.UserInfo.getUserInfo().isIsread()));
        // The next start reads the choice back.
        AppHost.start();
        main = AppHost.openMain(R.id.item_1);
        assertEquals("0", com.velsatra.hongyi.hb.bean.common.UserInfo.getUserInfo().isIsread());

        final View foodie = main.getSupportFragmentManager().findFragmentById(R.id.center_frame).getView();
        // Waits until the centre fragment's pager exists and has a page, so that the first page's
        // banner image can be clicked.
        AppHost.waitFor(() -> foodie.findViewById(R.id.viewpager_content) != null
                && ((android.support.v4.view.ViewPager) foodie.findViewById(R.id.viewpager_content)).getChildCount() > 0);
        ((android.support.v4.view.ViewPager) foodie.findViewById(R.id.viewpager_content)).getChildAt(0)
                .findViewById(R.id.banner_img).performClick();
        final DetailAticlelActivity article = (DetailAticlelActivity) AppHost.next(main);
        AppHost.waitFor(() -> article.findViewById(R.id.head).getVisibility() == View.VISIBLE);
        AppHost.settle();
        // With further reading off, the article's reading layout is expected to have no children,
        // checked after its header has appeared.
        assertEquals(0, ((android.view.ViewGroup) article.findViewById(R.id.reading_layout)).getChildCount());
    }

    @Test
    public void aPushSubscriptionIsSentToTheServerAndReadBack() throws Exception {
        AppHost.signedIn("demo", 1, "江城小王");
        main = AppHost.openMain(R.id.item_1);
        UserSettingActivity settings = settings();
        settings.findViewById(R.id.ll_push).performClick();
        final CommonSettingActivity push = (CommonSettingActivity) AppHost.next(settings);
        final ListView columns = (ListView) push.findViewById(R.id.listview_nomal);
        // Ten subscription rows are expected. Row 2's name is recorded before its switch is
        // flipped, so the reopened screen can be checked for the same row.
        AppHost.waitFor(() -> columns.getAdapter() != null && columns.getAdapter().getCount() == 10);
        View row = columns.getAdapter().getView(2, null, columns);
        String name = ((TextView) row.findViewById(R.id.txt_content)).getText().toString();
        row.findViewById(R.id.slipbutton).performClick();
        AppHost.settle();

        // A second screen is built from the same intent, so its list and switch states are loaded
        // again and not kept from the first screen.
        CommonSettingActivity again = (CommonSettingActivity) AppHost.open(push.getIntent());
        final ListView reread = (ListView) again.findViewById(R.id.listview_nomal);
        AppHost.waitFor(() -> reread.getAdapter() != null && reread.getAdapter().getCount() == 10);
        assertEquals(name, ((TextView) reread.getAdapter().getView(2, null, reread).findViewById(R.id.txt_content)).getText().toString());
        AppHost.waitFor(() -> isOn(reread.getAdapter().getView(2, null, reread).findViewById(R.id.slipbutton)));
    }

    /** A switch's state, as it draws it. */
    private static boolean isOn(View slip) throws Exception {
        // getDeclaredField searches only the view's own runtime class, not its superclasses, and
        // throws NoSuchFieldException when that class declares no "checked" field.
        java.lang.reflect.Field checked = slip.getClass().getDeclaredField("checked");
        checked.setAccessible(true);
        return checked.getBoolean(slip);
    }
}
