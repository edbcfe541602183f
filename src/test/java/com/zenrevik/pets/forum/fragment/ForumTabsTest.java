/*
 * Opens MainActivity with the forum as its only chosen module and checks its tabs against the
 * forum store. The tests cover the square's most-liked post and its links, hot topics, the friends
 * feed with likes and comments, and publishing a topic from the hot tab. Setup makes a user and a
 * second user named after the first one's id, then signs in as the first, so names and contents
 * stay unique to each run. page waits until a child fragment of the given class has a view, and
 * next waits for the next activity MainActivity starts.
 */
package com.zenrevik.pets.forum.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.MainActivity;
import com.zenrevik.pets.bean.DynmicModel;
import com.zenrevik.pets.bean.HomeMenu;
import com.zenrevik.pets.forum.Forum;
import com.zenrevik.pets.forum.activity.AllDynamicActivity;
import com.zenrevik.pets.forum.activity.DyamicDetailActivity;
import com.zenrevik.pets.forum.activity.HotTopicDetailsActivity;
import com.zenrevik.pets.forum.activity.MoreRecommendedUserActivity;
import com.zenrevik.pets.forum.activity.PublishDyamicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** F1, F2, F6, F9: the Forum tab of MainActivity, as Home's forum module opens it. */
@RunWith(RobolectricTestRunner.class)
public class ForumTabsTest {

    private JSONObject me, star;
    private MainActivity main;

    @Before
    public void openForum() throws Exception {
        me = Forum.user("我");
        // Adding my id to the name keeps it unique, so text lookups can't match a user from
        // another test.
        star = Forum.user("小星" + me.getString("id"));
        Forum.logIn(me);
    }

