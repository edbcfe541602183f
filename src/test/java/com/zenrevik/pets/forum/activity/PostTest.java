/*
 * Tests the post detail screen against the forum stub: showing a post with its comments and
 * likers, a deleted post, liking and taking a like back, commenting and replying, reporting once
 * from a topic, and opening the likers list. setUp makes two users and a post by star, then logs
 * in as me. Each test seeds any extra rows before calling open, which builds the screen with the
 * post id and a type and waits for the content. Confirm dialogs go through confirm and the comment
 * popup through send, and most checks read the store s directly.
 */
package com.zenrevik.pets.forum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.forum.Forum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** F12-F17: a post's detail, as a feed row opens it (did; type 2 from a topic). */
@RunWith(RobolectricTestRunner.class)
public class PostTest {

    private JSONObject me, star, post;
    private Store s;
    private DyamicDetailActivity detail;

    @Before
    public void post() throws Exception {
        // The forum store that setUp seeds and the tests check.
        s = Forum.store();
        me = Forum.user("我");
        star = Forum.user("小星");
        post = Forum.post(star, "1", "", "今天遛狗", 1);
        Forum.logIn(me);
    }

    private void open(int type) throws Exception {
        // Type 1 is how a feed row opens the detail, and 2 is how a topic does.
        Intent intent = new Intent().putExtra("did", post.getString("id")).putExtra("type", type);
        detail = Robolectric.buildActivity(DyamicDetailActivity.class, intent).setup().get();
        // Non-empty content text marks the post as loaded.
        Jobs.until(() -> ((TextView) detail.findViewById(R.id.mContent)).getText().length() > 0);
    }

    private TextView view(int id) {
        return (TextView) detail.findViewById(id);
    }

    private void confirm(String title) throws Exception {
        // Waits for a dialog, checks its message, then confirms it.
        Dialog d = Jobs.until(() -> ShadowDialog.getLatestDialog());
        assertEquals(title, ((TextView) d.findViewById(R.id.content)).getText().toString());
        d.findViewById(R.id.confirm).performClick();
    }

