/*
 * Checks how ImageViewWithUrl loads the row pictures of the food channel's list in MainActivity,
 * against the server AppHost starts. A normal run must leave the picture cached as a file under
 * the image cache root. With the download setting on over a mobile network, a large picture must
 * stay unloaded and uncached while the small ones around it load.
 */
package com.velsatra.hongyi.hb.ui.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;

import com.velsatra.hongyi.hb.AppHost;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.application.HbPreference;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageViewWithUrlTest {

    /** The food channel's first list, once it shows articles. */
    private static ListView articles() throws Exception {
        MainActivity main = AppHost.openMain(R.id.item_1);
        // The list lives in the fragment held in center_frame; its view is polled until media_list
        // exists and has an adapter with at least one row.
        final View foodie = main.getSupportFragmentManager().findFragmentById(R.id.center_frame).getView();
        AppHost.waitFor(() -> foodie.findViewById(R.id.media_list) != null
                && ((ListView) foodie.findViewById(R.id.media_list)).getAdapter() != null
                && ((ListView) foodie.findViewById(R.id.media_list)).getAdapter().getCount() > 0);
        return (ListView) foodie.findViewById(R.id.media_list);
    }

    private static ImageViewWithUrl image(ListView articles, int row) {
        // getView with a null convertView builds a new row each call, so each returned image is a
        // separate view.
        return (ImageViewWithUrl) articles.getAdapter().getView(row, null, articles).findViewById(R.id.coupon_img);
    }

    @Test
    public void aListImageIsFetchedCachedAndDecodedThroughTheBitmapService() throws Exception {
        AppHost.start();
        final ImageViewWithUrl image = image(articles(), 0);
        AppHost.waitFor(() -> !image.isContentIsNull());
        // The picture must have been written to a file, and that file must lie under the image
        // cache root.
        assertTrue(new File(image.getFilePath()).exists());
        assertTrue(image.getFilePath().startsWith(Constants.cacheRootPathOfImg));
    }

    @Test
    public void withDataSavingOnMobileDataALargeImageIsSkippedAndSmallOnesShown() throws Exception {
        AppHost.start();
        new HbPreference(AppHost.app()).setDownloadSetting(true);
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes the active network a connected mobile one while the download setting set above is
        // on.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        ListView articles = articles();
        // The second article's picture is over 30 KB; the ones around it are small.
        final ImageViewWithUrl small = image(articles, 0);
        final ImageViewWithUrl large = image(articles, 1);
        final ImageViewWithUrl next = image(articles, 2);
        AppHost.waitFor(() -> !small.isContentIsNull() && !next.isContentIsNull());
        // Waiting for both neighbours and then settling gives the large picture's load time to run
        // before asserting that it was not fetched.
        AppHost.settle();
        assertTrue(large.isContentIsNull());
        assertFalse(large.getFilePath() != null && new File(large.getFilePath()).exists());
    }
}
