/*
 * Sets up a two-way exchange of letters between two users, then checks the conversation screen,
 * the reply screen, and that the reply reaches the other user's letters. ChatActivity starts
 * ChatReplayActivity for a result. The two are built separately, so the test hands the result back
 * itself before waiting for the conversation to reload.
 */
package com.zenrevik.pets.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.UserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.PetsServer;

/** D3, D4: a conversation and a reply, which the other user then finds in the letters. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    @Test
    public void theConversationShowsTheirsLeftAndMineRightAndAReplyJoinsItAndTheirLetters() throws Exception {
        UserInfo bob = Jobs.login("13906020001");
        // The second login leaves this user as the one logged in; the first user is kept only for
        // its id and nickname.
        UserInfo me = Jobs.login("13906020002");
        MessageTest.letter(bob, me, "在吗");
        MessageTest.letter(me, bob, "在的");
        Intent open = new Intent().putExtra("id", bob.getId()).putExtra("name", bob.getNickname());
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, open).setup();
        ChatActivity chat = screen.get();
        final ListAdapter list = MessageTest.rows(chat, R.id.lv_chat);
        Jobs.until(() -> list.getCount() == 2);
        assertEquals("在吗", MessageTest.text(list, 0, R.id.tv_content));
        // View type 0 is the other user's message and type 1 is this user's, in the order the
        // letters were written.
        assertEquals(0, list.getItemViewType(0));
        assertEquals(1, list.getItemViewType(1));

        chat.findViewById(R.id.btn_replay).performClick();
        Intent next = shadowOf(chat).getNextStartedActivityForResult().intent;
        ChatReplayActivity reply = Robolectric.buildActivity(ChatReplayActivity.class, next).setup().get();
        TextView send = (TextView) reply.findViewById(R.id.tv_base_right);
        // Send is disabled while the text is empty.
        assertFalse(send.isEnabled());
        ((EditText) reply.findViewById(R.id.et_content)).setText("  ");
        send.performClick();
        // Whitespace alone is refused with a prompt toast rather than sent.
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.et_content)).setText("明天见");
        send.performClick();
        Jobs.until(() -> reply.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        // The reply screen's OK result is fed back to the conversation, which must then reload to
        // three messages.
        shadowOf(chat).receiveResult(next, Activity.RESULT_OK, null);
        Jobs.until(() -> list.getCount() == 3);
        assertEquals("明天见", MessageTest.text(list, 2, R.id.tv_content));
        screen.destroy();

        Jobs.login("13906020001");
        MyMessageActivity bobs = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
        // Logged in as the other user, the letters list shows one row, holding the reply just
        // sent.
        Jobs.until(() -> MessageTest.rows(bobs, R.id.lv_private_letter).getCount() == 1);
        assertEquals("明天见", MessageTest.text(MessageTest.rows(bobs, R.id.lv_private_letter), 0, R.id.tv_content));
        // The stored message records the replying user as its sender.
        assertEquals(me.getId(), PetsServer.store().where("msg", "content", "明天见").get(0).getString("from"));
    }
}
