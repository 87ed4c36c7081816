/*
 * Robolectric tests of the account features reached from MainActivity's right panel: login,
 * third-party sign-in, registration, password change, messages, coupons and the collection. logIn
 * goes through loginScreen, fills in both fields and waits until the login screen finishes. It
 * then calls AppHost.returnResult so main receives the outcome before any assertion reads main's
 * views. Several tests read or change server data directly through JsonParseUtil or HttpUtil and
 * then check that the screens show the same data.
 */
package com.velsatra.hongyi.hb.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velsatra.hongyi.hb.AppHost;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.ui.life.detail.DetailCouponActivity;
import com.velsatra.hongyi.hb.ui.main.MainActivity;
import com.velsatra.hongyi.hb.ui.setting.SettingPsdActivity;
import com.velsatra.hongyi.hb.ui.setting.UserSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** From the right panel's header to the login screen. */
    private static UserLoginActivity loginScreen(MainActivity main) throws Exception {
        main.findViewById(R.id.ll_user).performClick();
        return (UserLoginActivity) AppHost.next(main);
    }

    /**
     * The wait for finish must come before returnResult, because the result is only available once
     * the login screen has closed itself.
     */
    private static void logIn(MainActivity main, String account, String password) throws Exception {
        final UserLoginActivity login = loginScreen(main);
        type(login, R.id.edit_user_name, account);
        type(login, R.id.edit_user_psd, password);
        login.findViewById(R.id.btn_login).performClick();
        AppHost.waitFor(() -> login.isFinishing());
        AppHost.returnResult(main, login);
    }

    @Test
    public void aWrongPasswordIsRefusedAndAGoodOneShowsTheUserAndIsRestoredAtTheNextStart() throws Exception {
        MainActivity main = AppHost.openMain(R.id.item_1);
        final UserLoginActivity login = loginScreen(main);
        // With both fields empty, the first check is the user name, so its resource string is the
        // expected toast.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.username_cannot_be_empty), AppHost.toast());
        type(login, R.id.edit_user_name, "lily");
        type(login, R.id.edit_user_psd, "wrong-password");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong password is only known after the login request returns, so this polls for the
        // error toast.
        AppHost.waitFor(() -> AppHost.toast().equals("用户名或密码错误"));

        logIn(main, "lily", "654321");
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_user_online).getVisibility());
        assertEquals("莉莉", text(main, R.id.txt_user_nick));

        // After a new start the stored user is read back, and the logged-in header is visible in a
        // new MainActivity.
        AppHost.start();
        MainActivity next = AppHost.openMain(R.id.item_1);
        assertEquals("lily", UserInfo.getUserInfo().getUsername());
        assertEquals(View.VISIBLE, next.findViewById(R.id.ll_user_online).getVisibility());
    }

    @Test
    public void aWeiboSignInCreatesTheMemberAndLogsIn() throws Exception {
        MainActivity main = AppHost.openMain(R.id.item_1);
        final UserLoginActivity login = loginScreen(main);
        login.findViewById(R.id.btn_sinawibo).performClick();
        AppHost.waitFor(() -> login.isFinishing());
        // Clicking the Weibo button signs in and finishes the login screen; the user name it
        // stores is then expected to be "local-sina".
        assertEquals("local-sina", UserInfo.getUserInfo().getUsername());
    }

    @Test
    public void registeringChecksTheFieldsAndTheAgreementThenLogsTheNewMemberIn() throws Exception {
        MainActivity main = AppHost.openMain(R.id.item_1);
        UserLoginActivity login = loginScreen(main);
        login.findViewById(R.id.btn_register).performClick();
        final UserRegisterActivity register = (UserRegisterActivity) AppHost.next(login);
        // Takes the last six digits of nanoTime, so each run probably gets a new name; for example
        // 123456789012 gives "u789012". Two runs can still produce the same name.
        String account = "u" + (System.nanoTime() % 1000000);
        type(register, R.id.edit_user_name, account);
        type(register, R.id.edit_user_nickname, "新用户");
        type(register, R.id.edit_user_psd, "abcdef");
        // The two password fields differ, so the first attempt stops on the mismatch toast.
        type(register, R.id.edit_user_psd_again, "abcdeg");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals(register.getString(R.string.toast_password_is_unmatched), AppHost.toast());
        type(register, R.id.edit_user_psd_again, "abcdef");
        register.findViewById(R.id.btn_register).performClick();
        // Captured right away because the next clicks show other toasts; with the agreement switch
        // still off, it is checked after registration succeeds.
        String refused = AppHost.toast();
        register.findViewById(R.id.slipbutton).performClick();
        register.findViewById(R.id.btn_register).performClick();
        AppHost.waitFor(() -> register.isFinishing());
        assertEquals(register.getString(R.string.toast_slip_off), refused);
        // The registration result goes back to the login screen, which then finishes and leaves
        // the new member logged in.
        AppHost.returnResult(login, register);
        AppHost.waitFor(() -> login.isFinishing());
        assertEquals(account, UserInfo.getUserInfo().getUsername());
    }

    @Test
    public void aChangedPasswordLogsIn() throws Exception {
        String account = "p" + (System.nanoTime() % 1000000);
        // Creates the member directly through the server's add request, with the account,
        // "oldpass" and nickname filled into the format string.
        com.velsatra.hongyi.hb.network.HttpUtil.getStringFromHttp(com.velsatra.hongyi.hb.network.UrlUtil.createRequestUrl(
                "/member/add?account=%s&password=%s&nickname=%s", account, "oldpass", "n"), "utf-8");
        MainActivity main = AppHost.openMain(R.id.item_1);
        logIn(main, account, "oldpass");
        main.findViewById(R.id.rl_setting).performClick();
        UserSettingActivity settings = (UserSettingActivity) AppHost.next(main);
        settings.findViewById(R.id.ll_password).performClick();
        final SettingPsdActivity psd = (SettingPsdActivity) AppHost.next(settings);
        type(psd, R.id.edit_old_psd, "oldpass");
        type(psd, R.id.edit_new_psd, "newpass");
        type(psd, R.id.edit_psd_again, "newpass");
        psd.findViewById(R.id.btn_confirm).performClick();
        AppHost.waitFor(() -> psd.isFinishing());
        settings.findViewById(R.id.ll_logout).performClick();
        // Logout asks for confirmation; the positive button goes ahead, and the logout row is then
        // expected to become hidden.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> settings.findViewById(R.id.ll_logout).getVisibility() == View.GONE);

        AppHost.start();
        MainActivity again = AppHost.openMain(R.id.item_1);
        // After a new start, the login header is visible again, which shows the logout was stored
        // before the new password is tried.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_user).getVisibility());
        logIn(again, account, "newpass");
        assertEquals(account, UserInfo.getUserInfo().getUsername());
    }

    @Test
    public void myMessagesListAndAnOpenedOneIsReadAfterwards() throws Exception {
        AppHost.signedIn("demo", 1, "江城小王");
        MainActivity main = AppHost.openMain(R.id.item_1);
        // Polls both the static online flag and the message row, because the row is only usable
        // once main knows it is online.
        AppHost.waitFor(() -> MainActivity.isOnline && main.findViewById(R.id.rl_message) != null);
        main.findViewById(R.id.rl_message).performClick();
        final MyMessageActivity messages = (MyMessageActivity) AppHost.next(main);
        final ListView list = (ListView) messages.findViewById(R.id.message_list);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3 + 2);
        // Clicks position 1 with a new row view; the message detail must show a non-empty title.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        MyMessageDetailActivity detail = (MyMessageDetailActivity) AppHost.next(messages);
        assertTrue(text(detail, R.id.txt_msg_title).length() > 0);
    }

    @Test
    public void myCouponsOpenACouponAndDeleteOne() throws Exception {
        AppHost.signedIn("demo", 1, "江城小王");
        // Adds an entry for demo on the server first. The expected count is then read from the
        // same server list, so the check follows whatever the list holds.
        JsonParseUtil.sendCollectionInfo("demo", '5', 'i', 3, '2');
        MainActivity main = AppHost.openMain(R.id.item_1);
        main.findViewById(R.id.rl_cupon).performClick();
        final MyCouponActivity coupons = (MyCouponActivity) AppHost.next(main);
        final ListView list = (ListView) coupons.findViewById(R.id.message_list);
        final int collected = JsonParseUtil.getMyCollectionList("demo", '5').getResultObject().size();
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == collected + 2);
        AppHost.settle();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // getNextStartedActivity removes the intent, so the long-click below starts from a clean
        // queue.
        assertEquals(DetailCouponActivity.class.getName(),
                shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());

        // Calls the long-click listener directly with a new row view, then clicks delete in the
        // popup it opened. The server list is expected to shrink by exactly one.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        AppHost.waitFor(() -> JsonParseUtil.getMyCollectionList("demo", '5').getResultObject().size() == collected - 1);
    }

    @Test
    public void myCollectionOpensACollectedArticleAndDeletesIt() throws Exception {
        AppHost.signedIn("demo", 1, "江城小王");
        JsonParseUtil.sendCollectionInfo("demo", '1', '1', 2, '2');
        MainActivity main = AppHost.openMain(R.id.item_1);
        main.findViewById(R.id.rl_collect).performClick();
        final MyCollectionActivity collection = (MyCollectionActivity) AppHost.next(main);
        final android.view.ViewGroup page = (android.view.ViewGroup) collection.findViewById(R.id.page);
        final int collected = JsonParseUtil.getMyCollectionList("demo", '1').getResultObject().size();
        // The article list is found again on each poll because the pager adds it later; articles()
        // returns null until it exists.
        AppHost.waitFor(() -> articles(page) != null && articles(page).getAdapter() != null
                && articles(page).getAdapter().getCount() == collected + 2);
        AppHost.settle();
        ListView list = articles(page);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(com.velsatra.hongyi.hb.ui.life.detail.DetailAticlelActivity.class.getName(),
                shadowOf(collection).getNextStartedActivity().getComponent().getClassName());

        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        AppHost.waitFor(() -> JsonParseUtil.getMyCollectionList("demo", '1').getResultObject().size() == collected - 1);
    }

    /** The collection's article list: the first list among the pager's pages. */
    private static ListView articles(android.view.ViewGroup page) {
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof com.velsatra.hongyi.xlist.XListView) {
                return (ListView) page.getChildAt(i);
            }
        }
        return null;
    }
}
