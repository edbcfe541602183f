/*
 * Drives the all-posts screen in two modes against the forum stub. With an empty intent it lists
 * every post; with type 1 and a uid it lists one user's posts. The first test seeds posts by two
 * users and a pet record for one of them, filters the list through the species picker's result,
 * then comments inline on the row that remains. The second test deletes a post from its detail
 * screen, hands that screen's result back, and checks the list both locally and after a
 * pull-to-refresh. Rows are found by their visible text, and each test logs in as a fresh user in
 * setUp.
 */
package com.zenrevik.pets.forum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.PetInfo;
import com.zenrevik.pets.forum.Forum;
import com.zenrevik.pets.my.PetAddClassActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** F10, F11, F16: all posts (from the square's "more") and my posts (from Mine), where a deleted post goes. */
@RunWith(RobolectricTestRunner.class)
public class AllPostsTest {

    /**
     * Fresh users from each setUp: me is the logged-in user, and star only authors posts.
     */
    private JSONObject me, star;
    /**
     * Each test sets this when it builds the screen, so list() and row() work only after that.
     */
    private AllDynamicActivity all;

    @Before
    public void users() throws Exception {
        me = Forum.user("我");
        star = Forum.user("小星");
        Forum.logIn(me);
    }

    private PullToRefreshListView list() {
        return (PullToRefreshListView) all.findViewById(R.id.mList);
    }

    /**
     * Returned as a Callable so that every call waits for the text again and takes the parent of
     * the matching view, on which the row's own buttons are then looked up.
     */
    private Callable<View> row(String text) {
        return () -> (View) Jobs.until(() -> Forum.text(list(), text)).getParent();
    }

    @Test
    public void allPostsFilterBySpeciesAndTakeAnInlineComment() throws Exception {
        // The logged-in user's id is used as a suffix, so this run's post texts and pet kind match
        // nothing else in the store.
        String tag = me.getString("id");
        JSONObject cat = Forum.post(star, "1", "", "猫" + tag, 0);
        Forum.post(me, "1", "", "狗" + tag, 0);
        // Gives star a pet with type 2 and kind k plus the tag, the same pair the picker result
        // below carries, so star's post should pass the filter and mine should drop out.
        Forum.store().add("pet", JSONObject.parseObject("{\"uid\":\"" + star.getString("id") + "\",\"pet_type\":\"2\",\"pet_kind\":\"k" + tag + "\"}"));
        all = Robolectric.buildActivity(AllDynamicActivity.class, new Intent()).setup().get();
        // Waiting for my post to show first means its later disappearance can only come from the
        // filter.
        Jobs.until(() -> Forum.text(list(), "狗" + tag));
        all.findViewById(R.id.tv_base_right).performClick();
        Intent species = shadowOf(all).getNextStartedActivityForResult().intent;
        assertEquals(PetAddClassActivity.class.getName(), species.getComponent().getClassName());
        // The picker must be opened for a result with type extra 100; the default of 0 makes a
        // missing extra fail the check.
        assertEquals(100, species.getIntExtra("type", 0));
        PetInfo info = new PetInfo();
        info.setPet_type("2");
        info.setPet_kind("k" + tag);
        // Hands back a PetInfo as the picker would, and the screen uses it as the filter.
        shadowOf(all).receiveResult(species, Activity.RESULT_OK, new Intent().putExtra("info", info));
        Jobs.until(() -> Forum.text(list(), "狗" + tag) == null);
        // Clicking the row's comment area opens the input bar inside this screen instead of
        // starting a new one.
        row("猫" + tag).call().findViewById(R.id.comment_wrapper).performClick();
        assertEquals(View.VISIBLE, all.findViewById(R.id.input_wrapper).getVisibility());
        ((EditText) all.findViewById(R.id.mEditText)).setText("喵");
        all.findViewById(R.id.send_button).performClick();
        // The bar hiding again marks the send as finished.
        Jobs.until(() -> all.findViewById(R.id.input_wrapper).getVisibility() == View.GONE);
        // The row's comment count and the stored comment, looked up by the post id, both show that
        // the comment reached the server.
        assertEquals("1", ((TextView) row("猫" + tag).call().findViewById(R.id.comment_button)).getText().toString());
        assertEquals("喵", Forum.store().first("comment", "did", cat.getString("id")).getString("content"));
    }

    @Test
    public void myDeletedPostLeavesMyPostsAndTheServersFeed() throws Exception {
        // Two posts of mine and one of star's; star's must not appear in my-posts mode.
        JSONObject post = Forum.post(me, "1", "", "要删的", 0);
        Forum.post(me, "1", "", "留着的", 0);
        Forum.post(star, "1", "", "别人的", 0);
        // Type 1 together with my uid puts the screen in my-posts mode.
        Intent mine = new Intent().putExtra("type", 1).putExtra("uid", me.getString("id"));
        all = Robolectric.buildActivity(AllDynamicActivity.class, mine).setup().get();
        View row = row("要删的").call();
        assertNull(Forum.text(list(), "别人的"));
        ListView lv = list().getRefreshableView();
        // The position comes from the list's own mapping, which counts any header rows above the
        // posts.
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        // The detail is opened for a result, and this intent is used both to build the detail and
        // to return its result.
        Intent open = shadowOf(all).getNextStartedActivityForResult().intent;
        DyamicDetailActivity detail = Robolectric.buildActivity(DyamicDetailActivity.class, open).setup().get();
        View del = detail.findViewById(R.id.del_button);
        // Waits for the delete button, which the detail keeps hidden on other users' posts, as
        // PostTest checks.
        Jobs.until(() -> del.getVisibility() == View.VISIBLE);
        del.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("确定删除动态?", ((TextView) d.findViewById(R.id.content)).getText().toString());
        d.findViewById(R.id.confirm).performClick();
        // The detail finishing marks the delete as done on the server side.
        Jobs.until(() -> detail.isFinishing());
        assertNull(Forum.store().get("dynamic", post.getString("id")));
        // Passing the detail's result code and data back lets the list drop the row without
        // reloading.
        shadowOf(all).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        Jobs.until(() -> Forum.text(list(), "要删的") == null);
        // A pull-to-refresh then reloads from the server: the kept post must come back and the
        // deleted one must stay gone.
        list().setRefreshing();
        // The refreshing label no longer being shown marks the end of the reload.
        Jobs.until(() -> !Forum.text(list(), "正在刷新...").isShown());
        assertNotNull(Forum.text(list(), "留着的"));
        assertNull(Forum.text(list(), "要删的"));
    }
}
