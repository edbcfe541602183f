/*
 * Opens StoreDetailActvity with the extras a store list row passes, then checks what it shows,
 * what its buttons start and what they change in PetsServer.store(). open waits until the store
 * name is filled, which marks the detail request as answered, before a test reads or clicks
 * anything. The server starts once for the class and the tests read the same shop rows. So a test
 * that blanks a stored shop's field puts it back in a finally block. Each test logs in its own
 * mobile number.
 */
package com.zenrevik.pets.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.forum.activity.EventListActivity;
import com.zenrevik.pets.petclass.MoreTrainingPlanActivity;
import com.zenrevik.pets.store.dialog.PetMoneyNoDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.PetsServer;

/** H3 to H8 and the checks before booking, on a store's detail as a store list row opens it. */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailTest {

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    private StoreDetailActvity open(String shopId) throws Exception {
        // Same extras as a store list row: the shop id and service_id "0".
        Intent row = new Intent().putExtra("shop_id", shopId).putExtra("service_id", "0");
        final StoreDetailActvity detail = Robolectric.buildActivity(StoreDetailActvity.class, row).setup().get();
        // Until tv_store_name has text the request has not come back, and other views read earlier
        // could still be empty.
        Jobs.until(() -> text(detail, R.id.tv_store_name).length() > 0);
        return detail;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoreAndFollowsAndUnfollowsIt() throws Exception {
        UserInfo me = Shopper.login("13900000911", 0);
        StoreDetailActvity detail = open("1");
        assertEquals("爱宠之家", text(detail, R.id.tv_store_name));
        assertEquals("北京市朝阳区建国路88号", text(detail, R.id.tv_address));
        assertEquals("80%", text(detail, R.id.tv_store_score));
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_price_list)).getAdapter().getCount());
        // The first click follows; the test waits for the toast because the shopfollow row is
        // written only when the server answers.
        detail.findViewById(R.id.iv_focus).performClick();
        Jobs.until(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(PetsServer.store().first("shopfollow", "uid", me.getId(), "shop_id", "1"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_user_no).getVisibility());
        // The same icon toggles, so a second click removes the shopfollow row again.
        detail.findViewById(R.id.iv_focus).performClick();
        Jobs.until(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(PetsServer.store().first("shopfollow", "uid", me.getId(), "shop_id", "1"));
    }

    @Test
    public void sharingCreditsTheShareTask() throws Exception {
        // Logged in with 0 coins, so a balance of "10" can only come from the share task credited
        // by the WeChat share below.
        UserInfo me = Shopper.login("13900000912", 0);
        StoreDetailActvity detail = open("1");
        detail.findViewById(R.id.iv_share).performClick();
        // The share menu is a PopupWindow, so it is reached through the application's shadow
        // rather than ShadowDialog.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_weixin).performClick();
        Jobs.until(() -> "10".equals(PetsServer.store().get("user", me.getId()).getString("pet_money")));
    }

    @Test
    public void callsTheStoreOrSaysItHasNoNumber() throws Exception {
        Shopper.login("13900000913", 0);
        StoreDetailActvity detail = open("2");
        detail.findViewById(R.id.iv_call_phone).performClick();
        // The number is confirmed in a dialog first, and only its sure button starts the call.
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("01065550202", ((TextView) call.findViewById(R.id.tv_num)).getText().toString());
        call.findViewById(R.id.sure).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // ACTION_CALL places the call directly, and tel: is followed by the number exactly as the
        // dialog showed it.
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:01065550202", dial.getDataString());

        // Blanks the stored shop 3's tel so the detail loads an empty number; the finally puts it
        // back for the other tests.
        JSONObject shop = PetsServer.store().get("shop", "3");
        String tel = shop.getString("tel");
        shop.put("tel", "");
        try {
            open("3").findViewById(R.id.iv_call_phone).performClick();
            // An empty number gets this toast instead of the confirm dialog.
            assertEquals("电话号码为空", ShadowToast.getTextOfLatestToast());
        } finally {
            shop.put("tel", tel);
        }
    }

    @Test
    public void listsWhoBookedAndLinksToTheStoresVideosAndEvents() throws Exception {
        UserInfo me = Shopper.login("13900000914", 0);
        // A served (status 4) order of mine at store 1 puts me among the users who booked it, so
        // the first avatar shows.
        PetsServer.store().add("order", Shopper.obj("uid", me.getId(), "shop_id", "1", "order_status", "4"));
        StoreDetailActvity detail = open("1");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_head_data1).getVisibility());
        detail.findViewById(R.id.rl_user_head).performClick();
        AppointmentUserActivity users = Robolectric.buildActivity(AppointmentUserActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        final ListView list = ((com.d3rich.pulltorefresh.library.PullToRefreshListView) users.findViewById(R.id.lv_user)).getRefreshableView();
        Jobs.until(() -> list.getAdapter().getCount() > 1);
        // Item 0 is the list header, so item 1 is the first user listed; the check expects it to
        // be this test's user.
        assertEquals(me.getId(), ((com.zenrevik.pets.bean.AppointUser) list.getAdapter().getItem(1)).getUid());

        detail.findViewById(R.id.rl_store_video).performClick();
        Intent videos = shadowOf(detail).getNextStartedActivity();
        assertEquals(MoreTrainingPlanActivity.class.getName(), videos.getComponent().getClassName());
        // Both links pass the store's id as shop_id, so the video and event lists open for this
        // store only.
        assertEquals("1", videos.getStringExtra("shop_id"));
        detail.findViewById(R.id.rl_store_dynamic).performClick();
        Intent events = shadowOf(detail).getNextStartedActivity();
        assertEquals(EventListActivity.class.getName(), events.getComponent().getClassName());
        assertEquals("1", events.getStringExtra("shop_id"));
    }

    @Test
    public void bookingNeedsAServiceAChosenPriceAndEnoughCoins() throws Exception {
        // 25 coins lies between the two prices picked below: short of store 2's 30, enough for
        // store 1's 20.
        Shopper.login("13900000915", 25);
        JSONObject shop = PetsServer.store().get("shop", "3");
        JSONArray prices = shop.getJSONArray("prices");
        // With no prices, the booking button refuses before asking which service; the finally
        // restores the prices.
        shop.put("prices", new JSONArray());
        try {
            open("3").findViewById(R.id.btn_reservation).performClick();
            assertEquals("该商家没有服务项目，请选择其他商家", ShadowToast.getTextOfLatestToast());
        } finally {
            shop.put("prices", prices);
        }
        StoreDetailActvity detail = open("2");
        detail.findViewById(R.id.btn_reservation).performClick();
        // Store 2 has services, but none has been picked yet.
        assertEquals("请选择要预约的服务项目", ShadowToast.getTextOfLatestToast());
        ListView prices2 = (ListView) detail.findViewById(R.id.lv_price_list);
        // Clicking ll_left on a newly built row is what selects that price in the detail.
        prices2.getAdapter().getView(0, null, prices2).findViewById(R.id.ll_left).performClick(); // 30 coins + 70
        detail.findViewById(R.id.btn_reservation).performClick();
        // 25 coins is less than 30, so the app shows PetMoneyNoDialog and starts no booking
        // screen.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PetMoneyNoDialog);
        assertNull(shadowOf(detail).getNextStartedActivity());
        detail = open("1");
        ListView prices1 = (ListView) detail.findViewById(R.id.lv_price_list);
        prices1.getAdapter().getView(0, null, prices1).findViewById(R.id.ll_left).performClick(); // 20 coins + 40
        detail.findViewById(R.id.btn_reservation).performClick();
        // 25 is at least 20, so the booking screen opens and is handed the coin part of the price.
        Intent book = shadowOf(detail).getNextStartedActivity();
        assertEquals(StoreAppointmentActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("20", book.getStringExtra("pet_money"));
        // With a default of true, the check fails when is_all is missing, not only when it is
        // true.
        assertFalse(book.getBooleanExtra("is_all", true));
    }
}
