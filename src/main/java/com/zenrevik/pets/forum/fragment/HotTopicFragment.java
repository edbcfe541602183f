/*
 * Lists hot topics in a pull-to-refresh list using a paging pattern. Becoming visible or pulling
 * down reloads page 1 with code 500, and reaching the last item appends page curentPage+1 with
 * code 501 unless a load is running or paging has ended. Parsed pages pass through setView into
 * the data list shared with the adapter. The footer shows end-of-data or network-error text and
 * turns into a retry button after a failure. Row and adapter callbacks open topic details, a
 * user's profile or a full-size image.
 */
package com.zenrevik.pets.forum.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.d3rich.android.http.RequestParams;
import com.d3rich.pulltorefresh.library.PullToRefreshBase;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.LoginSelectorActivity;
import com.zenrevik.pets.activity.ShowBigImageActivity;
import com.zenrevik.pets.bean.HotTopicModel;
import com.zenrevik.pets.bean.PicModel;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.common.BaseFragment;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.forum.activity.HotTopicDetailsActivity;
import com.zenrevik.pets.forum.adapter.HotTopicListAdapter;
import com.zenrevik.pets.petclass.PersonDetailsActivity;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class HotTopicFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener<ListView>,PullToRefreshBase.OnLastItemVisibleListener, AdapterView.OnItemClickListener,HotTopicListAdapter.HotTopicListInterface {

    public static HotTopicFragment getInstance() {
        HotTopicFragment fragment = new HotTopicFragment();
        return fragment;
    }

    private PullToRefreshListView mList;
    private ListView mListView;
    private List<HotTopicModel> data;
    private HotTopicListAdapter adapter;
    private View footerView;
    private ProgressBar mProgressBar;
    private TextView mTextAlert;
    /**
     * Turned off by a non-OK reply or an empty appended page. Each parsed page sets it back to
     * true before that check runs.
     */
    private boolean isMoreData=true;
    private boolean isLoading=false;
    /**
     * Last page appended. It is reset to 1 by a reload and advanced by each parsed 501 response.
     */
    private int curentPage=1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_hot_topic, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mList=(PullToRefreshListView)view.findViewById(R.id.mList);
        mListView=mList.getRefreshableView();
        data=new ArrayList<>();
        footerView=View.inflate(getActivity(),R.layout.list_footerview,null);
        mProgressBar=(ProgressBar)footerView.findViewById(R.id.list_footview_progress);
        mTextAlert=(TextView)footerView.findViewById(R.id.list_footview_text);
        // The footer is added before setAdapter, which older ListView versions need for it to
        // show.
        mListView.addFooterView(footerView);
        mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mList.setOnRefreshListener(this);
        mList.setOnLastItemVisibleListener(this);
        adapter=new HotTopicListAdapter(getActivity(),data);
        adapter.setmInterFace(this);
        mList.setAdapter(adapter);
        super.onViewCreated(view, savedInstanceState);
    }

    // requestCode 500 reloads from the first page, 501 appends the next page
    public void loadData(final int page, final int requestCode){
        RequestParams params=new RequestParams();
        UserInfo  info=LoginUserProvider.getUser(getActivity());
        if(info!=null) {
            params.put("uid", info.getId());
            params.put("key", info.getKey());
            if (page > 1) {
                params.put("p", page);
            }
            // Raised before the request is sent rather than in onStart, and lowered in both result
            // callbacks.
            isLoading = true;
            HttpUtils.get("http://203.0.113.10:8111/app/Dynamic/getTopicList", params, new BaseResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    isLoading = false;
                    String ret = new String(responseBody);
                    // Any non-OK reply is treated as the end of data, whatever its code, and
                    // paging stops.
                    if (ParserUtils.isOK(ret)) {
                        JSONObject object = JSON.parseObject(ret);
                        List<HotTopicModel> data = JSON.parseArray(object.get("data").toString(), HotTopicModel.class);
                        // A null parse result skips setView, leaving the list and the footer
                        // unchanged.
                        if (data != null) {
                            setView(data, requestCode);
                        }
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                        mTextAlert.setText("已无更多数据");
                        isMoreData = false;
                    }
                    // Runs after both branches so the pull header always collapses after a reply.
                    mList.onRefreshComplete();
                }

                @Override
                public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    isLoading = false;
                    mList.onRefreshComplete();
                    mProgressBar.setVisibility(View.GONE);
                    mTextAlert.setText("网络连接错误");
                    // After a failure the footer becomes a retry button that repeats the same page
                    // and request code. A click disables it until the next failure.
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
            // With no logged-in user nothing is requested and the login selector opens instead.
            startIntent(getActivity(),LoginSelectorActivity.class);
        }
    }
    /**
     * isMoreData is reset first, so a successful reload re-enables paging. An empty first page
     * does not stop paging here; only an empty appended page does. In that case curentPage still
     * advances, so an empty page 4 leaves curentPage at 4.
     */
    public void setView(List<HotTopicModel> data ,int requestCode){
           isMoreData=true;
        if(requestCode==500){
            curentPage=1;
            this.data.clear();
        }else if(requestCode==501){
            curentPage++;
            if(data.size()==0){
                mProgressBar.setVisibility(View.GONE);
                mTextAlert.setText("已无更多数据");
                isMoreData=false;
            }
        }
        this.data.addAll(data);
        adapter.notifyDataSetChanged();
        // Item clicks are attached only once data has arrived.
        mListView.setOnItemClickListener(this);
    }
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if(refreshView.getCurrentMode()== PullToRefreshBase.Mode.PULL_FROM_START) {
            loadData(1, 500);
        }

    }

    @Override
    public void onLastItemVisible() {
        if(!isLoading&&isMoreData){
            loadData(curentPage+1,501);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows added by the pull-to-refresh list are subtracted. For example, with one
        // header, position 1 is data index 0.
        int i = position - mList.getRefreshableView().getHeaderViewsCount();
        // header and footer rows have no data item
        if (i < 0 || i >= data.size()) {
            return;
        }
        Intent intent=new Intent(getActivity(),HotTopicDetailsActivity.class);
        intent.putExtra("did",data.get(i).getId());
        startActivity(intent);
    }

    @Override
    public void mAvaterClick(View view, int position, HotTopicModel model) {
        Intent intent=new Intent(getActivity(), PersonDetailsActivity.class);
        intent.putExtra("uid",model.getUid());
        startActivity(intent);
    }

    @Override
    public void mImageWraperClick(View view,int imagePosition, int outerPosition, PicModel picmodel, HotTopicModel model) {
        Intent i=new Intent(getActivity(), ShowBigImageActivity.class);
        // Opens the image viewer on the tapped picture's own URL rather than the topic's.
        i.putExtra("url",picmodel.getPic());
        startActivity(i);
    }

    @Override
    public void gridClick(View view, int position, HotTopicModel model) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, page 1 is reloaded and replaces the current
        // list.
        if(isVisibleToUser){
            loadData(1,500);
        }
    }
}
