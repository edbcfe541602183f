/*
 * Shows a paged list of comments filtered by the shop_id and service_id fragment arguments, with
 * pull-down to reload and pull-up to load more. Every load goes through getStoreAppoint, which
 * builds and sends the query, and then handleResult, which merges the page into the adapter's list
 * and tracks the page number. page holds the number of the last page merged. A reload resets it to
 * 1, while a next-page load advances it only after an OK response is parsed. Pull-up is switched
 * off when a page returns fewer than pageSize items.
 */
package com.zenrevik.pets.store.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.d3rich.pulltorefresh.library.PullToRefreshBase;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.StoreComment;
import com.zenrevik.pets.common.BaseFragment;
import com.zenrevik.pets.common.DataState;
import com.zenrevik.pets.store.adapter.ServiceEvaluateAdapter;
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

public class ServiceEvaluateFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private View view;
	private PullToRefreshListView lv_evaluate;
	private List<StoreComment> datas = new ArrayList<StoreComment>();
	private ServiceEvaluateAdapter adapter;
	private int page = 1;
	/**
	 * Sent as pagesize, and also used to judge whether more pages remain.
	 */
	private final int pageSize = 10;
	private String service_id;
	private String shop_id;

	public static ServiceEvaluateFragment getNewInstance() {
		return new ServiceEvaluateFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_service_evaluate, null);
		// Without arguments both ids stay null and are left out of the query.
		if (getArguments() != null) {
			service_id = getArguments().getString("service_id");
			shop_id = getArguments().getString("shop_id");
		}
		initView();
		initData();
		setListener();
		return view;
	}

	private void setListener() {
		lv_evaluate.setOnRefreshListener(this);
	}

	private void initData() {
		adapter = new ServiceEvaluateAdapter(this.getActivity(), datas);
		lv_evaluate.setAdapter(adapter);
		getStoreAppoint(DataState.DATA_INTI);
	}

	private void initView() {
		lv_evaluate = (PullToRefreshListView) view
				.findViewById(R.id.lv_evaluate);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getStoreAppoint(DataState.DATA_UPDATE);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getStoreAppoint(DataState.DATA_NEXT);
	}

	/**
	 * app/shop/commentlist
	 */
	public void getStoreAppoint(final DataState state) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The user id and key are sent only when a user is logged in.
		if (this.getUser() != null) {
			params.put("uid", this.getUser().getId());
			params.put("key", this.getUser().getKey());
		}
		if (!TextUtils.isEmpty(service_id)) {
			params.put("service_id", service_id);
		}
		if (!TextUtils.isEmpty(shop_id)) {
			params.put("shop_id", shop_id);
		}
		params.put("pagesize", pageSize);
		// For example, after the first load page is 1; a pull-up requests page 2, a successful
		// response moves page to 2, and the next pull-up asks for 3.
		if (state == DataState.DATA_UPDATE || state == DataState.DATA_INTI) {
			page = 1;
			params.put("page", page);
		} else if (state == DataState.DATA_NEXT) {
			// page is advanced in handleResult once the request succeeds
			params.put("page", page + 1);
		}
		String baseUrl = "http://203.0.113.10:8111/app/shop/commentlist";
		String url = UrlUtils.formatUrl(baseUrl, params);
		// the full url carries the user's key, so only the base is logged
		HLog.i("msg", baseUrl);
		HttpUtils.get(url, new BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				handleResult(new String(responseBody), state);
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On failure only the refresh indicator is stopped; the list, page and pull mode
				// keep their values.
				lv_evaluate.onRefreshComplete();

			}
		});
	}

	protected void handleResult(String json, DataState state) {
		// Stopped before parsing, so the indicator ends even when the JSON is malformed or the
		// code is an error.
		lv_evaluate.onRefreshComplete();
		try {
			JSONObject object = new JSONObject(json);
			int code = ParserUtils.getCode(json);
			if (ParserUtils.isOK(json)) {
				JSONArray dataArray = object.getJSONArray("data");
				List<StoreComment> beans = JSON.parseArray(dataArray.toString(),
						StoreComment.class);
				// Reloads replace the list; a next-page result is appended, and page advances to
				// the page that was just requested.
				if (state == DataState.DATA_INTI
						|| state == DataState.DATA_UPDATE) {
					datas.clear();
				} else {
					page++;
				}
				if (!CollectionsUtils.isEmpty(beans)) {
					datas.addAll(beans);
					// A short page marks the end: 7 of 10 items leaves only pull-down enabled,
					// while a full page of 10 enables both directions.
					if (beans.size() < pageSize)
						lv_evaluate.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					else
						lv_evaluate.setMode(PullToRefreshBase.Mode.BOTH);
				} else {
					// An empty page shows a toast and leaves the pull mode unchanged.
					showToast("暂无数据");
				}
				adapter.notifyDataSetChanged();
			} else if (code == 1) {
				if (state == DataState.DATA_INTI
						|| state == DataState.DATA_UPDATE) {
					datas.clear();
				}
				adapter.notifyDataSetChanged();
			} else {
				// Any other code shows the server's msg and leaves the list untouched.
				showToast(object.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
