/*
 * Takes the recommended-users screen's search from a query to a follow to the search history. A
 * user made for this run is found by a name unique to it, followed, and tapped, and the tap
 * records the user in the history that DBUtils keeps. Cancelling the search puts another adapter
 * in the list, and reopening the search shows that history. A history row opens the person's
 * detail, and its close icon removes the entry from both the adapter and the database.
 */
package com.zenrevik.pets.forum.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.db.DBUtils;
import com.zenrevik.pets.forum.Forum;
import com.zenrevik.pets.forum.adapter.SearchHistoryAdapter;
import com.zenrevik.pets.petclass.PersonDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** F18: recommended users (the square's "more") and the user search with its history. */
@RunWith(RobolectricTestRunner.class)
public class RecommendedUserTest {

    @Test
    public void aFoundUserIsFollowedAndKeptInTheSearchHistoryUntilRemoved() throws Exception {
        JSONObject me = Forum.user("我");
        // The name carries my id, so the search matches only the user made here; the count of 1
        // below relies on that.
        String name = "搜索" + me.getString("id");
        JSONObject star = Forum.user(name);
        Forum.logIn(me);
        MoreRecommendedUserActivity more = Robolectric.buildActivity(MoreRecommendedUserActivity.class, new Intent()).setup().get();
        ListView list = (ListView) more.findViewById(R.id.mList);
        // Searching starts only after the recommended list has an adapter.
        Jobs.until(() -> list.getAdapter());
        more.findViewById(R.id.rl_search).performClick();
        ((EditText) more.findViewById(R.id.mEditText)).setText(name);
        // Forum.text finds the view showing the name. Its parent is the whole row, which holds the
        // follow control.
        View found = (View) Jobs.until(() -> Forum.text(list, name)).getParent();
        assertEquals(1, list.getAdapter().getCount());
        found.findViewById(R.id.hasFocus).performClick();
        Jobs.until(() -> Forum.store().first("follow", "uid", me.getString("id"), "fuid", star.getString("id")));
        // Tapping the found row adds the user to the search history, and the newest entry is the
        // last one in getDataList.
        list.performItemClick(found, 0, 0);
        assertEquals(star.getString("id"), new DBUtils(more).getDataList().get(new DBUtils(more).getDataList().size() - 1).getFuid());

        // The results adapter is kept so the wait can tell when cancel has replaced it.
        Object results = list.getAdapter();
        more.findViewById(R.id.cancel).performClick();
        Jobs.until(() -> list.getAdapter() != results);
        more.findViewById(R.id.rl_search).performClick();
        SearchHistoryAdapter history = (SearchHistoryAdapter) list.getAdapter();
        View row = (View) Jobs.until(() -> Forum.text(list, name)).getParent();
        // The position is read from the row itself rather than assumed, since the history may hold
        // other entries.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Intent person = shadowOf(more).getNextStartedActivity();
        assertEquals(PersonDetailsActivity.class.getName(), person.getComponent().getClassName());
        assertEquals(star.getString("id"), person.getStringExtra("uid"));
        // before comes from the history adapter fetched on reopening; removing one entry must
        // lower its count by exactly one.
        int before = history.getCount();
        row.findViewById(R.id.close_icon).performClick();
        assertEquals(before - 1, history.getCount());
        Jobs.until(() -> Forum.text(list, name) == null);
        // Every stored history entry is checked, so the removal must reach the database and not
        // just the list.
        for (com.zenrevik.pets.bean.SearchUserItem i : new DBUtils(more).getDataList()) assertNotEquals(star.getString("id"), i.getFuid());
    }
}
