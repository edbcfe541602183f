/*
 * Lists the current user's topics page by page in a pull-to-refresh list and opens a topic's
 * detail when a row is tapped. initData sends a GET with the user's credentials, the fixed type,
 * and the page and limit. It tags each request 500 for a first load or pull-down, or 501 for a
 * pull-up. handleResult parses the "data" array, and setView either replaces or extends listTotal,
 * which the adapter shows, and updates page. The button opens the followed-topics screen.
 */
package com.zenrevik.pets.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

public class MyTopicActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private Button btn_focus;
	private PullToRefreshListView lv_focus;
	/**
	 * list holds only the last parsed page; listTotal gathers pages and is the list the adapter
	 * was built with.
	 */
	private List<MyTopicModel> list, listTotal;
	private MyTopicModel model;
	/**
	 * Last page merged into listTotal. A pull-up asks for page + 1, and setView advances page only
	 * after that page arrives, so a failed load-more keeps the count.
	 */
	private int page = 1;
	private int limit = 10;
	private int type = 1;
	private MyTopicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_my_topic);
		initTitle();
		initView();
		initData(page, limit, 500);
		setListener();
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		onBack();
		setMyTitle("我的话题");
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		listTotal = new ArrayList<MyTopicModel>();
		btn_focus = (Button) findViewById(R.id.btn_focus);
		lv_focus = (PullToRefreshListView) findViewById(R.id.lv_focus);
		lv_focus.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new MyTopicAdapter(this, listTotal);
		lv_focus.setAdapter(adapter);
	}

	private void setListener() {
		btn_focus.setOnClickListener(this);
		lv_focus.setOnRefreshListener(this);
		lv_focus.setOnItemClickListener(this);
	}

	private void initData(int page, int limit, final int RequestCode) {
		RequestParams params = new RequestParams();
		// 获取参数来进行初始请求
		params.put("uid", getUser_2().getId());
		params.put("key", getUser_2().getKey());
		params.put("type", type);
		// huid carries the same id as uid.
		params.put("huid", getUser_2().getId());
		params.put("p", page);
		params.put("limit", limit);

		String url = "http://203.0.113.10:8111/app/Dynamic/getTopicListBytype";

		HttpUtils.get(url, params, new BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// 向页面提供结果数据
				lv_focus.onRefreshComplete();
				String result = new String(responseBody);
				handleResult(result, RequestCode);
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				lv_focus.onRefreshComplete();
			}
		});

	}

	/**
	 * 处理获取到的JSON数据
	 * 
	 * @param result
	 */
	protected void handleResult(String result, int RequestCode) {
		// If "data" is missing or not an array, the JSONException is caught and printed, setView
		// is skipped and listTotal stays as it was.
		try {
			JSONObject json;
			json = new JSONObject(result);
			list = new ArrayList<MyTopicModel>();
			JSONArray jsonArr = json.getJSONArray("data");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonData = jsonArr.getJSONObject(i);
				model = JSON.parseObject(jsonData.toString(),
						MyTopicModel.class);
				list.add(model);
			}
			setView(list, RequestCode);
			lv_focus.onRefreshComplete();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置视图（500：首次加载或下拉刷新，501：加载更多）
	 */
	private void setView(List<MyTopicModel> list, int requestCode) {
		// Code 500 replaces the rows and resets page to 1; code 501 appends them and advances page
		// by one.
		if (requestCode == 500) {
			listTotal.clear();
			if (null != list && list.size() > 0) {
				listTotal.addAll(list);
			}
			page = 1;
		} else if (requestCode == 501) {
			if (null != list && list.size() > 0) {
				listTotal.addAll(list);
			}
			page += 1;
		}

		// A full page, such as 10 rows with limit 10, keeps pull-up enabled. A shorter or empty
		// page, such as 7 rows, switches to pull-down only, since no further page is expected.
		if (null != list && list.size() >= limit) {
			lv_focus.setMode(PullToRefreshBase.Mode.BOTH);
		} else {
			lv_focus.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, LookMyFocusTopicActivity.class);// 跳转至我关注的话题页面
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting page here matches what setView does for code 500.
		page = 1;
		initData(page, limit, 500);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		initData(page + 1, limit, 501);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MyTopicActivity.this,
				DyamicDetailActivity.class);
		// The refresh list's header row takes position 0, so subtracting one gives the index in
		// listTotal.
		String did = listTotal.get(position - 1).getId();
		intent.putExtra("did", did);
		intent.putExtra("type", 2);
		startActivity(intent);
	}
}
