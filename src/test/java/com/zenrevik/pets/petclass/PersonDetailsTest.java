/*
 * Drives the person-details screen under Robolectric against the stub server that Jobs.server
 * starts once for the class. Each test logs in one or more users, seeds the server's store with
 * pet, topic or follow rows, and then opens the screen for one user's id while another user (or
 * nobody) is logged in. It checks labels, the intents that clicks start, and the store's rows
 * afterwards. Rows are seeded before open, so the screen's first load already sees them.
 */
package com.zenrevik.pets.petclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.LoginSelectorActivity;
import com.zenrevik.pets.activity.PetDetailActivity;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.my.MyFansActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.PetsServer;

/** D7, D8: another user's profile, their pet, the links it offers, and following them. */
@RunWith(RobolectricTestRunner.class)
public class PersonDetailsTest {

    /**
     * Runs once before any test, so every test shares one server and one store; each test logs in
     * its own numbers so its rows do not collide with another test's.
     */
    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    /**
     * The target's id travels as the "uid" extra, and setup takes the screen through its lifecycle
     * to visible. The wait ends once tv_user_name has text, which is the sign that the profile
     * reply has been applied, so callers can assert on labels straight away.
     */
    private static PersonDetailsActivity open(UserInfo who) throws Exception {
        PersonDetailsActivity p = Robolectric.buildActivity(PersonDetailsActivity.class,
                new Intent().putExtra("uid", who.getId())).setup().get();
        Jobs.until(() -> text(p, R.id.tv_user_name).length() > 0);
        return p;
    }

    /**
     * Any id passed here must name a TextView, or the cast throws.
     */
    private static String text(PersonDetailsActivity p, int id) {
        return ((TextView) p.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileShowsTheirPetsTopicsAndLinks() throws Exception {
        // Bob owns the profile; his pet and topic rows carry his id as "uid", so the profile
        // screen finds them on load.
        UserInfo bob = Jobs.login("13906040001");
        JSONObject pet = new JSONObject();
        pet.put("uid", bob.getId());
        pet.put("name", "旺财");
        pet.put("sex", "1");
        PetsServer.store().add("pet", pet);
        JSONObject topic = new JSONObject();
        topic.put("uid", bob.getId());
        topic.put("type", "2");
        topic.put("title", "遛狗路线");
        topic.put("pic", new JSONArray());
        PetsServer.store().add("dynamic", topic);
        // The second login becomes the current user, so the screen shows bob to someone else and
        // the follow button stays visible.
        Jobs.login("13906040002");
        PersonDetailsActivity p = open(bob);
        assertEquals(bob.getNickname(), text(p, R.id.tv_user_name));
        assertEquals("关注", text(p, R.id.btn_focus));
        assertEquals("遛狗路线", text(p, R.id.tv_top_1));

        // Robolectric records started intents instead of launching them, and
        // getNextStartedActivity consumes the oldest one, so each click here is paired with
        // exactly one read.
        p.findViewById(R.id.rl_item_pet).performClick();
        Intent petIntent = shadowOf(p).getNextStartedActivity();
        // The pet screen is built from the recorded intent itself, so this checks that the intent
        // carries enough to load the seeded pet; the seeded sex "1" must show as the male label.
        PetDetailActivity detail = Robolectric.buildActivity(PetDetailActivity.class, petIntent).setup().get();
        Jobs.until(() -> "旺财".equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("公", ((TextView) detail.findViewById(R.id.tv_sex)).getText().toString());
        p.findViewById(R.id.ll_fans).performClick();
        Intent fans = shadowOf(p).getNextStartedActivity();
        assertEquals(MyFansActivity.class.getName(), fans.getComponent().getClassName());
        assertEquals(bob.getId(), fans.getStringExtra("other_id"));
        // The message button hands bob's id on under the key "id", while the fans link used
        // "other_id".
        p.findViewById(R.id.btn_msg).performClick();
        assertEquals(bob.getId(), shadowOf(p).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void followingSomeoneWhoFollowsMeShowsMutualAndUnfollowingUndoesIt() throws Exception {
        // Logging in bob and then me leaves me as the current user.
        UserInfo bob = Jobs.login("13906040003");
        UserInfo me = Jobs.login("13906040004");
        // In a follow row "uid" is the follower and "fuid" the one followed, as the store check
        // after the click shows, so this row says bob already follows me.
        JSONObject f = new JSONObject();
        f.put("uid", bob.getId());
        f.put("fuid", me.getId());
        PetsServer.store().add("follow", f);
        PersonDetailsActivity p = open(bob);
        assertEquals("关注", text(p, R.id.btn_focus));
        p.findViewById(R.id.btn_focus).performClick();
        // Jobs.until hands back the lambda's first non-null value, here the toast text once the
        // follow reply has come.
        assertEquals("关注成功", Jobs.until(() -> ShadowToast.getTextOfLatestToast()));
        assertNotNull(PetsServer.store().first("follow", "uid", me.getId(), "fuid", bob.getId()));

        // A fresh screen reloads from the server, so the mutual label and the fans count of "1"
        // come from the two stored rows, not from state left in the first screen.
        PersonDetailsActivity again = open(bob);
        assertEquals("相互关注", text(again, R.id.btn_focus));
        assertEquals("1", text(again, R.id.tv_details_fans));
        // Tapping the button on a mutual follow unfollows; the label returns and my follow row is
        // removed from the store.
        again.findViewById(R.id.btn_focus).performClick();
        Jobs.until(() -> "关注".equals(text(again, R.id.btn_focus)));
        assertNull(PetsServer.store().first("follow", "uid", me.getId(), "fuid", bob.getId()));
    }

    @Test
    public void myOwnProfileHasNoFollowButtonAndLoggedOutTheMessageButtonAsksToLogIn() throws Exception {
        UserInfo me = Jobs.login("13906040005");
        // On my own profile the follow button is GONE.
        assertEquals(View.GONE, open(me).findViewById(R.id.btn_focus).getVisibility());
        // Passing null logs out; the screen can still load my profile by id, but the message
        // button then starts the login selector instead of a chat.
        Jobs.login(null);
        PersonDetailsActivity p = open(me);
        p.findViewById(R.id.btn_msg).performClick();
        assertEquals(LoginSelectorActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }
}
