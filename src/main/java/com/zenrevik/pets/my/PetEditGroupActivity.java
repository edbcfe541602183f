/*
 * Lets the user move a pet to another group. It loads the group list from the server into a
 * single-choice ListView, pre-checks the entry whose id matches the "gid" extra, and tracks the
 * tapped entry in gid. The datas list is shared by reference with PetAddGroupAdapter, so every
 * change is made in place and followed by notifyDataSetChanged. The title button posts the chosen
 * gid through modifyGroup, which returns RESULT_OK and closes on an accepted reply.
 */
package com.zenrevik.pets.my;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.PetGroup;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.my.adapter.PetAddGroupAdapter;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PetEditGroupActivity extends BaseActivity {
    private String id;
    /**
     * Id of the currently chosen group. It is seeded from the intent and replaced on each row tap,
     * so it is the value that gets sent.
     */
    private String gid;
    private ListView lv_data;
    /**
     * The same list instance the adapter renders. It must be mutated, not reassigned, for the
     * adapter to see changes.
     */
    private List<PetGroup> datas = new ArrayList<PetGroup>();
    private PetAddGroupAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.activity_pet_edit_group);
        id = getIntent().getStringExtra("id");
        gid = getIntent().getStringExtra("gid");
        initTitle();
        initData();
        setListener();
    }

    private void setListener() {
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position;
                // Clears the check on every other row so exactly one group is checked. For
                // example, tapping row 2 of 4 leaves only row 2 true.
                for (int i = 0; i < datas.size(); i++) {
                    if (i == index) {
                        datas.get(i).setCheckState(true);
                    } else {
                        datas.get(i).setCheckState(false);
                    }
                }
                gid = datas.get(index).getId();
                adapter.notifyDataSetChanged();
            }

        });
    }

    private void initData() {

        lv_data = (ListView) findViewById(R.id.lv_data);
        // The adapter is attached to the still-empty list first, and getGroup fills it
        // asynchronously.
        adapter = new PetAddGroupAdapter(this, datas);
        lv_data.setAdapter(adapter);
        getGroup();
    }


    public void getGroup() {
        String url = "http://203.0.113.1:8111/app/pet/grouplist";

        HttpUtils.get(url, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String redata = new String(responseBody);

                JSONObject object;
                try {
                    object = new JSONObject(redata);
                    if (ParserUtils.isOK(redata)) {
                        JSONArray arry = object.getJSONArray("data");
                        // fastjson maps each element of the "data" array to a PetGroup.
                        List<PetGroup> beans = JSON.parseArray(arry.toString(), PetGroup.class);
                        datas.clear();
                        if (beans != null) {
                            datas.addAll(beans);
                            for (int i = 0; i < datas.size(); i++) {
                                // A null gid, as when the extra is missing, leaves every row
                                // unchecked. Otherwise the row with an equal id is checked.
                                if (gid == null || !gid.equals(datas.get(i).getId())) {
                                    datas.get(i).setCheckState(false);
                                } else
                                    datas.get(i).setCheckState(true);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(object.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    private void initTitle() {
        onBack();
        setMyTitle("族群");
        setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the field gid, so with no tap the original group, or null, is sent.
                modifyGroup(gid);
            }
        });
    }

    public void modifyGroup(String gid) {
        String url = "http://203.0.113.1:8111/app/pet/petupd";
        RequestParams params = new RequestParams();
        params.put("uid", getUser_2().getId());// 用户ID
        params.put("key", getUser_2().getKey());// 生成的秘钥
        params.put("id", id);
        // Only the group key inside info changes; uid, key and id identify the user and the pet.
        params.put("info[group]", gid);
        HttpUtils.post(url, params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String redata = new String(responseBody);

                JSONObject object;
                try {
                    object = new JSONObject(redata);
                    // Toasts the server "msg" either way, and only on success sets RESULT_OK and
                    // finishes.
                    if (ParserUtils.isOK(redata)) {

                        showToast(object.getString("msg"));
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        showToast(object.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
