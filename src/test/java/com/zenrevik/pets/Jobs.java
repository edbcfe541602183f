package com.zenrevik.pets;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
