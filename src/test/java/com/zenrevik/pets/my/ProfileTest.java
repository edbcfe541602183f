/*
 * Drives the Mine tab and the personal-info screen under Robolectric against the stub server's
 * store, checking what the UI shows against rows the test writes there. Jobs.server() runs once
 * per class, and before each test the same user is logged in and given a nickname, a balance and
 * two followers. Tests build MainActivity, read the Intent a tapped row records, and build the
 * next activity from that Intent, so screens are started by hand in the order a user reaches them.
 * Loading is asynchronous, so checks wait through Jobs.until, which is used to poll until its
 * supplier gives a true or non-null value.
 */
package com.zenrevik.pets.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.LoginSelectorActivity;
import com.zenrevik.pets.activity.MainActivity;
import com.zenrevik.pets.forum.activity.AllDynamicActivity;
import com.zenrevik.pets.view.wheel.WheelView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import stubserver.PetsServer;

/** C1 the Mine tab, C2 editing personal info, C3 changing the avatar. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The session user's record in the store; assertions read it after a save, which relies on the
     * store updating this same object.
     */
    private JSONObject row;

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    @Before
    public void user() {
        Jobs.login("13700000521");
        row = PetsServer.store().userByMobile("13700000521");
        // These are the values the Mine summary is expected to show.
        row.put("nickname", "小明");
        row.put("pet_money", "35");
        // Two follow rows whose fuid is this user make the fans count 2 while the focus count
        // stays 0; the first() check keeps repeated @Before runs from adding duplicates, since the
        // store outlives each test.
        for (String fan : new String[]{"9001", "9002"}) {
            JSONObject f = new JSONObject();
            f.put("uid", fan);
            f.put("fuid", row.getString("id"));
            if (PetsServer.store().first("follow", "uid", fan, "fuid", row.getString("id")) == null) PetsServer.store().add("follow", f);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Class name of the next Intent the activity started; Robolectric only records it, so the
     * target is not built, and each call takes one recorded Intent off the queue.
     */
    private static String opened(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static MainActivity mine() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-empty balance card means the summary has loaded, so callers can read every summary
        // field once this returns.
        Jobs.until(() -> text(main, R.id.tv_mine_card_value).length() > 0);
        return main;
    }

    @Test
    public void mineShowsTheSummaryAndEachRowOpensItsScreen() throws Exception {
        MainActivity main = mine();
        assertEquals("小明", text(main, R.id.tv_my_mine_name));
        assertEquals("35", text(main, R.id.tv_mine_card_value));
        assertEquals("0", text(main, R.id.tv_mine_focus_person_count));
        assertEquals("2", text(main, R.id.tv_mine_fans_person_count));
        assertEquals("0", text(main, R.id.tv_mine_finish_train));

        // Parallel to screens: the row at index i must open the class at index i, so both arrays
        // need the same length and order when a row is added.
        int[] rows = {R.id.ll_mine_top, R.id.iv_msg, R.id.iv_set, R.id.ll_focus_item, R.id.ll_fans_item, R.id.rl_pet,
                R.id.rl_appointment, R.id.rl_dynamic, R.id.rl_system_notice, R.id.rl_done_video, R.id.rl_integral,
                R.id.rl_lottery, R.id.rl_receiver};
        Class<?>[] screens = {PersonInfoActivity.class, MyMessageActivity.class, SettingActivity.class, MyFollowActivity.class,
                MyFansActivity.class, MyPetActivity.class, MyReservationActivity.class, AllDynamicActivity.class,
                MyTopicActivity.class, MyTrianActivity.class, IntegralActivity.class, LotteryRecordActivity.class,
                ReceiverListActivity.class};
        // Each click is checked before the next one, so a row that opens nothing fails at its own
        // index instead of shifting the later checks.
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), opened(main));
        }
    }

    @Test
    public void loggedOutTheGatedRowsOpenTheLoginChoice() throws Exception {
        // With no user, MainActivity goes to the login choice on start; that first Intent is taken
        // off the queue before the row clicks are checked.
        Jobs.login(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent choice = Jobs.until(() -> shadowOf(main).getNextStartedActivity());
        assertEquals(LoginSelectorActivity.class.getName(), choice.getComponent().getClassName());
        main.findViewById(R.id.ll_mine_top).performClick();
        assertEquals(LoginSelectorActivity.class.getName(), opened(main));
        main.findViewById(R.id.rl_pet).performClick();
        assertEquals(LoginSelectorActivity.class.getName(), opened(main));
        // Settings stays reachable when logged out, unlike the profile and pet rows.
        main.findViewById(R.id.iv_set).performClick();
        assertEquals(SettingActivity.class.getName(), opened(main));
    }

    private static PersonInfoActivity personInfo(MainActivity main) throws Exception {
        main.findViewById(R.id.ll_mine_top).performClick();
        // Built from the Intent the click recorded, so any extras MainActivity put on it reach the
        // screen.
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // A filled nickname field means the profile has loaded from the server.
        Jobs.until(() -> text(info, R.id.et_nick_name).length() > 0);
        return info;
    }

    @Test
    public void editedPersonalInfoIsSavedAndSeenOnReopening() throws Exception {
        MainActivity main = mine();
        PersonInfoActivity info = personInfo(main);
        ((EditText) info.findViewById(R.id.et_nick_name)).setText("");
        // An empty nickname is refused with a toast before anything is saved.
        info.findViewById(R.id.tv_base_right).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());

        ((EditText) info.findViewById(R.id.et_nick_name)).setText("阿明");
        // Choosing woman is expected to store sex as "2".
        info.findViewById(R.id.ll_woman).performClick();
        info.findViewById(R.id.rl_brithday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May and the screen shows 2015-5-20, with no
        // zero padding.
        date.updateDate(2015, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Jobs.until(() -> "2015-5-20".equals(text(info, R.id.tv_brithday)));
        info.findViewById(R.id.rl_person_address).performClick();
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.id_province)).setCurrentItem(1);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.id_district)).setCurrentItem(2);
        // The wheel positions are read on confirm; province index 1 and district index 2 are
        // expected to give the address checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("上海市 长宁区", text(info, R.id.tv_person_address));
        ((EditText) info.findViewById(R.id.et_name_signature)).setText("爱猫");
        // The counter shows typed characters over a limit of 50: two characters give 2/50.
        assertEquals("2/50", text(info, R.id.tv_signature_number));
        info.findViewById(R.id.tv_base_right).performClick();
        // Saving finishes the screen, and then the Mine tab refreshes the name.
        Jobs.until(info::isFinishing);
        Jobs.until(() -> "阿明".equals(text(main, R.id.tv_my_mine_name)));
        assertEquals("2", row.getString("sex"));
        assertEquals("2015-5-20", row.getString("birthday"));
        assertEquals("长宁区", row.getString("district"));

        // Reopening loads from the store again, showing the edits were persisted and not only kept
        // in the old screen.
        PersonInfoActivity again = personInfo(main);
        assertEquals("阿明", text(again, R.id.et_nick_name));
        assertEquals("2015-5-20", text(again, R.id.tv_brithday));
        assertEquals("上海市 长宁区", text(again, R.id.tv_person_address));
        assertEquals("爱猫", text(again, R.id.et_name_signature));
    }

    @Test
    public void aNewAvatarFromTheAlbumIsCroppedAndUploaded() throws Exception {
        // Camera and storage permissions are granted up front, so the avatar picker goes on
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Kept to detect a change, since the avatar may already have been set by an earlier test.
        String before = row.getString("avatar");
        PersonInfoActivity info = personInfo(mine());
        info.findViewById(R.id.rl_person_head).performClick();
        // The choice sheet is a PopupWindow, so it is found through the application shadow, not
        // the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_take_album).performClick();
        Intent album = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());

        Field cache = FileProvider.class.getDeclaredField("sCache"); // roots cached from another test's storage
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // A real 8x8 JPEG on external storage gives the app a readable file behind the returned
        // Uri.
        File picked = new File(Environment.getExternalStorageDirectory(), "album.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Returning the album result makes the app start the crop action on that image.
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(info).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result carries a 200x200 bitmap in the "data" extra, which the app uploads.
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        // Polls until the stored avatar differs from the one seen before, and returns the new
        // value.
        String avatar = Jobs.until(() -> row.getString("avatar") != null && !row.getString("avatar").equals(before)
                ? row.getString("avatar") : null);
        // The uploaded image is served from the store's /files/ path.
        assertTrue(avatar.startsWith(PetsServer.store().base + "/files/"));
    }
}
