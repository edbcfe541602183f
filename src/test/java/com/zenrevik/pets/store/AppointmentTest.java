/*
 * Robolectric tests of store appointments against the stub server. Shopper.login gives a user a
 * pet-coin balance, and Shopper.order seeds an order with a status and a pet-coin price. The
 * returned JSON objects are the records the server updates, so tests can read the server's changes
 * on them. Activities are built from hand-made or captured intents. Each step is checked through
 * toasts, view text, the next started intent or the store. Helpers read view text, submit and
 * return the latest toast, choose a day relative to today, open an order's detail, and find list
 * rows.
 */
package com.zenrevik.pets.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.my.MyReservationActivity;
import com.zenrevik.pets.my.dialog.ReservationPaySuccessDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import stubserver.PetsServer;

/** H9 to H14 and H18: booking, the success page, cancelling, an appointment's detail, paying, my reservations. */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the latest toast, i.e. the validation message the submit shows.
     */
    private static String submit(Activity a) {
        a.findViewById(R.id.btn_submit).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Opens the time dialog and confirms a date offset from today by days: -1 is yesterday, 1 is
     * tomorrow.
     */
    private static void pickDay(Activity a, int days) {
        a.findViewById(R.id.rl_service_time).performClick();
        Dialog time = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) time.findViewById(R.id.dPicker_date)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        time.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void bookingChecksEachFieldThenPlacesTheOrder() throws Exception {
        UserInfo me = Shopper.login("13900000931", 20);
        // The extras a store's service page would pass; pet_money "20" and money "40" show as
        // "20宠物币+40元/只".
        Intent fromDetail = new Intent().putExtra("shop_id", "1").putExtra("shop_name", "爱宠之家").putExtra("service_name", "洗澡美容")
                .putExtra("service_id", "1").putExtra("pet_money", "20").putExtra("money", "40").putExtra("is_all", false).putExtra("all_money", "60");
        StoreAppointmentActivity book = Robolectric.buildActivity(StoreAppointmentActivity.class, fromDetail).setup().get();
        assertEquals("20宠物币+40元/只", text(book, R.id.tv_money));
        // Submitting checks the time, then the pet, then the name, then the gender; each test step
        // fills one field and expects the next message.
        assertEquals("请选择服务时间", submit(book));
        pickDay(book, -1);
        assertEquals("不能小于当前时间", ShadowToast.getTextOfLatestToast());
        // A past date is refused with a toast and leaves the time field empty.
        assertEquals("", text(book, R.id.tv_service_time));
        pickDay(book, 1);
        // Kept to compare with the service_time of the stored order.
        String time = text(book, R.id.tv_service_time);
        assertEquals("请添加宠物", submit(book));

        book.findViewById(R.id.ll_add_pet).performClick();
        Intent pick = shadowOf(book).getNextStartedActivity();
        SelectPetActivity select = Robolectric.buildActivity(SelectPetActivity.class, pick).setup().get();
        final ListView pets = (ListView) select.findViewById(R.id.lv_my_pet);
        // The user has one seeded pet, and the list is loaded asynchronously.
        Jobs.until(() -> pets.getAdapter().getCount() == 1);
        pets.performItemClick(null, 0, 0);
        select.findViewById(R.id.tv_base_right).performClick();
        // The pet list's result intent is handed back to the booking page as a RESULT_OK result.
        shadowOf(book).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("豆豆", text(book, R.id.tv_pet_name));

        assertEquals("请输入称呼", submit(book));
        ((EditText) book.findViewById(R.id.et_named)).setText("王");
        assertEquals("请选择性别", submit(book));
        book.findViewById(R.id.ll_woman).performClick();
        submit(book);
        Intent done = Jobs.until(() -> shadowOf(book).getNextStartedActivity());
        JSONObject order = PetsServer.store().first("order", "uid", me.getId());
        assertEquals(time, order.getString("service_time"));
        // The name "王" with the woman option is stored as "王女士".
        assertEquals("王女士", order.getString("named"));
        assertEquals("20", order.getString("pet_money"));
        AppointmentSuccessActivity success = Robolectric.buildActivity(AppointmentSuccessActivity.class, done).setup().get();
        assertEquals(order.getString("order_num"), text(success, R.id.tv_order_number));
        assertEquals("待付款", text(success, R.id.tv_order_state));
        success.findViewById(R.id.tv_look_detail).performClick();
        assertEquals(order.getString("id"), shadowOf(success).getNextStartedActivity().getStringExtra("order_id"));
    }

    @Test
    public void cancellingFromTheSuccessPageKeepsTheReason() throws Exception {
        UserInfo me = Shopper.login("13900000932", 20);
        // Status "0" is unpaid, with a price of 20 pet coins.
        JSONObject order = Shopper.order(me, "0", "20");
        Intent booked = new Intent().putExtra("order_id", order.getString("id")).putExtra("order_num", order.getString("order_num"))
                .putExtra("order_status", "0");
        AppointmentSuccessActivity success = Robolectric.buildActivity(AppointmentSuccessActivity.class, booked).setup().get();
        success.findViewById(R.id.btn_cancel).performClick();
        AppointmentReasonActivity reason = Robolectric.buildActivity(AppointmentReasonActivity.class,
                shadowOf(success).getNextStartedActivity()).setup().get();
        // The second reason item is "时间安排有变".
        reason.findViewById(R.id.tv_item_2).performClick();
        reason.findViewById(R.id.tv_base_right).performClick();
        Intent cancelled = Jobs.until(() -> shadowOf(reason).getNextStartedActivity());
        // order is the stored record, so the cancel is visible on it: status "3" and the chosen
        // reason.
        assertEquals("3", order.getString("order_status"));
        assertEquals("时间安排有变", order.getString("reason"));
        // Cancelling also closes the success page.
        assertTrue(success.isFinishing());
        AppointmentCancelActivity page = Robolectric.buildActivity(AppointmentCancelActivity.class, cancelled).setup().get();
        assertEquals(order.getString("order_num"), text(page, R.id.tv_order_number));
        assertEquals("服务取消", text(page, R.id.tv_order_state));
    }

    private AppointmentDetailActivity detail(JSONObject order) throws Exception {
        final AppointmentDetailActivity a = Robolectric.buildActivity(AppointmentDetailActivity.class,
                new Intent().putExtra("order_id", order.getString("id"))).setup().get();
        // The detail loads asynchronously; a non-empty status text shows it has arrived.
        Jobs.until(() -> text(a, R.id.tv_appointment_state).length() > 0);
        return a;
    }

    @Test
    public void theDetailOffersWhatTheStatusAllows() throws Exception {
        // A balance of 5 coins is below the order's 20, so paying fails with "宠物币不足".
        UserInfo me = Shopper.login("13900000933", 5);
        JSONObject order = Shopper.order(me, "0", "20");
        // The added picture goes into the stored record, so the detail's picture grid shows one
        // item.
        order.getJSONArray("desc_pic").add(Shopper.obj("small_pic", "http://127.0.0.1/s.png", "origin_pic", "http://127.0.0.1/o.png"));
        AppointmentDetailActivity unpaid = detail(order);
        assertEquals(1, ((android.widget.GridView) unpaid.findViewById(R.id.gv_pics)).getAdapter().getCount());
        assertEquals("待付款", text(unpaid, R.id.tv_appointment_state));
        assertEquals("爱宠之家", text(unpaid, R.id.tv_store_name));
        assertEquals("豆豆", text(unpaid, R.id.tv_pet_name));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.tv_reservation_cancel).getVisibility());
        // Resetting the toasts makes the wait below see only the toast from this payment.
        ShadowToast.reset();
        unpaid.findViewById(R.id.tv_reservation_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pay).performClick();
        assertEquals("宠物币不足", Jobs.until(() -> ShadowToast.getTextOfLatestToast()));

        // Orders with status "1" and "3" show no bottom bar of actions.
        assertEquals(View.GONE, detail(Shopper.order(me, "1", "20")).findViewById(R.id.ll_bottom).getVisibility());
        assertEquals(View.GONE, detail(Shopper.order(me, "3", "20")).findViewById(R.id.ll_bottom).getVisibility());
        // A status "4" order is served; its pay button reads "评价" and opens the review page with
        // the order's id.
        JSONObject served = Shopper.order(me, "4", "0");
        AppointmentDetailActivity done = detail(served);
        assertEquals("服务完成", text(done, R.id.tv_appointment_state));
        assertEquals("评价", text(done, R.id.tv_reservation_pay));
        done.findViewById(R.id.tv_reservation_pay).performClick();
        Intent review = shadowOf(done).getNextStartedActivity();
        assertEquals(StoreAddCommentActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(served.getString("id"), review.getStringExtra("order_id"));
    }

    private static ListView list(Activity a, int id, final int rows) throws Exception {
        // The pull-to-refresh view wraps the ListView that holds the adapter.
        final ListView list = ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
        // The adapter has one more item than there are orders, so a list of 4 orders waits for a
        // count of 5.
        Jobs.until(() -> list.getAdapter().getCount() == rows + 1);
        return list;
    }

    private static View row(ListView list, JSONObject order) {
        // Scanning starts at 1 because position 0 is the extra item; a row matches on its order
        // number, and null means no row matched.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (order.getString("order_num").equals(((TextView) v.findViewById(R.id.tv_order_num)).getText().toString())) return v;
        }
        return null;
    }

    @Test
    public void myReservationsListsByTabAndAPaidOrderShowsItsNewStatus() throws Exception {
        // A balance of 30 coins, so paying the 20-coin order leaves 10.
        UserInfo me = Shopper.login("13900000934", 30);
        JSONObject unpaid = Shopper.order(me, "0", "20");
        JSONObject waiting = Shopper.order(me, "2", "0");
        Shopper.order(me, "4", "0").put("comment_status", "1");
        Shopper.order(me, "3", "0");
        MyReservationActivity mine = Robolectric.buildActivity(MyReservationActivity.class).setup().get();
        mine.findViewById(R.id.ll_item_2).performClick();
        // The second tab lists one order, the status "2" order waiting for service.
        assertNotNull(row(list(mine, R.id.lv_reservation_service, 1), waiting));
        mine.findViewById(R.id.ll_item_3).performClick();
        // The third tab also lists one row, the waiting order's, and its button reads "评价".
        assertEquals("评价", ((TextView) row(list(mine, R.id.lv_reservation_evaluate, 1), waiting).findViewById(R.id.tv_reservation_pay)).getText().toString());
        mine.findViewById(R.id.ll_item_1).performClick();
        // The all tab lists the four seeded orders.
        final ListView all = list(mine, R.id.lv_reservation_all, 4);
        assertEquals("待付款", ((TextView) row(all, unpaid).findViewById(R.id.tv_order_status)).getText().toString());
        row(all, unpaid).findViewById(R.id.tv_reservation_pay).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof ReservationPaySuccessDialog);
        pay.findViewById(R.id.btn_pay).performClick();
        // After paying through the dialog, the row's status text turns to "待商家确认", and the stored
        // order becomes status "1".
        Jobs.until(() -> "待商家确认".equals(((TextView) row(all, unpaid).findViewById(R.id.tv_order_status)).getText().toString()));
        assertEquals("1", unpaid.getString("order_status"));
        assertEquals("10", PetsServer.store().get("user", me.getId()).getString("pet_money"));
        // Position 1 is the first order row, and clicking it opens the detail page.
        all.performItemClick(null, 1, 1);
        assertEquals(AppointmentDetailActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }
}
