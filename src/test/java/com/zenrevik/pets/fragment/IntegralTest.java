/*
 * Walks from HomeActivity's avatar through Mine's points entry to IntegralActivity against a stub
 * server. It then checks the coin total, the daily and one-off task rows, and the detail screens
 * that two daily tasks open. myPoints drives the whole path with Jobs.next, which hands back the
 * next activity each screen starts, and returns once the daily list has an adapter. row binds one
 * row of a list into a fresh view and reads one of its text views.
 */
package com.zenrevik.pets.fragment;

import static org.junit.Assert.assertEquals;
import static com.zenrevik.pets.Jobs.next;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.HomeActivity;
import com.zenrevik.pets.activity.IntegralDetailActivity;
import com.zenrevik.pets.activity.MainActivity;
import com.zenrevik.pets.my.IntegralActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PetsServer;

/** J8, J9: the points tasks from Mine's 我的积分, a task's detail, and the coins a share earns. */
@RunWith(RobolectricTestRunner.class)
public class IntegralTest {

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    /** Home's avatar, Mine's 我的积分, the tasks loaded. */
    private static IntegralActivity myPoints() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The avatar is found by its tag. It gets a down touch and an up touch at the same point
        // (5, 5) instead of performClick, so it is driven through its touch handling.
        View avatar = home.getWindow().getDecorView().findViewWithTag("tag_user_my");
        avatar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        avatar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        MainActivity main = next(home, MainActivity.class);
        // Of the activity's fragments, only the MineFragment gets the click on its points row.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) f.getView().findViewById(R.id.rl_integral).performClick();
        }
        IntegralActivity points = next(main, IntegralActivity.class);
        final ListView day = (ListView) points.findViewById(R.id.lv_day);
        Jobs.until(() -> day.getAdapter() != null);
        return points;
    }

    /**
     * Takes the list's id, the item index and the text view's id; a null convertView makes the row
     * freshly bound.
     */
    private static String row(Activity points, int list, int i, int view) {
        ListView l = (ListView) points.findViewById(list);
        return ((TextView) l.getAdapter().getView(i, null, l).findViewById(view)).getText().toString();
    }

    @Test
    public void theTasksShowMyCoinsAndEachTasksProgressAndDetail() throws Exception {
        Jobs.login("13800001131");
        // Setting the stored balance to 5 before the screens open makes the shown total of 10
        // reflect exactly the one sign-in bonus.
        PetsServer.store().userByMobile("13800001131").put("pet_money", "5");
        // These permissions are granted before any screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        IntegralActivity points = myPoints();
        // Mine's user info signed me in for today: +5
        assertEquals("10", ((TextView) points.findViewById(R.id.tv_pet_moneny)).getText().toString());
        // Row 0 of the daily list is the sign-in task, shown as done. Row 1 is sharing, worth 10
        // coins, done 0 of 1 times. Row 0 of the one-off list is adding a pet, not done.
        assertEquals("每日签到 已完成", row(points, R.id.lv_day, 0, R.id.tv_name) + " " + row(points, R.id.lv_day, 0, R.id.tv_state));
        assertEquals("分享 +10宠币 0/1", row(points, R.id.lv_day, 1, R.id.tv_name) + " " + row(points, R.id.lv_day, 1, R.id.tv_pet_money)
                + " " + row(points, R.id.lv_day, 1, R.id.tv_state));
        assertEquals("添加宠物 未完成", row(points, R.id.lv_person, 0, R.id.tv_name) + " " + row(points, R.id.lv_person, 0, R.id.tv_state));

        ListView day = (ListView) points.findViewById(R.id.lv_day);
        // The first daily task opens IntegralDetailActivity showing a streak of 1 day, which comes
        // from today's sign-in.
        day.performItemClick(null, 0, 0);
        IntegralDetailActivity signIn = next(points, IntegralDetailActivity.class);
        assertEquals("已连续签到1天，连续签到7天可再得10宠物币", ((TextView) signIn.findViewById(R.id.tv_day)).getText().toString());
        // The share task's detail shows progress 0/1 and keeps ll_msg1 hidden.
        day.performItemClick(null, 1, 1);
        IntegralDetailActivity share = next(points, IntegralDetailActivity.class);
        assertEquals("每天分享一次到社交平台", ((TextView) share.findViewById(R.id.tv_task)).getText().toString());
        assertEquals("未完成（0/1）", ((TextView) share.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.GONE, share.findViewById(R.id.ll_msg1).getVisibility());
    }
}
