/*
 * Robolectric test that opens a picture from the fourth category of channel item_4 in
 * PictureBrowserActivity. It swipes to the second picture, likes it, dislikes it and saves it.
 * pictureOf checks the like counts by calling JsonParseUtil with the candylist request URL on each
 * call and finding the picture by id. The test waits for the expected like count, a dislike count
 * left unchanged, and one DownloadManager request.
 */
package com.velsatra.hongyi.hb.ui.life.interact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velsatra.hongyi.hb.AppHost;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.detail.SceneryPicture;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.network.UrlUtil;
import com.velsatra.hongyi.hb.ui.main.MainActivity;
import com.velsatra.hongyi.hb.ui.main.base.MainPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PictureBrowserTest {

    private static SceneryPicture pictureOf(long pictureId) {
        // Called on every poll of waitFor, so each check parses the list anew.
        List<SceneryPicture> pictures = JsonParseUtil.getPictureListBase(UrlUtil.createRequestUrl("/chubeauty/candylist")).getResultObject();
        for (SceneryPicture picture : pictures) {
            if (picture.id == pictureId) {
                return picture;
            }
        }
        // A picture missing from the list fails the test here instead of returning null.
        throw new AssertionError("no picture " + pictureId);
    }

    @Test
    public void aWallPictureOpensFullScreenToSwipeLikeAndSave() throws Exception {
        AppHost.start();
        final MainActivity main = AppHost.openMain(R.id.item_4);
        final View happy = main.getSupportFragmentManager().findFragmentById(R.id.center_frame).getView();
        // The category bar fills in later; the test waits for all four entries before clicking
        // index 3.
        AppHost.waitFor(() -> ((ViewGroup) happy.findViewById(R.id.category)).getChildCount() == 4);
        AppHost.settle();
        ((ViewGroup) happy.findViewById(R.id.category)).getChildAt(3).performClick();
        final ViewPager page = (ViewPager) happy.findViewById(R.id.page);
        // The adapter gives the view of page 3, whose first column then fills in later.
        final View wall = ((MainPagerAdapter) page.getAdapter()).getCurrentView(3);
        AppHost.waitFor(() -> wall.findViewById(R.id.first_column) != null
                && ((ViewGroup) wall.findViewById(R.id.first_column)).getChildCount() > 0);
        ((ViewGroup) wall.findViewById(R.id.first_column)).getChildAt(0).findViewById(R.id.scenery_picture).performClick();
        final PictureBrowserActivity browser = (PictureBrowserActivity) AppHost.next(main);

        final TextView index = (TextView) browser.findViewById(R.id.curren_index);
        String first = index.getText().toString();
        ((ViewPager) browser.findViewById(R.id.my_view_pager)).setCurrentItem(1);
        AppHost.settle();
        // After swiping to item 1, the index text must differ from what it showed for the first
        // picture.
        assertTrue(!first.equals(index.getText().toString()));

        List<?> pictures = browser.getIntent().getParcelableArrayListExtra("imglist");
        // The imglist extra holds the pictures in pager order, so entry 1 is the one now on
        // screen.
        long pictureId = ((SceneryPicture) pictures.get(1)).id;
        long likes = pictureOf(pictureId).interestNum;
        long dislikes = pictureOf(pictureId).uninterestNum;
        browser.findViewById(R.id.txt_interest).performClick();
        // Like counts before the click, e.g. 5, must become exactly 6.
        AppHost.waitFor(() -> pictureOf(pictureId).interestNum == likes + 1);
        browser.findViewById(R.id.txt_uninterest).performClick();
        AppHost.settle();
        // Disliking right after the like must leave the dislike count as it was.
        assertEquals(dislikes, pictureOf(pictureId).uninterestNum);

        browser.findViewById(R.id.btn_download).performClick();
        DownloadManager downloads = (DownloadManager) AppHost.app().getSystemService(Context.DOWNLOAD_SERVICE);
        // The download button must lead to exactly one request queued with the system
        // DownloadManager.
        AppHost.waitFor(() -> shadowOf(downloads).getRequestCount() == 1);
    }
}
