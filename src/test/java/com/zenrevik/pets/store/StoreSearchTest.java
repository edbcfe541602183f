package com.zenrevik.pets.store;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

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
        search = Robolectric.buildActivity(StoreSearchActivity.class).setup().get();
    }

    private String onlyShop() throws Exception {
        final ListAdapter rows = ((XListView) search.findViewById(R.id.lv_store)).getAdapter();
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
        Jobs.until(() -> types.getCount() == 4);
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
        search.findViewById(R.id.btn_search).performClick();
        assertEquals("爱宠之家", onlyShop());
    }
}
