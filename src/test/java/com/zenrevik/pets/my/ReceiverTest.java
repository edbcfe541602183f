/*
 * Covers the delivery-address list, the add and edit screen, and choosing an address for a prize
 * order, all against the stub server's receiver table. Before each test the user's receiver rows
 * are deleted, so a test starts with only the rows it adds through address(). myAddresses walks
 * from the home avatar through the Mine tab to the list, using next to get each activity started
 * from the previous one, and waits until the list shows the expected count. Edits and deletes are
 * then checked in the store, and results between activities are handed over with receiveResult.
 */
package com.zenrevik.pets.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.zenrevik.pets.Jobs.next;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.HomeActivity;
import com.zenrevik.pets.activity.MainActivity;
import com.zenrevik.pets.bean.Lottery;
import com.zenrevik.pets.bean.ReceiverInfo;
import com.zenrevik.pets.fragment.MineFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.PetsServer;

/** J6, J7: my delivery addresses, adding, editing and deleting one, and picking one for a prize order. */
@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    /**
     * Id of the session user, used as the owner of every address row.
     */
    private String uid;

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    @Before
    public void user() {
        uid = Jobs.login("13800001121").getId();
        // Granted up front so no permission request interrupts the screens these tests open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Removes this user's addresses left by earlier tests, since the store is kept for the
        // whole class.
        for (JSONObject r : PetsServer.store().where("receiver", "uid", uid)) PetsServer.store().remove("receiver", r.getString("id"));
    }

    /**
     * Stores a Beijing address with the given name and street for the user and returns the stored
     * row, whose id later checks use.
     */
    private JSONObject address(String name, String street) {
        JSONObject r = new JSONObject();
        r.put("uid", uid);
        r.put("receiver", name);
        r.put("mobile", "13800001121");
        r.put("province", "北京市");
        r.put("city", "北京市");
        r.put("district", "朝阳区");
        r.put("address", street);
        r.put("postcode", "100020");
        return PetsServer.store().add("receiver", r);
    }

    /** Home's avatar, Mine's 收货地址, the list loaded with n rows. */
    private static ReceiverListActivity myAddresses(int n) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View avatar = home.getWindow().getDecorView().findViewWithTag("tag_user_my");
        // A down then an up at the same point make one tap; the avatar is found by tag and tapped
        // through touch events instead of performClick.
        avatar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        avatar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        MainActivity main = next(home, MainActivity.class);
        // The address row belongs to MineFragment, so the click is made on that fragment's view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) f.getView().findViewById(R.id.rl_receiver).performClick();
        }
        ReceiverListActivity list = next(main, ReceiverListActivity.class);
        final ListView rows = (ListView) list.findViewById(R.id.receiver_list);
        // n must match the rows the store holds for this user, or the wait does not succeed.
        Jobs.until(() -> rows.getAdapter().getCount() == n);
        return list;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void aNewAddressNeedsEveryFieldAndTheRegionsFromTheAppsData() throws Exception {
        ReceiverListActivity list = myAddresses(0);
        list.findViewById(R.id.tv_base_right).performClick();
        ReceiverAddActivity add = next(list, ReceiverAddActivity.class);
        // Toasts in the order the screen checks its fields; each pass clicks save, expects the
        // next message, then fills that field, so pass i is refused only for field i.
        String[] missing = {"收货人不能为空", "手机号码不能为空", "收货地址不能为空", "详细收货地址不能为空"};
        for (int i = 0; i < missing.length; i++) {
            add.findViewById(R.id.save_receiver_btn).performClick();
            assertEquals(missing[i], ShadowToast.getTextOfLatestToast());
            if (i == 0) type(add, R.id.receiver_name_et, "张三");
            if (i == 1) type(add, R.id.receiver_phone_et, "13800001121");
            if (i == 2) {
                add.findViewById(R.id.receiver_address_et).performClick();
                // Three list dialogs in turn take one pick each, for province, city and district;
                // the picks 1, 0, 2 are expected to give the text asserted next.
                for (int pick : new int[] {1, 0, 2}) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick);
                assertEquals("上海市上海市长宁区", ((TextView) add.findViewById(R.id.receiver_address_et)).getText().toString());
            }
        }
        // None of the four refused saves reached the server.
        assertEquals(0, PetsServer.store().where("receiver", "uid", uid).size());
        type(add, R.id.receiver_content_et, "南京东路1号");
        add.findViewById(R.id.save_receiver_btn).performClick();
        Jobs.until(() -> add.isFinishing());
        JSONObject saved = PetsServer.store().first("receiver", "uid", uid);
        assertEquals("张三 上海市 上海市 长宁区 南京东路1号", saved.getString("receiver") + " " + saved.getString("province") + " "
                + saved.getString("city") + " " + saved.getString("district") + " " + saved.getString("address"));
        // The list started the add screen for a result; returning RESULT_OK makes it reload, now
        // with one row.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        final ListView rows = (ListView) list.findViewById(R.id.receiver_list);
        Jobs.until(() -> rows.getAdapter().getCount() == 1);
    }

    @Test
    public void aRowOpensItsAddressToEditOrDelete() throws Exception {
        JSONObject r = address("李四", "建国路1号");
        ReceiverListActivity list = myAddresses(1);
        ListView rows = (ListView) list.findViewById(R.id.receiver_list);
        // Tapping row 0 opens the same add screen, filled for editing.
        rows.performItemClick(null, 0, 0);
        ReceiverAddActivity edit = next(list, ReceiverAddActivity.class);
        assertEquals("北京市北京市朝阳区", ((TextView) edit.findViewById(R.id.receiver_address_et)).getText().toString());
        type(edit, R.id.receiver_content_et, "建国路2号");
        // Edit mode saves with save_btn, not the add screen's save_receiver_btn.
        edit.findViewById(R.id.save_btn).performClick();
        Jobs.until(() -> edit.isFinishing());
        // Only the street changed and the region kept its value; r is read again because the store
        // is expected to update it in place.
        assertEquals("建国路2号", r.getString("address"));
        assertEquals("朝阳区", r.getString("district"));

        // The same list is tapped again without rebuilding it, opening a fresh edit screen for the
        // delete.
        rows.performItemClick(null, 0, 0);
        ReceiverAddActivity delete = next(list, ReceiverAddActivity.class);
        delete.findViewById(R.id.delete_btn).performClick();
        Jobs.until(() -> delete.isFinishing());
        assertNull(PetsServer.store().get("receiver", r.getString("id")));
    }

    @Test
    public void aPrizeOrderShipsToTheNewestAddressOrTheOneLongPressed() throws Exception {
        // Added in this order, so the second row is the newest.
        address("李四", "建国路1号");
        address("王五", "建国路9号");
        // One checked prize is the order's content, passed as a serializable list in the "data"
        // extra.
        Lottery food = new Lottery();
        food.setLpid("3");
        food.setChecked(true);
        ArrayList<Lottery> data = new ArrayList<>();
        data.add(food);
        LotteryOrderActivity order = Robolectric.buildActivity(LotteryOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LotteryOrderActivity.class).putExtra("data", data)).setup().get();
        final TextView name = (TextView) order.findViewById(R.id.ll_receiver).findViewById(R.id.name_tv);
        // Opening the order shows the newest address by default.
        Jobs.until(() -> "王五".equals(name.getText().toString()));
        order.findViewById(R.id.ll_receiver).performClick();
        // Tapping the receiver block starts the list for a result; building the list from that
        // Intent makes it open for selection.
        Intent select = shadowOf(order).getNextStartedActivityForResult().intent;
        ReceiverListActivity list = Robolectric.buildActivity(ReceiverListActivity.class, select).setup().get();
        final ListView rows = (ListView) list.findViewById(R.id.receiver_list);
        Jobs.until(() -> rows.getAdapter().getCount() == 2);
        // The hint is expected to show when the list is opened for selection.
        assertEquals(View.VISIBLE, list.findViewById(R.id.hint).getVisibility());
        // Position 1 is the older address; calling the long-press listener directly sets the
        // list's result.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
        // The list's result code and Intent are handed back to the order by hand, which updates
        // the shown name.
        shadowOf(order).receiveResult(select, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("李四", name.getText().toString());
        assertEquals("建国路1号", ((ReceiverInfo) shadowOf(list).getResultIntent().getSerializableExtra("data")).getAddress());
    }
}
