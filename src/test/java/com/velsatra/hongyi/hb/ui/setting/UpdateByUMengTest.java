package com.velsatra.hongyi.hb.ui.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.velsatra.hongyi.hb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateByUMengTest {

    @Test
    public void aCheckAskedForToldThatThisVersionIsTheLatest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateByUMeng.checkNewVersion(activity, true);
        assertEquals(activity.getString(R.string.this_version_is_lastest), ShadowToast.getTextOfLatestToast());
    }
}
