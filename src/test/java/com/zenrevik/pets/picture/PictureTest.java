/*
 * Robolectric tests of the wall's picture picker against the stub server. Before each test a user
 * logs in, camera and storage are allowed, ten small files are written to DCIM/Camera, and the
 * nested Media provider is registered so that image queries list them; then the wall activity is
 * opened. openPicker goes from the wall's add button to the album choice and builds the picker
 * from the started intent. Tests then select grid items, run a camera shot through the capture and
 * crop results, or browse albums. They check the photo records in the stub store, the wall grid,
 * or PictureProvider's static selection list, with Jobs.until polling for asynchronous loads.
 */
package com.zenrevik.pets.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.HomeTest;
import com.zenrevik.pets.activity.WallImageActivity;
import com.zenrevik.pets.activity.WallImageTest;
import com.zenrevik.pets.picture.engin.PictureProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.PetsServer;

/** K1 from the picture wall (B2): several pictures up to the maximum, the camera with crop, and the albums. */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {

    /**
     * Used to build intents and to reach the shadow application's latest popup window.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The logged-in user; its "id" filters the photo records in myPhotos.
     */
    private JSONObject me;
    private WallImageActivity wall;

    /** The device's image store: the pictures in DCIM/Camera. */
    public static class Media extends ContentProvider {
        /**
         * Static so that the setup method can fill it and the provider instance built by
         * Robolectric can read it; position i is returned as row id i + 1.
         */
        static final List<String> paths = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            // Returning true reports a successful creation, so the provider can serve queries.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection, arguments and order are all ignored: every query returns
            // every path, with the _ID and DATA columns.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            // Ids start at 1, so the ten files give rows 1 to 10.
            for (int i = 0; i < paths.size(); i++) c.addRow(new Object[]{i + 1, paths.get(i)});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @BeforeClass
    public static void server() throws Exception {
        // Starts the stub server once for the whole class.
        Jobs.server();
    }

    @Before
    public void openWall() throws Exception {
        me = HomeTest.logIn();
        WallImageTest.allowCameraAndStorage();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        // Cleared first so the list holds exactly ten paths, p0 to p9 in order;
        // theCallersMaximumIsKept relies on index 9 being the tenth picture.
        Media.paths.clear();
        for (int i = 0; i < 10; i++) {
            File f = new File(dir, "p" + i + ".jpg");
            write(f);
            Media.paths.add(f.getAbsolutePath());
        }
        // The authority "media" is the one MediaStore content URIs use, so the app's image queries
        // reach this class; it must be registered before the wall is built.
        Robolectric.buildContentProvider(Media.class).create("media");
        wall = Robolectric.buildActivity(WallImageActivity.class, new Intent(app, WallImageActivity.class)).setup().get();
    }

    private static void write(File f) throws Exception {
        // Creating the parent folders lets the same helper write the crop output wherever its URI
        // points.
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            // Only four ASCII bytes are written, not image data.
            out.write("jpeg".getBytes());
        }
    }

    /** The wall's 添加 → 从相册选择: the picker, with its grid loaded. */
    private SelectPictureActivity openPicker() throws Exception {
        // The wall's right-hand button opens a popup, and its album entry starts the picker.
        wall.findViewById(R.id.iv_base_right).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_take_album).performClick();
        Intent pick = shadowOf(wall).getNextStartedActivity();
        // The wall asks for at most 9 pictures.
        assertEquals(9, pick.getIntExtra("count", 0));
        final SelectPictureActivity picker = Robolectric.buildActivity(SelectPictureActivity.class, pick).setup().get();
        // The grid's adapter is set after an asynchronous load, so the method polls until it
        // exists.
        Jobs.until(() -> ((GridView) picker.findViewById(R.id.gv_picture)).getAdapter() != null);
        return picker;
    }

    private List<JSONObject> myPhotos() {
        // Photo records in the stub store whose uid is the logged-in user's id.
        return PetsServer.store().where("photo", "uid", me.getString("id"));
    }

    @Test
    public void picturesChosenFromTheDeviceAreUploadedToTheWall() throws Exception {
        SelectPictureActivity picker = openPicker();
        GridView grid = (GridView) picker.findViewById(R.id.gv_picture);
        // 11 is the ten files plus the entry at position 0, which starts the camera (see
        // aCameraShotIsCroppedAndUploaded); position n shows paths.get(n - 1).
        assertEquals(11, grid.getAdapter().getCount());
        // Positions 1 and 2 select p0 and p1.
        grid.performItemClick(null, 1, 0);
        grid.performItemClick(null, 2, 0);
        picker.findViewById(R.id.bt_confirm).performClick();
        assertTrue(picker.isFinishing());

        // The upload is asynchronous: the test first waits for two server records, then for the
        // wall grid to show two items.
        Jobs.until(() -> myPhotos().size() == 2);
        Jobs.until(() -> ((GridView) wall.findViewById(R.id.gv_wall)).getAdapter().getCount() == 2);
    }

    @Test
    public void theCallersMaximumIsKept() throws Exception {
        SelectPictureActivity picker = openPicker();
        picker.findViewById(R.id.bt_confirm).performClick();
        // Confirming with nothing selected only shows a toast and leaves the picker open.
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        GridView grid = (GridView) picker.findViewById(R.id.gv_picture);
        // The ten clicks select p0 to p8; the tenth click, on p9, is refused with a toast because
        // the count would pass 9.
        for (int i = 1; i <= 10; i++) grid.performItemClick(null, i, 0);
        assertEquals("最多选择 9 张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(9, PictureProvider.SELECTED_PICTURE_LIST.size());
        assertFalse(PictureProvider.SELECTED_PICTURE_LIST.contains(Media.paths.get(9)));
        // Clicking position 1 again deselects p0, which frees a slot, so position 10 can now add
        // p9 and the size stays at 9.
        grid.performItemClick(null, 1, 0);
        grid.performItemClick(null, 10, 0);
        assertTrue(PictureProvider.SELECTED_PICTURE_LIST.contains(Media.paths.get(9)));
        assertEquals(9, PictureProvider.SELECTED_PICTURE_LIST.size());
    }

    @Test
    public void aCameraShotIsCroppedAndUploaded() throws Exception {
        SelectPictureActivity picker = openPicker();
        ((GridView) picker.findViewById(R.id.gv_picture)).performItemClick(null, 0, 0);
        Intent camera = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        WallImageTest.shoot(camera);
        // A RESULT_OK capture with no data intent makes the picker start a crop.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(picker).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop output is written at the path of the EXTRA_OUTPUT URI before the crop result is
        // delivered, so the file exists when the picker reads it.
        write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, null);
        // A finished crop closes the picker and uploads one photo.
        assertTrue(picker.isFinishing());

        Jobs.until(() -> myPhotos().size() == 1);
    }

    @Test
    public void anAlbumListsItsOwnPictures() throws Exception {
        SelectPictureActivity picker = openPicker();
        // The picker's right-hand text opens the album list.
        picker.findViewById(R.id.tv_base_right).performClick();
        final PictureFloderActivity albums = Robolectric.buildActivity(PictureFloderActivity.class,
                shadowOf(picker).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) albums.findViewById(R.id.lv_folder);
        Jobs.until(() -> list.getAdapter() != null);
        // All ten files are in DCIM/Camera, so there is one album, named after the folder
        // "Camera", with a count of "10张".
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Camera", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("10张", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());

        list.performItemClick(row, 0, 0);
        final SelectPictureActivity inAlbum = Robolectric.buildActivity(SelectPictureActivity.class,
                shadowOf(albums).getNextStartedActivity()).setup().get();
        final GridView grid = (GridView) inAlbum.findViewById(R.id.gv_picture);
        Jobs.until(() -> grid.getAdapter() != null);
        // The album's grid has 10 items and no camera entry, unlike the 11 of the full picker, so
        // position 0 here is the first picture.
        assertEquals(10, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        assertEquals(1, PictureProvider.SELECTED_PICTURE_LIST.size());
    }
}
