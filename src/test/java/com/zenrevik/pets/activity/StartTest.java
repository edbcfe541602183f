/*
 * Tests how SplashActivity starts, depending on the saved first-install flag. On a first run it
 * shows a three-page guide whose last page opens WelcomesActivity and clears the flag. On a later
 * run it goes straight to Welcome, which then opens the login choice bound for Home. Each test
 * starts signed out with phone-state and storage permissions granted.
 */
package com.zenrevik.pets.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenrevik.pets.GloableValues;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.utils.SharedUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A1, A2: the first run shows the guide; a later run goes through Welcome to the login choice. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    @Before
    public void freshInstall() {
        Jobs.login(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensWelcome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ViewPager pager = (ViewPager) splash.findViewById(R.id.vPagers);
        assertEquals(3, pager.getAdapter().getCount());
        // Nothing starts until the guide's last page is tapped.
        assertNull(shadowOf(splash).getNextStartedActivity());

        pager.setCurrentItem(2);
        // Idling the main looper lets the pager lay out the page it moved to.
        shadowOf(Looper.getMainLooper()).idle();
        View last = null;
        // Only the last guide page has a click listener, so the child that has one is that page;
        // if none had one, last would stay null and the click would throw.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) last = pager.getChildAt(i);
        }
        last.performClick();
        assertEquals(WelcomesActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The default is true, so reading false shows false was actually stored.
        assertFalse(SharedUtils.getBool(splash, GloableValues.IS_FIRST_INSTALL, true));
    }

    @Test
    public void laterRunGoesThroughWelcomeToTheLoginChoice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the install as not the first, so Splash skips the guide.
        SharedUtils.save(app, GloableValues.IS_FIRST_INSTALL, false);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent welcome = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomesActivity.class.getName(), welcome.getComponent().getClassName());

        final WelcomesActivity activity = Robolectric.buildActivity(WelcomesActivity.class, welcome).setup().get();
        // Welcome's next start comes later, so the test waits for it.
        Intent next = Jobs.until(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(LoginSelectorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isGoHome", false));
    }
}
