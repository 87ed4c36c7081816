/*
 * Robolectric tests that drive ActivityUploadActivity from four openers: a channel's activity tab,
 * a school's activity list, a channel's picture tab and a scenery photo wall. They fill fields,
 * pick times through the date and time dialogs, and answer the screen's gallery or camera request
 * with a faked result. They also check the toast each incomplete upload gives. A test that posts
 * waits in upload for the screen to finish and hands its result to the opener with
 * AppHost.returnResult, then waits until the opener's list shows the new post. The last test never
 * signs in and checks that both the wall and the posting screen ask for a login.
 */
package com.velsatra.hongyi.hb.ui.life.interact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velsatra.hongyi.hb.AppHost;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.ui.life.chusmart.UniversityActivitiesListActivity;
import com.velsatra.hongyi.hb.ui.life.detail.DetailSceneryActivity;
import com.velsatra.hongyi.hb.ui.life.detail.UniversityDetailActivity;
import com.velsatra.hongyi.hb.ui.main.MainActivity;
import com.velsatra.hongyi.hb.ui.user.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ActivityUploadTest {

    /**
     * May of this year is always after the day the tests run, e.g. run in any month of year N, it
     * gives May of N+2.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR) + 2;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from AppHost.start and signs in only if it
        // needs to.
        AppHost.start();
    }

    /** Picks a day of May two years ahead, then an hour, in the two dialogs a time field opens. */
    private static void pickTime(ActivityUploadActivity post, int field, int day, int hour) {
        // A click on the time field opens the date dialog first, and confirming the date leads to
        // the time dialog.
        post.findViewById(field).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(YEAR, Calendar.MAY, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work so the time dialog is showing before getLatestDialog
        // fetches it; otherwise the cast below would meet the date dialog.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The minutes are always 30, so hour 8 on day 3 shows as YEAR-05-03 08:30, as the first
        // test asserts.
        time.updateTime(hour, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Hands a picture from the gallery to the screen that asked for one. */
    private static void pickFromGallery(Activity activity, String name) throws Exception {
        // The screen must already have asked for a picture; this takes that request and checks
        // that it went to the gallery, not the camera.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers the same request with RESULT_OK and a file Uri of AppHost's named photo, as a
        // gallery would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(AppHost.photo(name))));
    }

    private static void upload(ActivityUploadActivity post) throws Exception {
        post.findViewById(R.id.bt_upload).performClick();
        // The click returns before the post is done, so this blocks until the screen finishes
        // itself, which each test takes as a successful upload.
        AppHost.waitFor(() -> post.isFinishing());
    }

    @Test
    public void aCityActivityIsPostedWithItsTimesAndPictureAndLeadsTheList() throws Exception {
        AppHost.signedIn("demo", 1, "江城小王");
        // Channel item_5, whose tab 2 holds the city activities the new post should lead.
        MainActivity main = AppHost.openMain(R.id.item_5);
        final AdapterView<?> events = AppHost.tabItems(main, 2);
        // The release button sits in the centre fragment's view, not in the activity's own layout.
        main.getSupportFragmentManager().findFragmentById(R.id.center_frame).getView().findViewById(R.id.btn_release).performClick();
        final ActivityUploadActivity post = (ActivityUploadActivity) AppHost.next(main);
        type(post, R.id.edit_activity_place, "江滩公园");
        type(post, R.id.edit_activity_content, "沿江边慢跑五公里，终点有茶水。");
        pickTime(post, R.id.edit_activity_time, 3, 8);
        assertEquals(YEAR + "-05-03 08:30", ((TextView) post.findViewById(R.id.edit_activity_time)).getText().toString());
        // Ends at 11:30 on the same day, after the 08:30 start, so no time toast is expected here.
        pickTime(post, R.id.edit_activity_time_finish, 3, 11);
        // The name is still empty, yet the toast asks for a picture, so the picture check comes
        // before the field check.
        post.findViewById(R.id.bt_upload).performClick();
        assertEquals(post.getString(R.string.toast_select_image_first), AppHost.toast());

        post.findViewById(R.id.from_pictrue).performClick();
        pickFromGallery(post, "run.jpg");
        assertEquals(post.getString(R.string.toast_first_activity_logo), AppHost.toast());
        // The grid's adapter counts one entry after the first picture.
        assertEquals(1, ((AdapterView<?>) post.findViewById(R.id.upload_gridview)).getAdapter().getCount());
        post.findViewById(R.id.bt_upload).performClick();
        // A picture alone is not enough: an empty name gives the incomplete-info toast.
        assertEquals("请完善活动信息！", AppHost.toast());

        // The nanoTime suffix makes the title unique, so the list check cannot match a post from
        // an earlier run.
        String title = "江滩晨跑" + System.nanoTime();
        type(post, R.id.edit_activity_name, title);
        upload(post);
        AppHost.returnResult(main, post);
        // getView is asked for row 0 on every poll until the reloaded list puts the new title
        // first.
        AppHost.waitFor(() -> AppHost.texts(events.getAdapter().getView(0, null, events)).contains(title));
    }

    @Test
    public void aSchoolActivityEndingBeforeItStartsIsRefusedAndThenPosted() throws Exception {
        AppHost.signedIn("demo", 1, "江城小王");
        MainActivity main = AppHost.openMain(R.id.item_6);
        AdapterView<?> schools = AppHost.tabItems(main, 0);
        schools.performItemClick(schools.getAdapter().getView(0, null, schools), 0, 0);
        // The item click starts the detail screen only later, so the test waits for it before
        // taking it with next.
        AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        final UniversityDetailActivity school = (UniversityDetailActivity) AppHost.next(main);
        AppHost.waitFor(() -> school.findViewById(R.id.listview1) != null);
        school.findViewById(R.id.activity_title_more).performClick();
        final UniversityActivitiesListActivity activities = (UniversityActivitiesListActivity) AppHost.next(school);
        final ListView list = (ListView) activities.findViewById(R.id.activity_list);
        // Waits for more than two entries, then lets the screen settle before the release button
        // is pressed.
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        AppHost.settle();
        activities.findViewById(R.id.btn_release).performClick();
        final ActivityUploadActivity post = (ActivityUploadActivity) AppHost.next(activities);
        String title = "樱花诗会" + System.nanoTime();
        type(post, R.id.edit_activity_name, title);
        type(post, R.id.edit_activity_place, "樱花大道");
        type(post, R.id.edit_activity_content, "赏樱读诗。");
        pickTime(post, R.id.edit_activity_time, 10, 9);
        // Start is May 10 09:30 and finish May 5 09:30, so the finish lies before the start and
        // the toast appears as soon as it is picked.
        pickTime(post, R.id.edit_activity_time_finish, 5, 9);
        assertEquals("截止时间不能再起始时间之前，请重新选择！", AppHost.toast());
        post.findViewById(R.id.bt_upload).performClick();
        // The refused finish time still blocks the upload, which repeats the same toast.
        assertEquals("截止时间不能再起始时间之前，请重新选择！", AppHost.toast());

        // May 12 17:30 lies after the May 10 start, which clears the time check.
        pickTime(post, R.id.edit_activity_time_finish, 12, 17);
        post.findViewById(R.id.from_pictrue).performClick();
        pickFromGallery(post, "poem.png");
        // A school activity takes one picture.
        post.findViewById(R.id.from_pictrue).performClick();
        assertEquals(post.getString(R.string.toast_num_limit), AppHost.toast());
        upload(post);
        AppHost.returnResult(activities, post);
        // On this list the new post is checked at row 1, whereas the main tabs check row 0.
        AppHost.waitFor(() -> AppHost.texts(list.getAdapter().getView(1, null, list)).contains(title));
    }

    @Test
    public void aCoolPictureNeedsATitleAndThenLeadsItsList() throws Exception {
        AppHost.signedIn("demo", 1, "江城小王");
        // Channel item_4 and its tab 2; here the content field alone carries the post's text and
        // there are no time fields to fill.
        MainActivity main = AppHost.openMain(R.id.item_4);
        final AdapterView<?> cools = AppHost.tabItems(main, 2);
        main.getSupportFragmentManager().findFragmentById(R.id.center_frame).getView().findViewById(R.id.btn_release).performClick();
        final ActivityUploadActivity post = (ActivityUploadActivity) AppHost.next(main);
        post.findViewById(R.id.from_pictrue).performClick();
        pickFromGallery(post, "cool.jpg");
        post.findViewById(R.id.bt_upload).performClick();
        // A picture without content is refused with this toast.
        assertEquals("给你的图片写点什么吧！", AppHost.toast());
        String title = "会飞的猫" + System.nanoTime();
        type(post, R.id.edit_activity_content, title);
        upload(post);
        AppHost.returnResult(main, post);
        AppHost.waitFor(() -> AppHost.texts(cools.getAdapter().getView(0, null, cools)).contains(title));
    }

    /** A scenery spot's photo wall, from the first spot. */
    private static SceneryPictureListActivity sceneryWall() throws Exception {
        // Tab 0 of channel item_5 lists scenery spots; the first spot is opened, then the first
        // picture in its ll_img strip opens the wall.
        MainActivity main = AppHost.openMain(R.id.item_5);
        AdapterView<?> spots = AppHost.tabItems(main, 0);
        spots.performItemClick(spots.getAdapter().getView(0, null, spots), 0, 0);
        final DetailSceneryActivity scenery = (DetailSceneryActivity) AppHost.next(main);
        AppHost.waitFor(() -> ((ViewGroup) scenery.findViewById(R.id.ll_img)).getChildCount() > 0);
        ((ViewGroup) scenery.findViewById(R.id.ll_img)).getChildAt(0).findViewById(R.id.img).performClick();
        final SceneryPictureListActivity wall = (SceneryPictureListActivity) AppHost.next(scenery);
        // Waits until at least one picture has been added to the columns, then settles, so callers
        // can count a stable total.
        AppHost.waitFor(() -> pictures(wall) > 0);
        AppHost.settle();
        return wall;
    }

    /**
     * The wall splits pictures over two columns, so the total is the sum of their children.
     */
    private static int pictures(SceneryPictureListActivity wall) {
        return ((ViewGroup) wall.findViewById(R.id.first_column)).getChildCount()
                + ((ViewGroup) wall.findViewById(R.id.second_column)).getChildCount();
    }

    @Test
    public void aSceneryPhotoFromTheCameraIsAddedToItsWall() throws Exception {
        AppHost.signedIn("demo", 1, "江城小王");
        final SceneryPictureListActivity wall = sceneryWall();
        final int before = pictures(wall);
        wall.findViewById(R.id.upload).performClick();
        final ActivityUploadActivity post = (ActivityUploadActivity) AppHost.next(wall);
        // Opened from the wall, the screen hides its activity-details section.
        assertEquals(View.GONE, post.findViewById(R.id.ll_activity_upload).getVisibility());
        post.findViewById(R.id.from_take).performClick();
        Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera request carries the file Uri where the picture must be written.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        // The parent folder may not exist, so it is created and then a photo is copied to that
        // path, doing what a camera would.
        Files.copy(AppHost.photo("shot.jpg").toPath(), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The data Intent is null because the picture is already at the requested path.
        shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
        type(post, R.id.edit_activity_content, "雪后的黄鹤楼");
        upload(post);
        AppHost.returnResult(wall, post);
        // Waits for exactly one more picture than before the upload.
        AppHost.waitFor(() -> pictures(wall) == before + 1);
    }

    @Test
    public void withoutALoginTheWallAndTheUploadScreenAskForOne() throws Exception {
        // No signedIn call here.
        SceneryPictureListActivity wall = sceneryWall();
        wall.findViewById(R.id.upload).performClick();
        assertEquals("您还没有登录哦！", AppHost.toast());
        // Without a login, the wall's upload button shows a toast and starts no screen.
        assertEquals(null, shadowOf(wall).getNextStartedActivity());

        MainActivity main = AppHost.openMain(R.id.item_5);
        AppHost.tabItems(main, 2);
        main.getSupportFragmentManager().findFragmentById(R.id.center_frame).getView().findViewById(R.id.btn_release).performClick();
        // The posting screen itself still opens without a login; only its upload click is refused.
        ActivityUploadActivity post = (ActivityUploadActivity) AppHost.next(main);
        post.findViewById(R.id.bt_upload).performClick();
        assertEquals(post.getString(R.string.toast_please_login), AppHost.toast());
        // The refusal also starts the sign-in screen.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
    }
}
