/*
 * Tests the picture wall against the local PetsServer. A photo taken through the camera intent is
 * uploaded and shown in the grid, and the detail pager deletes photos on the server and sends the
 * change back to the wall. Each test logs in a new user through HomeTest.logIn and seeds photos
 * with HomeTest.photo. Intents passed between activities go through parcel so their extras arrive
 * as on a real start, and results are delivered by hand with receiveResult.
 */
package com.zenrevik.pets.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.GloableValues;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

import stubserver.PetsServer;

/** B2, B3: the picture wall, a photo from the camera, and deleting one in the pager. */
@RunWith(RobolectricTestRunner.class)
public class WallImageTest {

    /**
     * The same application for every test; the grants and the storage setting apply to it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private JSONObject me;
    private WallImageActivity wall;
    /**
     * wall and grid are set anew by each openWall call, so later checks see the newest wall.
     */
    private GridView grid;

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    @Before
    public void logIn() {
        me = HomeTest.logIn();
        allowCameraAndStorage();
    }

    /** Grants the camera and storage; the device's storage stays where the app first found it (Robolectric moves it each test). */
    public static void allowCameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Points external storage at the parent of BASE_PATH, so the files the app writes and the
        // ones shoot writes share one place.
        ShadowEnvironment.setExternalStorageDirectory(new File(GloableValues.BASE_PATH).getParentFile().toPath());
    }

    private void openWall(final int photos) throws Exception {
        wall = Robolectric.buildActivity(WallImageActivity.class, new Intent(app, WallImageActivity.class)).setup().get();
        grid = (GridView) wall.findViewById(R.id.gv_wall);
        // With no photos the empty view must show; otherwise the grid must hold exactly that many.
        Jobs.until(() -> photos == 0 ? wall.findViewById(R.id.ll_no_data).isShown() : grid.getAdapter().getCount() == photos);
    }

    /** The intent as another activity gets it: a copy, as the system parcels it. */
    public static Intent parcel(Intent intent) {
        // Writing the intent and then reading it back from position 0 yields a new Intent whose
        // extras were marshalled, as a started activity receives them.
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(p);
    }

    /** Writes a picture where the camera app would, at the FileProvider URI it is given. */
    public static void shoot(Intent camera) throws Exception {
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI path starts with /external; removing that prefix maps the rest under the storage
        // directory, e.g. /external/pets/a.jpg becomes <storage>/pets/a.jpg.
        File f = new File(Environment.getExternalStorageDirectory(), uri.getPath().substring("/external".length()));
        try (OutputStream out = new FileOutputStream(f)) {
            // These bytes are read back later from the server to prove the upload.
            out.write("photo".getBytes());
        }
    }

    private List<JSONObject> myPhotos() {
        // The server's photo rows for the current user.
        return PetsServer.store().where("photo", "uid", me.getString("id"));
    }

    @Test
    public void aCameraPhotoIsUploadedAndShownOnTheWall() throws Exception {
        openWall(0);
        // The right title icon opens a popup whose take-photo item starts the camera.
        wall.findViewById(R.id.iv_base_right).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_take_photo).performClick();
        Intent camera = shadowOf(wall).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shoot(camera);
        // The data is null because the picture is already at EXTRA_OUTPUT, where the camera app
        // leaves it.
        shadowOf(wall).receiveResult(camera, Activity.RESULT_OK, null);

        Jobs.until(() -> grid.getAdapter().getCount() == 1);
        assertTrue(grid.isShown());
        assertEquals(1, myPhotos().size());
        // Reads the uploaded file from its small_pic URL and compares it with what shoot wrote.
        try (InputStream in = new URL(myPhotos().get(0).getString("small_pic")).openStream()) {
            assertEquals("photo", new String(in.readAllBytes()));
        }
    }

    @Test
    public void deletingAPhotoRemovesItFromTheWallAndTheServer() throws Exception {
        HomeTest.photo(me, "old");
        HomeTest.photo(me, "mid");
        HomeTest.photo(me, "new");
        openWall(3);
        // Position 1 is the middle photo, and the detail pager must open at the same index.
        grid.performItemClick(null, 1, 1);
        Intent open = shadowOf(wall).getNextStartedActivity();
        WallImageDetailActivity detail = Robolectric.buildActivity(WallImageDetailActivity.class, parcel(open)).setup().get();
        final ViewPager pager = (ViewPager) detail.findViewById(R.id.viewPager_img);
        assertEquals(1, pager.getCurrentItem());

        detail.findViewById(R.id.iv_del).performClick();
        Jobs.until(() -> pager.getAdapter().getCount() == 2);
        detail.findViewById(R.id.iv_del).performClick();   // now the first of two
        Jobs.until(() -> pager.getAdapter().getCount() == 1);
        // One photo is left, so the pager stays open.
        assertEquals(false, detail.isFinishing());
        assertEquals(1, myPhotos().size());
        // The photo that remains is the oldest one seeded.
        assertTrue(myPhotos().get(0).getString("origin_pic").endsWith("seed-old.png"));

        detail.findViewById(R.id.iv_back).performClick();
        // Returning the detail's result as a parcelled intent updates the wall without a reload;
        // reopening the wall then checks that the server's count agrees.
        shadowOf(wall).receiveResult(open, shadowOf(detail).getResultCode(), parcel(shadowOf(detail).getResultIntent()));
        assertEquals(1, grid.getAdapter().getCount());
        openWall(1);
    }

    @Test
    public void deletingTheFirstPhotoClosesThePagerAndAPhotoGoneAlreadyIsReported() throws Exception {
        HomeTest.photo(me, "only");
        openWall(1);
        grid.performItemClick(null, 0, 0);
        Intent open = shadowOf(wall).getNextStartedActivity();
        WallImageDetailActivity detail = Robolectric.buildActivity(WallImageDetailActivity.class, parcel(open)).setup().get();
        // Removing the row while the pager is open makes the next delete fail on the server.
        PetsServer.store().remove("photo", myPhotos().get(0).getString("id"));
        detail.findViewById(R.id.iv_del).performClick();
        assertEquals("图片不存在", Jobs.until(() -> ShadowToast.getTextOfLatestToast()));
        assertEquals(false, detail.isFinishing());

        // A new row with the same picture lets the second delete succeed; with the last photo gone
        // the pager finishes and the wall shows its empty view.
        HomeTest.photo(me, "only");
        detail.findViewById(R.id.iv_del).performClick();
        Jobs.until(() -> detail.isFinishing());
        assertEquals(0, myPhotos().size());
        shadowOf(wall).receiveResult(open, shadowOf(detail).getResultCode(), parcel(shadowOf(detail).getResultIntent()));
        assertTrue(wall.findViewById(R.id.ll_no_data).isShown());
    }
}
