/*
 * Exercises the lesson player, its mute, stop and leave dialogs, the moves preview and the comment
 * screens, reusing the navigation helpers from TrainingTest. Playback is simulated: playable
 * registers a duration for the server's video URL with ShadowMediaPlayer, and surface fires the
 * surface callbacks the window system would, which is what lets the player start. Every
 * MediaPlayer the app creates is collected in players, so tests can wait for one to play and read
 * its volume. Completion, dialogs, toasts and server replies arrive asynchronously, so checks go
 * through Jobs.until or dialog, which keep polling until the condition yields a value.
 */
package com.zenrevik.pets.petclass;

import static com.zenrevik.pets.petclass.TrainingTest.intent;
import static com.zenrevik.pets.petclass.TrainingTest.join;
import static com.zenrevik.pets.petclass.TrainingTest.next;
import static com.zenrevik.pets.petclass.TrainingTest.open;
import static com.zenrevik.pets.petclass.TrainingTest.text;
import static com.zenrevik.pets.petclass.TrainingTest.toast;
import static com.zenrevik.pets.petclass.TrainingTest.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.TrainVideo;
import com.zenrevik.pets.petclass.dailog.MyJingYinDialog;
import com.zenrevik.pets.picture.engin.PictureProvider;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.PetsServer;

/** I7, I10, I11, I13, I14: playing a lesson and finishing it, the player's dialogs, the moves preview, comments. */
@RunWith(RobolectricTestRunner.class)
public class TrainVideoTest {

    /**
     * Players in the order the app creates them; JUnit builds a new test instance per method, so
     * each test starts with an empty list.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    @Before
    public void device() {
        // Set before each test so the listener appends to this test's list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /** The device plays video oid from the URL the server serves (any bytes: nothing decodes them) for ms. */
    static void playable(String oid, int ms) throws Exception {
        // The URL comes from the stored video row; the GET confirms the stub server really serves
        // it with status 200 before the shadow player is told about it.
        String url = PetsServer.store().get("video", oid).getString("video");
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        // MediaInfo takes the duration and a preparation delay, both in milliseconds, so a 1000 ms
        // video completes soon after the surface appears, while a 600000 ms one keeps playing for
        // the whole test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(ms, 10));
    }

