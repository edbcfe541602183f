/*
 * Covers the daily draw and the prize list with its redemption paths, against the stub server and
 * with a shadow geocoder that is handed the city user() sets. user() logs in, grants permissions,
 * fixes the device location and seeds won-prize rows. myPrizes() opens the prize list from the
 * home screen, and redeem() ticks prizes and submits to reach the payment dialog. From that dialog
 * a test takes either the seller path, which shows a QR code, or the factory path, which leads to
 * an order screen with a receiver address.
 */
package com.zenrevik.pets.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.zenrevik.pets.Jobs.next;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.HomeActivity;
import com.zenrevik.pets.activity.MainActivity;
import com.zenrevik.pets.bean.Lottery;
import com.zenrevik.pets.dialog.PaymentInfoDialog;
import com.zenrevik.pets.fragment.LotteryFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.PetsServer;

/** J1-J5: the daily draw, my prizes, and redeeming them at a seller or from the factory. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Jobs.CityGeocoder.class)
public class LotteryTest {

    /**
     * Counts every prize row seeded by user(), giving lcodes T1, T2 and so on in seeding order.
     */
    private static int codes;

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    /** A logged-in user in the given city, holding n prizes of each lpid given (as the draw records them). */
    private static String user(String mobile, String city, double lat, double lng, Object... prizes) {
        // The login must come first, because the seeded rows are tied to the id it returns.
        String uid = Jobs.login(mobile).getId();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The location is set as the GPS provider's last known fix rather than sent as a live
        // update.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The city is handed to the shadow geocoder installed by the class's Config.
        Jobs.CityGeocoder.city = city;
        // prizes alternate an lpid and a count, so "1", 1, "3", 2 seeds one prize of lpid 1 and
        // two of lpid 3; a count that is not an Integer throws ClassCastException.
        for (int i = 0; i < prizes.length; i += 2) {
            for (int n = 0; n < (Integer) prizes[i + 1]; n++) {
                JSONObject w = new JSONObject();
                w.put("uid", uid);
                w.put("lid", "1");
                w.put("lpid", prizes[i]);
                w.put("lcode", "T" + (++codes));
                w.put("date", "");
                w.put("apply_time", "2026-01-01 10:00:00");
                // Every seeded prize starts at status 0; the factory test switches one of them to
                // 1 to have the order refused.
                w.put("status", "0");
                w.put("ltime", "");
                w.put("rid", "");
                PetsServer.store().add("won", w);
            }
        }
        return uid;
    }

    private static void tap(View v) {
        // A down and an up at the same point make a full tap on the tile, sent as touch events
        // rather than through performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Home's 我的奖品 tile. */
    private static LotteryRecordActivity myPrizes() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Tiles are found by tag in the decor view, and tag_home_3 opens the prize list.
        tap(home.getWindow().getDecorView().findViewWithTag("tag_home_3"));
        return next(home, LotteryRecordActivity.class);
    }

    private static List<Lottery> rows(Activity prizes) {
        ListView list = (ListView) prizes.findViewById(R.id.lv_my_lottery);
        List<Lottery> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add((Lottery) list.getAdapter().getItem(i));
        return out;
    }

    /** 兑奖 (edit mode), ticks rows of the given lpid until n are ticked, 提交 once the device is located: the pay dialog. */
    private static Dialog redeem(final LotteryRecordActivity prizes, String lpid, int n) throws Exception {
        Jobs.until(() -> rows(prizes).size() > 0);
        TextView mode = (TextView) prizes.findViewById(R.id.tv_base_right);
        // The mode switch is tapped only while it still reads 兑奖, so a second call does not leave
        // edit mode.
        if ("兑奖".equals(mode.getText().toString())) mode.performClick();
        ListView list = (ListView) prizes.findViewById(R.id.lv_my_lottery);
        // Rows already ticked, of any lpid, count toward n; with 19 ticked and n set to 20, only
        // one more row gets ticked.
        for (Lottery l : rows(prizes)) if (l.isChecked()) n--;
        for (int i = 0; i < list.getAdapter().getCount() && n > 0; i++) {
            Lottery l = (Lottery) list.getAdapter().getItem(i);
            if (lpid.equals(l.getLpid()) && !l.isChecked()) {
                // Each item click ticks one more row of the wanted lpid.
                list.performItemClick(null, i, i);
                n--;
            }
        }
        // The main looper is idled so that work posted by the clicks has run before submit.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        prizes.findViewById(R.id.commit).performClick();
        // Returns the latest dialog once it is a showing PaymentInfoDialog, and null until then so
        // the polling goes on.
        return Jobs.until(() -> ShadowDialog.getLatestDialog() instanceof PaymentInfoDialog && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
    }

    @Test
    public void theDailyDrawRecordsOnePrizeThatThenStandsUnredeemedInMyPrizes() throws Exception {
        String uid = user("13800001111", "北京市", 39.91, 116.46);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // tag_home_2 opens the main screen, where the draw lives in a LotteryFragment.
        tap(home.getWindow().getDecorView().findViewWithTag("tag_home_2"));
        MainActivity main = next(home, MainActivity.class);
        View tab = null;
        // The draw tab's view is found among the main screen's fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof LotteryFragment) tab = f.getView();
        final TextView prize = (TextView) tab.findViewById(R.id.tv_prize);
        tab.findViewById(R.id.btn_submit).performClick();
        Jobs.until(() -> prize.getText().toString().startsWith("恭喜您抽中："));
        JSONObject won = PetsServer.store().first("won", "uid", uid);
        // The recorded prize carries the tapped tile's tag as its type.
        assertEquals("tag_home_2", won.getString("type"));
        assertTrue(prize.getText().toString().endsWith("兑奖码：" + won.getString("lcode")));
        tab.findViewById(R.id.btn_submit).performClick();
        // A second draw on the same day is refused with a message in the same text view.
        Jobs.until(() -> "今天已经抽过奖了，明天再来吧".equals(prize.getText().toString()));

        tab.findViewById(R.id.tv_base_right).performClick();
        LotteryRecordActivity prizes = next(main, LotteryRecordActivity.class);
        Jobs.until(() -> rows(prizes).size() > 0);
        assertEquals(1, rows(prizes).size());
        assertEquals(won.getString("lcode"), rows(prizes).get(0).getLcode());
        // The ll_grade switch filters the list at once, and with nothing redeemed the list is
        // empty.
        prizes.findViewById(R.id.ll_grade).performClick();
        assertEquals(0, rows(prizes).size());
    }

    @Test
    public void nearASellerOnlyTheSellerIsOfferedAndItsQrCodeCarriesThePrizes() throws Exception {
        String uid = user("13800001112", "北京市", 39.91, 116.46, "1", 1, "3", 2);
        LotteryRecordActivity prizes = myPrizes();
        // Only the two lpid-3 prizes are ticked; the lpid-1 prize is left out.
        Dialog pay = redeem(prizes, "3", 2);
        // Near a seller, the factory option is hidden in the payment dialog.
        assertEquals(View.GONE, pay.findViewById(R.id.btn_vender_pay).getVisibility());
        pay.findViewById(R.id.btn_seller_pay).performClick();
        SellerChooseActivity sellers = next(prizes, SellerChooseActivity.class);
        final ListView list = ((PullToRefreshListView) sellers.findViewById(R.id.lv_my_seller)).getRefreshableView();
        // More than one entry means at least one seller beyond the header.
        Jobs.until(() -> list.getAdapter().getCount() > 1);
        list.performItemClick(null, 1, 1);   // the nearest seller, under the list's header
        Bitmap qr = ((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.scaning_iv)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        for (int i = 0; i < px.length; i++) px[i] = px[i] == 0 ? 0xffffffff : px[i];   // unset pixels show the white dialog
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        // The expected text starts with &@&, the user id and @1, adds one @id,3,1 for each lpid-3
        // prize, and ends with &@& and the longitude before the latitude; for user 7 with prizes 4
        // and 5 it reads &@&7@1@4,3,1@5,3,1&@&116.46,39.91.
        StringBuilder want = new StringBuilder("&@&" + uid + "@1");
        for (Lottery l : rows(prizes)) if ("3".equals(l.getLpid())) want.append("@" + l.getId() + ",3,1");
        // The QR text is Base64 and must decode to exactly that string.
        assertEquals(want + "&@&116.46,39.91", new String(Base64.decode(text, Base64.DEFAULT)));
    }

    @Test
    public void theFactoryTakesDogFoodInTwenties() throws Exception {
        String uid = user("13800001113", "广州市", 23.13, 113.26, "3", 20);
        JSONObject home = new JSONObject();
        home.put("uid", uid);
        home.put("receiver", "王五");
        home.put("mobile", "13800001113");
        home.put("province", "广东省");
        home.put("city", "广州市");
        home.put("district", "天河区");
        home.put("address", "体育西路1号");
        // The receiver's id, read back from this object later, is what each redeemed prize's rid
        // must match.
        PetsServer.store().add("receiver", home);
        LotteryRecordActivity prizes = myPrizes();
        redeem(prizes, "3", 19).findViewById(R.id.btn_vender_pay).performClick();
        // Nineteen fails the check for a multiple of twenty, and the toast appears at once with
        // the current count.
        assertEquals("请您选择20整数倍的狗粮(当前选中数量为 19)", ShadowToast.getTextOfLatestToast());

        // The nineteen stay ticked, so redeem() adds just one more to reach twenty.
        redeem(prizes, "3", 20).findViewById(R.id.btn_vender_pay).performClick();
        final LotteryOrderActivity order = next(prizes, LotteryOrderActivity.class);
        final TextView name = (TextView) order.findViewById(R.id.ll_receiver).findViewById(R.id.name_tv);
        // The order screen is ready once the saved receiver's name shows.
        Jobs.until(() -> "王五".equals(name.getText().toString()));
        JSONObject gone = PetsServer.store().where("won", "uid", uid).get(0);
        // Marking one seeded prize as status 1 makes the next submit fail.
        gone.put("status", "1");
        order.findViewById(R.id.commit).performClick();
        // Submitting asks for confirmation in an alert, and its positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("不存在或已兑换"));
        // A refused submit keeps the order screen open.
        assertEquals(false, order.isFinishing());
        // Restoring status 0 lets the same order go through.
        gone.put("status", "0");
        order.findViewById(R.id.commit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.until(() -> order.isFinishing());
        assertEquals("兑换成功，奖品将寄往体育西路1号", ShadowToast.getTextOfLatestToast());
        // Every prize of this user now points at the saved receiver through rid.
        for (JSONObject w : PetsServer.store().where("won", "uid", uid)) assertEquals(home.getString("id"), w.getString("rid"));

        final LotteryRecordActivity again = myPrizes();
        again.findViewById(R.id.ll_grade).performClick();
        // Under ll_grade all twenty prizes show, now redeemed, while ll_order_num shows none.
        Jobs.until(() -> rows(again).size() == 20);
        again.findViewById(R.id.ll_order_num).performClick();
        assertEquals(0, rows(again).size());
        again.findViewById(R.id.ll_grade).performClick();
        // The row view is built straight from the adapter, and its status text must end with the
        // redeemed label.
        assertTrue(((TextView) ((ListView) again.findViewById(R.id.lv_my_lottery)).getAdapter().getView(0, null, null)
                .findViewById(R.id.status)).getText().toString().endsWith(" 已兑换"));
    }

    @Test
    public void otherPrizesCannotGoFromTheFactoryAlone() throws Exception {
        user("13800001114", "广州市", 23.13, 113.26, "1", 1);
        redeem(myPrizes(), "1", 1).findViewById(R.id.btn_vender_pay).performClick();
        // A lone lpid-1 prize cannot be redeemed from the factory, and the toast asks for dog food
        // to be chosen first.
        assertEquals("耐咬磨牙玩具一个 不能单独兑奖,请先选择狗粮", ShadowToast.getTextOfLatestToast());
    }
}
