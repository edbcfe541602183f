/*
 * Lists a shop's events, chosen by the "shop_id" extra, in a pull-to-refresh list that pages in
 * both directions. onResume and pull-down load page 1 and replace the list. Pull-up asks for the
 * page after currentPage and appends it. Tapping a row or its join button opens
 * EventDetailActivity for that event's id.
 */
package com.zenrevik.pets.forum.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.d3rich.pulltorefresh.library.PullToRefreshBase;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.EventModel;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.forum.adapter.PersonEventListAdapter;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 店铺活动
 */
public class EventListActivity extends BaseActivity implements  PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener, PersonEventListAdapter.EventListInterFace {
	private PullToRefreshListView mList;
	private PersonEventListAdapter adapter;
	private List<EventModel> data;
	/**
	 * The last page that returned items. It is reset to 1 on refresh and only advanced when a
	 * load-more page is non-empty.
	 */
	private int currentPage = 1;
	private String shop_id;

	 /**
     * 实例化activity 方法
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setStatusBarTintResource();
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_person_event_list);
		initView();
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		onBack();
		setMyTitle("活动列表");
		mList = (PullToRefreshListView) findViewById(R.id.mList);
		mList.setMode(PullToRefreshBase.Mode.BOTH);
		mList.setOnRefreshListener(this);
		data = new ArrayList<>();
		adapter = new PersonEventListAdapter(this, data);
		adapter.setmInterFace(this);
		mList.setAdapter(adapter);
		shop_id = this.getIntent().getStringExtra("shop_id");
	}

	/**
	 * 数据加载
	 */
	public void loadData(int page, final int requestCode) {
		// Without a shop_id, no request is made.
		if (!TextUtils.isEmpty(shop_id)) {
			RequestParams params = new RequestParams();
			params.put("uid", LoginUserProvider.getUser(this).getId());
			params.put("key", LoginUserProvider.getUser(this).getKey());
			params.put("shop_id", shop_id);
			// Page 1 is sent with no page parameter.
			if (page > 1) {
				params.put("page", page);
			}
			HttpUtils.get("http://203.0.113.10:8111/app/Dynamic/getAclist", params, new BaseResponseHandler() {

				@Override
				public void onDataSuccess(int statusCode, Header[] headers,byte[] responseBody) {
					String ret = new String(responseBody);
					if (ParserUtils.isOK(ret)) {
						List<EventModel> data = JSON.parseArray(
								JSON.parseObject(ret).get("data").toString(),EventModel.class);
						// onRefreshComplete runs after success and after failure, so the refresh
						// indicator is cleared either way.
						if (data != null) setView(data, requestCode);
					}
					mList.onRefreshComplete();
				}

				@Override
				public void onDataFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
					mList.onRefreshComplete();
				}

				@Override
				public void onStart() {

				}
			});
		}
	}

	// 500 下拉刷新, 501 加载更多
	public void setView(List<EventModel> data, int requestCode) {

		// 500 means refresh and 501 means load more. For example, with currentPage 2 a pull-up
		// requests page 3. If page 3 is empty, currentPage stays 2 and the next pull-up asks for
		// page 3 again.
		if (requestCode == 500) {
			currentPage = 1;
			this.data.clear();
		} else if (requestCode == 501 && !data.isEmpty()) {
			currentPage++;
		}
		this.data.addAll(data);
		adapter.notifyDataSetChanged();
		// Set after data arrives, so rows respond to taps only once a load has succeeded.
		mList.setOnItemClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(1, 500);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(currentPage + 1, 501);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// List positions count header views, so they are subtracted. With one header, position 1
		// maps to data index 0.
		int i = position - mList.getRefreshableView().getHeaderViewsCount();
		Intent intent = new Intent(this, EventDetailActivity.class);
		intent.putExtra("aid", data.get(i).getId());
		startActivity(intent);
	}

	// 加入按钮
	@Override
	public void joinButtonClick(int position, EventModel model, int status) {
		// The join button opens the detail screen, where the actual sign-up happens.
		String aid = model.getId();
		Intent intent = new Intent(this, EventDetailActivity.class);
		intent.putExtra("aid", aid);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		// onCreate does not load data, so this gives the first load. It also reloads page 1
		// whenever the screen returns, such as after visiting a detail.
		loadData(1, 500);
		super.onResume();
	}
}
