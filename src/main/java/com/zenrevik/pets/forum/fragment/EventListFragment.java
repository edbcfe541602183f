/*
 * Shows a paged, pull-to-refresh list of the logged-in user's events, fetched ten at a time and
 * optionally filtered by a status code. loadData sends the request, and its callback hands the
 * parsed items to setView. setView either replaces the list (request code 500, page 1) or appends
 * to it (501, next page), while the footer row shows loading, end-of-data or a tappable retry. The
 * fields curentPage, isLoading and isMoreData are shared by these calls and decide whether
 * scrolling to the end starts another load. Row buttons from the adapter open the event detail,
 * the organiser's event list or a cancel-reason screen, and cancleApply posts a cancellation for
 * the application remembered when that screen opened.
 */
package com.zenrevik.pets.forum.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.d3rich.pulltorefresh.library.PullToRefreshBase;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.LoginSelectorActivity;
import com.zenrevik.pets.bean.EventModel;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.common.BaseFragment;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.forum.activity.CanCelReasonActivity;
import com.zenrevik.pets.forum.activity.EventDetailActivity;
import com.zenrevik.pets.forum.activity.EventListActivity;
import com.zenrevik.pets.forum.adapter.EventListAdapter;
import com.zenrevik.pets.utils.DensityUtils;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

@SuppressWarnings("deprecation")
public class EventListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>, PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener, EventListAdapter.EventListInterFace {

    private PullToRefreshListView mList;
    private ListView mListView;
    /**
     * Backing list shared with the adapter; setView clears and refills this same instance so
     * notifyDataSetChanged sees the change, while the callback's local list of the same name is a
     * different object.
     */
    private List<EventModel> data;
    private EventListAdapter adapter;
    private ProgressBar mProgressBar;
    private TextView mTextAlert;
    private View footerView;
    /**
     * Last page successfully loaded; it is reset to 1 on each full reload and raised by one on
     * each 501 result, so the next scroll load asks for curentPage + 1.
     */
    private int curentPage = 1;       //当前加载的是第几页
    private boolean isMoreData = true;//是否还有更多的数据
    private boolean isLoading = false; //是否正在加载
    /**
     * Status filter sent to the server; 0 means no filter and the parameter is left out.
     * filterData sets it and refresh resets it.
     */
    private int currenStatus = 0;
    /**
     * Request code for the cancel-reason screen; that screen is started from the host activity, so
     * its result arrives in the activity's onActivityResult, not in this fragment.
     */
    public static  final   int GET_CANCEL_REASON = 150;
    /**
     * Application id of the row whose cancel button was pressed last, read later by cancleApply.
     */
    private String currentApId;



    public static EventListFragment getInstance(){
        return new EventListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_event_list, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Only a page that is already visible loads here; a page shown later loads through
        // setUserVisibleHint, which skips while mList is still null.
        if(getUserVisibleHint()) {
            loadData(1, 500);
        }
    }

    public void initView(){

        mList = (PullToRefreshListView)getView().findViewById(R.id.mList);
        mListView = mList.getRefreshableView();
        mListView.setDividerHeight(DensityUtils.dip2px(getActivity(), 10));
        mListView.setDivider(new ColorDrawable(getResources().getColor(R.color.back_f4)));
        footerView = View.inflate(getActivity(), R.layout.list_footerview, null);
        mProgressBar = (ProgressBar) footerView.findViewById(R.id.list_footview_progress);
        mTextAlert = (TextView) footerView.findViewById(R.id.list_footview_text);
        // The footer is added before the adapter is set, which older ListView versions require.
        mListView.addFooterView(footerView);
        data = new ArrayList<EventModel>();
        adapter = new EventListAdapter(getActivity(), data);
        adapter.setmInterFace(this);
        mList.setAdapter(adapter);
        mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mList.setOnRefreshListener(this);
        mList.setOnItemClickListener(this);
        mList.setOnLastItemVisibleListener(this);

    }

