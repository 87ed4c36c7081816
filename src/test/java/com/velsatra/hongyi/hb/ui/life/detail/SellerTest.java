/*
 * Covers a seller's detail screen reached from the foodie channel and the screens it leads to.
 * These include details and opening hours, phone numbers, reviews, photos and dishes, dish
 * recommending, error reports, photo upload through the image editor and coupons. It also covers
 * goods details from another channel, and loading screens closing their progress dialog when
 * offline. openSeller opens main on its first item, taps row 1 of tab 1 and waits until the seller
 * name and review user name show; most tests start there and follow each started activity with
 * AppHost.next. Values the server must keep are checked by opening a screen again and comparing,
 * and the ContentServer kept by setUp is read for the error report.
 */
package com.velsatra.hongyi.hb.ui.life.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velsatra.hongyi.hb.AppHost;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.detail.SellerComment;
import com.velsatra.hongyi.hb.ui.life.interact.AddCommentActivity;
import com.velsatra.hongyi.hb.ui.life.interact.CommentActivity;
import com.velsatra.hongyi.hb.ui.life.interact.FoodPictureActivity;
import com.velsatra.hongyi.hb.ui.life.interact.FoodRecommandActivity;
import com.velsatra.hongyi.hb.ui.life.interact.ImageEdit;
import com.velsatra.hongyi.hb.ui.life.interact.ImageUploadActivity;
import com.velsatra.hongyi.hb.ui.life.interact.SceneryPictureListActivity;
import com.velsatra.hongyi.hb.ui.life.interact.SellerInfoCorrectActivity;
import com.velsatra.hongyi.hb.ui.life.interact.SellerPictureActivity;
import com.velsatra.hongyi.hb.ui.main.MainActivity;
import com.velsatra.hongyi.hb.ui.user.MyMessageActivity;
import com.velsatra.hongyi.hb.ui.util.PickPhotoUtil;

