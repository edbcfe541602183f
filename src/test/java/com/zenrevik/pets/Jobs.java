package com.zenrevik.pets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.engin.LoginUserProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import stubserver.PetsServer;

/** What every job test needs: the server stand-in on this machine, and the main looper run until a reply has arrived. */
public final class Jobs {

    private Jobs() {
    }

    /** The device's geocoder (a test's @Config shadow): every place lies in the city and district set here. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        public static String city = "上海市";
        public static String district = "黄浦区";

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address a = new Address(Locale.CHINA);
            a.setCountryName("中国");
            a.setAdminArea(city);
            a.setLocality(city);
            a.setSubLocality(district);
            return Collections.singletonList(a);
        }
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

    /** The screen that the activity started next (waiting for it if a reply starts it), built from the intent it sent. */
    public static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) intent = until(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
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
