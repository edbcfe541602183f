/*
 * Drives the review screens the way a user reaches them, then checks both the UI and the rows
 * PetsServer.store() holds afterwards. reviewFromDetail opens an order's detail and returns the
 * intent its review button starts. submit presses the title's right button and reads the toast.
 * reviews goes from a store's detail into ServiceEvaluateActivity and waits for the first tab to
 * list a given number of reviews. popup opens a row's menu. Each test logs in its own mobile
 * number, so the users' rows stay apart in the shared store.
 */
package com.zenrevik.pets.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.PetsServer;

/** H15 to H17: reviewing a served order (once), the reviews per service, deleting mine and reporting another's. */
@RunWith(RobolectricTestRunner.class)
public class StoreCommentTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class, so both tests talk to the same server and see the rows the
        // other one added.
        Jobs.server();
    }

    private static Intent reviewFromDetail(JSONObject order) throws Exception {
        final AppointmentDetailActivity detail = Robolectric.buildActivity(AppointmentDetailActivity.class,
                new Intent().putExtra("order_id", order.getString("id"))).setup().get();
        // The state label is filled only once the order detail has loaded, so the click below acts
        // on the loaded order.
        Jobs.until(() -> ((TextView) detail.findViewById(R.id.tv_appointment_state)).getText().length() > 0);
        // For a served order this button opens the review screen; the first test checks that it is
        // hidden once the order is reviewed.
        detail.findViewById(R.id.tv_reservation_pay).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    private static String submit(StoreAddCommentActivity review) {
        // Returns the latest toast, which may be an earlier one if this click raised none; callers
        // that need a fresh one reset ShadowToast first.
        review.findViewById(R.id.tv_base_right).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The reviews of the store's first service, as StoreDetail's rl_item_comment opens them. */
    private static ListView reviews(String shopId, final int count) throws Exception {
        final StoreDetailActvity detail = Robolectric.buildActivity(StoreDetailActvity.class,
                new Intent().putExtra("shop_id", shopId).putExtra("service_id", "0")).setup().get();
        Jobs.until(() -> ((TextView) detail.findViewById(R.id.tv_store_name)).getText().length() > 0);
        detail.findViewById(R.id.rl_item_comment).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        // No started activity means the detail would not open the reviews; the second test expects
        // this for store 3, with the toast 暂无评论.
        if (open == null) return null;
        ServiceEvaluateActivity tabs = Robolectric.buildActivity(ServiceEvaluateActivity.class, open).setup().get();
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so this
        // waits until the first tab's fragment exists.
        Jobs.until(() -> tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0"));
        View page = tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
        final ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_evaluate)).getRefreshableView();
        // The adapter also counts the pull-to-refresh header, so count reviews mean count + 1
        // rows; for two reviews the wait ends at 3.
        Jobs.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 1);
        return list;
    }

    @Test
    public void aServedOrderIsReviewedOnceAndTheReviewShowsUnderItsService() throws Exception {
        // Zero coins pairs with the cash order below (money 60), so no coin balance is involved.
        UserInfo me = Shopper.login("13900000941", 0);
        // Status "4" is the served state whose detail offers a review.
        JSONObject order = Shopper.order(me, "4", "0");
        Intent open = reviewFromDetail(order);
        StoreAddCommentActivity review = Robolectric.buildActivity(StoreAddCommentActivity.class, open).setup().get();
        // The empty form is refused on its content first; the missing star is reported only once
        // there is text.
        assertEquals("请输入评论内容", submit(review));
        ((EditText) review.findViewById(R.id.et_content)).setText("洗得很干净");
        assertEquals("请选择评分", submit(review));
        review.findViewById(R.id.iv_star4).performClick();
        submit(review);
        Jobs.until(() -> review.isFinishing());
        // The fourth star was pressed, so the stored score must be "4".
        JSONObject comment = PetsServer.store().first("shopcomment", "order_id", order.getString("id"));
        assertEquals("4", comment.getString("score"));
        // Reads the object Shopper.order got back from the store's add; the check expects the
        // server's update of the order to show on it.
        assertEquals("1", order.getString("comment_status"));

        final AppointmentDetailActivity detail = Robolectric.buildActivity(AppointmentDetailActivity.class,
                new Intent().putExtra("order_id", order.getString("id"))).setup().get();
        // Once reviewed, the cancel label reads 已评价 and the review button is gone, so the second
        // try below reuses the saved intent.
        Jobs.until(() -> "已评价".equals(((TextView) detail.findViewById(R.id.tv_reservation_cancel)).getText().toString()));
        assertEquals(View.GONE, detail.findViewById(R.id.tv_reservation_pay).getVisibility());
        StoreAddCommentActivity again = Robolectric.buildActivity(StoreAddCommentActivity.class, open).setup().get();
        ((EditText) again.findViewById(R.id.et_content)).setText("再评一次");
        again.findViewById(R.id.iv_star1).performClick();
        // Reset so that the wait below ends only on the toast this submit raises, not on one left
        // by the first review.
        ShadowToast.reset();
        submit(again);
        assertEquals("您已评价过", Jobs.until(() -> ShadowToast.getTextOfLatestToast()));

        // The expected count is read from the store, so reviews other tests left on store 1's
        // service 1 still match the wait.
        ListView list = reviews("1", PetsServer.store().where("shopcomment", "shop_id", "1", "service_id", "1").size());
        String shown = "";
        // Starts at 1 to skip the header row; each title is followed by ";" so the check matches
        // one review's whole text.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            shown += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText() + ";";
        }
        assertTrue(shown.contains("洗得很干净;"));
    }

    @Test
    public void myReviewCanBeDeletedAndAnothersReported() throws Exception {
        UserInfo me = Shopper.login("13900000942", 0);
        // Written by uid "0", someone other than the logged-in user, so its menu offers 举报 instead
        // of 删除.
        JSONObject other = PetsServer.store().add("shopcomment", Shopper.obj("uid", "0", "shop_id", "1", "service_id", "1",
                "service_name", "洗澡美容", "service_time", "", "order_id", "", "score", "4", "content", "不错", "create_time", ""));
        // pic is set on the object that add returned, after the add, as Shopper.order does with
        // order_num.
        other.put("pic", new JSONArray());
        JSONObject mine = PetsServer.store().add("shopcomment", Shopper.obj("uid", me.getId(), "shop_id", "1", "service_id", "1",
                "service_name", "洗澡美容", "service_time", "", "order_id", "", "score", "4", "content", "我的评价", "create_time", ""));
        mine.put("pic", new JSONArray());
        // Both new reviews are counted from the store, so the list must show them alongside any
        // earlier ones.
        ListView list = reviews("1", PetsServer.store().where("shopcomment", "shop_id", "1", "service_id", "1").size());
        final int rows = list.getAdapter().getCount();
        popup(list, 1, "删除").performClick(); // newest first: mine
        Jobs.until(() -> list.getAdapter().getCount() == rows - 1);
        assertNull(PetsServer.store().get("shopcomment", mine.getString("id")));
        // With mine deleted, row 1 now holds the other user's review, whose menu item reads 举报.
        popup(list, 1, "举报").performClick();
        // The report is kept as a report row of type "5" whose r_id is the reported review's id.
        Jobs.until(() -> PetsServer.store().first("report", "uid", me.getId(), "type", "5", "r_id", other.getString("id")));
        // Store 3 has no reviews here, so the detail starts nothing and reviews returns null
        // before the count is used.
        assertNull(reviews("3", 0));
        assertEquals("暂无评论", ShadowToast.getTextOfLatestToast());
    }

    private static View popup(ListView list, int position, String action) {
        // getView with a null convertView builds a new row for that position; clicking its
        // iv_right icon is enough to open the row's popup, with no laid-out row needed.
        list.getAdapter().getView(position, null, list).findViewById(R.id.iv_right).performClick();
        // Whatever the action is, it sits in tv_delete, so asserting its text shows which action
        // the app chose for that review's owner.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        TextView item = (TextView) menu.findViewById(R.id.tv_delete);
        assertEquals(action, item.getText().toString());
        return item;
    }
}
