/*
 * Tests third-party login from LoginActivity. A system property named pets.oauth.<platform> gives
 * the account the sign-in returns, as a comma-separated id, nickname and optional avatar. The
 * server's user/oauthlogin then creates the user or finds the existing one. Each test starts
 * signed out, and the properties are cleared afterwards.
 */
package com.zenrevik.pets.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.engin.LoginUserProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.PetsServer;

/** A5: log in with WeChat, QQ or Weibo through the sign-in stand-in and user/oauthlogin. */
@RunWith(RobolectricTestRunner.class)
public class OauthLoginTest {

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    @Before
    public void loggedOut() {
        Jobs.login(null);
    }

    @After
    public void noAccounts() {
        // Clearing both properties keeps an account from reaching later tests, where QQ must have
        // none.
        System.clearProperty("pets.oauth.WEIXIN");
        System.clearProperty("pets.oauth.SINA");
    }

    /**
     * Builds a LoginActivity bound for Home and clicks one platform icon.
     */
    private static LoginActivity tap(int id) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("isGoHome", true)).setup().get();
        login.findViewById(id).performClick();
        return login;
    }

    @Test
    public void aNewWeixinAccountMakesAUserAndTheSameAccountFindsItAgain() throws Exception {
        // Fields in order: account id, nickname, avatar URL.
        System.setProperty("pets.oauth.WEIXIN", "wx-o501,小微,http://img/wx501.png");
        LoginActivity login = tap(R.id.iv_weixin);
        Intent home = Jobs.until(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // WeChat accounts land in the oauth1 column.
        List<JSONObject> users = PetsServer.store().where("user", "oauth1", "wx-o501");
        assertEquals(1, users.size());
        assertEquals("小微", users.get(0).getString("nickname"));
        assertEquals(users.get(0).getString("id"), LoginUserProvider.getUser(login).getId());

        // Signed out again, the same account must find the existing row and not add a second one.
        Jobs.login(null);
        LoginActivity again = tap(R.id.iv_weixin);
        Jobs.until(() -> LoginUserProvider.getUser(again));
        assertEquals(users.get(0).getString("id"), LoginUserProvider.getUser(again).getId());
        assertEquals(1, PetsServer.store().where("user", "oauth1", "wx-o501").size());
    }

    @Test
    public void weiboReadsItsResultJson() throws Exception {
        // Only an id and a nickname are given; the Weibo id is looked up in oauth3.
        System.setProperty("pets.oauth.SINA", "wb-o502,微博君");
        LoginActivity login = tap(R.id.iv_xinlang);
        Jobs.until(() -> LoginUserProvider.getUser(login));
        assertEquals("微博君", PetsServer.store().first("user", "oauth3", "wb-o502").getString("nickname"));
    }

    @Test
    public void withoutAnAccountTheSignInReportsAnError() throws Exception {
        // No pets.oauth property is set for QQ, so the sign-in fails and the error toast appears.
        tap(R.id.iv_qq);
        Jobs.until(() -> "授权错误".equals(ShadowToast.getTextOfLatestToast()));
    }
}
