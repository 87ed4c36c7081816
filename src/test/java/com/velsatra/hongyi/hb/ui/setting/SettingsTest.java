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
import com.velsatra.hongyi.hb.ui.main.AdListActivity;
import com.velsatra.hongyi.hb.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    private UserSettingActivity settings() throws Exception {
        main.findViewById(R.id.rl_setting).performClick();
        return (UserSettingActivity) AppHost.next(main);
    }

    @Test
    public void theSettingsSetTheTextSizeAndOpenAboutAndTheAnnouncements() throws Exception {
        main = AppHost.openMain(R.id.item_1);
        UserSettingActivity settings = settings();
        settings.findViewById(R.id.radiobutton_big).performClick();
        assertEquals(18, new HbPreference(settings).getTextSize());

        settings.findViewById(R.id.ll_about).performClick();
        AboutActivity about = (AboutActivity) AppHost.next(settings);
        assertEquals("版本：1.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());

        settings.findViewById(R.id.ll_responsibilty).performClick();
        AnnouncementActivity announcement = (AnnouncementActivity) AppHost.next(settings);
        assertEquals("免责声明", ((TextView) announcement.findViewById(R.id.title)).getText().toString());
        assertEquals("file:///android_asset/announcement3.htm",
                shadowOf((WebView) announcement.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void aCheckForUpdatesFromTheSettingsAnswersThatThisVersionIsTheLatest() throws Exception {
        main = AppHost.openMain(R.id.item_1);
        UserSettingActivity settings = settings();
        settings.findViewById(R.id.ll_update).performClick();
        assertEquals(settings.getString(R.string.this_version_is_lastest), AppHost.toast());
    }

    @Test
    public void feedbackNeedsTextAndIsThenListed() throws Exception {
        AppHost.signedIn("demo", 1, "江城小王");
        main = AppHost.openMain(R.id.item_1);
        UserSettingActivity settings = settings();
        settings.findViewById(R.id.ll_feedback).performClick();
        final CommonSettingActivity feedback = (CommonSettingActivity) AppHost.next(settings);
        AppHost.settle();
        feedback.findViewById(R.id.btn_send).performClick();
        String empty = AppHost.toast();
        String text = "希望增加夜间模式" + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.edit_comment)).setText(text);
        feedback.findViewById(R.id.btn_send).performClick();
        final ListView list = (ListView) feedback.findViewById(R.id.listView_ask_answer);
        AppHost.waitFor(() -> rows(list).contains(text));
        assertTrue(empty.length() > 0);
    }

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
}
