/*
 * Tests the forum's events tab inside MainActivity against a stub server started once for the
 * class. EventTest's helpers create events and applications, and a fixed user is signed in before
 * each test. openEvents builds MainActivity with the forum as the chosen module, taps the events
 * tab and waits for the forum fragment to expose its list fragment. row and at find an event by
 * title among the adapter's items, and row binds that item into a fresh view. The tests cover the
 * join button's text in each state, the status filter, cancelling an application with a reason, a
 * shop's own events, and closing a detail screen while the tab was never shown.
 */
package com.zenrevik.pets.forum.fragment;

import static com.zenrevik.pets.forum.activity.EventTest.apply;
import static com.zenrevik.pets.forum.activity.EventTest.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.MainActivity;
import com.zenrevik.pets.bean.EventModel;
import com.zenrevik.pets.bean.HomeMenu;
import com.zenrevik.pets.forum.activity.CanCelReasonActivity;
import com.zenrevik.pets.forum.activity.EventDetailActivity;
import com.zenrevik.pets.forum.activity.EventListActivity;
import com.zenrevik.pets.forum.activity.EventTest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** G1 browse and filter events, the join button by status, G4 cancelling from the list, G8 a shop's events. */
@RunWith(RobolectricTestRunner.class)
public class EventListFragmentTest {

    private MainActivity main;
    private ListView list;
    private EventListFragment fragment;

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    @Before
    public void logIn() {
        Jobs.login(EventTest.ME);
    }

