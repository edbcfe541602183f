/*
 * Tests the event detail screen's main button and people count across event states, the sign-up
 * form with the chained species picker, form checks against a full event, and cancelling with a
 * reason. The static helpers event, apply and detail seed the stub store and open the detail;
 * EventCommentTest reuses them along with ME. A screen opened for a result is built with next and
 * answered with back, so each flow runs screen by screen in the order the app would. All tests log
 * in as ME after the class has started the server.
 */
package com.zenrevik.pets.forum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.SelectPetsActivity;
import com.zenrevik.pets.bean.Species;
import com.zenrevik.pets.my.PetAddClassActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.PetsServer;

/** G2 an event's detail, G3 signing up, G4 cancelling from the detail: the button by status and the places. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

    /**
     * Mobile of the user every test logs in as.
     */
    public static final String ME = "13908080001";

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    @Before
    public void logIn() {
        Jobs.login(ME);
    }

    /** An event of shop 1 on the given day (yyyy-MM-dd), sign-ups until the 1st of its month. */
    public static JSONObject event(String title, String day, String limit) {
        // The event belongs to shop 1, is in the city of Beijing, costs 30, and has an HTML
        // content body built from its title.
        JSONObject a = new JSONObject();
        a.put("shop_id", "1");
        a.put("title", title);
        a.put("pic", "");
        a.put("content", "<p>" + title + "</p>");
        a.put("city", "北京");
        a.put("start_time", day + " 09:00");
        a.put("end_time", day + " 17:00");
        // The first eight characters of day keep the year, month and dash, and the day becomes 01
        // at midnight, so a yyyy-MM-dd day gives yyyy-MM-01 00:00.
        a.put("apply_time", day.substring(0, 8) + "01 00:00");
        a.put("pet_kind", "不限");
        // The people limit comes in as a string; "1" with one sign-up counts as full, and "0"
        // stays open, as the button cases show.
        a.put("people_num", limit);
        a.put("money", "30");
        a.put("comment_type", "2");
        // The stored object is returned, and callers read its id from it.
        return PetsServer.store().add("activity", a);
    }

    /** A live sign-up to event a by the user of that mobile (made if new). */
    public static JSONObject apply(JSONObject a, String mobile) {
        JSONObject u = PetsServer.store().userByMobile(mobile), ap = new JSONObject();
        // A mobile unknown to the store gets a new user holding just that mobile, whose id is read
        // below.
        if (u == null) {
            u = new JSONObject();
            u.put("mobile", mobile);
            PetsServer.store().add("user", u);
        }
        ap.put("aid", a.getString("id"));
        ap.put("uid", u.getString("id"));
        // Status "1" marks a live sign-up; the cancel test expects it to turn into "0".
        ap.put("status", "1");
        return PetsServer.store().add("apply", ap);
    }

    /** The detail as EventListFragment opens it, once loaded. */
    static EventDetailActivity detail(JSONObject a) throws Exception {
        Intent intent = new Intent().putExtra("aid", a.getString("id"));
        final EventDetailActivity d = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
        // A non-empty title marks the detail as loaded.
        Jobs.until(() -> ((TextView) d.findViewById(R.id.mTitle)).getText().length() > 0);
        return d;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Peeking leaves the started intent queued, so a later back from the same screen can still
        // take it.
        return Robolectric.buildActivity(type, shadowOf(from).peekNextStartedActivityForResult().intent).setup().get();
    }

    /** Hands the result of a finished screen back to the one that started it. */
    private static void back(Activity from, Activity to) {
        // Takes the next intent that from started for a result and delivers to's result code and
        // data to from, as if to had just finished; it must follow a next on the same from.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    @Test
    public void theButtonFollowsTheEventsState() throws Exception {
        // A limit of 1 and one sign-up by another user make this event full.
        JSONObject full = event("满员聚会", "2099-08-02", "1");
        apply(full, "13908080002");
        JSONObject closed = event("截止聚会", "2099-08-03", "0");
        // A long-past deadline closes sign-ups while the event itself is still ahead.
        closed.put("apply_time", "2000-01-01 00:00");
        // Each case pairs an event id with the expected button text; id "2" is read from the
        // store, and the others are newly made events.
        String[][] cases = {{"2", "活动已结束"}, {full.getString("id"), "人数已满"}, {closed.getString("id"), "报名已截止"},
                {event("开放聚会", "2099-08-04", "0").getString("id"), "我要参加"}};
        for (String[] c : cases) {
            EventDetailActivity d = detail(PetsServer.store().get("activity", c[0]));
            assertEquals(c[1], text(d, R.id.cancel_button));
            d.findViewById(R.id.cancel_button).performClick();
            // For any state but the open one, a click starts no screen.
            if (!"我要参加".equals(c[1])) assertNull(shadowOf(d).getNextStartedActivity());
        }
        // The count reads taken over limit.
        assertEquals("1/1", text(detail(full), R.id.people_limit));
        // An event in the past that ME signed up for shows the large button and hides the small
        // one.
        JSONObject mine = event("已办聚会", "2000-08-05", "0");
        apply(mine, ME);
        EventDetailActivity d = detail(mine);
        assertEquals(View.VISIBLE + "|" + View.GONE, d.findViewById(R.id.rl_large_button).getVisibility() + "|"
                + d.findViewById(R.id.rl_small_button).getVisibility());
    }

    @Test
    public void signingUpWithTheSpeciesPickerCountsTheUserIn() throws Exception {
        JSONObject a = event("秋季宠物运动会", "2099-09-09", "20");
        // With a price of 9.5, two people cost 19, which the total asserted below checks.
        a.put("money", "9.5");
        EventDetailActivity d = detail(a);
        d.findViewById(R.id.cancel_button).performClick();
        JointEventActivity join = next(d, JointEventActivity.class);
        assertEquals("秋季宠物运动会", text(join, R.id.event_name));
        ((EditText) join.findViewById(R.id.contacter)).setText("张三");
        ((EditText) join.findViewById(R.id.mobile_number)).setText("13912345678");
        // The plus icon raises the number of people from 1 to 2, so the total becomes 2 × 9.5 =
        // 19.
        join.findViewById(R.id.fee_plus_icon).performClick();
        // Two clicks take the pet count from 1 to 3.
        join.findViewById(R.id.pets_count_add).performClick();
        join.findViewById(R.id.pets_count_add).performClick();

        join.findViewById(R.id.rl_pets_kind).performClick();
        final PetAddClassActivity types = next(join, PetAddClassActivity.class);
        // Waits for the species types to load before picking the first one.
        Jobs.until(() -> text(types, R.id.tv_pet_1).length() > 0);
        types.findViewById(R.id.iv_pet_1).performClick();
        SelectPetsActivity kinds = next(types, SelectPetsActivity.class);
        final StickyListHeadersListView lv = (StickyListHeadersListView) kinds.findViewById(R.id.lv_pets);
        Jobs.until(() -> lv.getAdapter().getCount() > 0);
        Species kind = (Species) lv.getAdapter().getItem(0);
        // Clicks the first species on the list wrapped inside the sticky-headers view.
        lv.getWrappedList().performItemClick(null, 0, 0);
        // Results flow back in reverse order: the kinds screen answers the types screen, and the
        // types screen answers the form.
        back(types, kinds);
        back(join, types);
        assertEquals(kind.getName(), text(join, R.id.pet_kind_name));

        join.findViewById(R.id.tv_base_right).performClick();
        assertEquals("报名成功", Jobs.until(() -> ShadowToast.getTextOfLatestToast()));
        JSONObject ap = PetsServer.store().first("apply", "aid", a.getString("id"));
        // The people count, pet count, total, species id and contact name come from the stored
        // sign-up in one string, so one assert shows every mismatch.
        assertEquals("2|3|19|" + kind.getId() + "|张三", ap.getString("people_num") + "|" + ap.getString("pet_num") + "|"
                + ap.getString("all_money") + "|" + ap.getString("pet_kind") + "|" + ap.getString("name"));
        // Handing the form's result to the detail makes it reload: the button then offers
        // cancelling, and the count shows 1/20.
        back(d, join);
        Jobs.until(() -> "取消报名".equals(text(d, R.id.cancel_button)));
        assertEquals("1/20", text(d, R.id.people_limit));
    }

    @Test
    public void signUpChecksTheFormAndAFullEventRefuses() throws Exception {
        JSONObject a = event("最后一席", "2099-10-10", "1");
        EventDetailActivity d = detail(a);
        d.findViewById(R.id.cancel_button).performClick();
        JointEventActivity join = next(d, JointEventActivity.class);
        // Each case fills the form one step further. A ten-digit number fails the format check,
        // and the last case is valid except that no species is chosen.
        String[][] cases = {{"", "", "请输入姓名"}, {"李四", "", "请输入手机号"}, {"李四", "1391234567", "手机号格式不对"},
                {"李四", "13912345678", "请选择宠物种类"}};
        for (String[] c : cases) {
            ((EditText) join.findViewById(R.id.contacter)).setText(c[0]);
            ((EditText) join.findViewById(R.id.mobile_number)).setText(c[1]);
            join.findViewById(R.id.tv_base_right).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        join.findViewById(R.id.rl_pets_kind).performClick();
        // A blank PetInfo returned as the picker's result satisfies the species check.
        Intent picked = new Intent().putExtra("info", new com.zenrevik.pets.bean.PetInfo());
        shadowOf(join).receiveResult(shadowOf(join).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // Another user takes the only place after the form is already open, so the server must
        // refuse the submit.
        apply(a, "13908080003");
        join.findViewById(R.id.tv_base_right).performClick();
        Jobs.until(() -> "报名人数已满".equals(ShadowToast.getTextOfLatestToast()));
        // Only that other user's sign-up exists for the event.
        assertEquals(1, PetsServer.store().where("apply", "aid", a.getString("id")).size());
        // A newly opened detail now shows the event as full.
        assertEquals("人数已满", text(detail(a), R.id.cancel_button));
    }

    @Test
    public void cancellingFromTheDetailFreesThePlace() throws Exception {
        JSONObject a = event("一人专场", "2099-11-11", "1");
        // The returned sign-up is checked at the end for its status and remark.
        JSONObject ap = apply(a, ME);
        EventDetailActivity d = detail(a);
        assertEquals("取消报名", text(d, R.id.cancel_button));
        d.findViewById(R.id.cancel_button).performClick();
        CanCelReasonActivity reason = next(d, CanCelReasonActivity.class);
        ListView reasons = (ListView) reason.findViewById(R.id.mList);
        // The third reason, at position 2, is picked, and its text becomes the stored remark.
        reasons.performItemClick(null, 2, 2);
        reason.findViewById(R.id.tv_base_right).performClick();
        // The cancel is sent by the detail only once the reason screen's result reaches it.
        back(d, reason);
        Jobs.until(() -> "已取消报名".equals(ShadowToast.getTextOfLatestToast()));
        // Status moves from "1" to "0", and the chosen reason is kept as the remark.
        assertEquals("0|宠物身体不适", ap.getString("status") + "|" + ap.getString("remark"));
        Jobs.until(() -> "我要参加".equals(text(d, R.id.cancel_button)));
        // The place is free again: 0 taken of 1.
        assertEquals("0/1", text(d, R.id.people_limit));
    }
}
