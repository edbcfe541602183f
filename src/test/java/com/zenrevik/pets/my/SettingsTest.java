/*
 * Runs the settings screen and the screens it opens under Robolectric with the stub server:
 * logging out, a rejected session, the version check and APK download, message switches, skins,
 * cache clearing, feedback, rating and the about page. Each test logs the same user in and builds
 * a fresh SettingActivity, then reaches other screens through next. Server state is set by writing
 * to the store before the click that reads it, and the version row the update test publishes is
 * removed in finally so later update checks do not see it.
 */
package com.zenrevik.pets.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenrevik.pets.Jobs.next;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.LoginSelectorActivity;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.SharedUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import stubserver.PetsServer;

/** A8 log out, A9 a session the server no longer knows, A10 update check, C9–C14 the settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Built anew before each test, with the user logged in.
     */
    private SettingActivity setting;

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    @Before
    public void openSetting() {
        Jobs.login("13700000511");
        setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    private static void seeToast(String text) throws Exception {
        // Toasts may come after a server reply, so this waits for the text instead of reading the
        // latest toast once.
        Jobs.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggingOutClearsTheUserAndOpensTheLoginChoice() throws Exception {
        // Logging out clears the stored user, starts the login choice and finishes settings.
        setting.findViewById(R.id.btn_setting_quit).performClick();
        next(setting, LoginSelectorActivity.class);
        assertNull(LoginUserProvider.getUser(setting));
        assertTrue(setting.isFinishing());

        // A new settings screen with no user hides the quit button, and feedback then asks to log
        // in.
        SettingActivity loggedOut = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, loggedOut.findViewById(R.id.btn_setting_quit).getVisibility());
        loggedOut.findViewById(R.id.rl_idear).performClick();
        next(loggedOut, LoginSelectorActivity.class);
    }

    @Test
    public void aKeyTheServerNoLongerKnowsLeadsBackToTheLoginChoice() throws Exception {
        // Changing the key stored for this user leaves the session's key unknown to the server, as
        // after signing in elsewhere; the bind screen's request is then refused, and the app
        // clears the user and opens the login choice.
        PetsServer.store().userByMobile("13700000511").put("key", "other-device");
        setting.findViewById(R.id.rl_number_bound).performClick();
        BindAccountActivity bind = next(setting, BindAccountActivity.class);
        Intent choice = Jobs.until(() -> shadowOf(bind).getNextStartedActivity());
        assertEquals(LoginSelectorActivity.class.getName(), choice.getComponent().getClassName());
        assertNull(LoginUserProvider.getUser(bind));
    }

    /** Puts the public Downloads folder inside external storage, as on a device (Robolectric keeps them apart), and
     * drops FileProvider's roots, cached statically from another test's storage. */
    private static void newExternalStorage() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void theUpdateCheckSaysNoUpdateThenDownloadsAPublishedVersionAndInstallsIt() throws Exception {
        setting.findViewById(R.id.rl_about_us).performClick();
        AboutUsActivity about = next(setting, AboutUsActivity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_about_us_code_name)).getText().toString());
        about.findViewById(R.id.rl_version_check).performClick();
        // Before this test adds a version row, the check reports the app is up to date.
        seeToast("已是最新版本");

        // Storage is reset before the download so the APK is written where the FileProvider can
        // share it.
        newExternalStorage();
        byte[] apk = "PK-apk-2".getBytes(StandardCharsets.UTF_8);
        JSONObject v = new JSONObject();
        v.put("version_name", "1.1");
        v.put("verCode", "2");
        v.put("compulsionVerCode", "1");
        // The APK bytes are stored on the stub server, which returns the download URL.
        String url = PetsServer.store().saveFile("pets-1.1.apk", apk);
        v.put("update_url", url);
        v.put("update_content", "修复若干问题");
        v = PetsServer.store().add("version", v);
        try {
            about.findViewById(R.id.rl_version_check).performClick();
            // Waits for an AlertDialog in particular, since another dialog may be the latest while
            // the check runs.
            AlertDialog dialog = (AlertDialog) Jobs.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                    ? ShadowDialog.getLatestDialog() : null);
            assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent install = Jobs.until(() -> shadowOf(about).getNextStartedActivity());
            // The install Intent carries the APK MIME type.
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertTrue(Arrays.asList(about.getPackageManager().getPackageInfo(about.getPackageName(), PackageManager.GET_PERMISSIONS)
                    .requestedPermissions).contains(Manifest.permission.REQUEST_INSTALL_PACKAGES)); // else the installer refuses
            // The download is named after the part of the URL after its last slash; a URL ending
            // in /a.apk is saved as a.apk.
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), url.substring(url.lastIndexOf('/') + 1));
            assertTrue(Arrays.equals(apk, Files.readAllBytes(file.toPath())));
        } finally {
            // Removed even when an assert fails, or later update checks would find this version
            // and show a dialog instead of the toast.
            PetsServer.store().remove("version", v.getString("id"));
        }
    }

    @Test
    public void theMessageSwitchesAreKept() throws Exception {
        setting.findViewById(R.id.rl_message).performClick();
        MsgSettingActivity msg = next(setting, MsgSettingActivity.class);
        msg.findViewById(R.id.iv_new_private).performClick();
        msg.findViewById(R.id.iv_system_notify).performClick();
        // getBool's default true means an unset key reads as on; one click each turns private
        // messages and system notices off, while the new-message switch stays on.
        assertFalse(SharedUtils.getBool(msg, "is_news_private", true));
        assertFalse(SharedUtils.getBool(msg, "is_system_notify", true));
        assertTrue(SharedUtils.getBool(msg, "is_new_news", true));

        // A new screen reads the saved switches, so one click turns private messages back on;
        // reading with default false shows true was really stored.
        MsgSettingActivity again = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
        again.findViewById(R.id.iv_new_private).performClick();
        assertTrue(SharedUtils.getBool(msg, "is_news_private", false));
    }

    @Test
    public void theSkinCentreShowsFiveColoursTheFirstChosen() throws Exception {
        setting.findViewById(R.id.rl_skin).performClick();
        SkinCenterActivity skin = next(setting, SkinCenterActivity.class);
        GridView grid = (GridView) skin.findViewById(R.id.gv_skin);
        // Five skins, with the selector mark shown on item 0 and hidden on item 1; views are built
        // straight from the adapter without laying out the grid.
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_selector).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_selector).getVisibility());
    }

    @Test
    public void clearingTheCacheEmptiesTheImageCaches() throws Exception {
        // An entry is put in the memory cache first, so the empty check afterwards shows clearing
        // removed something.
        ImageLoaderUtils.getImageLoader().getMemoryCache().put("http://x/a.png_2x2", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        setting.findViewById(R.id.rl_clear).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要清除缓存嘛？", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Confirming the dialog clears the caches and reports success.
        dialog.findViewById(R.id.sure).performClick();
        seeToast("成功");
        assertTrue(ImageLoaderUtils.getImageLoader().getMemoryCache().keys().isEmpty());
    }

    @Test
    public void feedbackNeedsTextAndIsStored() throws Exception {
        setting.findViewById(R.id.rl_idear).performClick();
        FeedBackActivity feedback = next(setting, FeedBackActivity.class);
        // Submitting with no text is refused with a toast.
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.tv_service_terams_content)).setText("希望增加夜间模式");
        feedback.findViewById(R.id.btn_feedback_submit).performClick();
        seeToast("反馈成功");
        String uid = LoginUserProvider.getUser(feedback).getId();
        // The stored row is found by the user's id and holds the typed text.
        assertEquals("希望增加夜间模式", PetsServer.store().first("feedback", "uid", uid).getString("content"));
    }

    @Test
    public void ratingOpensTheMarketOrSaysItCannot() throws Exception {
        // With checkActivities on, Robolectric throws ActivityNotFoundException when no activity
        // handles an Intent, so the market Intent fails and the app shows its toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        setting.findViewById(R.id.rl_grade).performClick();
        assertEquals("不能打开应用市场", ShadowToast.getTextOfLatestToast());

        // With checking off the start is recorded, and its data is the market URI for this
        // package.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        setting.findViewById(R.id.rl_grade).performClick();
        assertEquals("market://details?id=com.zenrevik.pets", shadowOf(setting).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutUsCallsTheServiceNumberAndShowsTheTermsFromTheServer() throws Exception {
        // READ_PHONE_STATE is granted so the call goes ahead after the confirm dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        setting.findViewById(R.id.rl_about_us).performClick();
        AboutUsActivity about = next(setting, AboutUsActivity.class);
        about.findViewById(R.id.rl_call_phone).performClick();
        // The call is placed only after the confirm dialog's sure button, which starts
        // ACTION_CALL.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        about.findViewById(R.id.rl_service_term).performClick();
        AboutUsServiceActivity terms = next(about, AboutUsServiceActivity.class);
        // The WebView only records the URL under Robolectric, so the test fetches that URL itself
        // and checks for the terms text.
        String url = shadowOf((WebView) terms.findViewById(R.id.wv_about_service)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
        }
    }
}
