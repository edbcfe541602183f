package com.zenrevik.pets.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.forum.Forum;
import com.zenrevik.pets.forum.activity.DyamicDetailActivity;
import com.zenrevik.pets.forum.activity.HotTopicDetailsActivity;
import com.zenrevik.pets.petclass.OtherTopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** F20, F21: my topics (Mine's rl_system_notice), those I follow, and a user's topics (his details' "more"). */
@RunWith(RobolectricTestRunner.class)
public class MyTopicTest {

    @Test
    public void myTopicsListOnlyMineAndOpenAsDetail() throws Exception {
        JSONObject me = Forum.user("我"), star = Forum.user("小星");
        JSONObject topic = Forum.post(me, "2", "", "我的话题", 0);
        Forum.post(star, "2", "", "她的话题", 0);
        Forum.post(me, "1", "", "我的动态", 0);
        Forum.logIn(me);
        MyTopicActivity mine = Robolectric.buildActivity(MyTopicActivity.class, new Intent()).setup().get();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.lv_focus)).getRefreshableView();
        View row = Jobs.until(() -> Forum.text(list, "我的话题"));
        // The adapter count includes header and footer rows, so these are subtracted. Exactly 1
        // means star's topic and my "1" post are both left out.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        // getPositionForView gives the adapter position, headers included, which is what
        // performItemClick expects.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(DyamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(topic.getString("id"), detail.getStringExtra("did"));
    }

    @Test
    public void theTopicsIFollowAreListedFromMyTopics() throws Exception {
        JSONObject me = Forum.user("我"), star = Forum.user("小星");
        JSONObject followed = Forum.post(star, "2", "", "关注的话题", 0);
        Forum.post(me, "2", "", "我的话题", 0);
        // Seeds a follow record in "topicfollow" that links me to star's topic by uid and did.
        Forum.store().add("topicfollow", JSONObject.parseObject("{\"uid\":\"" + me.getString("id") + "\",\"did\":\"" + followed.getString("id") + "\"}"));
        Forum.logIn(me);
        MyTopicActivity mine = Robolectric.buildActivity(MyTopicActivity.class, new Intent()).setup().get();
        // btn_focus opens LookMyFocusTopicActivity. The started intent is reused to build that
        // screen, so it gets the same extras.
        mine.findViewById(R.id.btn_focus).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(LookMyFocusTopicActivity.class.getName(), next.getComponent().getClassName());
        LookMyFocusTopicActivity focus = Robolectric.buildActivity(LookMyFocusTopicActivity.class, next).setup().get();
        ListView list = ((PullToRefreshListView) focus.findViewById(R.id.lv_focus)).getRefreshableView();
        Jobs.until(() -> Forum.text(list, "关注的话题"));
        // My own topic is not among the followed ones.
        assertNull(Forum.text(list, "我的话题"));
    }

    @Test
    public void aUsersTopicsOpenAsTopics() throws Exception {
        JSONObject me = Forum.user("我"), star = Forum.user("小星");
        JSONObject topic = Forum.post(star, "2", "", "她的话题", 0);
        Forum.post(me, "2", "", "我的话题", 0);
        Forum.logIn(me);
        // The "uid" extra selects whose topics the screen lists.
        OtherTopicActivity his = Robolectric.buildActivity(OtherTopicActivity.class,
                new Intent().putExtra("uid", star.getString("id"))).setup().get();
        ListView list = (ListView) his.findViewById(R.id.lv_data);
        View row = Jobs.until(() -> Forum.text(list, "她的话题"));
        assertNull(Forum.text(list, "我的话题"));
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent next = shadowOf(his).getNextStartedActivity();
        // From a user's topics, a row opens HotTopicDetailsActivity with the topic id as "did".
        assertEquals(HotTopicDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(topic.getString("id"), next.getStringExtra("did"));
    }
}
