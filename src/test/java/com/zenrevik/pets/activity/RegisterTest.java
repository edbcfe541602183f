/*
 * Tests registration, its input checks and the forgotten-password reset against the local
 * PetsServer, which keeps every SMS it sends in an outbox. Screens are reached as a user would
 * reach them, through the login choice or the login screen, and Jobs.next picks up the activity
 * the previous one started. The code helper reads the code from that outbox so a test can type it
 * back and submit. Each test then proves the result by logging in through a fresh LoginActivity.
 */
package com.zenrevik.pets.activity;

import static org.junit.Assert.assertEquals;
import static com.zenrevik.pets.Jobs.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.engin.LoginUserProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.PetsServer;

/** A3 register from the login choice, A6 register, A7 forgotten password; the phone/password/code checks. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    @Before
    public void loggedOut() {
        Jobs.login(null);
    }

    /**
     * Opens the login choice bound for Home and follows its register button.
     */
    private static RegisterActivity openRegister() throws Exception {
        LoginSelectorActivity choice = Robolectric.buildActivity(LoginSelectorActivity.class,
                new Intent().putExtra("isGoHome", true)).setup().get();
        choice.findViewById(R.id.btn_register).performClick();
        return next(choice, RegisterActivity.class);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks for a code on the screen and answers the code the stand-in "sent". */
    private static String code(Activity a, String phone, String type) throws Exception {
        // Counting before the click lets the wait tell a new SMS apart from the ones earlier tests
        // left.
        int before = PetsServer.outbox().size();
        type(a, R.id.et_phone, phone);
        a.findViewById(R.id.btn_verify).performClick();
        Jobs.until(() -> PetsServer.outbox().size() > before);
        // Waiting for the verify button to disable keeps the typing that follows after the screen
        // has reacted to the request.
        Jobs.until(() -> !a.findViewById(R.id.btn_verify).isEnabled());
        // The type is "1" for registering and "2" for a reset, as the tests below use it.
        return PetsServer.lastSms(phone, type);
    }

    private static void seeToast(String text) throws Exception {
        Jobs.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A new LoginActivity each time, so fields typed earlier do not carry over.
     */
    private static void logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_phone, phone);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void registeringWithTheSmsCodeMakesAUserWhoCanLogIn() throws Exception {
        RegisterActivity register = openRegister();
        String code = code(register, "13700000501", "1");
        type(register, R.id.et_code, code);
        type(register, R.id.et_password, "pass501");
        register.findViewById(R.id.btn_register).performClick();
        Jobs.until(register::isFinishing);
        // The stored password is compared exactly as it was typed.
        assertEquals("pass501", PetsServer.store().userByMobile("13700000501").getString("password"));

        logIn("13700000501", "pass501");
        // The register screen is passed only as a Context; the user answered is the one the new
        // login saved.
        assertEquals(PetsServer.store().userByMobile("13700000501").getString("id"),
                Jobs.until(() -> LoginUserProvider.getUser(register)).getId());
    }

    @Test
    public void registerAndLoginRefuseBadFormatsAndRegisterAKnownPhone() throws Exception {
        RegisterActivity register = openRegister();
        // Ten digits starting with 2 fail the phone check before any code is asked for.
        type(register, R.id.et_phone, "2370000050");
        register.findViewById(R.id.btn_verify).performClick();
        assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_phone, "13700000502");
        type(register, R.id.et_code, "123456");
        // Five characters are below the password rule on register, and 17 characters on login are
        // above it; both stop with the same toast.
        type(register, R.id.et_password, "12345");
        register.findViewById(R.id.btn_register).performClick();
        assertEquals("密码格式不对", ShadowToast.getTextOfLatestToast());
        logIn("13700000502", "12345678901234567");
        assertEquals("密码格式不对", ShadowToast.getTextOfLatestToast());

        // Makes 13700000503 a known user and then signs out, so registering that phone must be
        // refused.
        Jobs.login("13700000503");
        Jobs.login(null);
        String code = code(register, "13700000503", "1");
        type(register, R.id.et_code, code);
        type(register, R.id.et_password, "pass503");
        register.findViewById(R.id.btn_register).performClick();
        seeToast("该手机号已注册");
        // Still one row, so the refusal added no user.
        assertEquals(1, PetsServer.store().where("user", "mobile", "13700000503").size());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeAndTheNextLoginTakesIt() throws Exception {
        Jobs.login("13700000505");
        Jobs.login(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forget).performClick();
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        String code = code(forget, "13700000505", "2");
        type(forget, R.id.et_code, code);
        type(forget, R.id.et_password, "newpass5");
        // A confirmation that does not match is refused on the device.
        type(forget, R.id.et_re_password, "newpass6");
        forget.findViewById(R.id.btn_submit).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.et_re_password, "newpass5");
        forget.findViewById(R.id.btn_submit).performClick();
        Jobs.until(forget::isFinishing);

        // The old password secret1 now fails, and the new one logs in with the server's key.
        logIn("13700000505", "secret1");
        seeToast("密码错误");
        logIn("13700000505", "newpass5");
        String key = Jobs.until(() -> LoginUserProvider.getUser(forget)).getKey();
        assertEquals(PetsServer.store().userByMobile("13700000505").getString("key"), key);
    }
}
