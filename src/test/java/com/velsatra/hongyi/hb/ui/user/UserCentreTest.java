/*
 * Drives the user-centre screens of the app under Robolectric against the content server that
 * AppHost.start brings up in setUp. Each test either registers a fresh member over HTTP with
 * newMember or signs in as an account the server already holds. It then opens MainActivity and
 * walks from screen to screen by clicking views and taking the activity each click starts through
 * AppHost.next, checking toasts and shown texts on the way. The result is then read back from the
 * server with member or JsonParseUtil, so each flow is checked both on screen and in the stored
 * data. Work that completes on other threads is polled with AppHost.waitFor instead of being
 * asserted at once.
 */
package com.velsatra.hongyi.hb.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velsatra.hongyi.hb.AppHost;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.network.UrlUtil;
import com.velsatra.hongyi.hb.ui.life.detail.DetailAticlelActivity;
import com.velsatra.hongyi.hb.ui.main.MainActivity;
import com.velsatra.hongyi.hb.ui.setting.BindActivity;
import com.velsatra.hongyi.hb.ui.setting.ClipPictureActivity;
import com.velsatra.hongyi.hb.ui.setting.SettingAccountActivity;
import com.velsatra.hongyi.hb.ui.setting.SettingPsdActivity;
import com.velsatra.hongyi.hb.ui.setting.UserBindActivity;
import com.velsatra.hongyi.hb.ui.setting.UserSettingActivity;
import com.velsatra.hongyi.hb.ui.user.task.MoreTaskActivity;
import com.velsatra.hongyi.hb.ui.user.task.TaskDetailActivity;
import com.velsatra.hongyi.hb.ui.user.userinfo.MessageInfoFragment;
import com.velsatra.hongyi.hb.ui.user.userinfo.PictureInfoFragment;
import com.velsatra.hongyi.hb.ui.user.userinfo.TaskInfoFragment;

