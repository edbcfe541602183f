/*
 * Exercises the account-binding screens against the stub server: third-party binding and
 * unbinding, binding a phone to a WeChat-only account, changing the phone, and changing the
 * password. WeChat sign-in is faked through the pets.oauth.WEIXIN system property, whose first
 * comma-separated part becomes the stored open id; the property is cleared after each test.
 * Helpers open screens the way a user would, starting from settings, and every SMS code is read
 * back from PetsServer. Assertions check both what the screen shows and what the server store
 * holds afterwards.
 */
package com.zenrevik.pets.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenrevik.pets.Jobs.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.LoginActivity;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.engin.LoginUserProvider;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PetsServer;

/** C4 account bindings, C5 bind/unbind a third-party account, C6 bind a phone, C7 change it, C8 change the password. */
@RunWith(RobolectricTestRunner.class)
public class BindingsTest {

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    @After
    public void noAccount() {
        // Clearing the property keeps a fake WeChat account set in one test from reaching the
        // next.
        System.clearProperty("pets.oauth.WEIXIN");
    }

    private static void seeToast(String text) throws Exception {
        // Waits for this exact toast text; an earlier or different toast keeps it polling.
        Jobs.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String code(String phone, String type) throws Exception {
        // Waits until the server has sent a code to this phone for the given SMS type; this class
        // uses type 2 when binding a phone and type 3 when changing it.
        return Jobs.until(() -> PetsServer.lastSms(phone, type));
    }

    private static BindAccountActivity bindings() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_number_bound).performClick();
        BindAccountActivity bind = next(setting, BindAccountActivity.class);
        // The WeChat label stays empty until the binding states have loaded, so a non-empty label
        // means the screen is ready.
        Jobs.until(() -> text(bind, R.id.tv_bind_wx).length() > 0);
        return bind;
    }

    /** Taps a third-party row and confirms the dialog, whose question is answered. */
    private static String confirm(BindAccountActivity bind, int row) {
        bind.findViewById(row).performClick();
        // The tap raises a confirmation dialog, read as the latest dialog, and its question is
        // captured before confirming.
        Dialog dialog = ShadowDialog.getLatestDialog();
        String question = ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString();
        dialog.findViewById(R.id.sure).performClick();
        return question;
    }

    @Test
    public void weixinIsBoundUnlessAnotherUserHasItAndUnboundWhileThePhoneKeepsTheAccount() throws Exception {
        // Creating a user who already owns open id wx-b530 makes that id taken; the phone login
        // that follows replaces the cached user.
        weixinUser("wx-b530");
        String uid = Jobs.login("13700000531").getId();
        BindAccountActivity bind = bindings();
        assertEquals("13700000531", text(bind, R.id.tv_bind_phone));
        assertEquals("未绑定", text(bind, R.id.tv_bind_wx));
        assertEquals("未绑定", text(bind, R.id.tv_bind_qq));

        System.setProperty("pets.oauth.WEIXIN", "wx-b530,别人");
        confirm(bind, R.id.rl_bind_wx);
        // Binding an open id that another user holds is refused with a toast.
        seeToast("该账号已绑定其他用户");

        System.setProperty("pets.oauth.WEIXIN", "wx-b531,小绑");
        // A free open id gets the bind question, and once bound it is written to the user's oauth1
        // field.
        assertEquals("确定绑定当前微信账号？", confirm(bind, R.id.rl_bind_wx));
        seeToast("绑定成功");
        Jobs.until(() -> "已绑定".equals(text(bind, R.id.tv_bind_wx)));
        assertEquals("wx-b531", PetsServer.store().get("user", uid).getString("oauth1"));

        assertEquals("确定解绑当前微信账号？", confirm(bind, R.id.rl_bind_wx));
        seeToast("解绑成功");
        Jobs.until(() -> "未绑定".equals(text(bind, R.id.tv_bind_wx)));
        // Unbinding clears oauth1, which is allowed because the phone still signs in to this
        // account.
        assertNull(PetsServer.store().get("user", uid).getString("oauth1"));
    }

    /** A user who signed in with WeChat only; cached as after login. */
    private static JSONObject weixinUser(String openId) {
        // An existing row for the open id is reused, so the helper can run again against the same
        // store without adding a duplicate user.
        JSONObject row = PetsServer.store().first("user", "oauth1", openId);
        if (row == null) {
            row = new JSONObject();
            row.put("mobile", "");
            row.put("password", "");
            row.put("nickname", "微信用户");
            row.put("oauth1", openId);
            row = PetsServer.store().add("user", row);
            // The key is built from the new row's id, for example key12 for id 12, and the cached
            // user below is given that same key.
            row.put("key", "key" + row.getString("id"));
        }
        UserInfo user = new UserInfo();
        user.setId(row.getString("id"));
        user.setKey(row.getString("key"));
        // An empty mobile marks the cached user as having no phone, matching the row.
        user.setMobile("");
        // Storing the user in LoginUserProvider is used in place of a finished WeChat login,
        // without going through the login screens.
        LoginUserProvider.setUser(RuntimeEnvironment.getApplication(), user);
        return row;
    }

    @Test
    public void theOnlyWayToLogInCannotBeUnboundThenAPhoneIsBoundWithItsSmsCode() throws Exception {
        JSONObject row = weixinUser("wx-b532");
        BindAccountActivity bind = bindings();
        assertEquals("已绑定", text(bind, R.id.tv_bind_wx));
        assertEquals("未绑定", text(bind, R.id.tv_bind_phone));
        confirm(bind, R.id.rl_bind_wx);
        // With no phone and only WeChat, unbinding is refused and the row keeps its open id.
        seeToast("这是唯一的登录方式，不能解绑");
        assertEquals("wx-b532", row.getString("oauth1"));

        bind.findViewById(R.id.rl_bind_phone).performClick();
        // The phone screen is started for a result, so its intent is kept in order to hand the
        // result back later.
        Intent open = shadowOf(bind).getNextStartedActivityForResult().intent;
        BindPhoneActivity phone = Robolectric.buildActivity(BindPhoneActivity.class, open).setup().get();
        type(phone, R.id.et_phone, "13700000532");
        phone.findViewById(R.id.btn_verify).performClick();
        String code = code("13700000532", "2");
        // A code that is certain to be wrong is picked: 111111 if the real code is 000000,
        // otherwise 000000.
        type(phone, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        type(phone, R.id.et_password, "bind532");
        phone.findViewById(R.id.btn_submit).performClick();
        seeToast("验证码错误或已过期");

        type(phone, R.id.et_code, code);
        phone.findViewById(R.id.btn_submit).performClick();
        // The screen finishes after submit once the server accepts the code, and the row then
        // holds the phone and the password that were typed.
        Jobs.until(phone::isFinishing);
        assertEquals("13700000532", row.getString("mobile"));
        assertEquals("bind532", row.getString("password"));
        // Robolectric does not link activities that are built separately, so the phone screen's
        // result is delivered to the bindings screen by hand.
        shadowOf(bind).receiveResult(open, Activity.RESULT_OK, shadowOf(phone).getResultIntent());
        assertEquals("13700000532", text(bind, R.id.tv_bind_phone));
        assertEquals("13700000532", LoginUserProvider.getUser(bind).getMobile());
    }

    @Test
    public void thePhoneIsChangedAfterTheCodeSentToTheNewOne() throws Exception {
        String uid = Jobs.login("13700000533").getId();
        BindAccountActivity bind = bindings();
        bind.findViewById(R.id.rl_bind_phone).performClick();
        ChangePhoneActivity change = next(bind, ChangePhoneActivity.class);
        assertEquals("13700000533", text(change, R.id.tv_current_phone));
        // Ten digits leave the next button disabled; the eleven-digit number below enables it.
        type(change, R.id.et_phone, "1370000053");
        assertFalse(change.findViewById(R.id.tv_base_right).isEnabled());
        type(change, R.id.et_phone, "13700000534");
        assertTrue(change.findViewById(R.id.tv_base_right).isEnabled());
        change.findViewById(R.id.tv_base_right).performClick();

        ChangePhoneNextActivity nextStep = Robolectric.buildActivity(ChangePhoneNextActivity.class,
                Jobs.until(() -> shadowOf(change).getNextStartedActivity())).setup().get();
        nextStep.findViewById(R.id.btn_submit).performClick();
        // Submitting with no code is rejected at once, so the toast can be read without waiting.
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());
        type(nextStep, R.id.et_code, code("13700000534", "3"));
        nextStep.findViewById(R.id.btn_submit).performClick();
        Jobs.until(nextStep::isFinishing);
        // Finishing the second step also finishes the first one, and the bindings screen then
        // shows the new number.
        assertTrue(change.isFinishing());
        assertEquals("13700000534", PetsServer.store().get("user", uid).getString("mobile"));
        assertEquals("13700000534", text(bind, R.id.tv_bind_phone));
    }

    @Test
    public void thePasswordIsChangedAndTheOldOneThenFailsAtLogin() throws Exception {
        Jobs.login("13700000535");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_revise_password).performClick();
        ModifyPasswordActivity modify = next(setting, ModifyPasswordActivity.class);
        type(modify, R.id.et_password, "secret1");
        // A five-character new password fails the format check, even though the repeat field is
        // still empty.
        type(modify, R.id.et_new_password, "12345");
        modify.findViewById(R.id.btn_save).performClick();
        assertEquals("密码格式不对", ShadowToast.getTextOfLatestToast());

        type(modify, R.id.et_password, "wrong11");
        type(modify, R.id.et_new_password, "newer535");
        type(modify, R.id.et_re_password, "newer535");
        modify.findViewById(R.id.btn_save).performClick();
        // The server refuses a wrong old password, and the screen shows that as a toast.
        seeToast("原密码错误");

        type(modify, R.id.et_password, "secret1");
        modify.findViewById(R.id.btn_save).performClick();
        // Only the old password changed since the last try, so the same new and repeated password
        // are saved.
        Jobs.until(modify::isFinishing);
        assertEquals("newer535", PetsServer.store().userByMobile("13700000535").getString("password"));

        Jobs.login(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, "13700000535");
        type(login, R.id.et_password, "secret1");
        login.findViewById(R.id.btn_login).performClick();
        // After logout the old password is refused at login.
        seeToast("密码错误");
    }
}
