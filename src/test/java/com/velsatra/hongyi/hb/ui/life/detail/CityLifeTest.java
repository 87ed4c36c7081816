/*
 * Exercises detail screens reached from other channels of the main screen. A scenery shows its
 * news, counts a want-to-go, collects its news and opens its photo wall. A city activity is joined
 * and shared, a university shows its news and activity list, a joke is liked and another posted,
 * and a gallery photo is added to the beauty wall. Each test opens main on a menu item with
 * AppHost.openMain, taps a row of a tab's list from AppHost.tabItems, and follows the activity it
 * started with AppHost.next. Counts are checked by saving the label and waiting until it differs,
 * so the tests do not depend on starting numbers.
 */
package com.velsatra.hongyi.hb.ui.life.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.velsatra.hongyi.hb.AppHost;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbApplication;
import com.velsatra.hongyi.hb.ui.life.interact.ActivityUploadActivity;
import com.velsatra.hongyi.hb.ui.life.interact.SceneryPictureListActivity;
import com.velsatra.hongyi.hb.ui.life.chusmart.UniversityActivitiesListActivity;
import com.velsatra.hongyi.hb.ui.main.MainActivity;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CityLifeTest {

    /**
     * Kept from AppHost.start to read share counts on the server.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
    }

    /**
     * Casts the view to TextView, so the id must name one.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aSceneryShowsItsNewsCountsAWantToGoCollectsItsNewsAndOpensItsPhotoWall() throws Exception {
        AppHost.signedIn("demo", 1, "江城小王");
        MainActivity main = AppHost.openMain(R.id.item_5);
        AdapterView<?> spots = AppHost.tabItems(main, 0);
        // Row 0 of tab 0 opens the scenery whose title is then expected to be 黄鹤楼.
        spots.performItemClick(spots.getAdapter().getView(0, null, spots), 0, 0);
        final DetailSceneryActivity scenery = (DetailSceneryActivity) AppHost.next(main);
        AppHost.waitFor(() -> text(scenery, R.id.place_title).length() > 0);
        assertEquals("黄鹤楼", text(scenery, R.id.place_title));
        // The label is saved and the test waits for any change, so it passes whatever the count
        // started at.
        String want = text(scenery, R.id.btn_want_go);
        scenery.findViewById(R.id.btn_want_go).performClick();
        AppHost.waitFor(() -> !want.equals(text(scenery, R.id.btn_want_go)));

        ListView news = (ListView) scenery.findViewById(R.id.news_list);
        news.performItemClick(news.getAdapter().getView(0, null, news), 0, 0);
        final DetailAticlelActivity article = (DetailAticlelActivity) AppHost.next(scenery);
        AppHost.waitFor(() -> text(article, R.id.article_title).equals("黄鹤楼介绍"));
        // A scenery's news is collected under its own type, and found there when it opens again.
        AppHost.settle();
        article.findViewById(R.id.btn_star).performClick();
        AppHost.waitFor(() -> AppHost.toast().equals(article.getString(R.string.toast_collect_success)));
        // Opens the article again from the intent of the first screen, and polls the new screen's
        // star until it is the red drawable.
        final ImageButton star = (ImageButton) AppHost.open(article.getIntent()).findViewById(R.id.btn_star);
        AppHost.waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.star_red);

        ((ViewGroup) scenery.findViewById(R.id.ll_img)).getChildAt(0).findViewById(R.id.img).performClick();
        final SceneryPictureListActivity wall = (SceneryPictureListActivity) AppHost.next(scenery);
        AppHost.waitFor(() -> wall.findViewById(R.id.first_column) != null
                && ((ViewGroup) wall.findViewById(R.id.first_column)).getChildCount() > 0);
    }

    @Test
    public void aCityActivityIsJoinedAndSharedFromItsDetail() throws Exception {
        MainActivity main = AppHost.openMain(R.id.item_5);
        AdapterView<?> events = AppHost.tabItems(main, 2);
        // Taps the event at position 1 of tab 2.
        events.performItemClick(events.getAdapter().getView(1, null, events), 1, 1);
        final DetailCityActivity event = (DetailCityActivity) AppHost.next(main);
        AppHost.waitFor(() -> text(event, R.id.activity_title).length() > 0);
        // The join label is saved; tapping it must change it.
        String joined = text(event, R.id.join_num);
        event.findViewById(R.id.join_num).performClick();
        AppHost.waitFor(() -> !joined.equals(text(event, R.id.join_num)));

        // The share link's host holds a '-', before the "<id>-<type>" that is reported.
        long id = event.getIntent().getExtras().getLong("activity_id");
        int before = server.sharesOf("7", id);
        AppHost.settle();
        event.findViewById(R.id.btn_share).performClick();
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.share_by_weixin).performClick();
        AppHost.waitFor(() -> server.sharesOf("7", id) == before + 1);
    }

    @Test
    public void aUniversityShowsItsNewsAndItsActivities() throws Exception {
        MainActivity main = AppHost.openMain(R.id.item_6);
        AdapterView<?> schools = AppHost.tabItems(main, 0);
        schools.performItemClick(schools.getAdapter().getView(0, null, schools), 0, 0);
        // The started intent is polled for before AppHost.next takes the activity.
        AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        final UniversityDetailActivity school = (UniversityDetailActivity) AppHost.next(main);
        AppHost.waitFor(() -> school.findViewById(R.id.listview1) != null);
        assertEquals("武汉大学", text(school, R.id.article_title));
        // The university's news list holds two rows.
        assertEquals(2, ((ListView) school.findViewById(R.id.listview1)).getAdapter().getCount());
        school.findViewById(R.id.activity_title_more).performClick();
        final UniversityActivitiesListActivity activities = (UniversityActivitiesListActivity) AppHost.next(school);
        final ListView list = (ListView) activities.findViewById(R.id.activity_list);
        // Waits for at least four activity rows.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2 + 2);
    }

    @Test
    public void aJokeIsLikedFromItsDetail() throws Exception {
        MainActivity main = AppHost.openMain(R.id.item_4);
        AdapterView<?> jokes = AppHost.tabItems(main, 1);
        jokes.performItemClick(jokes.getAdapter().getView(0, null, jokes), 1, 1);
        final DetailFunActivity joke = (DetailFunActivity) AppHost.next(main);
        AppHost.waitFor(() -> text(joke, R.id.fun_title).length() > 0);
        // The like count is saved; tapping it must change its label.
        String likes = text(joke, R.id.zan_num);
        joke.findViewById(R.id.zan_num).performClick();
        AppHost.waitFor(() -> !likes.equals(text(joke, R.id.zan_num)));
    }

    @Test
    public void aPostedJokeNeedsEnoughTextAndThenLeadsItsList() throws Exception {
        AppHost.signedIn("demo", 1, "江城小王");
        final MainActivity main = AppHost.openMain(R.id.item_4);
        final AdapterView<?> jokes = AppHost.tabItems(main, 1);
        // The release button is on the centre fragment's view, not in the list.
        main.getSupportFragmentManager().findFragmentById(R.id.center_frame).getView().findViewById(R.id.btn_release).performClick();
        final ActivityUploadActivity post = (ActivityUploadActivity) AppHost.next(main);
        ((EditText) post.findViewById(R.id.edit_activity_content)).setText("太短");
        post.findViewById(R.id.bt_upload).performClick();
        assertEquals("编辑字数不能少于10个字大于140个字！", AppHost.toast());
        // nanoTime makes the joke unique, so the list check finds this post only.
        String joke = "今天在江滩看到一只会跳舞的狗" + System.nanoTime();
        ((EditText) post.findViewById(R.id.edit_activity_content)).setText(joke);
        post.findViewById(R.id.bt_upload).performClick();
        AppHost.waitFor(() -> post.isFinishing());
        // After the post finishes, its result is handed back to main. The new joke must then show
        // in row 0 of the list.
        AppHost.returnResult(main, post);
        AppHost.waitFor(() -> AppHost.texts(jokes.getAdapter().getView(0, null, jokes)).contains(joke));
    }

    @Test
    public void aPhotoFromTheGalleryIsAddedToTheBeautyWall() throws Exception {
        AppHost.signedIn("demo", 1, "江城小王");
        final MainActivity main = AppHost.openMain(R.id.item_4);
        final View wall = AppHost.tabItems(main, 3);
        // Size of the application's picture list before the upload.
        final int before = ((HbApplication) main.getApplication()).getPictureList().size();
        main.getSupportFragmentManager().findFragmentById(R.id.center_frame).getView().findViewById(R.id.btn_release).performClick();
        // from_photo in the pop-up starts a gallery pick for a result.
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.from_photo).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The shadow delivers a file Uri for beauty.jpg as the gallery's pick.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(AppHost.photo("beauty.jpg"))));
        AppHost.waitFor(() -> ShadowToast.showedToast(main.getString(R.string.toast_upload_success)));
        // The wall is rebuilt from the server's list, newest first: the upload leads it.
        AppHost.waitFor(() -> ((HbApplication) main.getApplication()).getPictureList().size() == before + 1
                && ((HbApplication) main.getApplication()).getPictureList().get(0).user.equals("江城小王"));
    }
}
