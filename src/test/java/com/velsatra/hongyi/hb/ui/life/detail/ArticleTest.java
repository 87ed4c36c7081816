/*
 * Walks an article of the foodie channel from its banner under Robolectric. It covers the
 * article's content and further reading, single- and multiple-choice votes, comments with and
 * without a login, supporting and replying to a comment, collecting, and sharing through the
 * pop-up or the share screen. openFromBanner opens the main screen, selects a banner page and taps
 * its image, and loaded waits for the article head before any test reads it. results and collect
 * walk the vote layout recursively. The share tests compare the server's share count before and
 * after, through the ContentServer kept by setUp. Several tests open the same article twice to see
 * that the server kept what the first visit changed.
 */
package com.velsatra.hongyi.hb.ui.life.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.velsatra.hongyi.hb.AppHost;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.detail.Comment;
import com.velsatra.hongyi.hb.ui.life.interact.CommentActivity;
import com.velsatra.hongyi.hb.ui.life.interact.ShareActivity;
import com.velsatra.hongyi.hb.ui.main.MainActivity;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;
import com.velsatra.hongyi.hb.ui.util.VoteResultView;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /**
     * Returned by AppHost.start and used here only to read share counts.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
    }

    /** Opens an article of the Foodie channel's first tab from its banner (banner 0: article 1). */
    private DetailAticlelActivity openFromBanner(int banner) throws Exception {
        final MainActivity main = AppHost.openMain(R.id.item_1);
        final View foodie = main.getSupportFragmentManager().findFragmentById(R.id.center_frame).getView();
        // Waits until the banner pager has an adapter with two pages. The null checks let the
        // condition be polled before the pager or its adapter exists.
        AppHost.waitFor(() -> foodie.findViewById(R.id.viewpager_content) != null
                && ((ViewPager) foodie.findViewById(R.id.viewpager_content)).getAdapter() != null
                && ((ViewPager) foodie.findViewById(R.id.viewpager_content)).getAdapter().getCount() == 2);
        final ViewPager banners = (ViewPager) foodie.findViewById(R.id.viewpager_content);
        // The caption match then picks the child whose text ends in 第n篇, with n = banner + 1. For
        // example, banner 1 taps the page captioned with 第2篇.
        banners.setCurrentItem(banner);
        AppHost.settle();
        for (int i = 0; i < banners.getChildCount(); i++) {
            View page = banners.getChildAt(i);
            if (((TextView) page.findViewById(R.id.txt_img)).getText().toString().endsWith("第" + (banner + 1) + "篇")) {
                page.findViewById(R.id.banner_img).performClick();
            }
        }
        // AppHost.next gives the activity that main started. It is cast and returned only once its
        // head shows.
        return loaded((DetailAticlelActivity) AppHost.next(main));
    }

    private static DetailAticlelActivity loaded(final DetailAticlelActivity article) throws Exception {
        // The head turning visible is what the tests take as the article having loaded.
        AppHost.waitFor(() -> article.findViewById(R.id.head).getVisibility() == View.VISIBLE);
        AppHost.settle();
        return article;
    }

    private static String texts(Activity activity, int id) {
        // Collects the texts under the given view through AppHost.texts and returns their string
        // form, so callers can test it with contains.
        return AppHost.texts(activity.findViewById(id)).toString();
    }

    @Test
    public void anArticleShowsItsTextImagesFurtherReadingAndFirstComments() throws Exception {
        DetailAticlelActivity article = openFromBanner(0);
        assertEquals("美食资讯第1篇", ((TextView) article.findViewById(R.id.article_title)).getText().toString());
        assertEquals("本报记者", ((TextView) article.findViewById(R.id.article_src)).getText().toString());
        // The body is built as child views of article_content, at least three of them, and one is
        // the picture found below.
        assertTrue(((ViewGroup) article.findViewById(R.id.article_content)).getChildCount() >= 3);
        assertTrue(texts(article, R.id.reading_layout).contains("美食资讯第2篇"));
        assertTrue(texts(article, R.id.other_content).contains("热干面最好吃！"));

        // Its picture opens full screen without the like bar, which only the walls' pictures take.
        ViewGroup content = (ViewGroup) article.findViewById(R.id.article_content);
        // Keeps the last ImageViewWithUrl child. If there is none, picture stays null and the
        // click throws.
        View picture = null;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ImageViewWithUrl) {
                picture = content.getChildAt(i);
            }
        }
        picture.performClick();
        assertEquals(View.GONE, AppHost.next(article).findViewById(R.id.ll_like_layout).getVisibility());
    }

    @Test
    public void aSingleChoiceVoteIsCountedOnceAndThenShowsItsResults() throws Exception {
        DetailAticlelActivity article = openFromBanner(0);
        RadioGroup options = (RadioGroup) article.findViewById(R.id.radioGroup);
        // Voting before any option is checked gives the no-selection toast.
        article.findViewById(R.id.vote_btn).performClick();
        assertEquals(article.getString(R.string.toast_no_select_option), AppHost.toast());

        ((RadioButton) options.getChildAt(1)).setChecked(true);
        AppHost.settle();
        article.findViewById(R.id.vote_btn).performClick();
        final DetailAticlelActivity voting = article;
        // Once the vote is counted, three VoteResultView rows replace the options, one per option.
        AppHost.waitFor(() -> results(voting).size() == 3);
        assertTrue(results(article).get(1).startsWith("豆皮  ("));

        // Opening the same banner again shows the voted state and results equal to the first
        // screen's, so the second screen does not show the vote counted twice.
        DetailAticlelActivity again = openFromBanner(0);
        assertEquals("您已投票", ((TextView) again.findViewById(R.id.vote_state)).getText().toString());
        assertEquals(results(article), results(again));
    }

    @Test
    public void aMultipleChoiceVoteTakesEveryTickedOption() throws Exception {
        // Banner 1 opens the second article, whose vote is made of check boxes.
        final DetailAticlelActivity article = openFromBanner(1);
        ViewGroup voteLayout = (ViewGroup) article.findViewById(R.id.vote_layout);
        List<CheckBox> boxes = new ArrayList<CheckBox>();
        collect(voteLayout, boxes);
        // Ticks the first and third boxes, in layout order.
        boxes.get(0).setChecked(true);
        boxes.get(2).setChecked(true);
        AppHost.settle();
        article.findViewById(R.id.vote_btn).performClick();
        AppHost.waitFor(() -> results(article).size() == 3);
        assertEquals("您已投票", ((TextView) article.findViewById(R.id.vote_state)).getText().toString());
    }

    /**
     * Depth-first walk that adds check boxes in layout order, so index 0 is the first box shown.
     */
    private static void collect(View view, List<CheckBox> boxes) {
        if (view instanceof CheckBox) {
            boxes.add((CheckBox) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), boxes);
            }
        }
    }

    /**
     * Gives one string per result row in layout order: the option text, a space, then the ratio
     * text.
     */
    private static List<String> results(Activity activity) {
        List<String> rows = new ArrayList<String>();
        findResults(activity.findViewById(R.id.vote_layout), rows);
        return rows;
    }

    /**
     * Descent stops at a VoteResultView, so a row is read only through its two text ids.
     */
    private static void findResults(View view, List<String> rows) {
        if (view instanceof VoteResultView) {
            rows.add(((TextView) view.findViewById(R.id.txt_vote_option)).getText() + " "
                    + ((TextView) view.findViewById(R.id.vote_ratio)).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findResults(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

    /**
     * Taps the comment button and waits for more than two adapter items before returning the
     * comments screen.
     */
    private static CommentActivity comments(Activity article) throws Exception {
        article.findViewById(R.id.btn_comment).performClick();
        final CommentActivity comments = (CommentActivity) AppHost.next(article);
        AppHost.waitFor(() -> ((ListView) comments.findViewById(R.id.comment_list)).getAdapter().getCount() > 2);
        return comments;
    }

    private static List<String> commentTexts(CommentActivity comments) {
        ListView list = (ListView) comments.findViewById(R.id.comment_list);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Items that are not Comment are skipped, so only comment contents are returned.
            if (item instanceof Comment) {
                texts.add(((Comment) item).getContent());
            }
        }
        return texts;
    }

    @Test
    public void postingACommentNeedsALoginAndText() throws Exception {
        CommentActivity comments = comments(openFromBanner(0));
        ((EditText) comments.findViewById(R.id.edit_comment)).setText("好吃");
        comments.findViewById(R.id.btn_send).performClick();
        assertEquals(comments.getString(R.string.toast_not_login), AppHost.toast());
    }

    @Test
    public void aSignedInReaderCommentsMarksACommentUsefulAndTheCommentsShowIt() throws Exception {
        // Signs in before the article opens, so the comments screen starts with a reader.
        AppHost.signedIn("demo", 1, "江城小王");
        final CommentActivity comments = comments(openFromBanner(0));
        AppHost.settle();
        // Sending with an empty box gives the empty-content toast.
        comments.findViewById(R.id.btn_send).performClick();
        assertEquals(comments.getString(R.string.review_content_cannot_be_null), AppHost.toast());

        // nanoTime makes each comment text unique, so contains finds only this send's comment.
        String text = "评论" + System.nanoTime();
        ((EditText) comments.findViewById(R.id.edit_comment)).setText(text);
        AppHost.settle();
        comments.findViewById(R.id.btn_send).performClick();
        AppHost.waitFor(() -> commentTexts(comments).contains(text));
        assertEquals(comments.getString(R.string.toast_submit_comment_success), AppHost.toast());

        final ListView list = (ListView) comments.findViewById(R.id.comment_list);
        // The item at position 1 is read and its support count saved. The support tap must raise
        // it by exactly one, found by reading the adapter item again.
        final Comment first = (Comment) list.getAdapter().getItem(1);
        final int before = first.getGoodAmount();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The float menu is added to the window manager after the row tap, so it is polled for
        // rather than read at once.
        AppHost.waitFor(() -> floatMenu(comments) != null);
        floatMenu(comments).findViewById(R.id.ll_support).performClick();
        AppHost.waitFor(() -> ((Comment) list.getAdapter().getItem(1)).getGoodAmount() == before + 1);

        // After a reply, the next text is a comment of its own again.
        AppHost.settle();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        AppHost.waitFor(() -> floatMenu(comments) != null);
        floatMenu(comments).findViewById(R.id.ll_reply).performClick();
        ((EditText) comments.findViewById(R.id.edit_comment)).setText("同意");
        comments.findViewById(R.id.btn_send).performClick();
        // The reply toast confirms the text went out as a reply. The send after it checks that the
        // box has gone back to posting a plain comment.
        AppHost.waitFor(() -> AppHost.toast().equals(comments.getString(R.string.toast_reply_comment_success)));
        String next = "评论" + System.nanoTime();
        ((EditText) comments.findViewById(R.id.edit_comment)).setText(next);
        comments.findViewById(R.id.btn_send).performClick();
        AppHost.waitFor(() -> commentTexts(comments).contains(next));
        assertEquals(comments.getString(R.string.toast_submit_comment_success), AppHost.toast());
    }

    /** The comment's float menu, which CommentActivity adds to the window manager. */
    private static View floatMenu(Activity activity) {
        // Scans every view the shadow window manager holds and returns the first one containing
        // ll_support, or null while there is none.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view.findViewById(R.id.ll_support) != null) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void aSignedInReaderCollectsAndUncollectsAnArticle() throws Exception {
        DetailAticlelActivity article = openFromBanner(1);
        // Without a login, the star only shows the login-to-collect toast.
        article.findViewById(R.id.btn_star).performClick();
        assertEquals(article.getString(R.string.toast_login_collect), AppHost.toast());

        AppHost.signedIn("demo", 1, "江城小王");
        // Reopened after signing in, so the new screen sees the reader.
        article = openFromBanner(1);
        final DetailAticlelActivity collecting = article;
        AppHost.settle();
        article.findViewById(R.id.btn_star).performClick();
        AppHost.waitFor(() -> AppHost.toast().equals(collecting.getString(R.string.toast_collect_success)));

        // A third open must show the red star, which came from the stored collection. A tap then
        // cancels it.
        DetailAticlelActivity again = openFromBanner(1);
        AppHost.settle();
        assertEquals(R.drawable.star_red, shadowOf(((ImageButton) again.findViewById(R.id.btn_star)).getDrawable()).getCreatedFromResId());
        again.findViewById(R.id.btn_star).performClick();
        AppHost.waitFor(() -> AppHost.toast().equals(again.getString(R.string.txt_cancel_collection_success)));
    }

    @Test
    public void aShareThroughThePopUpIsReportedToTheServer() throws Exception {
        DetailAticlelActivity article = openFromBanner(0);
        // Count of shares the server holds under type 1 for article 1, read before sharing.
        int before = server.sharesOf("1", 1);
        AppHost.settle();
        article.findViewById(R.id.btn_share).performClick();
        // The share buttons are in the app's latest pop-up window, not in the activity's own
        // views.
        View popup = shadowOf(AppHost.app()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.share_by_weixin).performClick();
        // Waits for the count to rise by exactly one.
        AppHost.waitFor(() -> server.sharesOf("1", 1) == before + 1);
        assertEquals("分享成功", AppHost.toast());
    }

    @Test
    public void furtherReadingOpensAnArticleWhoseEndedVoteShowsOnlyItsResults() throws Exception {
        DetailAticlelActivity first = openFromBanner(0);
        ViewGroup reading = (ViewGroup) first.findViewById(R.id.reading_layout);
        View third = null;
        // When several views hold the title, the last one wins, and its parent is taken as the row
        // with the img button.
        for (View view : AppHost.viewsWithText(reading, "美食资讯第3篇")) {
            third = (View) view.getParent();
        }
        third.findViewById(R.id.img).performClick();
        DetailAticlelActivity article = loaded((DetailAticlelActivity) AppHost.next(first));
        assertEquals("美食资讯第3篇", ((TextView) article.findViewById(R.id.article_title)).getText().toString());
        // An ended vote shows the ended state and two result rows instead of choices.
        assertEquals("投票已结束", ((TextView) article.findViewById(R.id.vote_state)).getText().toString());
        assertEquals(2, results(article).size());
    }

    @Test
    public void sharingToAWeiboBindsItAndSendsTheReadersOwnText() throws Exception {
        DetailAticlelActivity article = openFromBanner(0);
        article.findViewById(R.id.btn_share).performClick();
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.share_by_weibo).performClick();
        final ShareActivity share = (ShareActivity) AppHost.next(article);
        int before = server.sharesOf("1", 1);
        // Sending with no text gives this toast; the bind step follows.
        share.findViewById(R.id.btn_send).performClick();
        assertEquals("亲，写点什么吧！^_^", AppHost.toast());

        // Binding must set sina_nick to sina and show the slipbutton_sina toggle.
        share.findViewById(R.id.btn_binde_sina).performClick();
        AppHost.waitFor(() -> "sina".equals(((TextView) share.findViewById(R.id.sina_nick)).getText().toString()));
        assertEquals(View.VISIBLE, share.findViewById(R.id.slipbutton_sina).getVisibility());
        ((EditText) share.findViewById(R.id.edit_share)).setText("推荐一篇好文章");
        share.findViewById(R.id.btn_send).performClick();
        // The share screen finishes and the server counts exactly one more share.
        AppHost.waitFor(() -> share.isFinishing() && server.sharesOf("1", 1) == before + 1);

        // Reopened from the same intent to undo the binding.
        ShareActivity again = (ShareActivity) AppHost.open(share.getIntent());
        again.findViewById(R.id.rl_sina).performClick();
        // Tapping the bound row opens a pop-up. Its btn_ok brings back the bind button and empties
        // the nick.
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok).performClick();
        AppHost.waitFor(() -> again.findViewById(R.id.btn_binde_sina).getVisibility() == View.VISIBLE);
        assertEquals("", ((TextView) again.findViewById(R.id.sina_nick)).getText().toString());
    }
}
