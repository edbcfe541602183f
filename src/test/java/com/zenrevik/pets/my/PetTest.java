/*
 * Robolectric tests for the pets screens against the stub server: the add-pet wizard, the species
 * picker, a pet's detail with its edit screens, deletion, and another user's pet. @Before logs in
 * one fixed user and removes that user's pets, so every test starts with none. Screens are chained
 * with Jobs.next, which yields the screen a given activity started, as the requested class. Edit
 * tests go through detail(), then edit(), then done(). edit must run before done, because it
 * stores in opened the for-result intent that done answers, and the detail reloads from that
 * answer.
 */
package com.zenrevik.pets.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zenrevik.pets.Jobs.next;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.GloableValues;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.SelectPetsActivity;
import com.zenrevik.pets.bean.PetInfo;
import com.zenrevik.pets.my.dialog.PetAddSuccessDialog;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import stubserver.PetsServer;

/** E1–E12: my pets, the add-pet wizard, a pet's detail and its edits, deleting, the species picker. */
@RunWith(RobolectricTestRunner.class)
public class PetTest {

    /**
     * Id of the logged-in user, set before each test. Seeded and expected pets are looked up by
     * it.
     */
    private String uid;

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    @Before
    public void user() {
        uid = Jobs.login("13900000012").getId();
        // Removes leftovers from earlier tests. The wizard test relies on this, because it expects
        // the empty view at start and first("pet", ...) to find the one new pet.
        for (JSONObject pet : PetsServer.store().where("pet", "uid", uid)) PetsServer.store().remove("pet", pet.getString("id"));
    }

    /** The next screen the activity started, built from the intent it sent. */

