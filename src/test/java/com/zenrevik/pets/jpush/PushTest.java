/*
 * Feeds JPush broadcasts to the app through push() and checks what the app does with them: it
 * refreshes message lists, opens screens from a tapped notification, and sets or clears the push
 * alias. push() sends the broadcast to the app's own package and then advances the main looper, so
 * receivers have run by the time a test asserts. Tests set the relevant state first (the logged-in
 * user, the private-message switch in SharedUtils, server rows) and only then push.
 */
package com.zenrevik.pets.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.LoginActivity;
import com.zenrevik.pets.activity.LoginSelectorActivity;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.my.MessageTest;
import com.zenrevik.pets.my.MyMessageActivity;
import com.zenrevik.pets.my.SettingActivity;
import com.zenrevik.pets.utils.SharedUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;
import stubserver.PetsServer;

/** D11: pushed messages refresh the list of their type when its switch is on; notifications; the alias. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    private static void push(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // Scoping the intent to the app's package delivers it only to receivers inside this app.
        Intent i = new Intent(action).setPackage(app.getPackageName());
        // A null extra leaves out EXTRA_EXTRA altogether, which is what the notification-opened
        // test sends.
        if (extra != null) i.putExtra(JPushInterface.EXTRA_EXTRA, extra);
        app.sendBroadcast(i);
        // Idling the main looper for a second lets the broadcast be handled, and lets any posted
        // or delayed work it triggers run, before the caller continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aPushRefreshesTheListOfItsTypeOnlyWhenItsSwitchIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserInfo bob = Jobs.login("13906050001");
        UserInfo me = Jobs.login("13906050002");
        MyMessageActivity msgs = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        // Both lists must have adapters before any push, so that a refresh shows up as a change in
        // row count.
        Jobs.until(() -> ((ListView) msgs.findViewById(R.id.lv_private_letter)).getAdapter() != null
                && ((ListView) msgs.findViewById(R.id.lv_system_message)).getAdapter() != null);
        // A private letter from the other user and a system message are placed on the server
        // before any push, so only a refresh can make either one appear.
        MessageTest.letter(bob, me, "推送来的");
        JSONObject sys = new JSONObject();
        sys.put("kind", "sys");
        sys.put("uid", me.getId());
        sys.put("msg_type", "105");
        sys.put("title", "预约成功");
        PetsServer.store().add("msg", sys);
        // With the private-message switch off, only the system list should react to pushes.
        SharedUtils.save(app, "is_news_private", false);

        // Type 1 is the private-letter push and type 3 the system-message push, as the assertions
        // below show.
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"1\"}");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"3\"}");
        Jobs.until(() -> MessageTest.rows(msgs, R.id.lv_system_message).getCount() == 1);
        // The private list stays empty because its switch was off when the type-1 push arrived.
        assertEquals(0, MessageTest.rows(msgs, R.id.lv_private_letter).getCount());

        SharedUtils.save(app, "is_news_private", true);
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"type\":\"1\"}");
        // Turning the switch on and pushing type 1 again makes the letter appear.
        Jobs.until(() -> MessageTest.rows(msgs, R.id.lv_private_letter).getCount() == 1);
    }

    @Test
    public void openingANotificationShowsTheDynamicTabOrTheLoginChoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Jobs.login("13906050003");
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        Intent open = shadowOf(app).getNextStartedActivity();
        // With a user logged in, opening the notification starts a screen whose intent action is
        // "receiver".
        assertEquals("receiver", open.getAction());
        // Building the message screen from that same intent must select the second tab: its
        // indicator v_item_2 shows and v_item_1 is hidden.
        MyMessageActivity msgs = Robolectric.buildActivity(MyMessageActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, msgs.findViewById(R.id.v_item_2).getVisibility());
        assertEquals(View.INVISIBLE, msgs.findViewById(R.id.v_item_1).getVisibility());

        // Logging out changes the target, and the same push must now lead to the login choice
        // screen.
        Jobs.login(null);
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, null);
        assertEquals(LoginSelectorActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAliasIsSetAtLoginAndClearedAtLogout() throws Exception {
        // Jobs.login only creates the account here; the user is logged out at once so that the
        // alias is set by the real login flow below.
        UserInfo me = Jobs.login("13906050004");
        Jobs.login(null);
        LoginSelectorActivity choice = Robolectric.buildActivity(LoginSelectorActivity.class,
                new Intent().putExtra("isGoHome", true)).setup().get();
        choice.findViewById(R.id.btn_login).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(choice).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13906050004");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // A started activity after the login tap marks the login as finished, so the alias can be
        // read.
        Jobs.until(() -> shadowOf(login).getNextStartedActivity());
        Application app = RuntimeEnvironment.getApplication();
        // The alias is kept in the jpush shared preferences and must equal the user's id.
        assertEquals(me.getId(), app.getSharedPreferences("jpush", 0).getString("alias", null));

        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.btn_setting_quit).performClick();
        // Quitting from settings leaves an empty alias in place rather than removing the key.
        assertEquals("", app.getSharedPreferences("jpush", 0).getString("alias", null));
    }
}
