/*
 * Shows a paged, pull-to-refresh list of the user's shop orders, fetched with order_status "1",
 * and opens an order's detail screen when a row is tapped. onCreateView locates the list view,
 * wires an adapter over the shared datas list and sets this fragment as refresh and click
 * listener. onStart and pull-down reload page 1, and pull-up fetches the next page. The loadData
 * response handler resets or grows datas, advances page only after a successful next-page load,
 * and turns pull-up on or off based on the number of rows returned.
 */
package com.zenrevik.pets.my.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.d3rich.pulltorefresh.library.PullToRefreshBase;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.MyReservationModel;
import com.zenrevik.pets.common.BaseFragment;
import com.zenrevik.pets.common.DataState;
import com.zenrevik.pets.my.adapter.MyReservationAdapter;
import com.zenrevik.pets.store.AppointmentDetailActivity;
import com.zenrevik.pets.utils.CollectionsUtils;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReservationNoPayFragment extends BaseFragment implements
        AdapterView.OnItemClickListener,  PullToRefreshBase.OnRefreshListener2<ListView>{
    private View view;
    private PullToRefreshListView lv_reservation_service;
    /**
     * The adapter holds this same list, so each clear or addAll here needs notifyDataSetChanged
     * before the rows update.
     */
    private List<MyReservationModel> datas = new ArrayList<MyReservationModel>();
    private MyReservationAdapter adapter;

    /**
     * Holds the last page received. Pull-up asks for page + 1 and bumps this only when that
     * request succeeds, so a failed pull-up asks for the same page next time.
     */
    private int page = 1;
    private int pageSize = 10;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_reservation_service, null);
        // Runs before initData and setListener because both rely on the list view it assigns.
        initView();
        initData();
        setListener();
        return view;
    }

    private void initData() {
        adapter = new MyReservationAdapter(getActivity(), datas);
        lv_reservation_service.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fires on every start of the fragment, so the list is reloaded from page 1 each time it
        // becomes visible again.
        loadData(DataState.DATA_UPDATE);
    }

    private void initView() {
        lv_reservation_service = (PullToRefreshListView) view
                .findViewById(R.id.lv_reservation_service);
    }

    private void setListener() {
        lv_reservation_service.setOnRefreshListener(this);
        lv_reservation_service.setOnItemClickListener(this);
    }

    public void loadData (final DataState state){
        Map<String,Object> map = new HashMap<String,Object>();
            // No try block wraps getUser here, so an exception from it ends loadData before any
            // request is made.
            map.put("uid", getUser().getId());
            map.put("key", getUser().getKey());
        map.put("order_status", "1");
        map.put("pagesize",pageSize);
        // Example: page is 1, so pull-up sends page=2, and page changes to 2 only when
        // onDataSuccess runs. A state outside both branches sends no page.
        if (state == DataState.DATA_UPDATE || state == DataState.DATA_INTI){
            page = 1;
            map.put("page", page);
        }else if (state == DataState.DATA_NEXT){
            map.put("page", page+1);
        }
        String url = UrlUtils.formatUrl("http://203.0.113.1:8111/app/shop/orderlist", map);
        HttpUtils.get(url, new BaseResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                if (state != DataState.DATA_INTI) {
                    hideProgressDialog();
                }
            }

            @Override
            public void onDataSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                // The indicator is stopped ahead of parsing, so a JSONException below does not
                // leave it spinning.
                lv_reservation_service.onRefreshComplete();
                String json = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = ParserUtils.getCode(json);
                    if (ParserUtils.isOK(json)) {// 正确执行；
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        List<MyReservationModel> mDatas = JSON.parseArray(jsonArray.toString(), MyReservationModel.class);
                        // A refresh clears the old rows. A next-page result is appended and page
                        // advances, even if the result was empty.
                        if (state == DataState.DATA_INTI
                                || state == DataState.DATA_UPDATE) {
                            datas.clear();
                        } else {
                            page++;
                        }
                        if (!CollectionsUtils.isEmpty(mDatas)) {
                            datas.addAll(mDatas);
                            // With pageSize 10, 9 rows means no next page, so only pull-down
                            // remains, while 10 rows keeps pull-up too. An empty result does not
                            // touch the mode.
                            if (mDatas.size()<pageSize){
                                lv_reservation_service.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else {
                                lv_reservation_service.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }else if (code == 1){
                        if (state == DataState.DATA_INTI
                                || state == DataState.DATA_UPDATE) {
                            datas.clear();
                        }
                        adapter.notifyDataSetChanged();
                        showToast(jsonObject.getString("msg"));
                    }else {//后台错误
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                // Failure only stops the indicator, and datas and page are left as they were.
                lv_reservation_service.onRefreshComplete();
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(),
                AppointmentDetailActivity.class);
        // the list's pull-to-refresh header takes position 0
        intent.putExtra("order_id", datas.get(position-1).getId());
        // Passes the tapped order's id and isCancel true to the detail screen.
        intent.putExtra("isCancel", true);
        startActivity(intent);
    }
}
