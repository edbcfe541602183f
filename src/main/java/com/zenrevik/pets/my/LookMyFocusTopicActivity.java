/*
 * Lists the topics the current user follows in a pull-to-refresh list, paging through the server
 * in pages of limit entries. Each request goes through initData, whose callback hands the body to
 * handleResult for parsing. setView then merges the rows into listTotal, the list the adapter
 * displays, and moves the page counter. Request code 500 replaces the list and resets to page 1;
 * 501 appends and advances it. Tapping a row opens that topic's detail screen.
 */
package com.zenrevik.pets.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.d3rich.pulltorefresh.library.PullToRefreshBase;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.MyTopicModel;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.forum.activity.DyamicDetailActivity;
import com.zenrevik.pets.my.adapter.MyTopicAdapter;
import com.zenrevik.pets.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看我关注的话题
 */
public class LookMyFocusTopicActivity extends BaseActivity implements  View.OnClickListener,
			PullToRefreshBase.OnRefreshListener2<ListView> ,AdapterView.OnItemClickListener{

	/**
	 * 刷新ListView
	 */
	private PullToRefreshListView  lv_focus;
	/**
	 * Built over listTotal, so setView only needs to mutate that list and call
	 * notifyDataSetChanged.
	 */
	private MyTopicAdapter adapter;
	/**
	 * 列表数据模型
	 */
	private List<MyTopicModel> list;
	private MyTopicModel model;
	/**
	 * Last page loaded successfully. A pull-up asks for page + 1, and only setView moves this
	 * counter, so a failed request leaves it unchanged and the same page is requested again next
	 * time.
	 */
	private int page = 1;
	private int limit = 10;
	/**
	 * Sent as the "type" parameter of every request.
	 */
	private int type  = 2; // 2: 关注的话题（1 为自己发布的）
	/**
	 * 总集合数据
	 */
	private List<MyTopicModel> listTotal;
	
	/**
	 * Hidden in initView, so its click handler in onClick runs only if the view is made visible
	 * again.
	 */
	private LinearLayout ll_botton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_my_topic);
		initTitle();
		initView();
		// 500: 下拉刷新
		initData(page,limit,500);
		setListener();
	}

	/**
     * 初始化标题
     */
    private void initTitle() {
        onBack();
        setMyTitle("我关注的话题");
    }
    
	private void initView() {
		listTotal = new ArrayList<MyTopicModel>();
		ll_botton = (LinearLayout) findViewById(R.id.ll_bottom);
		ll_botton.setVisibility(View.GONE);
		lv_focus = (PullToRefreshListView) findViewById(R.id.lv_focus);
		lv_focus.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new MyTopicAdapter(this, listTotal);
		lv_focus.setAdapter(adapter);
	}

	private void setListener() {
		ll_botton.setOnClickListener(this);
		lv_focus.setOnRefreshListener(this);
		lv_focus.setOnItemClickListener(this);
	}

	/**
	 * 请求接口数据
	 * @param page 页面
	 * @param limit 每页数目
	 * @param RequestCode 下拉刷新(500)上啦加载(501)
	 */
	private void initData(int page,int limit,final int RequestCode){
		RequestParams params = new RequestParams();
		// The user's id goes out both as uid and as huid.
		params.put("uid", getUser_2().getId());
		params.put("key", getUser_2().getKey());
		params.put("type", this.type);
		params.put("huid", getUser_2().getId());
		params.put("p", page);
		params.put("limit", limit);
		String url = "http://203.0.113.10:8111/app/Dynamic/getTopicListBytype";
		HttpUtils.get(url, params, new BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				handleResult(result,RequestCode);
			}
			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Ends the refresh animation; the list and page stay as they were.
				lv_focus.onRefreshComplete();
			}
		});
	}
	
	/**
	 * 处理结果
	 * @param result 数据
	 * @param RequestCode 下拉刷新 上啦加载
	 */
	protected void handleResult(String result,int RequestCode) {
		try {
			JSONObject json = new JSONObject(result);
			
			// A fresh list per response, so setView receives just this page's rows.
			list = new ArrayList<MyTopicModel>();
				JSONArray jsonArr = json.getJSONArray("data");
				for(int i = 0 ; i <jsonArr.length();i++){
					JSONObject jsonData = jsonArr.getJSONObject(i);
					model = JSON.parseObject(jsonData.toString(), MyTopicModel.class);
					list.add(model);
				}
				setView(list,RequestCode);
				lv_focus.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
			// Reached on a missing "data" array or a bad row. The refresh still completes, but
			// nothing is added and page stays put.
			lv_focus.onRefreshComplete();
		}
	}
	
	/**
	 * 设置视图
	 * @param list 请求接口获得的数据
	 * @param requestCode 下拉刷新(500) 上啦加载(501)
	 */
	private void setView(List<MyTopicModel> list,int requestCode) {
		// On 500 the list is replaced and page is reset to 1. On 501 rows are appended and page is
		// incremented, so after two pull-ups from the first load page is 3.
		if(requestCode==500){
			listTotal.clear();
			if(list!=null && list.size()>0){
				listTotal.addAll(list);
			}
			this.page = 1;
		}else if (requestCode == 501) {
			if(list!=null && list.size()>0){
				listTotal.addAll(list);
			}
			this.page++;
		}
		// A full page (10 rows with the default limit) keeps pull-up enabled. Fewer rows, e.g. 7,
		// mean the end was reached, so only pull-down remains.
		if(list!=null && list.size()>=this.limit){
			lv_focus.setMode(PullToRefreshBase.Mode.BOTH);
		}else{
			lv_focus.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, LookMyFocusTopicActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.page = 1;
		initData(this.page,this.limit,500);
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Asks for the next page without changing page yet; setView increments it once the rows
		// arrive.
		initData(this.page+1,this.limit,501);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent(this, DyamicDetailActivity.class);
		// The index is position minus one, so position 1 opens the first topic in listTotal.
		String did = listTotal.get(position-1).getId();
		intent.putExtra("did", did);
		// Passes type 2, the same followed-topic type used in the list requests.
		intent.putExtra("type", 2);
		startActivity(intent);
	}
}
