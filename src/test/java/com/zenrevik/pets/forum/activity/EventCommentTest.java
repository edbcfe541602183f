/*
 * Covers an event's full comment list: showing comments, posting a review with stars and a
 * picture, liking and taking a like back, and paging by pull gestures. Every test starts from
 * setUp. It creates a future event with a sign-up and one comment by a second user, logs in as
 * EventTest.ME, opens the detail and follows its all-comments link. The list is read through its
 * adapter, offset by the header rows, and index 0 holds the newest comment, as the paging test
 * shows. Comments are seeded directly in the stub server's store, bypassing the app.
 */
package com.zenrevik.pets.forum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.ActCommentModel;
import com.zenrevik.pets.picture.engin.PictureProvider;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PetsServer;

/** G5 an event's comments, G6 posting a review, G7 liking a comment and its likers. */
@RunWith(RobolectricTestRunner.class)
public class EventCommentTest {

    private JSONObject event;
    private AllCommentsActivity all;
    private ListView list;

    @BeforeClass
    public static void server() throws Exception {
        // Starts the stub server once for the class; the EventTest helpers seed its store.
        Jobs.server();
    }

    /** An event with one comment by another user; its detail, then 查看全部评论. */
    @Before
    public void openComments() throws Exception {
        // A people limit of "0" leaves sign-ups open, as EventTest's button cases show.
        event = EventTest.event("评论会", "2099-12-12", "0");
        // The second user signs up, which also creates that user, so the comment below can be
        // credited to them.
        EventTest.apply(event, "13908080004");
        comment("很好玩");
        // Logging in only after seeding, as the user who reviews and likes.
        Jobs.login(EventTest.ME);
        EventDetailActivity d = EventTest.detail(event);
        // The detail already shows the single comment before the full list is opened.
        assertEquals(1, ((ListView) d.findViewById(R.id.comment_list)).getAdapter().getCount());
        d.findViewById(R.id.rl_all_comment).performClick();
        // The all-comments screen is built from the intent the detail started.
        all = Robolectric.buildActivity(AllCommentsActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        list = ((PullToRefreshListView) all.findViewById(R.id.mList)).getRefreshableView();
        Jobs.until(() -> comment(0) != null);
    }

    /** A comment on the event by another user. */
    private void comment(String text) {
        // Stored under accomment with the event id as aid and an empty picture array, like a plain
        // text comment.
        JSONObject c = new JSONObject();
        c.put("aid", event.getString("id"));
        c.put("uid", PetsServer.store().userByMobile("13908080004").getString("id"));
        c.put("content", text);
        c.put("pic", new JSONArray());
        PetsServer.store().add("accomment", c);
    }

    private ActCommentModel comment(int i) {
        // Header views come first in the adapter, so comment i sits at the header count plus i.
        // Returns null instead of throwing while the adapter is missing or still too short, which
        // lets Jobs.until poll it.
        int at = list.getHeaderViewsCount() + i;
        return list.getAdapter() == null || list.getAdapter().getCount() <= at ? null : (ActCommentModel) list.getAdapter().getItem(at);
    }

    private View row(int i) {
        // Builds a new row view from the adapter on each call, so its texts reflect the adapter's
        // current data.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    @Test
    public void aReviewWithStarsAndAPictureIsPostedAndListed() throws Exception {
        assertEquals("很好玩", comment(0).getContent());
        all.findViewById(R.id.rl_bottom).performClick();
        AddPraiseActivity add = Robolectric.buildActivity(AddPraiseActivity.class,
                shadowOf(all).peekNextStartedActivityForResult().intent).setup().get();
        assertEquals(View.VISIBLE, add.findViewById(R.id.top_wrapper).getVisibility());
        // Sending with no text only shows a prompt, and the store still has the one seeded comment
        // for the event.
        add.findViewById(R.id.tv_base_right).performClick();
        assertEquals("请输入感想", ShadowToast.getTextOfLatestToast());
        assertEquals(1, PetsServer.store().where("accomment", "aid", event.getString("id")).size());

        ((EditText) add.findViewById(R.id.mEditText)).setText("狗狗跑得很开心");
        ((RatingBar) add.findViewById(R.id.mRatingBar)).setRating(4);
        GridView grid = (GridView) add.findViewById(R.id.mGrid);
        // Clicking the first grid cell starts picking a picture; the picker's answer is simulated
        // below.
        grid.performItemClick(null, 0, 0);
        // A real three-byte file gives the upload something to read.
        File pic = File.createTempFile("run", ".jpg");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        PictureProvider.SELECTED_PICTURE_LIST.add(pic.getPath()); // what the picker (K1) hands back
        // Calls the picker callback directly with request code 2 and the selected list, as the
        // picker would on return.
        PictureProvider.getPictureInterFace().onPictureSelected(2, PictureProvider.SELECTED_PICTURE_LIST, null, null);
        add.findViewById(R.id.tv_base_right).performClick();
        Jobs.until(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // Passing the review screen's result back makes the list reload, and the new review then
        // comes first.
        shadowOf(all).receiveResult(shadowOf(all).getNextStartedActivityForResult().intent,
                shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Jobs.until(() -> "狗狗跑得很开心".equals(comment(0).getContent()));
        // The rating of 4 set on the bar comes back from the server as the string "4".
        assertEquals("4", comment(0).getStar());
        assertEquals(1, comment(0).getPic().size());
    }

    @Test
    public void likingACommentShowsTheLikerAndCanBeTakenBack() throws Exception {
        row(0).findViewById(R.id.add_prise_button).performClick();
        assertEquals("点赞成功", Jobs.until(() -> ShadowToast.getTextOfLatestToast()));
        // The model's like flag flips only after the server replies, and a new row built after
        // that shows a count of 1.
        Jobs.until(() -> comment(0).isIspraise());
        assertEquals("1", ((TextView) row(0).findViewById(R.id.add_prise_button)).getText().toString());

        row(0).findViewById(R.id.more_comment_user).performClick();
        Intent likers = shadowOf(all).getNextStartedActivity();
        // The likers screen is opened with type extra 1.
        assertEquals(1, likers.getIntExtra("type", 0));
        ShowPriaseListActivity who = Robolectric.buildActivity(ShowPriaseListActivity.class, likers).setup().get();
        // The likers screen reports its total in a toast once loaded.
        Jobs.until(() -> "共1人赞过".equals(ShadowToast.getTextOfLatestToast()));
        ListView people = ((PullToRefreshListView) who.findViewById(R.id.mList)).getRefreshableView();
        // The first liker after the header rows must be the logged-in user.
        View liker = people.getAdapter().getView(people.getHeaderViewsCount(), null, people);
        assertEquals(PetsServer.store().userByMobile(EventTest.ME).getString("nickname"),
                ((TextView) liker.findViewById(R.id.mName)).getText().toString());

        // Clicking like again asks for confirmation before the like is taken back.
        row(0).findViewById(R.id.add_prise_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Jobs.until(() -> "已取消赞".equals(ShadowToast.getTextOfLatestToast()));
        // The praise row of kind a for this comment is gone from the store.
        assertNull(PetsServer.store().first("praise", "kind", "a", "did", comment(0).getId()));
    }

    /** A finger drawn down the list from one height to another. */
    private void pull(int from, int to) {
        View pull = all.findViewById(R.id.mList);
        // Press at from, step 20 pixels toward to (the sign of to minus from picks the direction),
        // move the rest of the way, then release; x stays at 100. For example, pull(50, 400)
        // presses at 50 and moves to 70, then 400.
        int[][] moves = {{MotionEvent.ACTION_DOWN, from}, {MotionEvent.ACTION_MOVE, from + Integer.signum(to - from) * 20},
                {MotionEvent.ACTION_MOVE, to}, {MotionEvent.ACTION_UP, to}};
        // Events go to the pull-to-refresh wrapper, not the inner list.
        for (int[] e : moves) pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
    }

    @Test
    public void pullingDownReloadsAndPullingUpAddsTheNextPage() throws Exception {
        // Ten more comments make eleven in all, newest last.
        for (int i = 0; i < 10; i++) comment("第" + i + "条");
        // Pulling down reloads, and the newest comment then sits at index 0.
        pull(50, 400);
        Jobs.until(() -> "第9条".equals(comment(0).getContent()));
        // Scrolling to the last row and idling the main looper leaves the list at its end, where
        // an upward pull loads more.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        pull(400, 50);
        // An item at index 10, the eleventh comment, is waited for, since it arrives only with the
        // next page.
        Jobs.until(() -> comment(10) != null);
        assertEquals("很好玩", comment(10).getContent());
        // The first page stays in place above the appended one.
        assertEquals("第9条", comment(0).getContent());
    }
}
