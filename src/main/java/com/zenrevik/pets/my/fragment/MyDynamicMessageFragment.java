/*
 * Lists the user's push messages with pull-to-refresh and paged loading. On each start or refresh,
 * a cached fid and fUkey are read from shared preferences. If both are set and fid matches the
 * logged-in user id, page 0 is requested at once. Otherwise initData first fetches these values
 * from the server, caches them and then requests page 0. loadData sends fUkey with pageNo and
 * pageSize, and handleData uses the request code to either replace the list (500) or append to it
 * (501). The page counters from each response steer onLoadMore.
 */
package com.zenrevik.pets.my.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.UIApplication;
import com.zenrevik.pets.bean.DynamicMsgModel;
import com.zenrevik.pets.bean.PageLoadMoreBean;
import com.zenrevik.pets.common.BaseFragment;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.my.adapter.MyDynamicsAdapter;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.SharedUtils;
import com.zenrevik.pets.utils.StringUtils;
import com.zenrevik.pets.utils.ToastUtils;
import com.zenrevik.pets.view.PullToRefreshLayout;
import com.zenrevik.pets.view.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDynamicMessageFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshLayout.OnRefreshListener {

	private View view;

	private PullableListView lv_my_lottery;

	/**
	 * Set in onCreateView and never cleared here, so getInstance returns null only before the
	 * first view is created.
	 */
	private static MyDynamicMessageFragment instance;

	private List<DynamicMsgModel> list;
	private MyDynamicsAdapter adapter;
	private PullToRefreshLayout pullOrderLayout;
	/**
	 * page is the zero-based page last requested. totalPage and currentPage are copied from each
	 * successful response and compared in onLoadMore.
	 */
	private int page = 0;
	private int limit = 20;
	private int totalPage = 0;
	private int currentPage = 0;
	private String fid = "";
	private String mobile = "";
	private String fUkey = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.fragment_my_dynamic_message, null);

		list = new ArrayList<>();

		instance = this;

		initView();

		setListener();

		return view;
	}

	private void initShare(){
		fid = SharedUtils.getStr(UIApplication.getInstance(), "user_fid", "");
		mobile = SharedUtils.getStr(UIApplication.getInstance(), "user_mobile", "");
		fUkey = SharedUtils.getStr(UIApplication.getInstance(), "user_fukey", "");
	}

	/**
	 * Runs every time the fragment starts, so the list is reloaded from page 0 each time. It uses
	 * the same key check as refresh.
	 */
	@Override
	public void onStart() {
		super.onStart();
		initShare();
		String id = LoginUserProvider.getUser(UIApplication.getInstance()).getId();
		// A cached fid from another account fails the equals check, which forces initData to fetch
		// keys for the current user.
		if (StringUtils.notNull(fid) && StringUtils.notNull(fUkey) && fid.equals(id)){
			page = 0;
			loadData(page,limit,500);
		}else {
			initData();
		}
	}

	private void setListener() {
		pullOrderLayout.setOnRefreshListener(this);
	}

	public static MyDynamicMessageFragment getInstance() {
		return instance;
	}

	private void initView() {
		pullOrderLayout = (PullToRefreshLayout) view.findViewById(R.id.my_order_view);
		lv_my_lottery = (PullableListView) view.findViewById(R.id.lv_my_lottery);

	}

	/**
	 * 获取fId,fUkey
	 */
	private void initData(){
		RequestParams params = new RequestParams();
		params.put("appId", UIApplication.getInstance().getString(R.string.app_appid));
		params.put("key", LoginUserProvider.getUser(UIApplication.getInstance()).getKey());
		String url = "http://203.0.113.10:8082/customer/user/getcusukey.do";
		HttpUtils.post(url, params,new BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String str = new String(responseBody);
				try {
					JSONObject object = new JSONObject(str);
					// A response without a state key is ignored. When state is not "1", only its
					// msg is shown and no page is loaded.
					if (object.has("state")){
						if ("1".equals(object.get("state"))){
							JSONObject object1 = new JSONObject(object.get("data").toString());
							SharedUtils.save(UIApplication.getInstance(),"user_fid",object1.get("fId").toString());
							SharedUtils.save(UIApplication.getInstance(),"user_mobile",object1.get("fMobile").toString());
							SharedUtils.save(UIApplication.getInstance(),"user_fukey",object1.get("fUkey").toString());
							// The saved values are read back through initShare so that fUkey is
							// set before loadData sends it.
							initShare();
							page = 0;
							loadData(page,limit,500);
						}else {
							ToastUtils.show(UIApplication.getInstance(),object.getString("msg"));
						}
					}
				} catch (JSONException e) {
					ToastUtils.show(UIApplication.getInstance(), e.toString());
					e.printStackTrace();
				}
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}


	public void refresh(){
		initShare();
		String id = LoginUserProvider.getUser(UIApplication.getInstance()).getId();
		if (StringUtils.notNull(fid) && StringUtils.notNull(fUkey) && fid.equals(id)){
			page = 0;
			loadData(page,limit,500);
		}else {
			initData();
		}
	}

	protected void handleData(String json,int RequestCode) {
		try {
			JSONObject jsonData = new JSONObject(json);
			if (!jsonData.has("state")) {
				return;
			}
			if ("1".equals(jsonData.get("state"))) {
				List<DynamicMsgModel> loadList = loadData(jsonData.get("data").toString());
				// 500 replaces the whole list and 501 appends a further page. Any other code
				// leaves list unchanged but still updates the adapter.
				if (500 == RequestCode ){
					list.clear();
					list.addAll(loadList);
				}else if (501 == RequestCode) {
					list.addAll(loadList);
				}

				if (list != null) {
					// A new adapter is made when none exists or when the list view has none, as
					// after the view was recreated. Otherwise the shared list has already changed
					// and only needs a notify.
					if (adapter == null || lv_my_lottery.getAdapter() == null) {
						adapter = new MyDynamicsAdapter(UIApplication.getInstance(), list);
						lv_my_lottery.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				ToastUtils.show(UIApplication.getInstance(), jsonData.get("msg").toString());
			}
		} catch (Exception e) {
			ToastUtils.show(UIApplication.getInstance(), e.toString());
			e.printStackTrace();
		}
	}

	//解析json
	private List<DynamicMsgModel> loadData(String loginHead) {
		PageLoadMoreBean loadMoreBean = PageLoadMoreBean.getBean(loginHead);
		List<DynamicMsgModel> listBean = new ArrayList<>();
		// These parseInt calls sit outside the try block, so a bad count propagates up to
		// handleData's catch.
		totalPage = Integer.parseInt(loadMoreBean.getTotalPage());
		currentPage = Integer.parseInt(loadMoreBean.getCurrentPage());
		try {
			DynamicMsgModel model = null;
			// An empty list string skips parsing and returns an empty list, which on a 500 request
			// empties the screen.
			if (loadMoreBean.getList().length() > 0) {
				JSONArray moreArray = new JSONArray(loadMoreBean.getList());
				for (int i = 0; i < moreArray.length(); i++){
					model = DynamicMsgModel.getBean(moreArray.get(i).toString());
					listBean.add(model);
				}
			}
		} catch (Exception e) {
			ToastUtils.show(UIApplication.getInstance(), e.toString());
			e.printStackTrace();
		}

		return listBean;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		page = 0;
		loadData(page,limit,500);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The check treats currentPage as zero-based. With currentPage 1 and totalPage 3, size is
		// 2 < 3, so page is incremented and fetched as an append. With currentPage 2, size is 3,
		// which is not below 3, so loading just completes.
		int size = currentPage + 1;
		if (size < totalPage) {
			page++;
			loadData(page,limit,501);
		} else {
			pullToRefreshLayout.loadComplete(2);
		}
	}

	public void loadData(int page,int limit,final int RequestCode){
		RequestParams params = new RequestParams();
		params.put("appId", UIApplication.getInstance().getString(R.string.app_appid));
		params.put("ukey", fUkey);
		params.put("pageSize", limit);
		params.put("pageNo", page);
		String url = "http://203.0.113.10:8082/customer/pushmessage/getcuspushmsglist.do";
		HttpUtils.post(url, params, new BaseFragment.BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				pullOrderLayout.loadComplete(0);
				String str = new String(responseBody);
				handleData(str,RequestCode);
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed append rolls page back so the next load-more retries the same page. A
				// failed refresh leaves page at 0.
				if (501 == RequestCode && MyDynamicMessageFragment.this.page > 0) {
					MyDynamicMessageFragment.this.page--;
				}
				pullOrderLayout.loadComplete(1);
			}
		});
	}
}
