/*
 * Robolectric tests for the messages screen, run against a stub server. Each test seeds records
 * into PetsServer's store, builds MyMessageActivity and waits with Jobs.until for the lists to
 * fill. It then clicks rows, swipes, or uses the clear button, and checks both the intents started
 * and the fields the server writes back onto the seeded JSONObjects. The helpers letter and sys
 * seed private letters and system notices into the "msg" collection, and rows and text read what a
 * list shows. Each test logs in with numbers no other test uses, so one test's seeded messages
 * never land in another's lists.
 */
package com.zenrevik.pets.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.forum.activity.DyamicDetailActivity;
import com.zenrevik.pets.forum.activity.EventDetailActivity;
import com.zenrevik.pets.petclass.Training_DanCiData;
import com.zenrevik.pets.store.StoreDetailActvity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.PetsServer;

/** D1, D2, D5: my messages, private letters and system notices. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    /**
     * Runs Jobs.server once before any test in the class, because every test reads and writes
     * PetsServer's store.
     */
    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    /** The app's own adapter behind the list (or pull-to-refresh list) of id; an empty one while none is set. */
    public static ListAdapter rows(Activity screen, int id) {
        View v = screen.findViewById(id);
        // A PullToRefreshListView keeps its real ListView inside, so that view is unwrapped. Any
        // other view is cast directly, which throws if id is not a ListView.
        ListView list = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
        ListAdapter a = list.getAdapter();
        // Header and footer rows wrap the app's adapter in a HeaderViewListAdapter. Unwrapping it
        // means getCount() counts only data rows.
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        return a == null ? new ArrayAdapter<String>(screen, 0) : a;
    }

    /**
     * Builds a fresh row view with getView, passing null as both the recycled view and the parent,
     * then reads the TextView with the given id. This works for rows that are not laid out on
     * screen.
     */
    public static String text(ListAdapter rows, int row, int id) {
        return ((TextView) rows.getView(row, null, null).findViewById(id)).getText().toString();
    }

    /**
     * Seeds an unread private letter from one user to another and returns the stored object. The
     * tests then poll fields on that object, such as is_read or del_<uid>, to see what the app
     * asked the server to change.
     */
    public static JSONObject letter(UserInfo from, UserInfo to, String content) {
        JSONObject m = new JSONObject();
        m.put("kind", "letter");
        m.put("from", from.getId());
        m.put("to", to.getId());
        m.put("content", content);
        m.put("create_time", "2026-12-01 10:00");
        // "0" makes the row start unread, which is what shows the alert dot checked later.
        m.put("is_read", "0");
        return PetsServer.store().add("msg", m);
    }

    @Test
    public void aLetterShowsUnreadAndOpeningItMarksItReadAndOpensTheChat() throws Exception {
        // Both accounts are created through login. The letter goes from bob to me, and me logs in
        // last.
        UserInfo bob = Jobs.login("13906010001");
        UserInfo me = Jobs.login("13906010002");
        JSONObject m = letter(bob, me, "你好呀");
        MyMessageActivity msgs = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        final ListView list = (ListView) msgs.findViewById(R.id.lv_private_letter);
        // getChildAt returns null until the row is laid out, so this waits for the first row and
        // hands it back.
        View row = Jobs.until(() -> list.getChildAt(0));
        assertEquals("你好呀", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_msg_alert).getVisibility());
        // Clicking the row should open ChatActivity with the sender's id as the "id" extra, and
        // should also mark the letter read on the server.
        list.performItemClick(row, 0, 0);
        Intent chat = shadowOf(msgs).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.getId(), chat.getStringExtra("id"));
        // The read flag is written through an asynchronous request, so it is polled rather than
        // asserted at once.
        Jobs.until(() -> "1".equals(m.getString("is_read")));
    }

    /**
     * Seeds an unread system notice whose title is built from its msg_type, for example "通知105".
     * It adds one extra field k=v that carries the id or info object of the screen the notice
     * opens.
     */
    private static JSONObject sys(UserInfo to, String type, String k, Object v) {
        JSONObject m = new JSONObject();
        m.put("kind", "sys");
        m.put("uid", to.getId());
        m.put("msg_type", type);
        m.put("title", "通知" + type);
        m.put("content", "内容");
        m.put("create_time", "2026-12-01 10:00");
        m.put("is_read", "0");
        m.put(k, v);
        return PetsServer.store().add("msg", m);
    }

    /**
     * Waits for the row at that child index. It then clicks the first child of the row's second
     * child, which is the delete button in the row's swipe menu, without performing a swipe
     * gesture.
     */
    private static void swipeDelete(Activity screen, int list, int row) throws Exception {
        ViewGroup item = (ViewGroup) Jobs.until(() -> ((ListView) screen.findViewById(list)).getChildAt(row));
        ((ViewGroup) item.getChildAt(1)).getChildAt(0).performClick();
    }

    @Test
    public void swipingALetterAwayDeletesTheConversationForMeOnly() throws Exception {
        UserInfo bob = Jobs.login("13906010003");
        UserInfo me = Jobs.login("13906010004");
        JSONObject m = letter(bob, me, "再见");
        MyMessageActivity msgs = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        swipeDelete(msgs, R.id.lv_private_letter, 0);
        // The row disappears from the adapter once the delete request returns.
        Jobs.until(() -> rows(msgs, R.id.lv_private_letter).getCount() == 0);
        // Deleting a letter only flags it for the current user: the record stays in the store with
        // del_<me> set to "1", and bob has no such flag.
        assertEquals("1", m.getString("del_" + me.getId()));
        assertNull(m.getString("del_" + bob.getId()));
    }

    @Test
    public void clearingEmptiesTheLettersTabOrTheSystemTab() throws Exception {
        UserInfo bob = Jobs.login("13906010005");
        UserInfo me = Jobs.login("13906010006");
        JSONObject m = letter(bob, me, "清掉我");
        sys(me, "105", "shop_id", "1");
        MyMessageActivity msgs = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        // Waits for the letter to load, so the clear action acts on a filled tab.
        Jobs.until(() -> rows(msgs, R.id.lv_private_letter).getCount() == 1);
        // tv_base_right is the clear action for the visible tab. It asks for confirmation in a
        // dialog whose "sure" view confirms.
        msgs.findViewById(R.id.tv_base_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        assertEquals("已清空", Jobs.until(() -> ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(msgs, R.id.lv_private_letter).getCount());
        assertEquals("1", m.getString("del_" + me.getId()));
        // Clearing the letters tab leaves the system notice in the store untouched.
        assertEquals(1, PetsServer.store().where("msg", "kind", "sys", "uid", me.getId()).size());

        // ll_item_3 switches to the system tab. The same clear button now acts on system notices,
        // and these are removed from the store rather than flagged.
        msgs.findViewById(R.id.ll_item_3).performClick();
        Jobs.until(() -> rows(msgs, R.id.lv_system_message).getCount() == 1);
        msgs.findViewById(R.id.tv_base_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        Jobs.until(() -> rows(msgs, R.id.lv_system_message).getCount() == 0);
        assertTrue(PetsServer.store().where("msg", "kind", "sys", "uid", me.getId()).isEmpty());
    }

    @Test
    public void aSystemNoticeOpensTheScreenItsTypeNamesAndIsMarkedRead() throws Exception {
        UserInfo me = Jobs.login("13906010007");
        // Four notices of types 105, 103, 102 and 101 are seeded in that order, each with the
        // field its target screen reads.
        JSONObject shop = sys(me, "105", "shop_id", "2");
        sys(me, "103", "dynamic_id", "5");
        JSONObject train = new JSONObject();
        train.put("id", "3");
        train.put("type", "1");
        train.put("is_join", "0");
        sys(me, "102", "train_info", train);
        JSONObject act = new JSONObject();
        act.put("id", "4");
        sys(me, "101", "act_info", act);
        MyMessageActivity msgs = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        msgs.findViewById(R.id.ll_item_3).performClick();
        ListView list = (ListView) msgs.findViewById(R.id.lv_system_message);
        Jobs.until(() -> list.getChildCount() == 4);
        // Rows appear in the reverse of the seeding order, so row 0 is the 101 notice. Each entry
        // holds the expected screen, the extra's key, and its value. For example, row 1 (type 102)
        // opens Training_DanCiData with id "3", taken from train_info.
        String[][] want = {{EventDetailActivity.class.getName(), "aid", "4"}, {Training_DanCiData.class.getName(), "id", "3"},
                {DyamicDetailActivity.class.getName(), "did", "5"}, {StoreDetailActvity.class.getName(), "shop_id", "2"}};
        for (int i = 0; i < 4; i++) {
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen opened by its own click.
            list.performItemClick(list.getChildAt(i), i, i);
            Intent next = shadowOf(msgs).getNextStartedActivity();
            assertEquals(want[i][0], next.getComponent().getClassName());
            assertEquals(want[i][2], next.getStringExtra(want[i][1]));
        }
        // The shop notice is row 3, the last one clicked, and is marked read on the server.
        Jobs.until(() -> "1".equals(shop.getString("is_read")));
        // Deleting a system notice removes the record from the store outright.
        swipeDelete(msgs, R.id.lv_system_message, 3);
        Jobs.until(() -> PetsServer.store().get("msg", shop.getString("id")) == null);
    }

    @Test
    public void dynamicMessagesComeFromTheCustomerServerTwentyAtATime() throws Exception {
        UserInfo me = Jobs.login("13906010008");
        // Seeds 25 notices in the separate "notice" collection with the same name and numbered
        // texts. The list is expected to show them newest first.
        for (int i = 1; i <= 25; i++) {
            JSONObject n = new JSONObject();
            n.put("uid", me.getId());
            n.put("fTitle", "小白");
            n.put("fAlert", "赞了你的动态" + i);
            n.put("fDateTime", System.currentTimeMillis());
            PetsServer.store().add("notice", n);
        }
        MyMessageActivity msgs = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        msgs.findViewById(R.id.ll_item_2).performClick();
        ListView list = (ListView) msgs.findViewById(R.id.lv_my_lottery);
        // Only the first page of 20 is loaded at first.
        Jobs.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        // Row 0 is the last one seeded, number 25.
        assertEquals("赞了你的动态25", text(list.getAdapter(), 0, R.id.tv_title));
        assertEquals("小白", text(list.getAdapter(), 0, R.id.tv_name));
        // Scrolls so that row 19, the last of the first page, is visible. The pull-up load needs
        // the list to be at its end.
        list.setSelection(19);
        Jobs.until(() -> list.getLastVisiblePosition() == 19);
        View pull = msgs.findViewById(R.id.my_order_view);
        // An upward drag on the pull-to-refresh view: DOWN at y 400, MOVE to 300, 100 and -100,
        // then UP at -100, with event times 10 ms apart.
        float[] ys = {400, 300, 100, -100, -100};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pull.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, 100, ys[i], 0));
        }
        // The second page adds the remaining 5 rows, for 20 + 5 = 25.
        Jobs.until(() -> list.getAdapter().getCount() == 25);
        // The last row is the first notice seeded.
        assertEquals("赞了你的动态1", text(list.getAdapter(), 24, R.id.tv_title));
    }
}
