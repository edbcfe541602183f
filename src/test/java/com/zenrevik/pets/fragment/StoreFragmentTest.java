/*
 * Drives the store list fragment inside a bare FragmentActivity against the stub server, checking
 * its sort switches, its paging footer and its service-type filter. Each test starts from open(),
 * which logs in, attaches the fragment and waits for the first page through rows(). rows() is how
 * every test reads results: it polls the list's adapter and strips the header and footer entries,
 * so assertions work on store rows only. Tests change server data through PetsServer.store() and
 * then tap the fragment's own controls to make it reload.
 */
package com.zenrevik.pets.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.StoreEntity;
import com.zenrevik.pets.store.StoreDetailActvity;
import com.zenrevik.pets.store.StoreSearchActivity;
import com.zenrevik.pets.view.xlistView.XListView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.PetsServer;

/** H1: the store list, hosted in a plain FragmentActivity (nothing in the app hosts it). */
@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {

    private FragmentActivity host;
    private StoreFragment fragment;
    private XListView list;

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    @Before
    public void open() throws Exception {
        Jobs.login("13900000901");
        // setup() takes the host through create, start and resume, so the fragment added next is
        // brought straight up to the resumed state.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new StoreFragment();
        // The fragment goes into the activity's content root, and commit() runs the transaction at
        // once so getView() on the next line is not null.
        commit(host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment));
        list = (XListView) fragment.getView().findViewById(R.id.lv_store);
        // The return value is dropped: the call only waits until the first page has loaded, so
        // each test starts with rows present.
        rows();
    }

    private void commit(FragmentTransaction t) {
        // commit() only queues the transaction; executePendingTransactions() runs it now, so
        // callers can read the fragment's view or hidden state on the very next line.
        t.commit();
        host.getSupportFragmentManager().executePendingTransactions();
    }

    private List<StoreEntity> rows() throws Exception {
        // The adapter is read once and captured, and the polling lambda rechecks its count as
        // pages arrive.
        final ListAdapter a = list.getAdapter();
        // More than two entries means at least one store beyond the header and the footer.
        Jobs.until(() -> a.getCount() > 2);
        List<StoreEntity> out = new ArrayList<>();
        // Index 0 is the header and the last index the footer, so with five entries the stores are
        // items 1 to 3.
        for (int i = 1; i < a.getCount() - 1; i++) out.add((StoreEntity) a.getItem(i));
        return out;
    }

    @Test
    public void sortsByPopularityThenOrdersThenDistanceFromTheDevice() throws Exception {
        List<StoreEntity> shops = rows();
        for (int i = 1; i < shops.size(); i++) {
            // Adjacent rows must not rise in star count; ties pass, and a non-numeric star_num
            // throws NumberFormatException instead of failing the assertion.
            assertTrue(Integer.parseInt(shops.get(i - 1).getStar_num()) >= Integer.parseInt(shops.get(i).getStar_num()));
        }
        // the least rated shop gets the most orders
        int most = 0;
        // most ends as the largest number of orders that any shop holds in the stub store.
        for (JSONObject shop : PetsServer.store().list("shop")) most = Math.max(most, PetsServer.store().where("order", "shop_id", shop.getString("id")).size());
        // The loop runs most + 1 times, so shop 3 ends with more orders than any shop had before;
        // with most = 4 it gains five and beats the old leader by at least one.
        for (int i = 0; i <= most; i++) PetsServer.store().add("order", obj("uid", "0", "shop_id", "3", "order_status", "4"));
        fragment.getView().findViewById(R.id.ll_order_num).performClick();
        // The order-count sort must now put the shop that just received the extra orders first.
        Jobs.until(() -> "宠物医院".equals(rows().get(0).getShop_name()));
        Location haidian = new Location(LocationManager.GPS_PROVIDER);
        haidian.setLatitude(39.98);
        haidian.setLongitude(116.31);
        // The location is simulated before the distance switch is tapped, because that sort
        // measures from the device's position.
        shadowOf((LocationManager) host.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(haidian);
        fragment.getView().findViewById(R.id.ll_distance).performClick();
        Jobs.until(() -> "萌宠乐园".equals(rows().get(0).getShop_name()));
        // A shop this close to the simulated point is expected to show its distance in metres, and
        // only the unit suffix is checked.
        assertTrue(rows().get(0).getDistance().endsWith("m"));
    }

    @Test
    public void theFooterLoadsTheNextTwentyStores() throws Exception {
        List<String> added = new ArrayList<>();
        try {
            for (int i = 0; i < 20; i++) {
                JSONObject shop = obj("shop_name", "新店" + i, "shop_avatar", "", "address", "", "star_num", "1", "province", "", "city", "", "district", "");
                shop.put("prices", new com.alibaba.fastjson.JSONArray());
                added.add(PetsServer.store().add("shop", shop).getString("id"));
            }
            fragment.getView().findViewById(R.id.ll_grade).performClick();
            // Twenty rows after the grade sort make a full first page, which is why the footer
            // must be offering more.
            Jobs.until(() -> rows().size() == 20);
            View footer = list.findViewById(R.id.xlistview_footer_content);
            assertEquals(View.VISIBLE, footer.getVisibility());
            footer.performClick();
            // The footer click must bring in the remaining shops, until every shop in the store is
            // listed and the footer is hidden.
            Jobs.until(() -> rows().size() == PetsServer.store().list("shop").size());
            assertEquals(View.GONE, footer.getVisibility());
            // exactly twenty: the empty next page keeps them
            for (String id : added.subList(0, 3)) PetsServer.store().remove("shop", id);
            fragment.getView().findViewById(R.id.ll_grade).performClick();
            // After the re-sort the first page is full again, so the footer comes back even though
            // no further shops exist.
            Jobs.until(() -> rows().size() == 20 && footer.getVisibility() == View.VISIBLE);
            ShadowToast.reset();
            footer.performClick();
            // Any toast counts here; the real check is that the empty page leaves the twenty rows
            // in place.
            Jobs.until(() -> ShadowToast.getTextOfLatestToast());
            assertEquals(20, rows().size());
        } finally {
            // Added shops are removed even when an assertion fails, so later tests see the seeded
            // shops only.
            for (String id : added) PetsServer.store().remove("shop", id);
        }
    }

    private static JSONObject obj(String... kv) {
        JSONObject o = new JSONObject();
        // Keys and values alternate: obj("a", "1", "b", "2") gives {a:1, b:2}, and an odd number
        // of arguments throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        return o;
    }

    @Test
    public void aServiceTypeFromTheDialogFiltersTheListAndARowOpensItsDetail() throws Exception {
        // The test relies on hiding and then showing the fragment to raise the service-type dialog
        // that is read two lines below.
        commit(host.getSupportFragmentManager().beginTransaction().hide(fragment));
        commit(host.getSupportFragmentManager().beginTransaction().show(fragment));
        GridView types = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_type);
        // Four types are expected, and the first one is the catch-all entry.
        Jobs.until(() -> types.getCount() == 4);
        assertEquals("不限", ((com.zenrevik.pets.bean.StoreType) types.getItemAtPosition(0)).getName());
        // Position 3 is the medical type, and the filtered list must then hold only its two
        // stores.
        types.performItemClick(null, 3, 3); // 医疗
        Jobs.until(() -> rows().size() == 2);
        for (StoreEntity s : rows()) assertEquals("医疗", s.getService_name());
        // Position 1 is the first store row, because the list header sits at 0.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(StoreDetailActvity.class.getName(), detail.getComponent().getClassName());
        assertEquals(rows().get(0).getId(), detail.getStringExtra("shop_id"));
        // The detail intent carries the chosen service type's id along with the shop id.
        assertEquals("3", detail.getStringExtra("service_id"));
        fragment.getView().findViewById(R.id.iv_search).performClick();
        assertEquals(StoreSearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