    /** The window system makes the screen's video surface. */
    static void surface(Activity a, int id) {
        // The callbacks are copied first because a callback may add or remove callbacks while it
        // is being run.
        ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) a.findViewById(id)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) cb.surfaceCreated(h);
    }

    static Dialog dialog(Class<?> c) throws Exception {
        // Returning null keeps Jobs.until polling, so this waits until the latest dialog is of the
        // wanted class and is showing.
        return Jobs.until(() -> c.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog() : null);
    }

    @Test
    public void i7i10EachFinishedLessonMovesTheSeriesDaysAndPercent() throws Exception {
        // Days 1 and 2 are played to the end, and day 3 only checks the labels before leaving the
        // loop, so two lessons end up finished, which is why finish_num is "2" at the end.
        String uid = uid("13920000001");
        join("3");
        // The shown progress is finished days over three: 0 of 3 gives 0%, 1 of 3 gives 33% and 2
        // of 3 gives 67%.
        String[] percent = {"0%", "33%", "67%"};
        for (int d = 1; d <= 3; d++) {
            final int day = d;
            Training_XiLieData series = open(Training_XiLieData.class, intent(Training_XiLieData.class, "3"));
            Jobs.until(() -> ("开始学习(第" + day + "天)").equals(text(series, R.id.btn_start_train)));
            assertEquals(String.valueOf(day - 1), text(series, R.id.tv_finish_day));
            assertEquals(percent[day - 1], text(series, R.id.tv_pro));
            if (day == 3) break;
            series.findViewById(R.id.btn_start_train).performClick();
            Training_Detail player = next(series, Training_Detail.class);
            // Day 1 plays video 3 and day 2 plays video 4, the lesson ids the series' plan points
            // to on those days.
            String oid = String.valueOf(day + 2);
            playable(oid, 1000);
            surface(player, R.id.data_surfaceView);
            // Completion shows the finish dialog only after the record has been marked finished,
            // so the record can be read straight away.
            Dialog finished = dialog(Training_Detail.MyFinishDialog.class);
            JSONObject record = PetsServer.store().get("record", player.getIntent().getStringExtra("rid"));
            assertEquals("1", record.getString("finished"));
            assertEquals(oid, record.getString("oid"));
            // Day 1 answers no and day 2 yes; both close the player and the series screen, and
            // only yes goes on to the add-comment screen with the lesson's video id.
            finished.findViewById(day == 1 ? R.id.tv_no : R.id.tv_yes).performClick();
            assertTrue(player.isFinishing() && series.isFinishing());
            if (day == 2) assertEquals(oid, next(player, TrainAddCommentActivity.class).getIntent().getStringExtra("oid"));
        }
        assertEquals("2", PetsServer.store().first("plan", "uid", uid, "tid", "3").getString("finish_num"));
    }

    @Test
    public void i7AFinishWithNoNetworkSaysSoAndLeavingBeforeTheReplyIsSafe() throws Exception {
        uid("13920000005");
        Activity single = join("1");
        Jobs.until(() -> text(single, R.id.btn_start_train).startsWith("开始学习"));
        single.findViewById(R.id.btn_start_train).performClick();
        // The intent is kept rather than launched, so the same lesson can be built twice, once
        // offline and once online.
        Intent lesson = Jobs.until(() -> shadowOf(single).getNextStartedActivity());
        playable("1", 1000);
        String server = System.getProperty("pets.server");
        // The address is restored in the finally block, so later tests reach the stub server again
        // even if the assertion fails.
        System.setProperty("pets.server", "127.0.0.2"); // nothing listens there: the network is down
        try {
            ShadowToast.reset();
            // The video ends while the server cannot be reached, so the finish report fails and
            // its toast is expected.
            surface(Robolectric.buildActivity(Training_Detail.class, lesson).setup().get(), R.id.data_surfaceView);
            assertEquals("网络不可用，请检查网络", Jobs.until(ShadowToast::getTextOfLatestToast));
        } finally {
            System.setProperty("pets.server", server);
        }
        ActivityController<Training_Detail> again = Robolectric.buildActivity(Training_Detail.class, lesson).setup();
        // The stub server's handlers wait on the store's lock, so while this block holds it the
        // finish report gets no reply; within the block the lesson is completed, left through the
        // back dialog and destroyed.
        synchronized (PetsServer.store()) { // the server answers only once the user has left the lesson
            surface(again.get(), R.id.data_surfaceView);
            // Advancing the main looper by two seconds lets the 1000 ms video finish and the
            // finish report go out.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            again.get().onBackPressed();
            dialog(Training_Detail.IsBackDialog.class).findViewById(R.id.btn_back).performClick();
            again.pause().stop().destroy();
        }
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // After the lock is released, this waits up to ten seconds for the reply to be queued on
        // the main looper; it leaves the loop as soon as the looper has work.
        for (long end = System.currentTimeMillis() + 10000; main.isIdle() && System.currentTimeMillis() < end; ) Thread.sleep(10);
        // The reply is processed after the screen has been destroyed; the test then checks that
        // this raised nothing and that the record was still marked finished.
        main.idle(); // the reply
        assertEquals("1", PetsServer.store().get("record", lesson.getStringExtra("rid")).getString("finished"));
    }

    @Test
    public void i10i11PlayerMutesPausesPreviewsAndAsksBeforeLeaving() throws Exception {
        uid("13920000002");
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        Activity single = join("1");
        Jobs.until(() -> text(single, R.id.btn_start_train).startsWith("开始学习"));
        single.findViewById(R.id.btn_start_train).performClick();
        Training_Detail player = next(single, Training_Detail.class);
        // Accepting the dialog closes it and shows the music icon in its closed state.
        dialog(MyJingYinDialog.class).findViewById(R.id.tv_yes).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ImageView music = (ImageView) player.findViewById(R.id.training_xianqing_img_music);
        assertEquals(R.mipmap.img_yinyue_close, shadowOf(music.getDrawable()).getCreatedFromResId());

        playable("1", 600000);
        surface(player, R.id.data_surfaceView);
        // Exactly one player must exist and be playing before the volume checks.
        MediaPlayer mp = Jobs.until(() -> players.size() == 1 && players.get(0).isPlaying() ? players.get(0) : null);
        // The first tap turns the music on at a left volume of 0.8, and the second sets it back to
        // 0.
        music.performClick();
        assertEquals(0.8f, shadowOf(mp).getLeftVolume(), 0.001);
        music.performClick();
        assertEquals(0f, shadowOf(mp).getLeftVolume(), 0.001);

        // Stop pauses playback and opens a dialog that names the current move; tapping its image
        // resumes the same player.
        player.findViewById(R.id.training_xianqing_img_stop).performClick();
        assertFalse(mp.isPlaying());
        Dialog stop = dialog(Training_Detail.MyStopDialog.class);
        assertEquals("当前动作:坐下", text(stop.getWindow().getDecorView(), R.id.text_dongzuo));
        stop.findViewById(R.id.dialog_img_stop).performClick();
        assertTrue(mp.isPlaying());
        // Back from the background: the window takes the surface away and makes it anew.
        ShadowSurfaceView.FakeSurfaceHolder h = shadowOf((SurfaceView) player.findViewById(R.id.data_surfaceView)).getFakeSurfaceHolder();
        // Destroying the surface pauses playback, and creating it again resumes the same player
        // instead of making a second one, which is why the list still holds one player.
        for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) cb.surfaceDestroyed(h);
        assertFalse(mp.isPlaying());
        surface(player, R.id.data_surfaceView);
        assertTrue(players.size() == 1 && mp.isPlaying());

        // Tapping the video pauses it and opens the moves preview, whose own surface creates the
        // second player.
        player.findViewById(R.id.training_xianqing_video).performClick();
        assertFalse(mp.isPlaying());
        DongZuo_yulan moves = next(player, DongZuo_yulan.class);
        assertEquals("道具：响片", text(moves, R.id.tv_dongzuoQicai_v));
        surface(moves, R.id.surface);
        Jobs.until(() -> players.size() == 2 && players.get(1).isPlaying());
        moves.findViewById(R.id.tv_dongzuo_finish).performClick();
        assertTrue(moves.isFinishing());

        // Back asks first: cancel keeps the player open, and only the dialog's back button
        // finishes it.
        player.onBackPressed();
        Dialog back = dialog(Training_Detail.IsBackDialog.class);
        back.findViewById(R.id.btn_cancel).performClick();
        player.onBackPressed();
        dialog(Training_Detail.IsBackDialog.class).findViewById(R.id.btn_back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void i10InLandscapeTheControlsHideAndComeBackOnATap() throws Exception {
        TrainVideo video = new TrainVideo();
        video.setTitle("坐下");
        Training_Detail player = open(Training_Detail.class, new Intent(RuntimeEnvironment.getApplication(), Training_Detail.class)
                .putExtra("trainVideo", video).putExtra("tid", "1").putExtra("rid", "0"));
        View land = player.findViewById(R.id.Relative_land);
        assertEquals(View.GONE, player.findViewById(R.id.Relative_prot).getVisibility());
        assertEquals(View.VISIBLE, land.getVisibility());
        // The surface gets its landscape size before the taps.
        shadowOf((SurfaceView) player.findViewById(R.id.data_surfaceView)).getFakeSurfaceHolder().emitSurfaceChanged(0, 800, 480);
        // A tap on the root hides the landscape controls within four seconds, and a second tap
        // shows them again within two.
        player.findViewById(R.id.rl_root).performClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.GONE, land.getVisibility());
        player.findViewById(R.id.rl_root).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, land.getVisibility());
    }

    @Test
    public void i13CommentsShowAndTheAddBarOnlyForAJoinedTraining() throws Exception {
        String other = uid("13920000003");
        // The other user gets sex "1" and a comment with face "4", which the row must show as the
        // male icon and four lit stars.
        PetsServer.store().get("user", other).put("sex", "1");
        PetsServer.store().add("traincomment", new JSONObject().fluentPut("oid", "2").fluentPut("tid", "2").fluentPut("uid", other)
                .fluentPut("face", "4").fluentPut("content", "狗狗学会了").fluentPut("pic", new JSONArray()).fluentPut("create_time", "2026-01-01 09:00"));
        // A second login who has not joined training 2 views the comments, so the add bar stays
        // GONE.
        uid("13920000004");
        Training_DanCiNoData intro = open(Training_DanCiNoData.class, intent(Training_DanCiNoData.class, "2"));
        Jobs.until(() -> text(intro, R.id.tv_video_title).length() > 0);
        intro.findViewById(R.id.img_h6).performClick();
        TrainEvaluateActivity comments = next(intro, TrainEvaluateActivity.class);
        assertEquals(View.GONE, comments.findViewById(R.id.ll_comment).getVisibility());
        ListView lv = ((PullToRefreshListView) comments.findViewById(R.id.lv_evaluate)).getRefreshableView();
        // The adapter reports two entries and the comment is read from position 1, so position 0
        // holds a row other than the comment.
        Jobs.until(() -> lv.getAdapter().getCount() == 2);
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("狗狗学会了", text(row, R.id.tv_title));
        assertEquals(R.mipmap.t_sex_man, shadowOf(((ImageView) row.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());
        // Stars 4 and 5 bracket the face value: star 4 is lit and star 5 dark.
        assertEquals(R.mipmap.star_light, shadowOf(((ImageView) row.findViewById(R.id.iv_store_devel4)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.star_dark, shadowOf(((ImageView) row.findViewById(R.id.iv_store_devel5)).getDrawable()).getCreatedFromResId());

        // After joining, the same comments screen shows the add bar.
        Activity joined = join("2");
        Jobs.until(() -> text(joined, R.id.tv_video_title).length() > 0);
        joined.findViewById(R.id.img_h6).performClick();
        assertEquals(View.VISIBLE, next(joined, TrainEvaluateActivity.class).findViewById(R.id.ll_comment).getVisibility());
    }

    @Test
    public void i14PostingACommentNeedsTextAndStarsAndTakesPictures() throws Exception {
        String uid = uid("13920000005");
        Activity joined = join("1");
        Jobs.until(() -> text(joined, R.id.tv_video_title).length() > 0);
        joined.findViewById(R.id.img_h6).performClick();
        TrainEvaluateActivity comments = next(joined, TrainEvaluateActivity.class);
        comments.findViewById(R.id.tv_add_comment).performClick();
        TrainAddCommentActivity add = next(comments, TrainAddCommentActivity.class);
        View send = add.findViewById(R.id.tv_base_right);
        // Sending validates in order: empty text is refused first, then text without a rating.
        assertEquals("请输入发帖内容", toast(send));
        ((EditText) add.findViewById(R.id.et_content)).setText("每天都练");
        assertEquals("请选择评分", toast(send));

        // The fourth star sets the rating that is stored as face "4".
        add.findViewById(R.id.iv_star4).performClick();
        GridView pics = (GridView) add.findViewById(R.id.gv_pics);
        // Tapping the picture cell opens the picker; the picker's result is then delivered
        // straight to its callback with one file path.
        pics.getAdapter().getView(0, null, pics).findViewById(R.id.iv_img).performClick();
        File pic = File.createTempFile("pic", ".png");
        Files.write(pic.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        PictureProvider.getPictureInterFace().onPictureSelected(2, Collections.singletonList(pic.getPath()), null, null);
        // The grid goes from one cell to two once the picture is added.
        assertEquals(2, pics.getAdapter().getCount());
        assertEquals("评论成功", toast(send));
        // The saved comment is found by the poster's uid and carries the rating, the text and
        // exactly one picture.
        JSONObject c = PetsServer.store().first("traincomment", "uid", uid);
        assertEquals("4", c.getString("face"));
        assertEquals("每天都练", c.getString("content"));
        assertEquals(1, c.getJSONArray("pic").size());
        ListView lv = ((PullToRefreshListView) comments.findViewById(R.id.lv_evaluate)).getRefreshableView();
        // After posting, the comments list reloads to include the new comment and the add screen
        // finishes.
        Jobs.until(() -> lv.getAdapter().getCount() == 2);
        assertTrue(add.isFinishing());
    }
}
