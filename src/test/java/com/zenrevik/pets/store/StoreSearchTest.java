/*
 * Drives StoreSearchActivity: each test logs in, opens a new search screen, and sets either the
 * keyword or the filters from the screen's dialogs. onlyShop then waits for exactly one store in
 * the XListView and reads its name. The paging test adds its own shops to the server's store and
 * removes them in a finally block, so they do not widen the other searches.
 */
package com.zenrevik.pets.store;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenrevik.pets.Jobs;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.StoreEntity;
import com.zenrevik.pets.view.wheel.WheelView;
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

/** H2: searching stores by keyword, or by service type, region, price and stars. */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchTest {

    private StoreSearchActivity search;

    @BeforeClass
    public static void server() throws Exception {
        Jobs.server();
    }

    @Before
    public void open() {
        Shopper.login("13900000921", 0);
        // A new activity for each test, so filters chosen in one test do not carry into the next.
        search = Robolectric.buildActivity(StoreSearchActivity.class).setup().get();
    }

    private String onlyShop() throws Exception {
        final ListAdapter rows = ((XListView) search.findViewById(R.id.lv_store)).getAdapter();
        // The adapter counts the XListView's header and footer, so one store means 3 rows and the
        // store is item 1.
        Jobs.until(() -> rows.getCount() == 3); // header, one store, footer
        return ((StoreEntity) rows.getItem(1)).getShop_name();
    }

    @Test
    public void aKeywordFindsTheStoreByItsAddress() throws Exception {
        ((EditText) search.findViewById(R.id.et_search)).setText("中关村");
        search.findViewById(R.id.tv_right_search).performClick();
        assertEquals("萌宠乐园", onlyShop());
    }

    @Test
    public void serviceRegionPriceAndStarsNarrowTheSearch() throws Exception {
        search.findViewById(R.id.rl_serive_type).performClick();
        final GridView types = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv_type);
        // The type grid is filled by a request, so this waits until all four types have arrived.
        Jobs.until(() -> types.getCount() == 4);
        // performItemClick calls the grid's item listener with position 1 and id 1 without needing
        // a view.
        types.performItemClick(null, 1, 1); // 洗澡美容
        assertEquals("洗澡美容", ((TextView) search.findViewById(R.id.tv_service_type)).getText().toString());

        search.findViewById(R.id.rl_search_city).performClick();
        Dialog region = ShadowDialog.getLatestDialog();
        ((WheelView) region.findViewById(R.id.id_district)).setCurrentItem(2); // 北京市 朝阳区
        region.findViewById(R.id.btn_confirm).performClick();
        assertEquals("北京市 朝阳区", ((TextView) search.findViewById(R.id.tv_city)).getText().toString());

        search.findViewById(R.id.rl_select_price).performClick();
        Dialog price = ShadowDialog.getLatestDialog();
        ((WheelView) price.findViewById(R.id.wv_price)).setCurrentItem(0);
        price.findViewById(R.id.btn_confirm).performClick();
        assertEquals("50-100", ((TextView) search.findViewById(R.id.tv_price)).getText().toString());

        search.findViewById(R.id.iv_star4).performClick();
        // Only 爱宠之家 meets all four filters at once.
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("爱宠之家", onlyShop());
    }

    @Test
    public void aFullLastPageStaysWhenTheNextOneIsEmpty() throws Exception {
        List<String> added = new ArrayList<>();
        try {
            // Twenty matching stores fill the first page (22 rows with header and footer), so the
            // list offers another page.
            for (int i = 0; i < 20; i++) {
                JSONObject shop = Shopper.obj("shop_name", "新店" + i, "shop_avatar", "", "address", "新街" + i + "号", "star_num", "1",
                        "province", "", "city", "", "district", "");
                shop.put("prices", new JSONArray());
                added.add(PetsServer.store().add("shop", shop).getString("id"));
            }
            ((EditText) search.findViewById(R.id.et_search)).setText("新街");
            search.findViewById(R.id.tv_right_search).performClick();
            XListView list = (XListView) search.findViewById(R.id.lv_store);
            Jobs.until(() -> list.getAdapter().getCount() == 22); // header, twenty stores, footer
            // Reset so that the wait below ends only on the toast the next-page load raises.
            ShadowToast.reset();
            // Clicking the footer asks for the next page, which holds no matching store.
            list.findViewById(R.id.xlistview_footer_content).performClick();
            Jobs.until(() -> ShadowToast.getTextOfLatestToast());
            // The empty page is reported by a toast and leaves the twenty loaded stores in place.
            assertEquals(22, list.getAdapter().getCount());
        } finally {
            // Removes by the ids add returned, even when an assertion above failed.
            for (String id : added) PetsServer.store().remove("shop", id);
        }
    }
}
