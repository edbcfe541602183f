/*
 * Shows a paged, pull-to-refresh list of users who booked with the shop named by the "shop_id"
 * intent extra. onCreate sets up the views, attaches an adapter over the shared datas list and
 * starts the first load. loadData sends the user credentials, page size and page number. A
 * pull-down reloads page 1 and replaces the list, while a pull-up asks for the next page and
 * appends it. When a page comes back shorter than pageSize, pull-up is turned off.
 */
package com.zenrevik.pets.store;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.d3rich.pulltorefresh.library.PullToRefreshBase;
import com.d3rich.pulltorefresh.library.PullToRefreshBase.Mode;
import com.d3rich.pulltorefresh.library.PullToRefreshListView;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.AppointUser;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.common.DataState;
import com.zenrevik.pets.store.adapter.AppointUserAdapter;
import com.zenrevik.pets.utils.CollectionsUtils;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentUserActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView lv_user;
	/**
	 * The adapter holds this same list instance, and it is changed in place with clear and addAll
	 * so notifyDataSetChanged shows the changes; reassigning it would disconnect the adapter.
	 */
	private List<AppointUser> datas=new ArrayList<AppointUser>();
	private AppointUserAdapter adapter;
	/**
	 * Last page loaded successfully; it only grows after a next-page response succeeds, so a
	 * failed pull-up asks for the same page again.
	 */
	private int page=1;
	private final int pageSize=10;
	private String shop_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_apppoint_user);
		shop_id=getIntent().getStringExtra("shop_id");
		initTitle();
		initView();
		initData();
		setListener();
	}
	/**
	 * The adapter is set before the first load because the response callback calls
	 * notifyDataSetChanged on it.
	 */
	private void initData() {
		adapter=new AppointUserAdapter(this, datas);
		lv_user.setAdapter(adapter);
		loadData(DataState.DATA_INTI);
	}
	private void setListener() {
		lv_user.setOnRefreshListener(this);
	}
	private void initTitle() {
		onBack();
		setMyTitle("约过用户列表");
	}
	private void initView() {
		lv_user=(PullToRefreshListView)findViewById(R.id.lv_user);
		// BOTH allows pull-down refresh and pull-up paging; the success handler narrows it once a
		// short page arrives.
		lv_user.setMode(Mode.BOTH);
	}
	public void loadData(final DataState state){
		RequestParams params=new RequestParams();
		// Without a logged-in user the request goes out without uid and key.
		if (getUser_2()!=null) {
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
		}
		params.put("pagesize", pageSize);
		// Example: after pages 1 and 2 have loaded, page is 2, so a pull-up requests page 3 and a
		// pull-down resets page to 1.
		if (state==DataState.DATA_UPDATE||state==DataState.DATA_INTI) {
			page=1;
			params.put("page", page);
		}else if(state==DataState.DATA_NEXT){
			params.put("page", page+1);
		}
		if (!TextUtils.isEmpty(shop_id)) {
			params.put("shop_id", shop_id);
		}
		String url="http://203.0.113.10:8111/app/shop/Orderuser";
		HttpUtils.get(url, params, new BaseResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				if (state!=DataState.DATA_INTI) {
					hideProgressDialog();//点击刷新按钮刷新的数据，不显示加载框，只显示刷新框
				}
			}
			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The refresh indicator is stopped before parsing, so it ends even if the JSON is
				// malformed.
				lv_user.onRefreshComplete();
				String result=new String(responseBody);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					int requestState=ParserUtils.getCode(result);
					if (ParserUtils.isOK(result)) {
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						List<AppointUser> beans=JSON.parseArray(jsonArray.toString(), AppointUser.class);
						// An initial load or refresh replaces the rows; a next-page load keeps
						// them and advances the page counter.
						if (state==DataState.DATA_INTI||state==DataState.DATA_UPDATE) {
							datas.clear();
						}else {
							page++;
						}
						if(!CollectionsUtils.isEmpty(beans)){
							datas.addAll(beans);
							// Example: with pageSize 10, a page of 7 rows sets PULL_FROM_START so
							// no further pull-up is possible, while 10 rows keeps BOTH. An empty
							// page leaves the mode unchanged.
							if (beans.size()<pageSize) {
								lv_user.setMode(Mode.PULL_FROM_START);
							}else {
								lv_user.setMode(Mode.BOTH);
							}
						}
						adapter.notifyDataSetChanged();
					}else{
						// For code 1, an initial load or refresh clears the old rows before the
						// server message is shown; a pull-up keeps them.
						if (requestState==1) {
							if(state==DataState.DATA_INTI||state==DataState.DATA_UPDATE){
								datas.clear();
							}
							adapter.notifyDataSetChanged();
							showToast(jsonObject.getString("msg"));
						}else{
							showToast(jsonObject.getString("msg"));
						}
					}
				} catch (JSONException e) {
					// Parse errors are only logged, and the list and page stay as they were.
					e.printStackTrace();
				}
			}
			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On a network failure only the indicator is stopped; the data and page counter
				// are untouched.
				lv_user.onRefreshComplete();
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
