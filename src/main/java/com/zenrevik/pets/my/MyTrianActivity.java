/*
 * Shows the user's finished training list in a pull-to-refresh list and opens the matching
 * training screen when an item is tapped. initData binds the adapter to datas, the shared list
 * that every successful load clears and refills, then runs the first load; pulling down reloads
 * the same list. Each load builds the request URL from uid and key and sends it. On an OK response
 * it replaces datas with the parsed "data" array and then notifies the adapter.
 */
package com.zenrevik.pets.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.d3rich.pulltorefresh.library.PullToRefreshBase;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.MyTrain;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.common.DataState;
import com.zenrevik.pets.my.adapter.MyTrainAdapter;
import com.zenrevik.pets.petclass.TrainingPlan_Over;
import com.zenrevik.pets.petclass.Training_DanCiData;
import com.zenrevik.pets.utils.CollectionsUtils;
import com.zenrevik.pets.utils.HLog;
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

public class MyTrianActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener<ListView> {

	private PullToRefreshListView lv_my_train;
	private MyTrainAdapter adapter;
	/**
	 * Backing list for the adapter; it is changed in place so the adapter keeps seeing the same
	 * object.
	 */
	private List<MyTrain> datas = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_my_trian);
		initTitle();
		initView();
		// initData runs before setListener, so the adapter exists and the first request has
		// already started when refresh and clicks are hooked up.
		initData();
		setListener();
	}

	private void initData() {
		adapter = new MyTrainAdapter(this, datas);
		lv_my_train.setAdapter(adapter);
		loadData(DataState.DATA_INTI);
	}

	private void setListener() {
		lv_my_train.setOnRefreshListener(this);
		lv_my_train.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyTrain entity = datas.get(position - 1);
				String tid = entity.getId();
				// Type "1" opens Training_DanCiData, and any other type, null included, opens
				// TrainingPlan_Over; both receive the item id.
				if ("1".equals(entity.getType())) {
					Intent intent = new Intent(MyTrianActivity.this,
							Training_DanCiData.class);
					intent.putExtra("id", tid);
					startActivity(intent);
				} else {
					Intent intent = new Intent(MyTrianActivity.this,
							TrainingPlan_Over.class);
					intent.putExtra("id", tid);
					startActivity(intent);
				}

			}
		});
	}

	private void initTitle() {
		onBack();
		setMyTitle("完成视频");
	}

	private void initView() {
		lv_my_train = (PullToRefreshListView) findViewById(R.id.lv_my_train);
		lv_my_train.setMode(PullToRefreshBase.Mode.BOTH);
		// The second call overrides the first and leaves only pull-down refresh, which fits this
		// class handling a single onRefresh with no paging.
		lv_my_train.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	/*
	 * 获取我的_完成视频_数据
	 */
	public void loadData(final DataState state) {
		Map<String, Object> params = new HashMap<>();
		// Without a logged-in user, the URL is built with no uid or key.
		if (getUser_2() != null) {
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
		}

		String url = UrlUtils.formatUrl("http://203.0.113.10:8111/app/train/finishlist", params);

		HLog.i("msg", url);

		HttpUtils.get(url, new BaseResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				// For any load other than the first, such as a pull-down, the progress dialog is
				// hidden as the request starts.
				if (state != DataState.DATA_INTI) {
					hideProgressDialog();
				}
			}

			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				lv_my_train.onRefreshComplete();
				String json = new String(responseBody);

				JSONObject object;
				try {
					object = new JSONObject(json);

					if (ParserUtils.isOK(json)) {
						JSONArray dataArray = object.getJSONArray("data");
						List<MyTrain> beans = JSON.parseArray(
								dataArray.toString(), MyTrain.class);
						// The whole list is replaced rather than appended, since each request
						// carries no page parameter and fetches everything.
						datas.clear();
						if (!CollectionsUtils.isEmpty(beans)) {
							datas.addAll(beans);
						}
						adapter.notifyDataSetChanged();

					} else {
						// On a non-OK response, datas keeps its previous rows and only the server
						// message is shown.
						showToast(object.getString("msg"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				lv_my_train.onRefreshComplete();
			}
		});

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(DataState.DATA_UPDATE);
	}
}
