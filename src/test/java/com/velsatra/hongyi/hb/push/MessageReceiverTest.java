/*
 * Sends push broadcasts as the push service would and checks what the app makes of them. A payload
 * becomes notification 1, whose saved intent opens StartActivity, which goes straight on to the
 * pushed item: an article, or for a later push a novel in the reader. A client id that arrives
 * while a member is signed in ends up on the server under that member's account.
 */
package com.velsatra.hongyi.hb.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velsatra.hongyi.hb.AppHost;
import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.user.MyCommentAndReply;
import com.velsatra.hongyi.hb.ui.life.detail.DetailAticlelActivity;
import com.velsatra.hongyi.hb.ui.main.StartActivity;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    @Test
    public void aPushedArticleShowsANotificationThatOpensItThroughTheStart() throws Exception {
        AppHost.start();
        // The receiver gets the action code and the payload as extras; the payload travels as
        // UTF-8 bytes of JSON.
        Intent push = new Intent("com.igexin.sdk.action.MESSAGE");
        push.putExtra("action", 10001);
        push.putExtra("payload", ("{\"id\":1,\"title\":\"美食资讯第1篇\",\"author\":\"本报记者\",\"publishtime\":\"2014-03-02\","
                + "\"descript\":\"推送\",\"columnid\":101,\"logo\":1,\"style\":\"1\"}").getBytes("UTF-8"));
        AppHost.app().sendBroadcast(push);
        AppHost.settle();

        NotificationManager manager = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        assertNotNull(notification);
        // getSavedIntent gives the intent inside the notification's PendingIntent, so opening it
        // does what tapping the notification would.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), opens.getComponent().getClassName());
        MyCommentAndReply item = (MyCommentAndReply) opens.getSerializableExtra("FLAG_FROM_NOTIFICATION");

        // StartActivity starts DetailAticlelActivity at once with article_id 1, the payload's id,
        // and the serialized item carries the same id.
        StartActivity start = (StartActivity) AppHost.open(opens);
        Intent article = shadowOf(start).getNextStartedActivity();
        assertEquals(DetailAticlelActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(1, article.getLongExtra("article_id", 0));
        assertEquals(item.beanId, 1);

        // The next push's notification opens its own item: a novel, in the reader with its text.
        push.putExtra("payload", ("{\"id\":1,\"title\":\"江城故事1\",\"logo\":1,\"style\":\"d\","
                + "\"remoteurl\":\"http://www.media-portal.example/book/1.txt\"}").getBytes("UTF-8"));
        // The same intent goes out again with a new payload, and notification 1 is read once more;
        // its reader must come to show the novel's text from the server.
        AppHost.app().sendBroadcast(push);
        AppHost.settle();
        StartActivity again = (StartActivity) AppHost.open(shadowOf(shadowOf(manager).getNotification(1).contentIntent).getSavedIntent());
        final Activity reader = AppHost.next(again);
        AppHost.waitFor(() -> AppHost.texts(reader.getWindow().getDecorView()).toString().contains("第一章"));
    }

    @Test
    public void aClientIdFromThePushServiceIsBoundToTheMemberOnTheServer() throws Exception {
        // The server is kept so its clientIdOf can be polled for the bound id.
        ContentServer server = AppHost.start();
        // The member is stored before MainActivity opens, so the start restores him as signed in.
        AppHost.signedIn("demo", 1, "江城小王");
        AppHost.openMain(R.id.item_1);
        // nanoTime gives an id unlike any an earlier test left on the server.
        String clientId = "cid-" + System.nanoTime();
        Intent push = new Intent("com.igexin.sdk.action.MESSAGE");
        push.putExtra("action", 10002);
        push.putExtra("clientid", clientId);
        AppHost.app().sendBroadcast(push);
        // clientIdOf may give null or throw before the binding arrives; waitFor counts a throw as
        // not yet.
        AppHost.waitFor(() -> server.clientIdOf("demo").equals(clientId));
    }
}
