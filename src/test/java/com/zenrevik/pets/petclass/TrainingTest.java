/*
 * Covers the training screens end to end against the stub server and holds the helpers that
 * TrainVideoTest reuses. The helpers build activities through setup, log in by mobile number, look
 * up plan rows in the store, and follow navigation by waiting for the next started intent,
 * checking its target class and building that screen from it, so a test walks from screen to
 * screen as a user would. join taps an intro screen's start button: tid "3" goes through the
 * series intro to Training_XiLieData, and any other tid through the single intro to
 * Training_DanCiData. Some tests edit plan rows in the store directly and then make a screen
 * reload them.
 */
package com.zenrevik.pets.petclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.MainActivity;
import com.zenrevik.pets.bean.ExerciseNoPlanEntity;
import com.zenrevik.pets.fragment.PetFragment;
import com.zenrevik.pets.my.MyTrianActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.PetsServer;

/** I1-I9, I12, I15: training overview, plans, search, joining, lessons, the series days, quitting, re-learning, finished videos. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TrainingTest.ResultAtFinish.class)
public class TrainingTest {

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    /**
     * setup takes the activity through create, start, resume and visible, so its views exist and
     * its first requests have been sent.
     */
    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /**
     * The "id" extra carries the training id that the intro, joined, schedule and finished screens
     * read.
     */
    static Intent intent(Class<?> c, String tid) {
        return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("id", tid);
    }

    /** The screen the last one started, after its reply has come. */
    static <T extends Activity> T next(Activity from, Class<T> c) throws Exception {
        // Waits until the screen has started something, then fails if the intent targets a class
        // other than c before building that screen from it.
        Intent i = Jobs.until(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(c.getName(), i.getComponent().getClassName());
        return open(c, i);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        // Looks in the window's decor view, so views outside the content area are found too.
        return text(a.getWindow().getDecorView(), id);
    }

    static String uid(String mobile) {
        return Jobs.login(mobile).getId();
    }

    /**
     * The user's plan row for a training, or null when there is none, as after quitting.
     */
    static JSONObject plan(String uid, String tid) {
        return PetsServer.store().first("plan", "uid", uid, "tid", tid);
    }

    /** Joins training tid from its intro screen, as I4 / I5 do; answers the joined screen. */
    static Activity join(String tid) throws Exception {
        boolean series = "3".equals(tid);
        Class<? extends Activity> c = series ? Training_XlieLieNoData.class : Training_DanCiNoData.class;
        Activity intro = open(c, intent(c, tid));
        // The start button is tapped only once the title has loaded, so the tap does not come
        // before the intro's data.
        Jobs.until(() -> text(intro, R.id.tv_train_title).length() > 0);
        intro.findViewById(R.id.btn_start_train).performClick();
        Class<? extends Activity> joined = series ? Training_XiLieData.class : Training_DanCiData.class;
        return next(intro, joined);
    }

    /** The last popup's content (BasePop, filter lists). */
    static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Null when no popup has been shown or the latest one has been dismissed, which lets
        // Jobs.until keep polling.
        return p == null || !p.isShowing() ? null : p.getContentView();
    }

    /** The toast that the click brings, once its reply has come. */
    static String toast(View v) throws Exception {
        // The reset keeps a toast from an earlier step from satisfying the wait.
        ShadowToast.reset();
        v.performClick();
        return Jobs.until(() -> ShadowToast.getTextOfLatestToast());
    }

    /** PetFragment, which nothing in the app hosts, in a plain FragmentActivity. */
    static PetFragment pets(ActivityController<FragmentActivity> host) {
        // Adding the fragment to android.R.id.content and running the pending transaction at once
        // means its view exists when this returns.
        PetFragment pets = new PetFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, pets).commit();
        host.get().getSupportFragmentManager().executePendingTransactions();
        return pets;
    }

    static ExerciseNoPlanEntity row(ListView lv, int i) {
        // Reads from the list's own adapter, where position 0 is taken by a header, so row(lv, 1)
        // is the first training.
        return (ExerciseNoPlanEntity) lv.getAdapter().getItem(i);
    }

    static int rows(ListView lv) {
        // Counts only the wrapped adapter's items, leaving header and footer views out.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void i1OverviewRecommendsUntilIJoinThenShowsMyPlan() throws Exception {
        uid("13910000001");
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        PetFragment pets = pets(host);
        Jobs.until(() -> "推荐系列训练".equals(text(pets.getView(), R.id.tv_xielie)));
        assertEquals("推荐单次训练", text(pets.getView(), R.id.tv_danci));
        ListView series = (ListView) pets.getView().findViewById(R.id.lv_xilie);
        // The first recommended series is training "3".
        series.performItemClick(null, 0, 0);
        Training_XlieLieNoData intro = next(host.get(), Training_XlieLieNoData.class);
        assertEquals("3", intro.getIntent().getStringExtra("id"));

        join("3");
        // Taking the host through stop and restart makes the fragment load again, so the heading
        // switches from recommended to my series after joining.
        host.pause().stop().restart().start().resume();
        Jobs.until(() -> "我的系列训练".equals(text(pets.getView(), R.id.tv_xielie)));
        View my = series.getAdapter().getView(0, null, series);
        assertEquals("三天学会随行", text(my, R.id.tv_xilie_title));
        assertEquals("接下来训练第1天", text(my, R.id.tv_day_nums));
        assertEquals("0%", text(my, R.id.tv_pro));
        series.performItemClick(null, 0, 0);
        next(host.get(), Training_XiLieData.class);
        pets.getView().findViewById(R.id.tv_right).performClick();
        next(host.get(), MoreTrainingPlanActivity.class);
    }

    @Test
    public void i2MorePlansHaveSeriesAndSingleTabsAndFilters() throws Exception {
        uid("13910000002");
        MoreTrainingPlanActivity more = open(MoreTrainingPlanActivity.class, new Intent());
        ViewGroup tabs = (ViewGroup) more.findViewById(R.id.fl_content);
        // Both tab fragments are already children of fl_content, the series tab at 0 and the
        // single tab at 1, each with its own list.
        ListView series = (ListView) tabs.getChildAt(0).findViewById(R.id.fragmnet_duoci_list);
        ListView single = (ListView) tabs.getChildAt(1).findViewById(R.id.fragmnet_duoci_list);
        Jobs.until(() -> rows(series) == 1);
        assertEquals("三天学会随行", row(series, 1).getTitle());

        more.findViewById(R.id.ll_danci).performClick();
        Jobs.until(() -> rows(single) == 2);
        View nandu = tabs.getChildAt(1).findViewById(R.id.duoci_lin_nandu);
        // The filter is tapped again on each poll until its popup shows, since an early tap may
        // come before the filter data has loaded.
        View list = Jobs.until(() -> {
            nandu.performClick();
            return popup();
        });
        View arrow = tabs.getChildAt(1).findViewById(R.id.iv_erji_nandu_shang);
        assertEquals(R.mipmap.img_erjicaidan_xia, shadowOf(arrow.getBackground()).getCreatedFromResId());
        ((ListView) list.findViewById(R.id.lv_train_title)).performItemClick(null, 1, 1); // 中级
        Jobs.until(() -> rows(single) == 1 && "接飞盘".equals(row(single, 1).getTitle()));
        assertEquals("中级", text(tabs.getChildAt(1), R.id.xilie_tvNandu));

        single.performItemClick(null, 1, 1);
        assertEquals("2", next(more, Training_DanCiNoData.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void i2AFullLastPageStaysWhenTheNextOneIsEmpty() throws Exception {
        uid("13910000002");
        List<String> added = new ArrayList<>();
        try {
            // Twenty-nine copies of training 3 plus the original make thirty series; each copy
            // drops its id so the store gives it a new one.
            for (int i = 0; i < 29; i++) {
                JSONObject t = (JSONObject) PetsServer.store().get("train", "3").clone();
                t.remove("id");
                added.add(PetsServer.store().add("train", t).getString("id"));
            }
            MoreTrainingPlanActivity more = open(MoreTrainingPlanActivity.class, new Intent());
            ListView series = (ListView) ((ViewGroup) more.findViewById(R.id.fl_content)).getChildAt(0).findViewById(R.id.fragmnet_duoci_list);
            Jobs.until(() -> rows(series) == 30);
            ShadowToast.reset();
            // The footer asks for the next page, which is empty; the list must keep its thirty
            // rows, and the toast only marks that the reply has come.
            series.findViewById(R.id.xlistview_footer_content).performClick();
            Jobs.until(() -> ShadowToast.getTextOfLatestToast());
            assertEquals(30, rows(series));
        } finally {
            // The copies are removed in finally so other tests see only the seeded trainings.
            for (String id : added) PetsServer.store().remove("train", id);
        }
    }

    @Test
    public void i3SearchNeedsAKeywordAndFindsByTitle() throws Exception {
        uid("13910000003");
        MoreTrainingPlanActivity more = open(MoreTrainingPlanActivity.class, new Intent());
        more.findViewById(R.id.iv_search).performClick();
        TrainSearchActivity search = next(more, TrainSearchActivity.class);
        EditText et = (EditText) search.findViewById(R.id.et_search);
        // An empty keyword is refused without a request, so the toast is read without waiting.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        et.setText("没有这种训练");
        ShadowToast.reset();
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("暂无数据", Jobs.until(() -> ShadowToast.getTextOfLatestToast()));

        et.setText("随行");
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView lv = ((PullToRefreshListView) search.findViewById(R.id.lv_keywords)).getRefreshableView();
        // Two entries are one header and the one match, read at position 1.
        Jobs.until(() -> lv.getAdapter().getCount() == 2);
        assertEquals("三天学会随行", row(lv, 1).getTitle());
        lv.performItemClick(null, 1, 1);
        assertEquals("3", next(search, Training_XlieLieNoData.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void i4JoiningASingleTrainingOpensItsJoinedScreen() throws Exception {
        Jobs.login(null);
        Training_DanCiNoData intro = open(Training_DanCiNoData.class, intent(Training_DanCiNoData.class, "1"));
        Jobs.until(() -> "学会坐下".equals(text(intro, R.id.tv_train_title)));
        // Logged out, the start button asks the user to log in instead of joining.
        assertEquals("请登录", toast(intro.findViewById(R.id.btn_start_train)));
        String uid = uid("13910000004");
        Training_DanCiData joined = (Training_DanCiData) join("1");
        assertEquals("1", joined.getIntent().getStringExtra("id"));
        // Joining a single training stores a plan with type "1".
        assertEquals("1", plan(uid, "1").getString("type"));
        Jobs.until(() -> "开始学习(第1天)".equals(text(joined, R.id.btn_start_train)));
        assertEquals("学会坐下", text(joined, R.id.tv_train_title));
    }

    @Test
    public void i5JoiningASeriesShowsItsDaysFirst() throws Exception {
        String uid = uid("13910000005");
        Training_XlieLieNoData intro = open(Training_XlieLieNoData.class, intent(Training_XlieLieNoData.class, "3"));
        ListView days = (ListView) intro.findViewById(R.id.lv_training);
        // The series intro lists its three days before the user has joined, and no plan exists
        // yet.
        Jobs.until(() -> days.getAdapter() != null && days.getAdapter().getCount() == 3);
        assertNull(plan(uid, "3"));
        intro.findViewById(R.id.btn_start_train).performClick();
        Training_XiLieData joined = next(intro, Training_XiLieData.class);
        Jobs.until(() -> "开始学习(第1天)".equals(text(joined, R.id.btn_start_train)));
        // Joining a series creates the plan at day 1.
        assertEquals("1", plan(uid, "3").getString("day"));
    }

    @Test
    public void i6StartingALessonRecordsItAndOpensThePlayer() throws Exception {
        String uid = uid("13910000006");
        Activity joined = join("1");
        Jobs.until(() -> text(joined, R.id.btn_start_train).startsWith("开始学习"));
        joined.findViewById(R.id.btn_start_train).performClick();
        Training_Detail player = next(joined, Training_Detail.class);
        // Starting a lesson stores a record whose id reaches the player as "rid", together with
        // the video id and the training id.
        JSONObject record = PetsServer.store().first("record", "uid", uid);
        assertEquals(record.getString("id"), player.getIntent().getStringExtra("rid"));
        assertEquals("1", record.getString("oid"));
        assertEquals("1", player.getIntent().getStringExtra("tid"));
    }

    /** The device's part: a finished screen returns the result it had set when it finished, not one set later. */
    @Implements(Activity.class)
    public static class ResultAtFinish extends ShadowActivity {
        /**
         * The result code and data as they were when finish ran.
         */
        int code;
        Intent data;

        @Implementation
        @Override
        protected void finish() {
            // Read before super.finish, so a result set after finishing does not change what i8
            // hands back to the caller.
            code = getResultCode();
            data = getResultIntent();
            super.finish();
        }
    }

    @Test
    public void i8ChoosingADayOfTheSeries() throws Exception {
        String uid = uid("13910000008");
        Training_XiLieData joined = (Training_XiLieData) join("3");
        Jobs.until(() -> text(joined, R.id.btn_start_train).startsWith("开始学习"));
        JSONObject p = plan(uid, "3");
        // Day 1 is marked done and the plan moved to day 2 with video 4 directly in the store;
        // refresh makes the screen load the changed plan.
        p.put("done", new JSONArray(java.util.Arrays.<Object>asList("1")));
        p.put("day", "2");
        p.put("oid", "4");
        joined.refresh();
        Jobs.until(() -> "开始学习(第2天)".equals(text(joined, R.id.btn_start_train)));

        joined.findViewById(R.id.iv_more).performClick();
        popup().findViewById(R.id.tv_take_train).performClick();
        TrainingSchedule schedule = next(joined, TrainingSchedule.class);
        ListView lv = (ListView) schedule.findViewById(R.id.lv_training_schedule);
        Jobs.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        // Day 3 is locked while day 2 is unfinished: the tap only toasts and the plan's video
        // stays "4".
        assertEquals("请先完成之前的训练", toast(lv.getAdapter().getView(2, null, lv).findViewById(R.id.image_status))); // locked
        assertEquals("4", plan(uid, "3").getString("oid"));

        // An unlocked earlier day can be chosen, and the plan moves back to day 1.
        assertEquals("已切换到第1天", toast(lv.getAdapter().getView(0, null, lv).findViewById(R.id.image_status)));
        assertEquals("1", plan(uid, "3").getString("day"));
        schedule.onBackPressed();
        ResultAtFinish result = Shadow.extract(schedule);
        // The schedule's recorded result is handed to the joined screen with the intent that
        // started it, which makes the joined screen reload to day 1.
        shadowOf(joined).receiveResult(shadowOf(joined).getNextStartedActivityForResult().intent, result.code, result.data);
        Jobs.until(() -> "开始学习(第1天)".equals(text(joined, R.id.btn_start_train)));
    }

    @Test
    public void i9QuittingRemovesTheTrainingFromMyList() throws Exception {
        String uid = uid("13910000009");
        Training_XiLieData joined = (Training_XiLieData) join("3");
        // The host is built after joining, so it starts out listing my series.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        PetFragment pets = pets(host);
        Jobs.until(() -> "我的系列训练".equals(text(pets.getView(), R.id.tv_xielie)));
        Jobs.until(() -> text(joined, R.id.btn_start_train).startsWith("开始学习"));
        joined.findViewById(R.id.iv_more).performClick();
        // Quitting from the popup removes the plan and closes the screen; cycling the host brings
        // the recommendations back.
        popup().findViewById(R.id.tv_exit_train).performClick();
        Jobs.until(() -> joined.isFinishing());
        assertNull(plan(uid, "3"));
        host.pause().stop().restart().start().resume();
        Jobs.until(() -> "推荐系列训练".equals(text(pets.getView(), R.id.tv_xielie)));

        Training_DanCiData single = (Training_DanCiData) join("2");
        Jobs.until(() -> text(single, R.id.btn_start_train).startsWith("开始学习"));
        single.findViewById(R.id.iv_more).performClick();
        // The single training's popup uses a different quit entry.
        popup().findViewById(R.id.tv_exit).performClick();
        Jobs.until(() -> single.isFinishing());
        assertNull(plan(uid, "2"));
    }

    /** A series plan of uid with every day done, as train/finish leaves it. */
    static void finishedSeries(String uid) throws Exception {
        join("3");
        JSONObject p = plan(uid, "3");
        // Every day done, the last day current, and the finish count, flag and time set, as the
        // finished-series screens expect.
        p.put("done", new JSONArray(java.util.Arrays.<Object>asList("1", "2", "3")));
        p.put("day", "3");
        p.put("oid", "5");
        p.put("finish_num", "3");
        p.put("is_finish", "1");
        p.put("finish_time", "2026-01-02 10:00");
    }

    @Test
    public void i12RelearningAFinishedSeriesStartsItAgain() throws Exception {
        String uid = uid("13910000012");
        finishedSeries(uid);
        TrainingPlan_Over over = open(TrainingPlan_Over.class, intent(TrainingPlan_Over.class, "3"));
        // The finished screen shows three finished days and the series title.
        Jobs.until(() -> "3".equals(text(over, R.id.tv_finish_day)));
        assertEquals("三天学会随行", text(over, R.id.tv_train_title));
        over.findViewById(R.id.tv_all_video).performClick();
        next(over, MoreTrainingPlanActivity.class);

        // Re-learning resets the plan to day 1, clears the finished flag and the done days, and
        // closes the screen.
        over.findViewById(R.id.tv_reset_study).performClick();
        Jobs.until(() -> over.isFinishing());
        JSONObject p = plan(uid, "3");
        assertEquals("1", p.getString("day"));
        assertEquals("0", p.getString("is_finish"));
        assertTrue(p.getJSONArray("done").isEmpty());
    }

    @Test
    public void i15MyFinishedVideosFromTheMineTab() throws Exception {
        String uid = uid("13910000015");
        finishedSeries(uid);
        MainActivity main = open(MainActivity.class, new Intent());
        // The finished-videos row of the mine tab opens the list of finished trainings.
        main.findViewById(R.id.rl_done_video).performClick();
        MyTrianActivity mine = next(main, MyTrianActivity.class);
        ListView lv = ((PullToRefreshListView) mine.findViewById(R.id.lv_my_train)).getRefreshableView();
        Jobs.until(() -> lv.getAdapter().getCount() == 2);
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("三天学会随行", text(row, R.id.tv_xilie_title));
        // The row shows 100% and the finish time stored in the plan, and a tap opens the finished
        // screen for training "3".
        assertEquals("100%", text(row, R.id.tv_pro));
        assertEquals("2026-01-02 10:00", text(row, R.id.tv_finish_time));
        lv.performItemClick(null, 1, 1);
        assertEquals("3", next(mine, TrainingPlan_Over.class).getIntent().getStringExtra("id"));
    }
}