import contentserver.ContentServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    /**
     * Kept so the e-mail tests can ask which verification code was mailed to an address.
     */
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.start();
    }

    /**
     * Sets the text of the EditText with the given id; a view of another kind fails the cast with
     * ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads back the text shown by the TextView with the given id.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A new member, registered and given an e-mail address on the server. */
    private static String newMember(String prefix, String password) throws Exception {
        // The suffix is the low six decimal digits of System.nanoTime, e.g. prefix "f" and
        // nanoTime 123456789012 give "f789012", so repeated runs against one server are unlikely
        // to reuse an account that add would refuse as existing.
        String account = prefix + (System.nanoTime() % 1000000);
        // The reply is not read, so a failed registration only shows when a later member call for
        // the account lacks the expected fields.
        HttpUtil.getStringFromHttp(UrlUtil.createRequestUrl("/member/add?account=%s&password=%s&nickname=%s",
                account, password, "n"), "utf-8");
        return account;
    }

    private static JSONObject member(String account, String password) throws Exception {
        // Logs in through member/load and returns the whole JSON reply; tests read result (0 on
        // success) or member fields such as id, logo, nickname, sex, phonenumber and email from
        // it.
        return new JSONObject(HttpUtil.getStringFromHttp(UrlUtil.createRequestUrl(
                "/member/load?account=%s&password=%s", account, password), "utf-8"));
    }

    private static UserSettingActivity settings(MainActivity main) throws Exception {
        // Polls until MainActivity.isOnline is set before clicking the settings row; the activity
        // started by that click is then cast to UserSettingActivity.
        AppHost.waitFor(() -> MainActivity.isOnline);
        main.findViewById(R.id.rl_setting).performClick();
        return (UserSettingActivity) AppHost.next(main);
    }

    @Test
    public void aForgottenPasswordIsResetByEmailAndTheNewOneLogsIn() throws Exception {
        String account = newMember("f", "oldpass");
        long id = member(account, "oldpass").getLong("id");
        // style=1 writes the address into the member's email field (on the server only style 2
        // means the phone number), so the forgotten-password flow has a bound address to check
        // against.
        HttpUtil.getStringFromHttp(UrlUtil.createRequestUrl("/member/bindPhoneOrMail?bindname=%s&style=1&mid=%s",
                account + "@mail.example", String.valueOf(id)), "utf-8");
        MainActivity main = AppHost.openMain(R.id.item_1);
        main.findViewById(R.id.ll_user).performClick();
        UserLoginActivity login = (UserLoginActivity) AppHost.next(main);
        login.findViewById(R.id.txt_forget_psd).performClick();
        // The forgot-password link opens a popup window rather than an activity, so its
        // find_by_email entry is clicked in the app's latest popup.
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.find_by_email).performClick();
        final UserBindActivity find = (UserBindActivity) AppHost.next(login);
        // Confirming before any code has been requested must be refused with a toast.
        find.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请先获取验证码！", AppHost.toast());
        type(find, R.id.edit_username, account);
        // A value without e-mail form is rejected on the client before any code is sent.
        type(find, R.id.edit_bind, "not-an-address");
        find.findViewById(R.id.btn_get).performClick();
        assertEquals("邮箱格式错误，请检查！", AppHost.toast());
        type(find, R.id.edit_bind, account + "@mail.example");
        find.findViewById(R.id.btn_get).performClick();
        // Sending the code is asynchronous, so the test waits for the success toast before asking
        // the server for the code.
        AppHost.waitFor(() -> AppHost.toast().equals("验证码已发送您的邮箱，请查收！"));
        String code = server.codeMailedTo(account + "@mail.example");
        // Picks a value certain to differ from the mailed code: "000000", or "111111" when the
        // code itself is "000000".
        type(find, R.id.edit_identify, code.equals("000000") ? "111111" : "000000");
        find.findViewById(R.id.btn_confirm).performClick();
        assertEquals("验证码输入错误，请检查！", AppHost.toast());
        type(find, R.id.edit_identify, code);
        find.findViewById(R.id.btn_confirm).performClick();
        // Only a correct code lets the find screen finish, after which it has started
        // SettingPsdActivity for the new password.
        AppHost.waitFor(() -> find.isFinishing());

        final SettingPsdActivity reset = (SettingPsdActivity) AppHost.next(find);
        // In this reset flow the old-password row is GONE.
        assertEquals(View.GONE, reset.findViewById(R.id.ll_old_psd).getVisibility());
        // Three characters, under the six-character minimum the toast names; both fields match, so
        // only the length rule applies.
        type(reset, R.id.edit_new_psd, "abc");
        type(reset, R.id.edit_psd_again, "abc");
        reset.findViewById(R.id.btn_confirm).performClick();
        assertEquals("最少为6个字符，最多允许16个字符!", AppHost.toast());
        // Eight characters now, but the repeat field still holds "abc", so the mismatch toast
        // follows.
        type(reset, R.id.edit_new_psd, "new pass");
        reset.findViewById(R.id.btn_confirm).performClick();
        assertEquals("两次密码设置不一致，请重新输入！", AppHost.toast());
        type(reset, R.id.edit_psd_again, "new pass");
        reset.findViewById(R.id.btn_confirm).performClick();
        AppHost.waitFor(() -> reset.isFinishing());
        // The query carries + for the space in "new pass"; result 0 means logging in with the new
        // password succeeded.
        assertEquals(0, member(account, "new+pass").getInt("result"));
    }

    @Test
    public void theProfileTakesAClippedAvatarANicknameAndASex() throws Exception {
        String account = newMember("e", "secret1");
        JSONObject before = member(account, "secret1");
        // Marks the app as signed in as the new member, with the id the server gave and nickname
        // "n", without going through the login screen.
        AppHost.signedIn(account, before.getLong("id"), "n");
        MainActivity main = AppHost.openMain(R.id.item_1);
        UserSettingActivity settings = settings(main);
        settings.findViewById(R.id.ll_account).performClick();
        final SettingAccountActivity profile = (SettingAccountActivity) AppHost.next(settings);

        profile.findViewById(R.id.rl_userlogo).performClick();
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.from_photo).performClick();
        // Choosing from_photo starts a picker for result; the test answers it with RESULT_OK and a
        // file URI, as a gallery would.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(AppHost.photo("me.jpg"))));
        // That result makes the profile start ClipPictureActivity for result, which is created
        // from the recorded intent so its ok button can be pressed.
        ClipPictureActivity clip = (ClipPictureActivity) AppHost.open(shadowOf(profile).getNextStartedActivityForResult().intent);
        clip.findViewById(R.id.ok).performClick();
        // Hands the clip screen's result back to the profile, after which the upload toast is
        // awaited.
        AppHost.returnResult(profile, clip);
        AppHost.waitFor(() -> AppHost.toast().equals("头像上传成功！"));
        // A freshly registered member's logo is 0 on the server, so a non-zero value shows the
        // upload reached the member row.
        assertTrue(member(account, "secret1").getLong("logo") != 0);

        profile.findViewById(R.id.rl_nickname).performClick();
        final SettingPsdActivity nickname = (SettingPsdActivity) AppHost.next(profile);
        // One Chinese character, below the two-character minimum in the toast.
        type(nickname, R.id.edit_nickname, "王");
        nickname.findViewById(R.id.btn_confirm).performClick();
        assertEquals("最少为4个字符、2个汉字，最多允许16个字符、8个汉字", AppHost.toast());
        // Four Chinese characters pass the length rule.
        type(nickname, R.id.edit_nickname, "汉口阿王");
        nickname.findViewById(R.id.btn_confirm).performClick();
        AppHost.waitFor(() -> nickname.isFinishing());
        // The profile shows the new name only once the nickname screen's result is returned to it.
        AppHost.returnResult(profile, nickname);
        assertEquals("汉口阿王", text(profile, R.id.txt_nickname));

        profile.findViewById(R.id.radiobutton_woman).performClick();
        // The sex change opens no screen; the test waits until the local UserInfo holds 女 before
        // reading the server row.
        AppHost.waitFor(() -> "女".equals(UserInfo.getUserInfo().getSex()));
        JSONObject after = member(account, "secret1");
        assertEquals("汉口阿王", after.getString("nickname"));
        assertEquals("女", after.getString("sex"));
    }

    @Test
    public void aPhoneIsBoundAndUnboundFromTheBindScreen() throws Exception {
        String account = newMember("b", "secret1");
        AppHost.signedIn(account, member(account, "secret1").getLong("id"), "n");
        MainActivity main = AppHost.openMain(R.id.item_1);
        UserSettingActivity settings = settings(main);
        settings.findViewById(R.id.ll_bind).performClick();
        BindActivity bind = (BindActivity) AppHost.next(settings);
        // A fresh member has no phone bound, so the row shows the unbound label.
        assertEquals("未绑定", text(bind, R.id.txt_phone));
        bind.findViewById(R.id.rl_phone).performClick();
        final UserBindActivity phone = (UserBindActivity) AppHost.next(bind);
        // Seven digits fail the phone format check before any request is made.
        type(phone, R.id.edit_bind, "1380000");
        phone.findViewById(R.id.btn_get).performClick();
        assertEquals("手机格式错误，请检查！", AppHost.toast());
        type(phone, R.id.edit_bind, "13912345678");
        // An eleven-digit number binds directly on btn_get, without a verification code, and the
        // screen finishes.
        phone.findViewById(R.id.btn_get).performClick();
        AppHost.waitFor(() -> phone.isFinishing());
        // After going back, the bind screen must show the newly bound number.
        AppHost.backTo(bind);
        assertEquals("13912345678", text(bind, R.id.txt_phone));
        assertEquals("13912345678", member(account, "secret1").getString("phonenumber"));

        // With a phone bound, the same row opens the unbind screen, where edit_bind takes the
        // account password instead of a number.
        bind.findViewById(R.id.rl_phone).performClick();
        final UserBindActivity unbind = (UserBindActivity) AppHost.next(bind);
        type(unbind, R.id.edit_bind, "wrong-password");
        unbind.findViewById(R.id.btn_get).performClick();
        // A wrong password comes back from the server as the 密码错误 failure and is shown as a toast.
        AppHost.waitFor(() -> AppHost.toast().equals("密码错误"));
        type(unbind, R.id.edit_bind, "secret1");
        unbind.findViewById(R.id.btn_get).performClick();
        AppHost.waitFor(() -> unbind.isFinishing());
        // Unbinding leaves an empty phone number in the member row, not a missing key.
        assertEquals("", member(account, "secret1").getString("phonenumber"));
    }

    @Test
    public void anEmailIsBoundWithTheCodeMailedToIt() throws Exception {
        String account = newMember("m", "secret1");
        AppHost.signedIn(account, member(account, "secret1").getLong("id"), "n");
        MainActivity main = AppHost.openMain(R.id.item_1);
        UserSettingActivity settings = settings(main);
        settings.findViewById(R.id.ll_bind).performClick();
        BindActivity bind = (BindActivity) AppHost.next(settings);
        bind.findViewById(R.id.rl_email).performClick();
        final UserBindActivity email = (UserBindActivity) AppHost.next(bind);
        // Built from the account name, so the address is as unlikely to repeat across runs as the
        // account.
        String address = account + "@mail.example";
        type(email, R.id.edit_bind, address);
        email.findViewById(R.id.btn_get).performClick();
        AppHost.waitFor(() -> AppHost.toast().equals("验证码已发送您的邮箱，请查收！"));
        // The code is taken from the server's record of mail sent to this address, as a user would
        // copy it from the inbox.
        type(email, R.id.edit_identify, server.codeMailedTo(address));
        email.findViewById(R.id.btn_confirm).performClick();
        AppHost.waitFor(() -> email.isFinishing());
        AppHost.backTo(bind);
        assertEquals(address, text(bind, R.id.txt_email));
        assertEquals(address, member(account, "secret1").getString("email"));
    }

    /** The page fragment of the personal page's pager that is of the given class. */
    private static <T extends Fragment> T page(UserInfoActivity info, Class<T> cls) {
        // Fragments of the class that carry no arguments are passed over; null comes back while no
        // matching page is attached, which callers poll for.
        for (Fragment fragment : info.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment) && fragment.getArguments() != null) {
                return cls.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void thePersonalPageShowsGrowthTasksPicturesAndTrendsAndDeletesATrend() throws Exception {
        // lily with id 2 is not registered here, so the server is expected to hold her tasks,
        // pictures and trends already.
        AppHost.signedIn("lily", 2, "莉莉");
        JsonParseUtil.sendCollectionInfo("lily", '1', '1', 2, '2');
        MainActivity main = AppHost.openMain(R.id.item_1);
        AppHost.waitFor(() -> MainActivity.isOnline);
        main.findViewById(R.id.user_login_online).performClick();
        final UserInfoActivity info = (UserInfoActivity) AppHost.next(main);
        assertEquals("莉莉", text(info, R.id.user_name));

        info.findViewById(R.id.show_experience_detail).performClick();
        // The growth screen may start after the click returns, so the test waits for a started
        // activity before taking it.
        AppHost.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        UserGrowActivity grow = (UserGrowActivity) AppHost.next(info);
        assertEquals("经验：30", text(grow, R.id.total_experience_des));

        final ListView tasks = (ListView) page(info, TaskInfoFragment.class).getView().findViewById(R.id.list);
        AppHost.waitFor(() -> tasks.getAdapter() != null && tasks.getAdapter().getCount() > 0);
        // Builds row 0 fresh and takes its first text as the task title the detail screen must
        // show.
        String task = AppHost.texts(tasks.getAdapter().getView(0, null, tasks)).get(0);
        // performItemClick with position 0 and id 0 runs the list's item listener as a tap on the
        // first row would.
        tasks.performItemClick(tasks.getAdapter().getView(0, null, tasks), 0, 0);
        TaskDetailActivity detail = (TaskDetailActivity) AppHost.next(info);
        assertEquals(task, text(detail, R.id.task_title));
        page(info, TaskInfoFragment.class).getView().findViewById(R.id.more_task).performClick();
        assertEquals(MoreTaskActivity.class.getName(), AppHost.next(info).getClass().getName());

        ((android.widget.TabHost) info.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Switching to tab index 2 above brings up the pictures page, which is polled for until it
        // is attached.
        AppHost.waitFor(() -> page(info, PictureInfoFragment.class) != null);
        final AdapterView<?> pictures = (AdapterView<?>) page(info, PictureInfoFragment.class).getView().findViewById(R.id.list);
        // The expected count comes straight from the server's list of lily's pictures, so the
        // adapter must show every one.
        final int mine = JsonParseUtil.getMyPicturesList("lily").getResultObject().size();
        AppHost.waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getCount() == mine);

        // The trends list is made in code, the first view of the page's content frame.
        final ListView trends = (ListView) ((android.view.ViewGroup) page(info, MessageInfoFragment.class).getView()
                .findViewById(R.id.content)).getChildAt(0);
        // The total number of trends before the delete, as page 1 of the server's list reports it.
        final int before = JsonParseUtil.getMyTrendsList("lily", 1).getTotalNum();
        // Row 1 is used below, so at least three rows are waited for before settling.
        AppHost.waitFor(() -> trends.getAdapter() != null && trends.getAdapter().getCount() > 2);
        AppHost.settle();
        View first = trends.getAdapter().getView(1, null, trends);
        // Calls the long-click listener directly with position 1 and id 1 to bring up the delete
        // popup.
        trends.getOnItemLongClickListener().onItemLongClick(trends, first, 1, 1);
        shadowOf(AppHost.app()).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        // The server total dropping by exactly one shows that the delete removed a single trend.
        AppHost.waitFor(() -> JsonParseUtil.getMyTrendsList("lily", 1).getTotalNum() == before - 1);
    }

    @Test
    public void myRepliesAreMarkedReadAndAReplyOpensItsArticle() throws Exception {
        // demo with id 1 is expected to exist on the server together with comments and replies.
        AppHost.signedIn("demo", 1, "江城小王");
        MainActivity main = AppHost.openMain(R.id.item_1);
        AppHost.waitFor(() -> MainActivity.isOnline);
        main.findViewById(R.id.rl_comment).performClick();
        final MyCommentAndReplyActivity comments = (MyCommentAndReplyActivity) AppHost.next(main);
        final ListView list = (ListView) comments.findViewById(R.id.comment_list);
        AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        // Row 1 of the first tab must hold one of demo's own comments.
        assertTrue(AppHost.texts(list.getAdapter().getView(1, null, list)).toString().contains("豆皮也不错"));
        AppHost.settle();
        // hot_comment switches the same ListView to replies to demo, so row 1 is polled until it
        // shows the reply text.
        comments.findViewById(R.id.hot_comment).performClick();
        AppHost.waitFor(() -> AppHost.texts(list.getAdapter().getView(1, null, list)).toString().contains("老通城"));
        // The first reply's state reaching 1 on the server shows that showing the replies marked
        // them read.
        AppHost.waitFor(() -> JsonParseUtil.getCommentAndReply(MyCommentAndReplyActivity.TYPE_MY_REPLY, "demo", 1).getResultObject().get(0).state == 1);
        // Tapping the reply row must start the article detail screen; only the started intent is
        // checked, and the activity is not created.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(DetailAticlelActivity.class.getName(),
                shadowOf(comments).getNextStartedActivity().getComponent().getClassName());
    }
}
