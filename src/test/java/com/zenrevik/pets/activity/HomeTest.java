/*
 * Robolectric tests of HomeActivity against the local PetsServer. Each test logs in a brand-new
 * user, builds Home, and drives it through clicks, touches and back presses. It then checks which
 * activity Home starts, what Home shows and what lands in the server's store. The static logIn and
 * photo helpers are also used by WallImageTest. Jobs.server() runs once per class before any user
 * is made, and the @Config shadow Jobs.CityGeocoder answers the place name the location test
 * reads.
 */
package com.zenrevik.pets.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.my.LotteryRecordActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;


import stubserver.PetsServer;

/** B1, B4–B7: Home's banner, location, modules and exit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Jobs.CityGeocoder.class)
public class HomeTest {

    /**
     * Row of the user made in aUserIsLoggedIn, fresh for each test; photos are attached to its id
     * and the location test reads its lat and lng.
     */
    private JSONObject me;
    /**
     * Set only by build(), so each test can fill the store before Home loads.
     */
    private HomeActivity home;

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    /** A new user of the server, logged in in the app; answers its row in the store. */
    public static JSONObject logIn() {
        // Probes mobiles upward from 14700000000 until one has no user, so every call makes a new
        // person; e.g. if ...00 and ...01 exist, ...02 is used.
        long m = 14700000000L;
        while (PetsServer.store().userByMobile(String.valueOf(m)) != null) m++;
        // Jobs.login signs that mobile in, and the id it answers looks the user's row up in the
        // server store.
        return PetsServer.store().get("user", Jobs.login(String.valueOf(m)).getId());
    }

    /**
     * Adds a photo row for the user whose three sizes all point at one seed file, e.g. name "old"
     * gives <base>/files/seed-old.png.
     */
    public static void photo(JSONObject user, String name) {
        JSONObject p = new JSONObject();
        String url = PetsServer.store().base + "/files/seed-" + name + ".png";
        p.put("uid", user.getString("id"));
        p.put("small_pic", url);
        p.put("middle_pic", url);
        p.put("origin_pic", url);
        PetsServer.store().add("photo", p);
    }

    @Before
    public void aUserIsLoggedIn() {
        me = logIn();
    }

    /**
     * setup() runs the create-to-resume lifecycle, so the view tree is ready for findViewById.
     */
    private void build() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Clicks a Home module found by its tag inside rl_home, first checking its title when label is
     * not null, and returns the intent it started or null if none.
     */
    private Intent tap(String tag, String label) {
        View v = home.findViewById(R.id.rl_home).findViewWithTag(tag);
        if (label != null) assertEquals(label, ((TextView) v.findViewById(R.id.tv_title)).getText().toString());
        // A down then an up touch at (5,5) goes through the view's touch handling, as a finger
        // would, rather than calling performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theBannerShowsAtMostFiveOfMyPhotosTurnsAndOpensTheWall() throws Exception {
        // Six photos are stored so that a count of five shows the banner is capped instead of
        // listing all of them.
        for (int i = 1; i <= 6; i++) photo(me, "wall" + i);
        build();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager_home);
        Jobs.until(() -> pager.getAdapter() != null);
        assertEquals(5, pager.getAdapter().getCount());
        // Current item 1 shows the pager has turned from its first page and has children to click.
        Jobs.until(() -> pager.getCurrentItem() == 1 && pager.getChildCount() > 0);

        pager.getChildAt(0).performClick();
        Intent wall = shadowOf(home).getNextStartedActivity();
        assertEquals(WallImageActivity.class.getName(), wall.getComponent().getClassName());
    }

    @Test
    public void eachModuleOpensMainOnItsTab() throws Exception {
        build();
        // Parallel arrays: entry i of tags is tapped, its title must equal labels[i] (null skips
        // the check for the user tag), and Main must show tabs[i].
        String[] tags = {"tag_home_0", "tag_home_1", "tag_home_2", "tag_user_my"};
        String[] labels = {"活动论坛", "有奖问答", "天天抽奖", null};
        String[] tabs = {"ForumFragment", "QAFragment", "LotteryFragment", "MineFragment"};
        for (int i = 0; i < tags.length; i++) {
            Intent main = tap(tags[i], labels[i]);
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            MainActivity shown = Robolectric.buildActivity(MainActivity.class, main).setup().get();
            String visible = null;
            // The last fragment that is not hidden wins, so the check relies on Main leaving only
            // the chosen tab visible.
            for (Fragment f : shown.getSupportFragmentManager().getFragments()) {
                if (!f.isHidden()) visible = f.getClass().getSimpleName();
            }
            assertEquals(tabs[i], visible);
        }
    }

    @Test
    public void myPrizesOpensTheLotteryRecord() throws Exception {
        build();
        Intent record = tap("tag_home_3", "我的奖品");
        assertEquals(LotteryRecordActivity.class.getName(), record.getComponent().getClassName());
    }

    @Test
    public void backTwiceExits() {
        build();
        // The first back press only shows a toast; the second one finishes the activity.
        home.onBackPressed();
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void myLocationIsShownAndSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The permission and a last known GPS fix at 31.23, 121.47 let the location screen answer
        // with exactly one place.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        build();

        home.findViewById(R.id.ll_location).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        LocationsActivity locations = Robolectric.buildActivity(LocationsActivity.class, pick).setup().get();
        final ListView list = (ListView) locations.findViewById(R.id.lv_location_search);
        // The list fills asynchronously; one entry is expected for the single fix.
        Jobs.until(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertTrue(locations.isFinishing());

        // Robolectric does not route the result back by itself, so the picker's result intent is
        // handed to Home by hand.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(locations).getResultIntent());
        assertEquals("上海市黄浦区", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        // The server's update comes later, so the test polls lng before checking lat.
        Jobs.until(() -> "121.47".equals(me.getString("lng")));
        assertEquals("31.23", me.getString("lat"));
    }

    @Test
    public void noKnownLocationIsReported() throws Exception {
        // The permission is granted but no fix is set, so the location screen has nothing to
        // report and shows the failure toast.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(LocationsActivity.class).setup();
        assertEquals("定位失败", Jobs.until(() -> ShadowToast.getTextOfLatestToast()));
    }
}
