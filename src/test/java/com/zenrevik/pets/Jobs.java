package com.zenrevik.pets;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.engin.LoginUserProvider;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.PetsServer;

/** What every job test needs: the server stand-in on this machine, and the main looper run until a reply has arrived. */
public final class Jobs {

    private Jobs() {
    }

    /** Starts stubs/server (once per JVM) on the address that -Dpets.server points the app at (the pom sets 127.0.0.1). */
    public static void server() throws Exception {
        PetsServer.start(System.getProperty("pets.server", "127.0.0.1"));
    }

    /**
     * A user of the server stand-in (made on first use, password "secret1"), logged in in the app the way
     * LoginActivity.saveInfo leaves it; null logs the app out.
     */
    public static UserInfo login(String mobile) {
        LoginUserProvider.cleanData(RuntimeEnvironment.getApplication());
        if (mobile == null) return null;
        JSONObject row = PetsServer.store().userByMobile(mobile);
        if (row == null) {
            row = new JSONObject();
            row.put("mobile", mobile);
            row.put("password", "secret1");
            row.put("nickname", "用户" + mobile.substring(7));
            row = PetsServer.store().add("user", row);
        }
        if (row.getString("key") == null || row.getString("key").isEmpty()) row.put("key", "key" + row.getString("id"));
        UserInfo user = new UserInfo();
        user.setId(row.getString("id"));
        user.setKey(row.getString("key"));
        user.setMobile(mobile);
        user.setNickname(row.getString("nickname"));
        LoginUserProvider.setUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Runs the main looper (its clock too) until the value is non-null and not false, for at most 10 seconds. */
    public static <T> T until(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T v = value.call();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(20);
        }
        fail("timed out waiting");
        return null;
    }
}