    private void send(String text) {
        // The comment input lives in a popup window, taken as the latest one the application's
        // shadow recorded.
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) w.getContentView().findViewById(R.id.mEditText)).setText(text);
        w.getContentView().findViewById(R.id.send_button).performClick();
    }

    @Test
    public void showsThePostItsCommentsAndLikers() throws Exception {
        // Empty reply_id and reply_uid make this a top-level comment by star.
        s.add("comment", JSONObject.parseObject("{\"did\":\"" + post.getString("id") + "\",\"uid\":\"" + star.getString("id")
                + "\",\"content\":\"好可爱\",\"reply_id\":\"\",\"reply_uid\":\"\",\"createtime\":\"2026-01-01 11:00\"}"));
        // A like of kind d on the post by star.
        s.add("praise", JSONObject.parseObject("{\"kind\":\"d\",\"did\":\"" + post.getString("id") + "\",\"uid\":\"" + star.getString("id") + "\"}"));
        open(1);
        assertEquals("今天遛狗", view(R.id.mContent).getText().toString());
        assertEquals("小星", view(R.id.mName).getText().toString());
        assertEquals("1条回复", view(R.id.comment_count).getText().toString());
        assertEquals(1, ((ListView) detail.findViewById(R.id.comment_list)).getAdapter().getCount());
        // The one like shows up as a single avatar in the likers row.
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.people_wrapper)).getChildCount());
        // On another user's post opened from the feed, both the report and delete buttons stay
        // hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.report_button).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.del_button).getVisibility());
    }

    @Test
    public void theAvatarOfADeletedPostOpensNothing() throws Exception {
        // The post is removed before the screen opens, so loading it fails.
        s.remove("dynamic", post.getString("id"));
        Intent intent = new Intent().putExtra("did", post.getString("id")).putExtra("type", 1);
        detail = Robolectric.buildActivity(DyamicDetailActivity.class, intent).setup().get();
        // Waits for a dialog that was shown and then closed, which marks the end of the failed
        // load.
        Jobs.until(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        detail.findViewById(R.id.mAvater).performClick();
        // With no post loaded, the avatar starts no screen.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aLikeIsKeptAndCanBeTakenBack() throws Exception {
        open(1);
        view(R.id.add_prise_button).performClick();
        Jobs.until(() -> "1".equals(view(R.id.add_prise_button).getText().toString()));
        assertNotNull(s.first("praise", "kind", "d", "did", post.getString("id"), "uid", me.getString("id")));
        // Reopening reads the like back from the server, not from the previous screen.
        open(1);
        assertEquals("1", view(R.id.add_prise_button).getText().toString());
        view(R.id.add_prise_button).performClick();
        // Taking a like back needs confirming first.
        confirm("确定取消点赞?");
        Jobs.until(() -> "0".equals(view(R.id.add_prise_button).getText().toString()));
        assertNull(s.first("praise", "kind", "d", "did", post.getString("id"), "uid", me.getString("id")));
    }

    @Test
    public void aCommentAndAReplyToItReachTheServer() throws Exception {
        open(1);
        view(R.id.comment_button).performClick();
        send("真乖");
        assertEquals("评论成功", Jobs.until(() -> ShadowToast.getTextOfLatestToast()));
        ListView comments = (ListView) detail.findViewById(R.id.comment_list);
        Jobs.until(() -> comments.getAdapter().getCount() == 1);
        assertEquals("1条回复", view(R.id.comment_count).getText().toString());
        // Reset so the wait below sees only the reply's toast.
        ShadowToast.reset();
        // Clicking the first comment makes the next send a reply to that comment.
        comments.performItemClick(null, 0, 0);
        send("谢谢");
        // Any toast marks the end of the reply send.
        Jobs.until(() -> ShadowToast.getTextOfLatestToast());
        JSONObject first = s.first("comment", "did", post.getString("id"), "content", "真乖");
        JSONObject reply = s.first("comment", "did", post.getString("id"), "content", "谢谢");
        assertEquals(first.getString("id"), reply.getString("reply_id"));
        // reply_uid is the author of the replied comment, here me.
        assertEquals(me.getString("id"), reply.getString("reply_uid"));
    }

    @Test
    public void aPostOpenedFromATopicCanBeReportedOnce() throws Exception {
        open(2);
        detail.findViewById(R.id.report_button).performClick();
        // A report from a topic is stored with type 3 and the post id as r_id.
        confirm("确认举报该话题?");
        assertEquals("举报成功，我们会尽快处理", Jobs.until(() -> ShadowToast.getTextOfLatestToast()));
        assertNotNull(s.first("report", "uid", me.getString("id"), "type", "3", "r_id", post.getString("id")));
        // Reset so the second report's toast is the one checked.
        ShadowToast.reset();
        detail.findViewById(R.id.report_button).performClick();
        confirm("确认举报该话题?");
        // A second report by the same user is refused.
        assertEquals("您已经举报过了", Jobs.until(() -> ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void moreLikersOpensTheListOfWhoLiked() throws Exception {
        // One like by star makes the likers row clickable.
        s.add("praise", JSONObject.parseObject("{\"kind\":\"d\",\"did\":\"" + post.getString("id") + "\",\"uid\":\"" + star.getString("id") + "\"}"));
        open(1);
        detail.findViewById(R.id.more_comment_user).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowPriaseListActivity.class.getName(), next.getComponent().getClassName());
        ShowPriaseListActivity likers = Robolectric.buildActivity(ShowPriaseListActivity.class, next).setup().get();
        ListView list = ((com.d3rich.pulltorefresh.library.PullToRefreshListView) likers.findViewById(R.id.mList)).getRefreshableView();
        // The likers list must show star once it has loaded.
        assertTrue(Jobs.until(() -> Forum.text(list, "小星")) != null);
    }
}
