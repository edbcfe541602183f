/*
 * Shows one user's topic list, identified by the "uid" intent extra, and opens a topic's detail
 * screen when a row is tapped. onCreate builds the title and list view, then starts an
 * asynchronous request whose success callback parses the returned "data" array into datas and
 * attaches a new OtherTopicAdapter. The click listener reads from that same list by row position,
 * so both depend on datas having been set by the callback.
 */
package com.zenrevik.pets.petclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.MyTopicModel;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.forum.activity.HotTopicDetailsActivity;
import com.zenrevik.pets.petclass.adpter.OtherTopicAdapter;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherTopicActivity extends BaseActivity {
    /**
     * Sent as "limit" with the fixed page 1, so at most the first 30 topics are requested.
     */
    private int pageSize = 30;
    private ListView lv_data;
    /**
     * Stays null until a successful response; rows exist only after that, so clicks never index a
     * null list.
     */
    private List<MyTopicModel> datas;
    private OtherTopicAdapter adapter;
    private String uid;

    private static final int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.activity_other_topic);
        // Forwarded to the server as the "huid" parameter, separate from the logged-in user's own
        // id.
        uid = getIntent().getStringExtra("uid");
        initTitle();
        initView();
        loadData();
        setListener();
    }

    private void setListener() {
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intenttop1 = new Intent(OtherTopicActivity.this, HotTopicDetailsActivity.class);
                // Position maps straight into datas because the adapter was built from this same
                // list.
                intenttop1.putExtra("did", datas.get(position).getId());
                startActivity(intenttop1);
            }
        });

    }

    private void initTitle() {
        onBack();
        setMyTitle("他的话题");
    }

    private void initView() {
        lv_data = (ListView) findViewById(R.id.lv_data);
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        // Without a stored user no request is sent and the list stays empty.
        if (getUser_2() == null) {
            return;
        }
        params.put("uid", getUser_2().getId());
        params.put("key", getUser_2().getKey());
        params.put("type", "1");
        params.put("huid", uid);
        params.put("p", page);
        params.put("limit", pageSize);
        String url = "http://203.0.113.10:8111"
                + "/app/Dynamic/getTopicListBytype";
        HttpUtils.get(url, params, new BaseResponseHandler() {

            @Override
            public void onDataSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                // Decoded with the platform default charset.
                String json = new String(responseBody);
                if (ParserUtils.isOK(json)) {
                    try {
                        JSONObject jo = new JSONObject(json);
                        // Each success replaces the whole list and installs a fresh adapter rather
                        // than appending.
                        datas=JSON.parseArray(jo.getJSONArray("data")
                                .toString(), MyTopicModel.class);
                        adapter = new OtherTopicAdapter(OtherTopicActivity.this, datas);
                        lv_data.setAdapter(adapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // When the response is not OK, the server's message is shown instead.
                    showToast(ParserUtils.getMsg(json));
                }
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {

            }
        });

    }
}