    /**
     * page is the page to fetch, and requestCode decides what setView does with it: 500 replaces
     * the list, 501 appends. Without a logged-in user no request is sent and the login chooser
     * opens instead.
     */
    public void loadData(final int page, final int requestCode){
        initFootView();
        RequestParams params = new RequestParams();
        UserInfo info = LoginUserProvider.getUser(getActivity());
        if(info != null){
            params.put("uid", info.getId());
            params.put("key", info.getKey());
            if(currenStatus != 0){
                params.put("status", currenStatus);
            }
            // Page 1 is requested by leaving out "p".
            if(page > 1) {
                params.put("p", page);
            }
            params.put("limit", "10");
            // Set before the request so that onLastItemVisible does not start a second load for
            // the same page while this one is still running.
            isLoading = true;
            HttpUtils.get("http://203.0.113.10:8111/app/Dynamic/getAclist", params, new BaseResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String ret = new String(responseBody);
                    isLoading = false;
                    if(ParserUtils.isOK(ret)){
                        // Only a non-null list reaches setView.
                        List<EventModel> data = JSON.parseArray(JSON.parseObject(ret).get("data").toString(), EventModel.class);
                        if(data != null){
                            setView(data, requestCode);
                        }
                    }else{
                        // A non-OK reply on a full reload empties the list, so a filter with no
                        // matches shows nothing; on an append the existing rows stay. In both
                        // cases further scroll loads stop.
                        if(requestCode == 500){
                            EventListFragment.this.data.clear();
                            adapter.notifyDataSetChanged();
                        }
                        mProgressBar.setVisibility(View.GONE);
                        mTextAlert.setText("已无更多数据");
                        isMoreData = false;
                    }
                    mList.onRefreshComplete();
                }

                @Override
                public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    isLoading = false;
                    mList.onRefreshComplete();
                    mProgressBar.setVisibility(View.GONE);
                    mTextAlert.setText("网络连接错误");
                    // The footer becomes a retry button that repeats the same page and request
                    // code, and it disables itself on tap so a second tap does not send the
                    // request twice.
                    footerView.setClickable(true);
                    footerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadData(page, requestCode);
                            footerView.setClickable(false);
                        }
                    });
                }
            });
        }else{
            startIntent(getActivity(), LoginSelectorActivity.class);
        }
    }

    /**
     * Shows the loading state only while more data is expected, so the end-of-data text stays once
     * the end is reached. The null checks cover calls made before initView.
     */
    public void initFootView(){
        if(isMoreData) {
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            if (mTextAlert != null) {
                mTextAlert.setText("加载中");
            }
        }
    }

    /**
     * Example: with curentPage at 2, a 501 result of ten items sets it to 3 and appends them, and
     * an empty 501 result still raises the page but marks the end. A 500 result resets the page to
     * 1 and replaces the rows. isMoreData is set true first, so a successful reload lifts an
     * earlier end-of-data state.
     */
    public void setView(List<EventModel> data, int requestCode){
        isMoreData = true;
        if(requestCode == 500){
            curentPage = 1;
            this.data.clear();
        }else if(requestCode == 501){
            curentPage ++;
            if(data.size() == 0){
                mProgressBar.setVisibility(View.GONE);
                mTextAlert.setText("已无更多数据");
                isMoreData = false;
            }
        }
        this.data.addAll(data);
        adapter.notifyDataSetChanged();
        mList.setOnItemClickListener(this);
    }

    @Override
    public void onLastItemVisible() {
        // Loads the page after curentPage only when no request is running and the end has not been
        // reached.
        if(!isLoading && isMoreData) {
            loadData(curentPage + 1, 501);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The mode is PULL_FROM_START, so this branch handles the pull-down gesture; refresh also
        // clears the status filter.
        if(refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
            initFootView();
            refresh();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int i = position - mListView.getHeaderViewsCount();
        // header and footer rows have no event behind them
        if(i < 0 || i >= data.size()){
            return;
        }
        Intent intent = new Intent(getActivity(), EventDetailActivity.class);
        intent.putExtra("aid", data.get(i).getId());
        startActivity(intent);
    }

    @Override
    public void organHistory(View view, int position, EventModel model) {
        Intent intent = new Intent(getActivity(), EventListActivity.class);
        intent.putExtra("shop_id", model.getShop_id());
        startActivity(intent);
    }

    @Override
    public void jointButton(View view, int position, EventModel model, String status) {
        // Status "2" opens the event detail and "3" opens the cancel-reason screen; any other
        // value does nothing.
        if("2".equals(status)){
            String aid = model.getId();
            Intent intent = new Intent(getActivity(), EventDetailActivity.class);
            intent.putExtra("aid", aid);
            startActivity(intent);
        }else if("3".equals(status)){

            Intent intent = new Intent(getActivity(), CanCelReasonActivity.class);
             currentApId = model.getApid();
            getActivity().startActivityForResult(intent, GET_CANCEL_REASON);
        }
    }
    /**
     * Posts the cancellation for currentApId with the given remark. An OK reply reloads page one
     * with the current filter, the server's message is shown either way, and a network failure is
     * ignored.
     */
    public void cancleApply(String remark){

        RequestParams params = new RequestParams();
        params.put("uid", LoginUserProvider.getUser(getActivity()).getId());
        params.put("key", LoginUserProvider.getUser(getActivity()).getKey());
        params.put("apid", currentApId);
        params.put("remark",remark);
        HttpUtils.post("http://203.0.113.10:8111/app/Dynamic/CancelApply", params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String ret = new String(responseBody);
                if(ParserUtils.isOK(ret)){
                    loadData(1, 500);
                }
                ToastUtils.show(getActivity(), ParserUtils.getMsg(ret));
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Drops the status filter and reloads page one, replacing the list.
     */
    public void refresh(){
        currenStatus = 0;
        loadData(1, 500);
    }

    /**
     * 根据状态筛选数据
     */
    public void filterData(int type){
        // Filtering is ignored while the list is empty, so no filtered request goes out until some
        // data has loaded.
        if(data.size() == 0){
            return;
        }
        currenStatus = type;
        loadData(1, 500);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mList is null until initView has run, so a visibility change before the view exists does
        // not load; each later switch to this page reloads page one.
        if(isVisibleToUser && mList != null && getActivity() != null) {
            loadData(1, 500);
        }
    }

}