    /** Home's Forum module, its 活动 tab. */
    private void openEvents() throws Exception {
        openForum();
        // The tab strip is the indicator's first child, and the events tab is its fourth child, so
        // this index depends on the tab order.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        // getListFragment stays null while the tab has not been shown (the last test checks this),
        // so this waits for it.
        fragment = Jobs.until(() -> main.getForumFragment().getListFragment());
        // The pull-to-refresh wrapper holds the real ListView whose adapter the helpers read.
        list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.mList)).getRefreshableView();
    }

    private void openForum() {
        HomeMenu forum = new HomeMenu();
        forum.setName(MainActivity.STR_FORUM);
        List<HomeMenu> menus = new ArrayList<>();
        menus.add(forum);
        // menus is declared as a List, so it is cast to make putExtra take the Serializable
        // overload.
        Intent intent = new Intent().putExtra("isUserChoice", true).putExtra("menus", (Serializable) menus);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The row the list binds for the event of that title, once the list holds it. */
    private View row(final String title) throws Exception {
        // at returns null until the title is in the adapter, so the wait lasts until the event has
        // loaded.
        int i = Jobs.until(() -> at(title));
        // Binding with a null convertView gives a fresh row, so each call shows the item's current
        // state rather than a recycled view.
        return list.getAdapter().getView(i, null, list);
    }

    private Integer at(String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object m = list.getAdapter().getItem(i);
            // Items that aren't EventModel are skipped.
            if (m instanceof EventModel && title.equals(((EventModel) m).getTitle())) return i;
        }
        return null;
    }

    private String button(String title) throws Exception {
        return ((TextView) row(title).findViewById(R.id.joint_btn)).getText().toString();
    }

    /** 筛选, then one of the popup's entries. */
    private void filter(int entry) {
        main.getForumFragment().getView().findViewById(R.id.tv_base_right).performClick();
        // The filter opens as a PopupWindow, taken as the latest one the application shadow
        // recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
    }

    @Test
    public void eventsShowWithTheirButtonByStatus() throws Exception {
        event("春季遛狗", "2099-04-10", "20");
        // A limit of "1" plus one applicant makes this event full.
        JSONObject full = event("满员猫展", "2099-04-11", "1");
        apply(full, "13908080009");
        openEvents();
        assertEquals("我要报名", button("春季遛狗"));
        // "0/20" shows applicants over the limit: no one has applied yet for the 20 places.
        assertEquals("0/20", ((TextView) row("春季遛狗").findViewById(R.id.people_limit)).getText().toString());
        assertEquals("人数已满", button("满员猫展"));
        row("满员猫展").findViewById(R.id.joint_btn).performClick();
        // The button on a full event starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        row("春季遛狗").findViewById(R.id.joint_btn).performClick();
        Intent join = shadowOf(main).getNextStartedActivity();
        int i = at("满员猫展");
        list.performItemClick(row("满员猫展"), i, i);
        Intent open = shadowOf(main).getNextStartedActivity();
        // The join button and the row click both open EventDetailActivity, checked together here;
        // the row click also carries the event id as "aid".
        assertEquals(EventDetailActivity.class.getName() + "|" + EventDetailActivity.class.getName(),
                join.getComponent().getClassName() + "|" + open.getComponent().getClassName());
        assertEquals(full.getString("id"), open.getStringExtra("aid"));
    }

    @Test
    public void theFilterShowsEventsInProgressFinishedOrNotStarted() throws Exception {
        JSONObject now = event("全年领养日", "2099-01-01", "0");
        // The start is moved into the past before the list loads; with its 2099 date still ahead,
        // this event counts as in progress. The other two events are wholly past and wholly
        // future.
        now.put("start_time", "2000-01-01 09:00");
        event("往届宠物展", "2000-05-01", "0");
        event("未来训犬营", "2099-05-01", "0");
        openEvents();
        // Waiting for the unfiltered list first means each filter's effect shows as a change.
        row("未来训犬营");
        filter(R.id.processing);
        // Each filter is checked by waiting for an event in another state to drop out, then making
        // sure the matching event is still present.
        Jobs.until(() -> at("未来训犬营") == null);
        assertNotNull(at("全年领养日"));
        filter(R.id.finished);
        Jobs.until(() -> at("全年领养日") == null);
        assertEquals("活动已结束", button("往届宠物展"));
        filter(R.id.not_start);
        Jobs.until(() -> at("往届宠物展") == null);
        assertNotNull(at("未来训犬营"));
    }

    @Test
    public void cancellingFromTheListSendsTheReasonAndFreesThePlace() throws Exception {
        JSONObject a = event("取消测试会", "2099-06-01", "1");
        // The signed-in user takes the only place. ap is the stored application the checks read
        // after cancelling.
        JSONObject ap = apply(a, EventTest.ME);
        openEvents();
        assertEquals("取消报名", button("取消测试会"));
        row("取消测试会").findViewById(R.id.joint_btn).performClick();
        // The cancel button asks for a reason in CanCelReasonActivity, started for a result. That
        // screen is built from the intent, its second reason (index 1) is picked and confirmed,
        // and its result code and intent are passed back to main by hand.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        CanCelReasonActivity reason = Robolectric.buildActivity(CanCelReasonActivity.class, asked).setup().get();
        ListView reasons = (ListView) reason.findViewById(R.id.mList);
        reasons.performItemClick(null, 1, 1);
        reason.findViewById(R.id.tv_base_right).performClick();
        shadowOf(main).receiveResult(asked, shadowOf(reason).getResultCode(), shadowOf(reason).getResultIntent());
        Jobs.until(() -> "已取消报名".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", ap.getString("status"));
        // The application is kept, with status "0" and the text of the chosen reason in remark.
        assertEquals("时间冲突", ap.getString("remark"));
        // Once cancelled, the place is free again and the button goes back to the join text.
        Jobs.until(() -> "我要报名".equals(button("取消测试会")));
    }

    @Test
    public void theOrganiserLineOpensTheShopsEvents() throws Exception {
        event("爱宠之家讲座", "2099-07-01", "0");
        openEvents();
        // The organiser line starts EventListActivity, which is built from that intent so it keeps
        // the shop's filter.
        row("爱宠之家讲座").findViewById(R.id.organ_history).performClick();
        Intent shop = shadowOf(main).getNextStartedActivity();
        EventListActivity events = Robolectric.buildActivity(EventListActivity.class, shop).setup().get();
        ListView l = ((PullToRefreshListView) events.findViewById(R.id.mList)).getRefreshableView();
        // Header views come first in the adapter, so items are read from getHeaderViewsCount
        // onward.
        int first = l.getHeaderViewsCount();
        Jobs.until(() -> l.getAdapter().getCount() > first);
        for (int i = first; i < l.getAdapter().getCount(); i++) {
            // Every listed event must belong to shop "1".
            assertEquals("1", ((EventModel) l.getAdapter().getItem(i)).getShop_id());
        }
        // The first real item is clicked; its detail intent must carry that item's id as "aid".
        l.performItemClick(l.getChildAt(first), first, first);
        Intent detail = shadowOf(events).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((EventModel) l.getAdapter().getItem(first)).getId(), detail.getStringExtra("aid"));
    }

    @Test
    public void leavingADetailOpenedBeforeTheEventsTabWasShown() throws Exception {
        // Only the forum is opened here, not the events tab, so no list fragment has been created.
        openForum();
        Intent fromMessage = new Intent().putExtra("aid", event("消息里的活动", "2099-07-02", "0").getString("id"));
        ActivityController<EventDetailActivity> detail = Robolectric.buildActivity(EventDetailActivity.class, fromMessage).setup();
        Jobs.until(() -> ((TextView) detail.get().findViewById(R.id.mTitle)).getText().length() > 0);
        // Taking the detail screen through pause, stop and destroy must not create the list
        // fragment.
        detail.pause().stop().destroy();
        assertNull(main.getForumFragment().getListFragment());
    }
}
