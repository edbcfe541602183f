/*
 * Exercises the hot-topic detail screen against a store seeded before each test with a topic by
 * one user and a post in it by another. open signs in as the given user, starts the screen with
 * the topic id as "did", and waits until the content text is filled, so every check runs on a
 * loaded screen. menu taps the pop icon and then a dialog entry found by its text. The tests cover
 * the header and post list, following, reporting, deletion by the author, and publishing into the
 * topic.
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
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** F3, F4, F5, F7: a topic with its posts, as a hot topic row opens it (did). */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    private JSONObject me, star, topic;
    private Store s;
    private HotTopicDetailsActivity detail;

    @Before
    public void topic() throws Exception {
        // s is the shared store the assertions read to see what the screens wrote.
        s = Forum.store();
        me = Forum.user("我");
        star = Forum.user("小星");
        // The topic is kind "2" with an empty parent. The post below is kind "1" and has the
        // topic's id as its parent, which links it to the topic.
        topic = Forum.post(star, "2", "", "猫粮怎么选", 1);
        Forum.post(me, "1", topic.getString("id"), "我家吃鱼", 0);
    }

    private void open(JSONObject who) throws Exception {
        // Signing in before building the screen decides whose view it is; the author's menu is the
        // one that offers the delete entry used below.
        Forum.logIn(who);
        Intent intent = new Intent().putExtra("did", topic.getString("id"));
        detail = Robolectric.buildActivity(HotTopicDetailsActivity.class, intent).setup().get();
        // The content arrives after setup returns, so checks wait until the content view has text.
        Jobs.until(() -> ((TextView) detail.findViewById(R.id.mContent)).getText().length() > 0);
    }

    private ListView posts() {
        return (ListView) detail.findViewById(R.id.mContentList);
    }

    /** Taps the pop icon and then the menu entry showing text. */
    private void menu(String text) {
        detail.findViewById(R.id.pop_icon).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The entry is found by its shown text inside the latest dialog's window, so changing the
        // menu wording breaks these tests.
        Forum.text(menu.getWindow().getDecorView(), text).performClick();
    }

    @Test
    public void showsTheTopicAndItsPostsWhichOpenAsDetail() throws Exception {
        open(me);
        assertEquals("话题猫粮怎么选", ((TextView) detail.findViewById(R.id.key_word_list)).getText().toString());
        // The count starts with 1, for the single post seeded in setup.
        assertTrue(((TextView) detail.findViewById(R.id.number_count)).getText().toString().startsWith("1"));
        View row = Jobs.until(() -> Forum.text(posts(), "我家吃鱼"));
        posts().performItemClick(row, 0, 0);
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(DyamicDetailActivity.class.getName(), next.getComponent().getClassName());
        // A post opened from a topic passes type 2 to the detail screen, even though the post
        // itself is stored as kind "1".
        assertEquals(2, next.getIntExtra("type", 0));
    }

    @Test
    public void followingATopicIsKept() throws Exception {
        open(me);
        menu("关注话题");
        assertEquals("关注成功", Jobs.until(() -> ShadowToast.getTextOfLatestToast()));
        assertNotNull(s.first("topicfollow", "uid", me.getString("id"), "did", topic.getString("id")));
    }

    @Test
    public void othersReportATopicAndItsAuthorDeletesIt() throws Exception {
        open(me);
        menu("举报");
        Jobs.until(() -> ShadowToast.getTextOfLatestToast());
        // The report row links the reporter as uid, the topic as r_id and its author as ru_id,
        // with type "3".
        assertNotNull(s.first("report", "uid", me.getString("id"), "type", "3", "r_id", topic.getString("id"), "ru_id", star.getString("id")));

        // Reopening as the author builds a new screen on the same topic, replacing detail.
        open(star);
        menu("删除话题");
        Jobs.until(() -> detail.isFinishing());
        assertNull(s.get("dynamic", topic.getString("id")));
        // Deleting the topic also removes every post whose pid points at it.
        assertTrue(s.where("dynamic", "pid", topic.getString("id")).isEmpty());
    }

    @Test
    public void aPostPublishedInTheTopicShowsInIt() throws Exception {
        open(me);
        detail.findViewById(R.id.iv_base_right).performClick();
        // The publish screen is started for a result. Building it from that same intent shows the
        // topic's title, so the title travels in the intent.
        Intent publish = shadowOf(detail).getNextStartedActivityForResult().intent;
        PublishDyamicActivity screen = Robolectric.buildActivity(PublishDyamicActivity.class, publish).setup().get();
        assertEquals("话题猫粮怎么选", ((TextView) screen.findViewById(R.id.topic_title)).getText().toString());
        ((EditText) screen.findViewById(R.id.mEditText)).setText("我家吃肉");
        screen.findViewById(R.id.tv_base_right).performClick();
        Jobs.until(() -> screen.isFinishing());
        JSONObject post = s.first("dynamic", "pid", topic.getString("id"), "content", "我家吃肉");
        assertEquals("1", post.getString("type"));
        // The new post is waited for only after RESULT_OK is handed back, the point where the list
        // is expected to reload.
        shadowOf(detail).receiveResult(publish, android.app.Activity.RESULT_OK, new Intent());
        Jobs.until(() -> Forum.text(posts(), "我家吃肉"));
    }
}
