package com.velsatra.hongyi.hb.ui.util;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.velsatra.hongyi.hb.AppHost;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ImageViewWithUrlTest {

    @Test
    public void aListImageIsFetchedCachedAndDecodedThroughTheBitmapService() throws Exception {
        AppHost.start();
        MainActivity main = AppHost.openMain(R.id.item_1);
        final View foodie = main.getSupportFragmentManager().findFragmentById(R.id.center_frame).getView();
        AppHost.waitFor(() -> foodie.findViewById(R.id.media_list) != null
                && ((ListView) foodie.findViewById(R.id.media_list)).getAdapter() != null
                && ((ListView) foodie.findViewById(R.id.media_list)).getAdapter().getCount() > 0);
        final ListView articles = (ListView) foodie.findViewById(R.id.media_list);
        final ImageViewWithUrl image = (ImageViewWithUrl) articles.getAdapter().getView(0, null, articles).findViewById(R.id.coupon_img);
        AppHost.waitFor(() -> !image.isContentIsNull());
        assertTrue(new File(image.getFilePath()).exists());
        assertTrue(image.getFilePath().startsWith(Constants.cacheRootPathOfImg));
    }
}