    private void open() {
        HomeMenu forum = new HomeMenu();
        // The single menu entry gets id "2", and the "position" extra of 0 points at it.
        forum.setId("2");
        forum.setName(MainActivity.STR_FORUM);
        ArrayList<HomeMenu> menus = new ArrayList<>();
        menus.add(forum);
        Intent intent = new Intent().putExtra("isUserChoice", true).putExtra("position", 0).putExtra("menus", menus);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private View page(Class<?> c) throws Exception {
        return Jobs.until(() -> {
            // A fragment counts only once getView is non-null, since a child fragment can exist
            // before its view; returning null keeps the wait going.
            for (Fragment f : main.getForumFragment().getChildFragmentManager().getFragments()) {
                if (c.isInstance(f) && f.getView() != null) return f.getView();
            }
            return null;
        });
    }

    private Intent next() throws Exception {
        // getNextStartedActivity gives null until something is started, so this waits for the next
        // launch.
        return Jobs.until(() -> shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theSquareShowsTheMostLikedPostsAndOpensThem() throws Exception {
        JSONObject post = Forum.post(star, "1", "", "晒猫", 2);
        // Six praise rows of kind "d" from distinct uids x0 to x5 make this post the most liked,
        // so it fills the top slot.
        for (int i = 0; i < 6; i++) Forum.store().add("praise", JSONObject.parseObject(
                "{\"kind\":\"d\",\"did\":\"" + post.getString("id") + "\",\"uid\":\"x" + i + "\"}"));
        open();
        View square = page(ForumDynamicFragment.class);
        TextView name = (TextView) square.findViewById(R.id.top_name);
        // The top name is filled after loading, so the test waits for it before comparing it with
        // the author's nickname.
        Jobs.until(() -> name.getText().length() > 0);
        assertEquals(star.getString("nickname"), name.getText().toString());
        square.findViewById(R.id.top_1).performClick();
        Intent detail = next();
        assertEquals(DyamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(post.getString("id"), detail.getStringExtra("did"));
        // The two recommend rows open the recommended-users screen and the all-posts screen, in
        // that order.
        square.findViewById(R.id.recommend_r1).performClick();
        assertEquals(MoreRecommendedUserActivity.class.getName(), next().getComponent().getClassName());
        square.findViewById(R.id.recommend_r2).performClick();
        assertEquals(AllDynamicActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void hotTopicsListTopicsAndOpenOne() throws Exception {
        JSONObject topic = Forum.post(star, "2", "", "最新" + me.getString("id"), 1);
        open();
        // Tabs are found by their label inside the indicator.
        Forum.text(main.findViewById(R.id.indicator), "热门话题").performClick();
        ListView list = ((com.d3rich.pulltorefresh.library.PullToRefreshListView) page(HotTopicFragment.class).findViewById(R.id.mList)).getRefreshableView();
        View row = Jobs.until(() -> Forum.text(list, "最新" + me.getString("id")));
        // getPositionForView gives the adapter position, which counts any header rows of the
        // pull-to-refresh list.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent intent = next();
        assertEquals(HotTopicDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(topic.getString("id"), intent.getStringExtra("did"));
    }

    @Test
    public void friendsFeedShowsWhomIFollowAndALikeIsNotSentTwice() throws Exception {
        JSONObject post = Forum.post(star, "1", "", "好友的" + me.getString("id"), 0);
        Forum.post(Forum.user("路人"), "1", "", "路人的" + me.getString("id"), 0);
        // The follow row links me as uid to star as fuid, which puts star's post into my feed.
        Forum.store().add("follow", JSONObject.parseObject("{\"uid\":\"" + me.getString("id") + "\",\"fuid\":\"" + star.getString("id") + "\"}"));
        open();
        Forum.text(main.findViewById(R.id.indicator), "好友动态").performClick();
        com.d3rich.pulltorefresh.library.PullToRefreshListView pull = (com.d3rich.pulltorefresh.library.PullToRefreshListView) page(FriendDynmicFragment.class).findViewById(R.id.mList);
        ListView list = pull.getRefreshableView();
        // row finds the row again on every call, since after a refresh a different view may be
        // bound for the post.
        Callable<View> row = () -> (View) Jobs.until(() -> Forum.text(list, "好友的" + me.getString("id"))).getParent();
        row.call().findViewById(R.id.add_prise_wrapper).performClick();
        // This runs after the post's row was found, so the list has loaded and the other user's
        // absence is meaningful.
        assertNull(Forum.text(list, "路人的" + me.getString("id")));
        // The like count becomes "1" after the first tap.
        Jobs.until(() -> "1".equals(((TextView) row.call().findViewById(R.id.add_prise_button)).getText().toString()));
        // The model at item 1 is kept so the wait can tell when the refresh puts a new one there;
        // only that new model must report ispraise.
        Object liked = list.getAdapter().getItem(1);
        pull.setRefreshing();
        Jobs.until(() -> list.getAdapter().getItem(1) != liked && ((DynmicModel) list.getAdapter().getItem(1)).isIspraise());
        // A second tap, after reloading shows the post as liked, must give the "已经点赞过" toast and
        // store no second praise, so the count stays at 1.
        row.call().findViewById(R.id.add_prise_wrapper).performClick();
        assertEquals("已经点赞过", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Forum.store().where("praise", "kind", "d", "did", post.getString("id")).size());

        row.call().findViewById(R.id.comment_wrapper).performClick();
        // The comment box is a PopupWindow. Sending "赞" stores one comment and sets the row's
        // comment count to "1".
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) w.getContentView().findViewById(R.id.mEditText)).setText("赞");
        w.getContentView().findViewById(R.id.send_button).performClick();
        // The test waits for this exact toast, since the latest toast may still be the earlier
        // like message.
        assertEquals("评论成功", Jobs.until(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) ? "评论成功" : null));
        assertEquals("1", ((TextView) row.call().findViewById(R.id.comment_button)).getText().toString());
        assertEquals(1, Forum.store().where("comment", "did", post.getString("id")).size());
    }

    @Test
    public void aTopicFromTheHotTabNeedsTextAndTitleThenIsListed() throws Exception {
        open();
        Forum.text(main.findViewById(R.id.indicator), "热门话题").performClick();
        View hot = page(HotTopicFragment.class);
        // The right icon on the hot tab starts the publish screen with type 2.
        main.getForumFragment().getView().findViewById(R.id.iv_base_right).performClick();
        Intent intent = next();
        assertEquals(2, intent.getIntExtra("type", 0));
        PublishDyamicActivity publish = Robolectric.buildActivity(PublishDyamicActivity.class, intent).setup().get();
        // The checks run in order: empty text is refused first, then, once there is text, an empty
        // topic title. Only with both filled does the post go out.
        publish.findViewById(R.id.tv_base_right).performClick();
        assertEquals("发送的内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.mEditText)).setText("狗狗掉毛" + me.getString("id"));
        publish.findViewById(R.id.tv_base_right).performClick();
        assertEquals("话题标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) publish.findViewById(R.id.topic_title)).setText("掉毛季");
        publish.findViewById(R.id.tv_base_right).performClick();
        Jobs.until(() -> publish.isFinishing());
        assertEquals("2", Forum.store().first("dynamic", "uid", me.getString("id")).getString("type"));
        com.d3rich.pulltorefresh.library.PullToRefreshListView pull = (com.d3rich.pulltorefresh.library.PullToRefreshListView) hot.findViewById(R.id.mList);
        // The hot list is refreshed by hand, then the new topic's text is waited for in it.
        pull.setRefreshing();
        Jobs.until(() -> Forum.text(pull, "狗狗掉毛" + me.getString("id")));
    }
}