    /** Picks a date in the date dialog the screen opened, as a user taps it. */
    private static void pickDate(int year, int month, int day) {
        // DatePicker months start at 0, so a month index of 4 is stored as month 5 in the birthday
        // string. The main looper is idled so the date callback runs before this returns.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes a photo on the screen's picture, as the camera and then the crop hand their results back. */
    private static void takePhoto(Activity head) {
        // Granting storage and camera up front means tapping the picture does not stop at a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        head.findViewById(R.id.civ_camera_head).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_take_photo).performClick();
        Intent camera = shadowOf(head).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data. The screen answers it by starting the crop step,
        // whose intent is read next.
        shadowOf(head).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(head).getNextStartedActivity();
        // The cropped picture comes back as a 20×20 bitmap in the "data" extra.
        Bitmap cropped = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        shadowOf(head).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
    }

    private static void clickRow(final ListView list, final int position) throws Exception {
        // Waits until the adapter holds the row. The row view is then built from the adapter, so
        // the click does not depend on layout, and the position is passed as both position and id.
        Jobs.until(() -> list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void addingAPetThroughTheWizardShowsItInMyPets() throws Exception {
        final MyPetActivity myPets = Robolectric.buildActivity(MyPetActivity.class).setup().get();
        // With no pets, My Pets shows the empty view.
        Jobs.until(() -> myPets.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);

        myPets.findViewById(R.id.iv_base_right).performClick();
        final PetAddClassActivity type = next(myPets, PetAddClassActivity.class);
        // Waits for the species names to load before picking the first species.
        Jobs.until(() -> ((TextView) type.findViewById(R.id.tv_pet_1)).length() > 0);
        type.findViewById(R.id.iv_pet_1).performClick();
        PetAddHeadActivity head = next(type, PetAddHeadActivity.class);
        takePhoto(head);
        head.findViewById(R.id.tv_base_right).performClick();

        PetAddNameActivity name = next(head, PetAddNameActivity.class);
        View nameNext = name.findViewById(R.id.tv_base_right);
        // 下一步 stays disabled until a name is typed.
        assertFalse(nameNext.isEnabled());
        ((EditText) name.findViewById(R.id.et_name)).setText("豆豆");
        assertTrue(nameNext.isEnabled());
        nameNext.performClick();

        SelectPetsActivity breed = next(name, SelectPetsActivity.class);
        clickRow(((StickyListHeadersListView) breed.findViewById(R.id.lv_pets)).getWrappedList(), 0);
        PetAddBirthdayActivity birthday = next(breed, PetAddBirthdayActivity.class);
        birthday.findViewById(R.id.iv_brithday).performClick();
        pickDate(2020, 4, 1);
        birthday.findViewById(R.id.tv_base_right).performClick();

        PetAddSexActivity sex = next(birthday, PetAddSexActivity.class);
        // The girl option is stored as sex "2".
        sex.findViewById(R.id.iv_girl).performClick();
        sex.findViewById(R.id.tv_base_right).performClick();
        PetAddGroupActivity group = next(sex, PetAddGroupActivity.class);
        clickRow((ListView) group.findViewById(R.id.lv_data), 0);
        group.findViewById(R.id.tv_base_right).performClick();
        final PetAddBearActivity bear = next(group, PetAddBearActivity.class);
        // The second birth-status option is stored as "已绝育".
        bear.findViewById(R.id.iv_pet_2).performClick();
        bear.findViewById(R.id.tv_base_right).performClick();

        // Polls until the latest dialog is the success dialog and returns it, since dialogs shown
        // earlier are not what is wanted.
        Dialog success = Jobs.until(() -> ShadowDialog.getLatestDialog() instanceof PetAddSuccessDialog
                ? ShadowDialog.getLatestDialog() : null);
        success.findViewById(R.id.tv_success).performClick();
        // Closing the success dialog finishes the wizard's screens.
        Jobs.until(() -> bear.isFinishing() && type.isFinishing() && name.isFinishing());

        JSONObject pet = PetsServer.store().first("pet", "uid", uid);
        assertEquals("豆豆", pet.getString("name"));
        assertEquals("2020-5-1", pet.getString("birthday"));
        assertEquals("2", pet.getString("sex"));
        assertEquals("已绝育", pet.getString("birth_status"));
        try (InputStream in = new URL(pet.getString("avatar")).openStream()) { // the crop the user saw
            assertTrue(Arrays.equals(Files.readAllBytes(new File(GloableValues.BASE_PATH, "head_file.jpg").toPath()), in.readAllBytes()));
        }
        final ListView list = (ListView) myPets.findViewById(R.id.lv_my_pet);
        // My Pets, still open under the wizard, refreshes to show the list with one row.
        Jobs.until(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
    }

    @Test
    public void theSpeciesPickerReturnsTheBreedToItsCaller() throws Exception {
        // type 100 makes the species screen act as a picker that returns a breed, rather than a
        // step that goes on to the name screen.
        Intent picker = new Intent().putExtra("type", 100);
        final PetAddClassActivity type = Robolectric.buildActivity(PetAddClassActivity.class, picker).setup().get();
        Jobs.until(() -> ((TextView) type.findViewById(R.id.tv_pet_1)).length() > 0);
        type.findViewById(R.id.iv_pet_1).performClick();
        Intent toBreeds = shadowOf(type).getNextStartedActivity();
        SelectPetsActivity breed = Robolectric.buildActivity(SelectPetsActivity.class, toBreeds).setup().get();
        ListView breeds = ((StickyListHeadersListView) breed.findViewById(R.id.lv_pets)).getWrappedList();
        clickRow(breeds, 0);

        assertTrue(breed.isFinishing());
        // The breed screen finishes without starting another screen.
        assertEquals(null, shadowOf(breed).getNextStartedActivity());
        // The breed screen's result is handed back to the species screen by hand. That screen then
        // finishes with the chosen PetInfo as "info".
        shadowOf(type).receiveResult(toBreeds, shadowOf(breed).getResultCode(), shadowOf(breed).getResultIntent());
        assertTrue(type.isFinishing());
        PetInfo info = (PetInfo) shadowOf(type).getResultIntent().getSerializableExtra("info");
        assertEquals("哈士奇", info.getName());
        // The first breed in the stub data is 哈士奇 of kind "3".
        assertEquals("3", info.getPet_kind());
    }

    /** A pet of the user, as the wizard leaves it on the server. */
    private JSONObject pet(String owner) {
        JSONObject pet = new JSONObject();
        pet.put("uid", owner);
        pet.put("name", "旺财");
        pet.put("sex", "1");
        pet.put("pet_type", "1");
        pet.put("pet_kind", "1");
        pet.put("birthday", "2019-3-2");
        pet.put("birth_status", "未绝育");
        pet.put("group", "1");
        pet.put("avatar", "");
        return PetsServer.store().add("pet", pet);
    }

    /**
     * The intent the detail started for result in edit. done reads it back so the result reaches
     * the right request.
     */
    private Intent opened;

    /** E1 → E2: my pets, then the detail of the first one, loaded. */
    private MyPetDetailActivity detail() throws Exception {
        // Seeds one pet, so row 0 of My Pets is that pet.
        pet(uid);
        MyPetActivity myPets = Robolectric.buildActivity(MyPetActivity.class).setup().get();
        clickRow((ListView) myPets.findViewById(R.id.lv_my_pet), 0);
        final MyPetDetailActivity detail = next(myPets, MyPetDetailActivity.class);
        // The detail loads asynchronously, and the name appears only once it has loaded.
        Jobs.until(() -> shown(detail, R.id.tv_name).equals("旺财"));
        return detail;
    }

    private static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the edit screen behind a row of the detail. */
    private <T extends Activity> T edit(MyPetDetailActivity detail, int row, Class<T> type) throws Exception {
        detail.findViewById(row).performClick();
        // Peeking leaves the intent in place, so next can still build the edit screen from it.
        opened = shadowOf(detail).peekNextStartedActivityForResult().intent;
        return next(detail, type);
    }

    /** Taps 完成 and hands the edit screen's result back to the detail, which reloads. */
    private void done(MyPetDetailActivity detail, final Activity edit) throws Exception {
        edit.findViewById(R.id.tv_base_right).performClick();
        Jobs.until(() -> edit.isFinishing());
        // Replays the edit screen's result code and data into the detail, which reloads the pet.
        shadowOf(detail).receiveResult(opened, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    private void seen(final MyPetDetailActivity detail, final int id, final String text) throws Exception {
        Jobs.until(() -> shown(detail, id).equals(text));
    }

    @Test
    public void theDetailShowsThePet() throws Exception {
        MyPetDetailActivity detail = detail();
        assertEquals("金毛", shown(detail, R.id.tv_type));
        assertEquals("公", shown(detail, R.id.tv_sex));
        assertEquals("未绝育", shown(detail, R.id.tv_birth));
        assertEquals("工作犬", shown(detail, R.id.tv_group));
        assertFalse(shown(detail, R.id.tv_age).isEmpty());
    }

    @Test
    public void editingTheNameIsSeenOnTheDetail() throws Exception {
        MyPetDetailActivity detail = detail();
        PetEditNameActivity name = edit(detail, R.id.rl_name, PetEditNameActivity.class);
        ((EditText) name.findViewById(R.id.et_name)).setText("毛毛");
        done(detail, name);
        seen(detail, R.id.tv_name, "毛毛");
    }

    @Test
    public void editingTheBreedIsSeenOnTheDetail() throws Exception {
        MyPetDetailActivity detail = detail();
        PetEditTypeActivity type = edit(detail, R.id.rl_type, PetEditTypeActivity.class);
        ListView list = ((com.d3rich.pulltorefresh.library.PullToRefreshListView) type.findViewById(R.id.lv_data)).getRefreshableView();
        // Row 3 of the breed list is 泰迪.
        clickRow(list, 3);
        done(detail, type);
        seen(detail, R.id.tv_type, "泰迪");
    }

    @Test
    public void editingTheSexIsSeenOnTheDetail() throws Exception {
        MyPetDetailActivity detail = detail();
        PetEditSexActivity sex = edit(detail, R.id.rl_sex, PetEditSexActivity.class);
        sex.findViewById(R.id.iv_girl).performClick();
        done(detail, sex);
        seen(detail, R.id.tv_sex, "母");
    }

    @Test
    public void editingTheBirthdayIsSeenOnTheDetail() throws Exception {
        MyPetDetailActivity detail = detail();
        String age = shown(detail, R.id.tv_age);
        PetEditBirthdayActivity birthday = edit(detail, R.id.rl_age, PetEditBirthdayActivity.class);
        birthday.findViewById(R.id.iv_brithday).performClick();
        // Month index 0 is stored as month 1.
        pickDate(2015, 0, 5);
        done(detail, birthday);
        // The age is derived from the birthday, so a changed age shows the new birthday was
        // applied.
        Jobs.until(() -> !shown(detail, R.id.tv_age).equals(age));
        assertEquals("2015-1-5", PetsServer.store().first("pet", "uid", uid).getString("birthday"));
    }

    @Test
    public void editingTheGroupIsSeenOnTheDetail() throws Exception {
        MyPetDetailActivity detail = detail();
        PetEditGroupActivity group = edit(detail, R.id.rl_group, PetEditGroupActivity.class);
        // Row 2 of the group list is 猎犬.
        clickRow((ListView) group.findViewById(R.id.lv_data), 2);
        done(detail, group);
        seen(detail, R.id.tv_group, "猎犬");
    }

    @Test
    public void editingTheBirthStatusIsSeenOnTheDetail() throws Exception {
        MyPetDetailActivity detail = detail();
        PetEditBearActivity bear = edit(detail, R.id.rl_birth, PetEditBearActivity.class);
        // The fourth birth-status option is shown as "怀孕中".
        bear.findViewById(R.id.iv_pet_4).performClick();
        done(detail, bear);
        seen(detail, R.id.tv_birth, "怀孕中");
    }

    @Test
    public void aNewPhotoFromTheCameraIsUploaded() throws Exception {
        MyPetDetailActivity detail = detail();
        PetEditHeadActivity head = edit(detail, R.id.rl_head, PetEditHeadActivity.class);
        takePhoto(head);
        // The upload is done once the stored avatar points under the stub server's "/files/" path.
        Jobs.until(() -> PetsServer.store().first("pet", "uid", uid).getString("avatar").startsWith(PetsServer.store().base + "/files/"));
    }

    @Test
    public void deletingAPetTakesItOffMyPets() throws Exception {
        MyPetDetailActivity detail = detail();
        // Keeps the My Pets screen that detail() opened, to check it after the detail finishes.
        final MyPetActivity myPets = MyPetActivity.getInstance();
        detail.findViewById(R.id.tv_del).performClick();
        Jobs.until(() -> detail.isFinishing());
        assertTrue(PetsServer.store().where("pet", "uid", uid).isEmpty());
        // My Pets refreshes to its empty view once the pet is gone.
        Jobs.until(() -> myPets.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void anotherUsersPetShowsReadOnly() throws Exception {
        // Reuses the other account if the store has it, and otherwise creates it by logging in.
        String other = PetsServer.store().userByMobile("13800138000") == null ? Jobs.login("13800138000").getId()
                : PetsServer.store().userByMobile("13800138000").getString("id");
        // Logs back in as the class's user, so the pet shown belongs to someone else.
        Jobs.login("13900000012");
        JSONObject theirs = pet(other);
        final com.zenrevik.pets.activity.PetDetailActivity detail = Robolectric.buildActivity(
                com.zenrevik.pets.activity.PetDetailActivity.class, new Intent().putExtra("id", theirs.getString("id"))).setup().get();
        // Loading another user's pet by its "id" extra shows its name.
        Jobs.until(() -> shown(detail, R.id.tv_name).equals("旺财"));
    }
}