import contentserver.ContentServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SellerTest {

    /**
     * Kept from AppHost.start and read here for the stored error report.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
    }

    /** A row of a channel tab's list, tapped; rows count from 1 (row 0 is the banner head). */
    static void tapRow(MainActivity main, int tab, int row) throws Exception {
        // Position and id both get the row number.
        AdapterView<?> list = AppHost.tabItems(main, tab);
        list.performItemClick(list, row, row);
    }

    private static DetailNearbyActivity openSeller() throws Exception {
        MainActivity main = AppHost.openMain(R.id.item_1);
        // Row 1 of tab 1 opens the seller asserted below as 老通城.
        tapRow(main, 1, 1);
        final DetailNearbyActivity seller = (DetailNearbyActivity) AppHost.next(main);
        // Waits for both the seller name and the user name of the shown review, so later reads see
        // a loaded screen.
        AppHost.waitFor(() -> ((TextView) seller.findViewById(R.id.seller_name)).getText().length() > 0
                && ((TextView) seller.findViewById(R.id.user_name)).getText().length() > 0);
        AppHost.settle();
        return seller;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aSellerShowsItsDetailsItsLatestReviewAndCountsAWantToGo() throws Exception {
        final DetailNearbyActivity seller = openSeller();
        assertEquals("老通城", text(seller, R.id.seller_name));
        assertTrue(text(seller, R.id.seller_location).contains("江汉路"));
        String want = text(seller, R.id.btn_want_to_go);
        seller.findViewById(R.id.btn_want_to_go).performClick();
        AppHost.waitFor(() -> !want.equals(text(seller, R.id.btn_want_to_go)));
        // A fresh open of the same seller shows the same label, so the want-to-go count was kept.
        assertEquals(text(seller, R.id.btn_want_to_go), text(openSeller(), R.id.btn_want_to_go));

        seller.findViewById(R.id.rl_other).performClick();
        DetailSellerInfoActivity info = (DetailSellerInfoActivity) AppHost.next(seller);
        // The tab text item1 is drawn in opaque white, 0xFFFFFFFF.
        assertEquals(0xFFFFFFFF, ((TextView) info.findViewById(R.id.item1)).getCurrentTextColor());
        // The regex keeps only the first HH:MM-HH:MM span in shop_time. For example, "open
        // 10:00-22:00 daily" becomes 10:00-22:00.
        assertEquals("10:00-22:00", text(info, R.id.shop_time).replaceAll(".*?(\\d\\d:\\d\\d-\\d\\d:\\d\\d).*", "$1"));
    }

    @Test
    public void phoningASellerOffersItsNumbersAndCallsTheChosenOne() throws Exception {
        DetailNearbyActivity seller = openSeller();
        seller.findViewById(R.id.seller_tel).performClick();
        // The numbers list is in the latest pop-up window.
        ListView numbers = (ListView) shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.call_list);
        assertEquals(2, numbers.getAdapter().getCount());
        // Clicking position 1 must start an ACTION_CALL to the second number.
        numbers.performItemClick(numbers.getChildAt(1), 1, 1);
        Intent call = shadowOf(seller).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }

    @Test
    public void aReviewNeedsALoginAndTextAndThenShowsInTheSellersComments() throws Exception {
        DetailNearbyActivity seller = openSeller();
        seller.findViewById(R.id.txt_add_comment).performClick();
        AddCommentActivity add = (AddCommentActivity) AppHost.next(seller);
        add.findViewById(R.id.btn_submit).performClick();
        // Without a login, submitting gives the not-logged-in toast.
        assertEquals(add.getString(R.string.toast_not_login), AppHost.toast());

        AppHost.signedIn("demo", 1, "江城小王");
        // Reopened after signing in, so the review screen sees the reader.
        seller = openSeller();
        seller.findViewById(R.id.txt_add_comment).performClick();
        final AddCommentActivity review = (AddCommentActivity) AppHost.next(seller);
        ((RatingBar) review.findViewById(R.id.star_all)).setRating(4);
        review.findViewById(R.id.btn_submit).performClick();
        assertEquals(review.getString(R.string.review_content_cannot_be_null), AppHost.toast());
        String text = "点评" + System.nanoTime();
        ((EditText) review.findViewById(R.id.edit_add_comment)).setText(text);
        ((EditText) review.findViewById(R.id.edit_add_price)).setText("50");
        // Each of the three sub-ratings has a score4 child, and clicking it picks that score.
        for (int score : new int[] { R.id.star_taste, R.id.star_environment, R.id.star_other }) {
            review.findViewById(score).findViewById(R.id.score4).performClick();
        }
        AppHost.settle();
        review.findViewById(R.id.btn_submit).performClick();
        // A successful submit starts the comments screen, whose intent is polled for before
        // AppHost.next takes it.
        AppHost.waitFor(() -> shadowOf(review).peekNextStartedActivity() != null);
        final CommentActivity comments = (CommentActivity) AppHost.next(review);
        AppHost.waitFor(() -> reviews(comments).contains(text));
    }

    private static java.util.List<String> reviews(CommentActivity comments) {
        java.util.List<String> texts = new java.util.ArrayList<String>();
        ListView list = (ListView) comments.findViewById(R.id.comment_list);
        // With no adapter, this returns an empty list, so it can be polled.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only SellerComment items give review text.
            if (item instanceof SellerComment) {
                texts.add(((SellerComment) item).content);
            }
        }
        return texts;
    }

    @Test
    public void aSellersPhotosAndDishesAreShownAndDishesRecommended() throws Exception {
        AppHost.signedIn("demo", 1, "江城小王");
        DetailNearbyActivity seller = openSeller();
        // The logo opens a picture screen whose grid is expected to hold two pictures.
        seller.findViewById(R.id.seller_logo).performClick();
        final SellerPictureActivity environment = (SellerPictureActivity) AppHost.next(seller);
        AppHost.waitFor(() -> ((AdapterView<?>) environment.findViewById(R.id.grid_pic)).getAdapter() != null
                && ((AdapterView<?>) environment.findViewById(R.id.grid_pic)).getAdapter().getCount() == 2);
        ((ViewGroup) seller.findViewById(R.id.ll_img)).getChildAt(0).findViewById(R.id.img).performClick();
        final SellerPictureActivity pictures = (SellerPictureActivity) AppHost.next(seller);
        final ListView dishes = (ListView) pictures.findViewById(R.id.list_text);
        AppHost.waitFor(() -> dishes.getAdapter() != null && dishes.getAdapter().getCount() == 3);
        // The name-and-count strings are saved, so the recommend step can be shown to change them.
        String before = dishNames(dishes).toString();
        // The first row's view, reused for the second, loses the first row's highlight.
        View first = dishes.getAdapter().getView(0, null, dishes);
        TextView second = (TextView) dishes.getAdapter().getView(1, first, dishes).findViewById(R.id.txt_index);
        assertEquals(pictures.getResources().getColor(R.color.color_black), second.getCurrentTextColor());

        pictures.findViewById(R.id.btn_recommand).performClick();
        final FoodRecommandActivity recommend = (FoodRecommandActivity) AppHost.next(pictures);
        final AdapterView<?> foods = (AdapterView<?>) recommend.findViewById(R.id.list_food);
        AppHost.waitFor(() -> foods.getAdapter() != null && foods.getAdapter().getCount() == 4);
        // Picks the first food and submits it as a recommendation.
        foods.performItemClick(foods.getAdapter().getView(0, null, foods), 0, 0);
        AppHost.settle();
        recommend.findViewById(R.id.btn_submit).performClick();
        assertEquals(recommend.getString(R.string.toast_recommend_success), waitToast(recommend.getString(R.string.toast_recommend_success)));
        // A fresh picture screen from the same intent is switched to recommend_food. It must list
        // three dishes whose strings differ from those saved before.
        SellerPictureActivity again = (SellerPictureActivity) AppHost.open(pictures.getIntent());
        AppHost.settle();
        again.findViewById(R.id.recommend_food).performClick();
        final ListView after = (ListView) again.findViewById(R.id.list_text);
        AppHost.waitFor(() -> after.getAdapter() != null && after.getAdapter().getCount() == 3
                && !dishNames(after).toString().equals(before));
    }

    /**
     * Waits until the shown toast equals the expected text, then returns that text.
     */
    private static String waitToast(String expected) throws Exception {
        AppHost.waitFor(() -> AppHost.toast().equals(expected));
        return expected;
    }

    @Test
    public void anErrorReportNeedsTextAndIsSent() throws Exception {
        AppHost.signedIn("demo", 1, "江城小王");
        DetailNearbyActivity seller = openSeller();
        seller.findViewById(R.id.txt_find_error).performClick();
        final SellerInfoCorrectActivity report = (SellerInfoCorrectActivity) AppHost.next(seller);
        report.findViewById(R.id.btn_submit).performClick();
        // Submitting an empty report gives this toast.
        assertEquals("亲，您没有填写内容", AppHost.toast());
        String text = "电话已更换" + System.nanoTime();
        ((EditText) report.findViewById(R.id.edit_seller_other)).setText(text);
        AppHost.settle();
        report.findViewById(R.id.btn_submit).performClick();
        AppHost.waitFor(() -> report.isFinishing());
        // The server keeps the report as the seller name in brackets followed by the text.
        assertEquals("[老通城]" + text, server.reportFrom("demo"));
    }

    @Test
    public void aDishPhotoPickedFromTheGalleryIsEditedUploadedAndShownUnderItsDish() throws Exception {
        AppHost.signedIn("demo", 1, "江城小王");
        final DetailNearbyActivity seller = openSeller();
        // A photo added from a dish's own page is filed under the same seller.
        seller.findViewById(R.id.seller_logo).performClick();
        SellerPictureActivity photos = (SellerPictureActivity) AppHost.next(seller);
        AppHost.settle();
        // recommend_food switches the list to dishes, and position 1 is tapped.
        photos.findViewById(R.id.recommend_food).performClick();
        final ListView foods = (ListView) photos.findViewById(R.id.list_text);
        AppHost.waitFor(() -> foods.getAdapter() != null && foods.getAdapter().getCount() > 1);
        foods.performItemClick(foods.getAdapter().getView(1, null, foods), 1, 1);
        FoodPictureActivity dish = (FoodPictureActivity) AppHost.next(photos);
        dish.findViewById(R.id.txt_right).performClick();
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.from_photo).performClick();
        // The dish screen's pick for a result gets dish2.png back.
        shadowOf(dish).receiveResult(shadowOf(dish).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(AppHost.photo("dish2.png"))));
        // The screen started after the pick must carry the seller screen's seller_id. The two
        // defaults, -1 and 0, differ, so the check fails if the extra is missing from either
        // intent.
        assertEquals(seller.getIntent().getLongExtra("seller_id", -1), AppHost.next(dish).getIntent().getLongExtra("seller_id", 0));
        // The dish's page made again while the gallery was open (as after low memory) still takes the photo.
        FoodPictureActivity remade = Robolectric.buildActivity(FoodPictureActivity.class, dish.getIntent()).setup().recreate().get();
        // The result is delivered with PickPhotoUtil.FROM_ALBUM as the request code.
        shadowOf(remade).callOnActivityResult(PickPhotoUtil.FROM_ALBUM, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(AppHost.photo("dish3.png"))));
        // The screen started next must name the dish3.png file in firstPicpath.
        assertTrue(AppHost.next(remade).getIntent().getStringExtra("firstPicpath").endsWith("dish3.png"));

        seller.findViewById(R.id.txt_upload_pic).performClick();
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.from_photo).performClick();
        // The seller's own upload starts a gallery pick with ACTION_GET_CONTENT.
        Intent pick = shadowOf(seller).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(seller).receiveResult(pick, android.app.Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(AppHost.photo("dish.png"))));

        final ImageEdit edit = (ImageEdit) AppHost.next(seller);
        // Finishing the editor before the food fields are filled leaves it open.
        edit.findViewById(R.id.bt_iamge_finish).performClick();
        assertTrue(!edit.isFinishing());
        // bt_iamge_food brings up the food fields. With a name, price and description set,
        // finishing opens the upload screen.
        edit.findViewById(R.id.bt_iamge_food).performClick();
        ((EditText) edit.findViewById(R.id.txt_foodimage_name)).setText("三鲜豆皮");
        ((EditText) edit.findViewById(R.id.txt_foodimage_price)).setText("12");
        ((EditText) edit.findViewById(R.id.txt_foodimage_disc)).setText("外酥里嫩");
        edit.findViewById(R.id.bt_iamge_finish).performClick();
        final ImageUploadActivity upload = (ImageUploadActivity) AppHost.next(edit);
        AppHost.settle();
        upload.findViewById(R.id.bt_upload).performClick();
        // The upload screen finishes once the upload is done.
        AppHost.waitFor(() -> upload.isFinishing());

        seller.findViewById(R.id.seller_logo).performClick();
        SellerPictureActivity pictures = (SellerPictureActivity) AppHost.next(seller);
        AppHost.settle();
        pictures.findViewById(R.id.recommend_food).performClick();
        final ListView dishes = (ListView) pictures.findViewById(R.id.list_text);
        // A picture screen opened again must list the uploaded dish name.
        AppHost.waitFor(() -> dishNames(dishes).toString().contains("三鲜豆皮"));
    }

    private static java.util.List<String> dishNames(ListView dishes) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        // Builds each row view fresh and joins the food name and recommend count with a space. It
        // gives an empty list while there is no adapter.
        for (int i = 0; dishes.getAdapter() != null && i < dishes.getAdapter().getCount(); i++) {
            View row = dishes.getAdapter().getView(i, null, dishes);
            names.add(((TextView) row.findViewById(R.id.txt_food_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txt_recommand_num)).getText());
        }
        return names;
    }

    @Test
    public void aSellersCouponsOpenTheirDetailWhichASignedInReaderCollects() throws Exception {
        AppHost.signedIn("demo", 1, "江城小王");
        final DetailNearbyActivity seller = openSeller();
        seller.findViewById(R.id.seller_group).performClick();
        final CouponListActivity coupons = (CouponListActivity) AppHost.next(seller);
        final ListView list = (ListView) coupons.findViewById(R.id.coupon_list);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        final DetailCouponActivity coupon = (DetailCouponActivity) AppHost.next(coupons);
        AppHost.waitFor(() -> text(coupon, R.id.other).length() > 0);
        // The assertion message is the full coupon text, shown when the expected date is missing.
        assertTrue(text(coupon, R.id.other), text(coupon, R.id.other).contains("2030-12-31"));
        AppHost.settle();
        coupon.findViewById(R.id.btn_collect).performClick();
        AppHost.waitFor(() -> AppHost.toast().equals(coupon.getString(R.string.toast_collect_success)));
    }

    @Test
    public void offlineTheLoadingScreensCloseTheirProgressDialog() throws Exception {
        // Clears the active network, so each screen below loads with no network.
        shadowOf((ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Each screen is opened with seller_id 1 and must hide the progress dialog it showed.
        for (Class<?> screen : new Class<?>[] { CouponListActivity.class, DetailCouponActivity.class,
                DetailShoppingActivity.class, FoodPictureActivity.class, SellerPictureActivity.class,
                FoodRecommandActivity.class, SceneryPictureListActivity.class, MyMessageActivity.class }) {
            AppHost.open(new Intent(AppHost.app(), screen).putExtra("seller_id", 1L));
            // The latest dialog is taken right after opening, as the one that screen showed.
            final Dialog progress = ShadowDialog.getLatestDialog();
            AppHost.waitFor(() -> !progress.isShowing());
        }
    }

    @Test
    public void goodsShowTheirPicturesTakeAWorthVoteAndOpenTheirBuyLink() throws Exception {
        MainActivity main = AppHost.openMain(R.id.item_2);
        tapRow(main, 1, 1);
        final DetailShoppingActivity goods = (DetailShoppingActivity) AppHost.next(main);
        AppHost.waitFor(() -> text(goods, R.id.article_title).length() > 0);
        // The goods screen's picture pager holds two pages.
        assertEquals(2, ((android.support.v4.view.ViewPager) goods.findViewById(R.id.viewpager_content)).getAdapter().getCount());
        String worth = text(goods, R.id.worth_bt);
        AppHost.settle();
        // The worth label is saved; tapping it must change it.
        goods.findViewById(R.id.worth_bt).performClick();
        AppHost.waitFor(() -> !worth.equals(text(goods, R.id.worth_bt)));
        // The buy link must start an ACTION_VIEW intent with the goods' web address as data.
        goods.findViewById(R.id.link_to_good).performClick();
        Intent link = shadowOf(goods).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://www.shop.example/goods/11", link.getDataString());
    }
}
