/*
 * Shows a paged list of fans fetched from the follow/fanslist endpoint: pull down to reload from
 * page one, pull up to append the next page. onCreate sets up the view and builds the adapter over
 * the shared datas list. It then fires the first load and only afterwards registers this activity
 * as the refresh listener. Every load goes through loadData, whose response handler edits datas in
 * place and notifies the adapter. The page counter moves forward only after a next-page response
 * succeeds, and the list drops to pull-down only once a page comes back shorter than pageSize.
 */
package com.zenrevik.pets.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.d3rich.pulltorefresh.library.PullToRefreshBase;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.FocusFans;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.common.DataState;
import com.zenrevik.pets.my.adapter.MyFansAdapter;
import com.zenrevik.pets.utils.CollectionsUtils;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的粉丝
 */
public class MyFansActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView lv_my_fans_list;
    /**
     * Loads clear or append to this one list object and then call notifyDataSetChanged on the
     * adapter built from it.
     */
    private List<FocusFans> datas = new ArrayList<>();
    private MyFansAdapter adapter;
    /**
     * Last page successfully loaded, counted from 1; set back to 1 by initial and pull-down loads
     * and raised by one after each successful next-page load.
     */
    private int page = 1;
    private final int pageSize = 10;
    private String other_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.activity_my_fans);
        // When present it is sent as user_id on every request; when null or empty, only uid and
        // key go with the request.
        other_id = getIntent().getStringExtra("other_id");
        initTitle();
        initView();
        initData();
        setListener();
    }

    private void initData() {
        adapter = new MyFansAdapter(this, datas);
        lv_my_fans_list.setAdapter(adapter);
        // The adapter has to be set before this first load, because the response handler notifies
        // it.
        loadData(DataState.DATA_INTI);
    }

    private void setListener() {
        lv_my_fans_list.setOnRefreshListener(this);
    }

    private void initTitle() {
        onBack();
        setMyTitle("我的粉丝");
    }

    private void initView() {
        lv_my_fans_list = (PullToRefreshListView) findViewById(R.id.lv_my_fans_list);
        lv_my_fans_list.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * 加载数据
     */
    public void loadData(final DataState state) {
        RequestParams params = new RequestParams();
        if (getUser_2() != null) {
            params.put("uid", getUser_2().getId());
            params.put("key", getUser_2().getKey());
        }
        params.put("pagesize", pageSize);
        // Initial and pull-down loads reset page to 1 before sending. A next-page load asks for
        // page + 1 without changing page, so a failed request repeats the same number. Example:
        // after two pages page is 2, the request sends 3, and page becomes 3 only on success.
        if (state == DataState.DATA_UPDATE || state == DataState.DATA_INTI) {
            page = 1;
            params.put("page", page);
        } else if (state == DataState.DATA_NEXT) {
            params.put("page", page + 1);
        }
        if (!TextUtils.isEmpty(other_id)) {
            params.put("user_id", other_id);
        }
        String url = "http://203.0.113.10:8111/app/follow/fanslist";
        HttpUtils.get(url, params, new BaseResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Only the initial load leaves the progress dialog alone; refreshes and next-page
                // loads hide it as soon as the request starts.
                if (state != DataState.DATA_INTI) {
                    hideProgressDialog();
                }
            }

            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The pull indicator is ended before parsing, so it collapses even when the body
                // is bad JSON or carries an error code.
                lv_my_fans_list.onRefreshComplete();
                String str = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int code = ParserUtils.getCode(str);
                    if (ParserUtils.isOK(str)) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<FocusFans> beans = JSON.parseArray(jsonArray.toString(), FocusFans.class);
                        // A reset load replaces the list; a next-page success appends and advances
                        // page, even when the page it got is empty.
                        if (state == DataState.DATA_INTI || state == DataState.DATA_UPDATE) {
                            datas.clear();
                        } else {
                            page++;
                        }
                        if (!CollectionsUtils.isEmpty(beans)) {
                            datas.addAll(beans);
                            // A short page, e.g. 7 items with pageSize 10, turns pull-up off, and
                            // a full page turns it back on. An empty page leaves the mode as it
                            // was.
                            if(beans.size() < pageSize) {
                                lv_my_fans_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            } else {
                                lv_my_fans_list.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // On code 1 a reset load empties the list so stale rows disappear, while a
                        // next-page load keeps what is shown. Every error code shows the server's
                        // msg.
                        if (code == 1) { // 没数据
                            if(state == DataState.DATA_INTI || state == DataState.DATA_UPDATE) {
                                datas.clear();
                            }
                            adapter.notifyDataSetChanged();
                            showToast(jsonObject.getString("msg"));
                        } else {
                            showToast(jsonObject.getString("msg"));
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据解析失败");
                }
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] error, Throwable throwable) {
                // A failed request only ends the pull indicator; datas and page stay unchanged.
                lv_my_fans_list.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(DataState.DATA_UPDATE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData(DataState.DATA_NEXT);
    }
}
