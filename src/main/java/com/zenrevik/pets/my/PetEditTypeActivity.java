/*
 * Lets the user pick a breed for an existing pet from a server list and saves it. onCreate takes
 * the pet type, the current breed id and the pet id from the intent, and initData loads the full
 * list for that type. Every edit of the search box and every pull-down refresh reloads the list
 * through getPetKind. Loaded rows are checked against pet_kind, a row tap moves the check and
 * pet_kind to that row, and the title bar's done action posts pet_kind. requestSeq ties each reply
 * to the newest request so an older reply cannot overwrite newer results.
 */
package com.zenrevik.pets.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.d3rich.pulltorefresh.library.PullToRefreshBase;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.PetKind;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.my.adapter.PetAddTypeAdapter;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PetEditTypeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private EditText et_search;
    private PetAddTypeAdapter adapter;
    private PullToRefreshListView lv_data;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps reading the same list object.
     */
    private List<PetKind> datas = new ArrayList<>();

    /**
     * Parent type id sent as pid, so the server returns only breeds under that type.
     */
    private String pet_type;
    /**
     * Id of the currently selected breed; it starts as the intent's value, changes on each row
     * tap, and is what the done action submits.
     */
    private String pet_kind;
    private String id;
    /**
     * Counter bumped by each getPetKind call; a reply is applied only if the number it captured
     * still equals this field.
     */
    private int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.activity_pet_add_type);

        pet_kind = getIntent().getStringExtra("pet_kind");
        pet_type = getIntent().getStringExtra("pet_type");
        id = getIntent().getStringExtra("id");

        initTitle();
        initData();
        setListener();
    }

    private void setListener() {
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count one header row of the pull-to-refresh list ahead of the items,
                // so position 1 maps to datas index 0.
                int index = position - 1;

                // Clears every other row's check, so exactly one row is checked after the tap.
                for (int i = 0; i < datas.size(); i++) {
                    if (i == index) {
                        datas.get(i).setCheckState(true);
                    } else {
                        datas.get(i).setCheckState(false);
                    }
                }

                pet_kind = datas.get(index).getId();

                adapter.notifyDataSetChanged();
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on each edit, so typing three letters sends three requests; the sequence
                // check keeps only the last reply.
                getPetKind(s.toString());
            }
        });
    }
    private void initData() {
        findViewById(R.id.fl_dot).setVisibility(View.GONE);

        lv_data = (PullToRefreshListView) findViewById(R.id.lv_data);
        et_search = (EditText) findViewById(R.id.et_search);
        adapter = new PetAddTypeAdapter(PetEditTypeActivity.this, datas);
        lv_data.setAdapter(adapter);
        lv_data.setOnRefreshListener(this);

        getPetKind("");
    }

    /**
     * Fetches breeds for pet_type, adding a name filter only when searchName is non-empty; an
     * empty string fetches the whole list.
     */
    public void getPetKind(String searchName) {
        String url = "http://203.0.113.10:8111/app/pet/getPetKind";
        // Example: requests for "c" and then "ca" capture seq 1 and 2; if the "c" reply arrives
        // last, 1 != 2 and it is dropped.
        final int seq = ++requestSeq;
        RequestParams params = new RequestParams();
        params.put("uid", getUser_2().getId());
        params.put("key", getUser_2().getKey());
        params.put("pid", pet_type);
        if (!TextUtils.isEmpty(searchName)) {
            params.put("name", searchName);
        }
        HttpUtils.get(url, params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // A stale reply returns before touching the list or the refresh indicator.
                if (seq != requestSeq) {
                    return;
                }
                lv_data.onRefreshComplete();
                String json = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (ParserUtils.isOK(json)) {
                        JSONArray jsonData = jsonObject.getJSONArray("data");

                        List<PetKind> beans = JSON.parseArray(jsonData.toString(), PetKind.class);
                        // Cleared before the null check; rows are re-added and redrawn only when
                        // parsing yields a list.
                        datas.clear();
                        if (beans != null) {
                            datas.addAll(beans);

                            for (int i = 0; i < datas.size(); i++) {
                                // Re-checks the row whose id equals pet_kind, so a chosen breed
                                // stays marked across searches as long as it appears in the
                                // results.
                                if (pet_kind.equals(datas.get(i).getId())) {
                                    datas.get(i).setCheckState(true);
                                } else {
                                    datas.get(i).setCheckState(false);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Stops the refresh indicator so a failed pull does not leave it spinning.
                lv_data.onRefreshComplete();
            }
        });
    }

    private void initTitle() {
        onBack();
        setMyTitle("品种");
        setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPet(pet_kind);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads the unfiltered list no matter what the search box holds.
        getPetKind("");
    }

    /**
     * Pull-up does nothing; the list is not paged.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * @param pet_kind 所选品种的 id
     */
    public void modifyPet(String pet_kind) {

        String url = "http://203.0.113.10:8111/app/pet/petupd";
        RequestParams params = new RequestParams();
        params.put("uid", getUser_2().getId());
        params.put("key", getUser_2().getKey());
        params.put("id", id);
        // Sends only the breed id inside info, so the update changes a single attribute of the
        // pet.
        params.put("info[pet_kind]", pet_kind);
        HttpUtils.post(url, params, new BaseResponseHandler() {

            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Success toasts msg, reports RESULT_OK and closes; any other reply only
                    // toasts, and the user stays on the list.
                    if (ParserUtils.isOK(json)) {
                        showToast(jsonObject.getString("msg"));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
