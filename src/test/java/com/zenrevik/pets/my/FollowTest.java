/*
 * Checks the fans and follow lists, for the logged-in user and for another user, against follow
 * rows that follows() writes straight into the stub store. row() waits for the pull-to-refresh
 * list to lay out a given number of rows and returns one of them. popup() drives the follow or
 * unfollow action from a row's popup. After each action the row is fetched again through row(),
 * and the store is checked for the matching follow row.
 */
package com.zenrevik.pets.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.petclass.PersonDetailsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.PetsServer;

/** D8, D9, D10: follow lists and fans lists, mine and another user's, and following from their popup. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    /**
     * Records that a follows b: uid is the follower and fuid the user being followed.
     */
    static void follows(UserInfo a, UserInfo b) {
        JSONObject f = new JSONObject();
        f.put("uid", a.getId());
        f.put("fuid", b.getId());
        PetsServer.store().add("follow", f);
    }

    /** The laid-out row of the list (after its header) once the list holds n rows. */
    private static View row(Activity screen, int id, int n, int position) throws Exception {
        ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
        // The list's children include its header, so n rows are laid out when the count reaches n
        // + 1; position counts rows only, 0 being the first row under the header.
        Jobs.until(() -> list.getChildCount() == n + 1);
        return list.getChildAt(position + 1);
    }

    private static void popup(View row) {
        row.findViewById(R.id.rl_fans).performClick();
        // The popup is found as the latest popup window shown in the application.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The same button follows or unfollows, depending on the current state, as the two tests
        // below use it.
        pop.findViewById(R.id.tv_foucs).performClick();
    }

    @Test
    public void followingBackAFanShowsMutual() throws Exception {
        UserInfo fan = Jobs.login("13906030001");
        UserInfo me = Jobs.login("13906030002");
        follows(fan, me);
        MyFansActivity fans = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        View row = row(fans, R.id.lv_my_fans_list, 1, 0);
        assertEquals(fan.getNickname(), ((TextView) row.findViewById(R.id.tv_fans_name)).getText().toString());
        // ll_fans_no showing means this user does not follow the fan back yet.
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_fans_no).getVisibility());
        popup(row);
        assertEquals("关注成功", Jobs.until(() -> ShadowToast.getTextOfLatestToast()));
        // The row is read again after the follow and must now show the mutual badge.
        assertEquals(View.VISIBLE, row(fans, R.id.lv_my_fans_list, 1, 0).findViewById(R.id.btn_fans_mutual).getVisibility());
        assertNotNull(PetsServer.store().first("follow", "uid", me.getId(), "fuid", fan.getId()));
    }

    @Test
    public void anotherUsersFollowListShowsMyStateAndLetsMeUnfollowAndOpenAProfile() throws Exception {
        UserInfo bob = Jobs.login("13906030003");
        UserInfo dave = Jobs.login("13906030004");
        UserInfo carol = Jobs.login("13906030005");
        UserInfo me = Jobs.login("13906030006");
        // The viewed user follows two people, and this user follows one of them as well.
        follows(carol, bob);
        follows(carol, dave);
        follows(me, bob);
        Intent open = new Intent().putExtra("other_id", carol.getId());
        MyFollowActivity follow = Robolectric.buildActivity(MyFollowActivity.class, open).setup().get();
        // The later follow is expected at position 0 and the earlier one at position 1.
        View daveRow = row(follow, R.id.lv_follow, 2, 0);
        View bobRow = row(follow, R.id.lv_follow, 2, 1);
        assertEquals(View.VISIBLE, daveRow.findViewById(R.id.ll_fans_no).getVisibility());
        // btn_fans_has marks a person this user already follows.
        assertEquals(View.VISIBLE, bobRow.findViewById(R.id.btn_fans_has).getVisibility());
        popup(bobRow);
        assertEquals("已取消关注", Jobs.until(() -> ShadowToast.getTextOfLatestToast()));
        assertNull(PetsServer.store().first("follow", "uid", me.getId(), "fuid", bob.getId()));
        // After the unfollow, that row flips to the not-followed state.
        assertEquals(View.VISIBLE, row(follow, R.id.lv_follow, 2, 1).findViewById(R.id.ll_fans_no).getVisibility());

        row(follow, R.id.lv_follow, 2, 0).performClick();
        Intent profile = shadowOf(follow).getNextStartedActivity();
        assertEquals(PersonDetailsActivity.class.getName(), profile.getComponent().getClassName());
        // Tapping a row opens that person's profile with their id in the uid extra.
        assertEquals(dave.getId(), profile.getStringExtra("uid"));
    }

    @Test
    public void anEmptyFansListSaysSo() throws Exception {
        Jobs.login("13906030007");
        MyFansActivity fans = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        // With no fans the screen shows a no-data toast and leaves the list empty.
        assertEquals("暂无数据", Jobs.until(() -> ShadowToast.getTextOfLatestToast()));
        assertEquals(0, MessageTest.rows(fans, R.id.lv_my_fans_list).getCount());
    }
}
