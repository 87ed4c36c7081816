/*
 * Robolectric tests of the newspaper and magazine screens, the download centre and the novel
 * reader. Most paper tests share openPaper, which goes from grid item 7 through the first tab to
 * the first paper's catalog. It returns only after the catalog has loaded pages beyond its first
 * batch. From there each test follows one button to another screen: an article, the description,
 * back issues or an offline download. The download tests check their results by reading
 * DownloadBooksTaskRecord from the application context, not the screen.
 */
package com.velsatra.hongyi.hb.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.novel.view.NovelMainActivity;
import com.velsatra.hongyi.hb.AppHost;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.database.DownloadBooksTaskRecord;
import com.velsatra.hongyi.hb.ui.main.MainActivity;
import com.velsatra.hongyi.hb.ui.media.information.PaperAndMagazineCatalogActivity;
import com.velsatra.hongyi.hb.ui.media.information.PaperAndMagazineContentActivity;
import com.velsatra.hongyi.hb.ui.media.information.PaperDetailActivity;
import com.velsatra.hongyi.hb.ui.media.information.PaperHistoryActivity;
import com.velsatra.hongyi.hb.ui.user.DownloadMainActivity;
import com.velsatra.hongyi.hb.ui.user.DownloadSettingActivity;
import com.velsatra.hongyi.hb.ui.user.DownloadedContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    /**
     * Builds the row for position 0 with getView(0, null, ...), which is a new view rather than
     * the one shown on screen, and passes it to performItemClick with position and id 0. The click
     * handler then starts the catalog activity.
     */
    private static PaperAndMagazineCatalogActivity openPaper() throws Exception {
        final MainActivity main = AppHost.openMain(R.id.item_7);
        AdapterView<?> papers = AppHost.tabItems(main, 0);
        papers.performItemClick(papers.getAdapter().getView(0, null, papers), 0, 0);
        AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        final PaperAndMagazineCatalogActivity catalog = (PaperAndMagazineCatalogActivity) AppHost.next(main);
        final ListView list = (ListView) catalog.findViewById(R.id.catalog_list);
        AppHost.waitFor(() -> pagesLoaded(list));
        return catalog;
    }

    /** The catalog's later pages, which load as the user scrolls to the end of the list. */
    private static boolean pagesLoaded(ListView list) {
        if (list.getAdapter() == null) {
            return false;
        }
        list.scrollListBy(list.getHeight());
        return list.getAdapter().getCount() > 6;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aPaperShowsItsPagesAndOpensAnArticle() throws Exception {
        PaperAndMagazineCatalogActivity catalog = openPaper();
        ListView list = (ListView) catalog.findViewById(R.id.catalog_list);
        String texts = "";
        int row = -1;
        // Joins the text of every row for the assertion below and remembers the index of the first
        // row that names the wanted article. If no row matches, row stays -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String rowTexts = AppHost.texts(list.getAdapter().getView(i, null, list)).toString();
            texts += rowTexts;
            if (row < 0 && rowTexts.contains("第2版文章2")) {
                row = i;
            }
        }
        // The joined text is the failure message, so a failed run shows everything the catalog
        // listed.
        assertTrue(texts, texts.contains("第1版") && texts.contains("第2版"));
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The content activity is taken right after the click without a wait, but its title loads
        // later, so the wait below polls for it.
        final PaperAndMagazineContentActivity content = (PaperAndMagazineContentActivity) AppHost.next(catalog);
        AppHost.waitFor(() -> text(content, R.id.article_title).contains("第2版文章2"));
    }

    @Test
    public void aPapersDescriptionShows() throws Exception {
        PaperAndMagazineCatalogActivity catalog = openPaper();
        catalog.findViewById(R.id.btn_detail).performClick();
        AppHost.waitFor(() -> shadowOf(catalog).peekNextStartedActivity() != null);
        PaperDetailActivity detail = (PaperDetailActivity) AppHost.next(catalog);
        assertEquals("传播资讯，服务市民", text(detail, R.id.culture));
    }

    @Test
    public void backIssuesAreListedAndOneOpens() throws Exception {
        PaperAndMagazineCatalogActivity catalog = openPaper();
        catalog.findViewById(R.id.btn_history).performClick();
        final PaperHistoryActivity history = (PaperHistoryActivity) AppHost.next(catalog);
        final ListView issues = (ListView) history.findViewById(R.id.history_list);
        // The expected count is written as three plus two, the same two-row surplus that the
        // account tests add to their server counts.
        AppHost.waitFor(() -> issues.getAdapter() != null && issues.getAdapter().getCount() == 3 + 2);
        issues.performItemClick(issues.getAdapter().getView(1, null, issues), 1, 1);
        AppHost.waitFor(() -> shadowOf(history).peekNextStartedActivity() != null);
        // Compares only the class name of the started intent, which shows that a back issue opens
        // in the catalog screen again.
        assertEquals(PaperAndMagazineCatalogActivity.class.getName(),
                shadowOf(history).peekNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anIssueDownloadedForOfflineReadingIsRecorded() throws Exception {
        PaperAndMagazineCatalogActivity catalog = openPaper();
        catalog.findViewById(R.id.btn_download).performClick();
        // A new record object is built on each poll, so every check reads the current stored
        // downloads; exactly one must be stored, and its short name is checked next.
        AppHost.waitFor(() -> new DownloadBooksTaskRecord(AppHost.app()).getAllInfoList().size() == 1);
        assertEquals("cjrb", new DownloadBooksTaskRecord(AppHost.app()).getAllInfoList().get(0).shortName);
    }

    @Test
    public void theDownloadCentreDownloadsTheChosenPapersAndListsThem() throws Exception {
        // Steps through the download centre, the paper choice, the download and the list of
        // finished downloads, then opens one of them offline.
        MainActivity main = AppHost.openMain(R.id.item_1);
        main.findViewById(R.id.rl_download).performClick();
        final DownloadMainActivity choose = (DownloadMainActivity) AppHost.next(main);
        AppHost.settle();
        choose.findViewById(R.id.download_setting).performClick();
        DownloadSettingActivity settings = (DownloadSettingActivity) AppHost.next(choose);
        final ListView papers = (ListView) settings.findViewById(R.id.list);
        AppHost.waitFor(() -> papers.getAdapter() != null && papers.getAdapter().getCount() == 2);
        // Switches on the open control in both listed papers; each row view is built new from the
        // adapter, and its click goes to the adapter's own handler.
        for (int i = 0; i < 2; i++) {
            papers.getAdapter().getView(i, null, papers).findViewById(R.id.open).performClick();
        }
        // Opens a new DownloadMainActivity from the first one's intent, so the offline list is
        // built after the two papers were chosen.
        final DownloadMainActivity centre = (DownloadMainActivity) AppHost.open(choose.getIntent());
        final ListView offline = (ListView) centre.findViewById(R.id.offline_list);
        AppHost.waitFor(() -> offline.getAdapter() != null && offline.getAdapter().getCount() == 2);
        centre.findViewById(R.id.download_click).performClick();
        // Two records are expected, one for each chosen paper.
        AppHost.waitFor(() -> new DownloadBooksTaskRecord(AppHost.app()).getAllInfoList().size() == 2);
        AppHost.settle();
        centre.findViewById(R.id.had_download).performClick();
        final DownloadedContentActivity downloaded = (DownloadedContentActivity) AppHost.next(centre);
        final ExpandableListView list = (ExpandableListView) downloaded.findViewById(R.id.list);
        AppHost.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);

        // Offline, a downloaded issue opens from its unpacked files, and counts as read.
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Read before the issue is opened, so the final assertion expects exactly one fewer unread
        // issue.
        int unread = new DownloadBooksTaskRecord(AppHost.app()).getNotReadedCount();
        list.expandGroup(0);
        // Once group 0 is expanded, it sits at flat position 0 and its first child at flat
        // position 1, which is why the click uses position 1 for child 0.
        View child = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        list.performItemClick(child, 1, 0);
        AppHost.waitFor(() -> shadowOf(downloaded).peekNextStartedActivity() != null);
        final PaperAndMagazineCatalogActivity catalog = (PaperAndMagazineCatalogActivity) AppHost.next(downloaded);
        final ListView pages = (ListView) catalog.findViewById(R.id.catalog_list);
        AppHost.waitFor(() -> pagesLoaded(pages));
        assertEquals(unread - 1, new DownloadBooksTaskRecord(AppHost.app()).getNotReadedCount());
    }

    @Test
    public void aNovelOpensInTheReaderAndThenIsAmongTheRead() throws Exception {
        final MainActivity main = AppHost.openMain(R.id.item_7);
        AdapterView<?> novels = AppHost.tabItems(main, 2);
        novels.performItemClick(novels.getAdapter().getView(0, null, novels), 0, 0);
        final NovelMainActivity reader = (NovelMainActivity) AppHost.next(main);
        // Waits until the text under the reader's decor view contains the first chapter's heading,
        // which means the novel content has loaded.
        AppHost.waitFor(() -> AppHost.texts(reader.getWindow().getDecorView()).toString().contains("第一章"));
        // The centre view is read from main after the reader was started; it is the fragment that
        // owns the read-filter box clicked below.
        View centre = main.getSupportFragmentManager().findFragmentById(R.id.center_frame).getView();
        AppHost.settle();
        centre.findViewById(R.id.checkb_readed).performClick();
        // After the filter is applied, the tab's list is expected to hold only the one novel just
        // opened.
        AppHost.waitFor(() -> novels.getAdapter().getCount() == 1);
    }
}
