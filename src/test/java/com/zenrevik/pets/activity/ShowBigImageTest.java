/*
 * Opens ShowBigImageActivity with a url extra that points at the local PetsServer's files. It
 * checks that a served picture replaces the progress view and that a tap closes the screen. A
 * missing file must give a failure toast.
 */
package com.zenrevik.pets.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.PetsServer;

/** F19: the big image of a picture the server serves, as the forum and store screens open it. */
@RunWith(RobolectricTestRunner.class)
public class ShowBigImageTest {

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    private ShowBigImageActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowBigImageActivity.class).putExtra("url", url);
        return Robolectric.buildActivity(ShowBigImageActivity.class, intent).setup().get();
    }

    @Test
    public void thePictureIsShownAndATapClosesIt() throws Exception {
        final ShowBigImageActivity big = open(PetsServer.store().base + "/files/seed-big.png");
        final ImageView image = (ImageView) big.findViewById(R.id.mImage);
        // Loading is asynchronous, and the progress view hiding marks its end.
        Jobs.until(() -> !big.findViewById(R.id.mProgress).isShown());
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
        // 64 is the width of the seed picture the server serves, so the bitmap came from that
        // file.
        assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        image.performClick();
        assertTrue(big.isFinishing());
    }

    @Test
    public void aPictureTheServerLacksIsReported() throws Exception {
        // No file has this name, so loading fails.
        open(PetsServer.store().base + "/files/none.png");
        assertEquals("图片加载失败", Jobs.until(() -> ShadowToast.getTextOfLatestToast()));
    }
}
