/*
 * Drives LoginActivity, reached from LoginSelectorActivity's login button, against the local
 * PetsServer. A malformed phone is stopped on the device, a known phone and password open Home
 * with the server's session key, and a wrong password shows the server's message.
 */
package com.zenrevik.pets.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PetsServer;

/** A3, A4: from the login choice, phone and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Built fresh in openLogin for every test, from the intent the selector started.
     */
    private LoginActivity login;

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    @Before
    public void openLogin() {
        // Leaves a user with this phone on the server and then signs the app out, so each test
        // starts logged out with a known phone.
        Jobs.login("13800138000");
        Jobs.login(null);
        Intent choice = new Intent().putExtra("isGoHome", true);
        LoginSelectorActivity selector = Robolectric.buildActivity(LoginSelectorActivity.class, choice).setup().get();
        selector.findViewById(R.id.btn_login).performClick();
        login = Robolectric.buildActivity(LoginActivity.class, shadowOf(selector).getNextStartedActivity()).setup().get();
    }

    private void logIn(String phone, String password) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void aWrongPhoneFormatIsRefusedAndNothingIsSent() throws Exception {
        // Ten digits, one short of a mobile number.
        logIn("1380013800", "secret1");
        assertEquals("手机号格式不对", ShadowToast.getTextOfLatestToast());
        // No dialog means no request was started.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aKnownPhoneAndPasswordOpenHome() throws Exception {
        logIn("13800138000", "secret1");
        Intent home = Jobs.until(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The user the app saved carries the same key as the server's row.
        assertEquals(PetsServer.store().userByMobile("13800138000").getString("key"), login.getUser_2().getKey());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() throws Exception {
        logIn("13800138000", "wrong12");
        assertEquals("密码错误", Jobs.until(() -> ShadowToast.getTextOfLatestToast()));
    }
}
