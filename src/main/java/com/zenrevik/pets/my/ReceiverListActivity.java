/*
 * Shows the signed-in user's saved receiver addresses, fetched from the server into one list that
 * the adapter renders directly, and hands a result back to the caller when the screen closes. The
 * title's add action and a tap on a row both open ReceiverAddActivity under request code 10. They
 * differ in the "iflag" extra and in whether the chosen entry is passed along. Any RESULT_OK that
 * comes back triggers a fresh fetch. When launched with a "select" extra, a long press returns the
 * pressed entry instead of editing it.
 */
package com.zenrevik.pets.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.ReceiverInfo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.store.adapter.ReceiverListAdapter;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiverListActivity extends BaseActivity {
    private ListView mListView;
    private ReceiverListAdapter adapter;
    private TextView tv_right;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place with clear
     * and addAll and never reassigned, or the list view would stop reflecting it.
     */
    private List<ReceiverInfo> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.activity_receiver_list);
        initTitle();
        initView();
        initData();
    }

    private void initTitle() {
        onBack(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishHandler();
            }
        });
        setMyTitle("我的地址");
        setRightText("新增", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ReceiverListActivity.this, ReceiverAddActivity.class);
                // 0 marks a new entry; row taps send 1 together with the existing receiver.
                intent.putExtra("iflag", 0);
                startActivityForResult(intent, 10);
            }
        });

    }

    @Override
    public void onBackPressed() {
        finishHandler();
    }

    /**
     * Picks the result from how many addresses are loaded: none gives result code 100, exactly one
     * gives RESULT_OK with that entry under "data", and two or more set no result before
     * finishing. Both the back arrow and the system back key route here.
     */
    private void finishHandler() {
        if (datas == null || datas.size() == 0)
            setResult(100);
        else if (datas.size() == 1) {
            Intent intent = new Intent();
            intent.putExtra("data", datas.get(0));
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.receiver_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ReceiverListActivity.this, ReceiverAddActivity.class);
                intent.putExtra("iflag", 1);
                // The position indexes datas directly, since the adapter is built over that same
                // list.
                intent.putExtra("receiver", (Serializable) datas.get(position));
                startActivityForResult(intent, 10);
            }
        });

        // Only a caller asking to pick an address gets the hint and the long-press selection;
        // otherwise long presses do nothing.
        if (getIntent().hasExtra("select")) {
            findViewById(R.id.hint).setVisibility(View.VISIBLE);
            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.putExtra("data", (Serializable) datas.get(position));
                    setResult(RESULT_OK, intent);
                    finish();
                    return true;
                }
            });
        }


    }

    private void initData() {
        adapter = new ReceiverListAdapter(this, datas);
        mListView.setAdapter(adapter);
        loadData();
    }

    public void loadData() {
        RequestParams params = new RequestParams();
        // Without a logged-in user the request goes out with no uid or key.
        if (getUser_2() != null) {
            params.put("uid", getUser_2().getId());
            params.put("key", getUser_2().getKey());
        }
        String url = "http://203.0.113.10:8111/app/receiver/getlist";
        HttpUtils.get(url, params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String json = new String(responseBody);
                    JSONObject object = new JSONObject(json);
                    // On success the server's "data" array replaces the whole list; otherwise the
                    // server's "msg" is shown and the current rows stay.
                    if (ParserUtils.isOK(json)) {
                        JSONArray dataArray = object.getJSONArray("data");
                        List<ReceiverInfo> beans = JSON.parseArray(dataArray.toString(), ReceiverInfo.class);
                        datas.clear();
                        // A null parse result leaves the list empty after the clear rather than
                        // failing.
                        if (beans != null)
                            datas.addAll(beans);
                        adapter.notifyDataSetChanged();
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so a successful return from either add or edit reloads
        // the list.
        if (resultCode == RESULT_OK) {
            loadData();
            adapter.notifyDataSetChanged();
        }
    }
}
