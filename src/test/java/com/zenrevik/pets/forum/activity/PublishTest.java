/*
 * Drives the publish screen, started with type 1, through one whole post. The grid grows as picks
 * come back from the picker, and a post with no text is refused with a toast. A place comes back
 * from the locations screen, and the stored post is then checked field by field, including the
 * bytes behind its second picture's URL. pick answers for the picker by filling PictureProvider's
 * static selection list and calling the registered callback directly. Because that list is shared
 * static state, forgetPicks empties it after every test.
 */
package com.zenrevik.pets.forum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.activity.LocationsActivity;
import com.zenrevik.pets.R;
import com.zenrevik.pets.forum.Forum;
import com.zenrevik.pets.picture.SelectPictureActivity;
import com.zenrevik.pets.picture.engin.PictureProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Arrays;

/** F8: a post with pictures and a place, from the Forum tab's camera icon (type 1). */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

    /**
     * Writes a few fixed bytes to a new temp file and returns its absolute path. The content only
     * has to stay the same, since the test later compares it byte for byte with what the stored
     * picture URL returns.
     */
    private static String picture(String name) throws Exception {
        File f = File.createTempFile(name, ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        return f.getAbsolutePath();
    }

    /** Taps the add slot and answers as the picker's confirm button does with paths selected in all. */
    private static void pick(PublishDyamicActivity screen, String... all) {
        GridView grid = (GridView) screen.findViewById(R.id.mGrid);
        // The add slot is the grid's last cell, so the click goes to position count - 1. With no
        // pictures yet the grid holds only that slot: count 1, position 0.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(SelectPictureActivity.class.getName(), picker.getComponent().getClassName());
        // pick runs twice in the test and asserts 9 both times, so this extra stays 9 even when a
        // picture is already chosen.
        assertEquals(9, picker.getIntExtra("count", 0));
        // Clearing before adding makes the shared list hold exactly the paths given, with nothing
        // left from an earlier pick.
        PictureProvider.SELECTED_PICTURE_LIST.clear();
        PictureProvider.SELECTED_PICTURE_LIST.addAll(Arrays.asList(all));
        // The answer reaches the screen only through the callback it registered with
        // PictureProvider, so the screen must be set up before pick runs.
        PictureProvider.getPictureInterFace().onPictureSelected(2, PictureProvider.SELECTED_PICTURE_LIST, null, null);
    }

    /**
     * SELECTED_PICTURE_LIST is static; without this, one test's picks would carry into the next.
     */
    @After
    public void forgetPicks() {
        PictureProvider.SELECTED_PICTURE_LIST.clear();
    }

    @Test
    public void aPostWithPicturesIsStoredWithThemInOrder() throws Exception {
        JSONObject me = Forum.user("我");
        Forum.logIn(me);
        // Type 1 is the post kind published here, and the stored post must come back with type
        // "1".
        PublishDyamicActivity screen = Robolectric.buildActivity(PublishDyamicActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        GridView grid = (GridView) screen.findViewById(R.id.mGrid);
        // Before any pick the grid shows only the add slot.
        assertEquals(1, grid.getAdapter().getCount());
        String a = picture("pic"), b = picture("pic");
        pick(screen, a);
        // The second answer sends a again together with b, and the grid ends at 3 cells: two
        // pictures plus the add slot. The earlier selection is therefore not added on top, which
        // would give a, a, b and 4 cells.
        pick(screen, a, b);
        assertEquals(3, grid.getAdapter().getCount());
        // Pictures alone don't make a post; sending with no text must still give the empty-content
        // toast.
        screen.findViewById(R.id.tv_base_right).performClick();
        assertEquals("发送的内容不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.mEditText)).setText("两张照片");
        screen.findViewById(R.id.mPosition).performClick();
        // The position row starts LocationsActivity for a result. receiveResult then hands back an
        // "address" extra with RESULT_OK.
        Intent where = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(LocationsActivity.class.getName(), where.getComponent().getClassName());
        shadowOf(screen).receiveResult(where, Activity.RESULT_OK, new Intent().putExtra("address", "杭州西湖"));
        screen.findViewById(R.id.tv_base_right).performClick();
        // The screen finishes after a successful send, so waiting for that orders the store checks
        // after the post is written.
        Jobs.until(() -> screen.isFinishing());
        JSONObject post = Forum.store().first("dynamic", "uid", me.getString("id"));
        assertEquals("1", post.getString("type"));
        assertEquals("两张照片", post.getString("content"));
        assertEquals("杭州西湖", post.getString("location"));
        JSONArray pics = post.getJSONArray("pic");
        assertEquals(2, pics.size());
        // Index 1 is b because pictures keep their selection order. Reading its URL must give
        // exactly b's bytes, so the stored picture keeps the file's content.
        try (java.io.InputStream in = new URL(pics.getJSONObject(1).getString("pic")).openStream()) {
            assertTrue(Arrays.equals(java.nio.file.Files.readAllBytes(new File(b).toPath()), in.readAllBytes()));
        }
    }
}
