/*
 * Backs the home-page pet store list: it builds a paged shop-list request from the current sort
 * tab, service filter and optional coordinates, then merges each reply into datas for
 * StoreAdapter. A tab click, a chosen service type, a pull gesture or a location fix all funnel
 * into loadNetworkData, and its response handler passes the reply with the request's DataState to
 * handleResult. page, type, serviceType and the last coordinates are shared state that later
 * refreshes and load-mores reuse. The distance tab loads only after AMap delivers a successful
 * fix.
 */
package com.zenrevik.pets.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenrevik.pets.R;
import com.zenrevik.pets.adapter.StoreAdapter;
import com.zenrevik.pets.bean.StoreEntity;
import com.zenrevik.pets.bean.StoreType;
import com.zenrevik.pets.common.BaseFragment;
import com.zenrevik.pets.common.DataState;
import com.zenrevik.pets.store.StoreDetailActvity;
import com.zenrevik.pets.store.StoreSearchActivity;
import com.zenrevik.pets.store.dialog.StoreTypeDialog;
import com.zenrevik.pets.utils.HLog;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.UrlUtils;
import com.zenrevik.pets.view.xlistView.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类的功能：首页宠物店
 */

public class StoreFragment extends BaseFragment implements View.OnClickListener,
		AMapLocationListener, XListView.IXListViewListener, AdapterView.OnItemClickListener
{

	/**
	 * Static handle set in onCreateView and cleared in onDestroy, so getInstance returns null
	 * before the first view is created or after the fragment is destroyed.
	 */
	private static StoreFragment instance;

	private View view;

	private StoreAdapter mStoreAdapter;

	private XListView listView;

	/**
	 * Held by reference by mStoreAdapter; handleResult edits this list in place and then notifies
	 * the adapter, so it must not be reassigned.
	 */
	private List<StoreEntity> datas = new ArrayList<>();

	/**
	 * Last page that was appended. Init and refresh reset it to 1; a next-page request asks for
	 * page + 1, and only handleResult advances it, so a failed load-more retries the same page.
	 */
	private int page = 1;

	private int pagesize = 20;

	/**
	 * Sent as "order": 1 from the order tab, 2 from the grade tab (the default), 3 from the
	 * distance tab. A value of 3 also makes refresh and load-more send coordinates.
	 */
	private int type = 2;

	private TextView tv_order_num, tv_grade, tv_distance;

	private View v_order_num, v_grade, v_distance;

	private AMapLocationClient mlocationClient;

	private double latitude;

	private double longtitude;

	/**
	 * Service id picked in typeDialog; "0" means no filter, and then service_id is left out of the
	 * request.
	 */
	private String serviceType = "0";

	private StoreTypeDialog typeDialog;


	private static boolean isFistOpen = true;

	private LinearLayout llStoreHead;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		instance = this;
		view = inflater.inflate(R.layout.fragment_store, null);
		initView();
		initData();
		setListener();
		return view;
	}

	/**
	 * 刷新加载数据
	 */
	public void reFresh()
	{
		loadNetworkData(DataState.DATA_INTI);
	}

	/**
	 * Set true whenever a request starts and false only when it fails, so onHiddenChanged reloads
	 * only after a failed request.
	 */
	private boolean hasData;

	private void setListener()
	{
		view.findViewById(R.id.ll_order_num).setOnClickListener(this);
		view.findViewById(R.id.ll_grade).setOnClickListener(this);
		view.findViewById(R.id.ll_distance).setOnClickListener(this);
		view.findViewById(R.id.iv_search).setOnClickListener(this);
		view.findViewById(R.id.iv_back).setOnClickListener(this);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// Picking a service type restarts the list from page 1 with the current sort. reFresh
		// sends no coordinates.
		typeDialog.setOnItemListener(new StoreTypeDialog.OnItemListener()
		{
			@Override
			public void onItem(StoreType type)
			{
				serviceType = type.getId();
				reFresh();
			}
		});
	}

	private void initView()
	{

		typeDialog = new StoreTypeDialog(mActivity);

		listView = (XListView) view.findViewById(R.id.lv_store);

		tv_order_num = (TextView) view.findViewById(R.id.tv_order_num);
		tv_grade = (TextView) view.findViewById(R.id.tv_grade);
		tv_distance = (TextView) view.findViewById(R.id.tv_distance);

		v_order_num = view.findViewById(R.id.v_order_num);
		v_grade = view.findViewById(R.id.v_grade);
		v_distance = view.findViewById(R.id.v_distance);

		llStoreHead = (LinearLayout) view.findViewById(R.id.layout_head);
		llStoreHead.setVisibility(View.VISIBLE);
	}

	private void initData()
	{
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		mStoreAdapter = new StoreAdapter(mActivity, datas);
		listView.setAdapter(mStoreAdapter);

		// Sort 2 pairs with tab index 1, so the highlighted tab matches the order that is sent.
		type = 2;
		setTitleColor(1);
		loadNetworkData(DataState.DATA_INTI);
	}

	/**
	 * All three tabs are reset first, then index 0, 1 or 2 is highlighted. Any other value leaves
	 * every tab unhighlighted.
	 */
	public void setTitleColor(int i)
	{
		tv_order_num.setTextColor(getResources().getColor(R.color.bind_no));
		tv_grade.setTextColor(getResources().getColor(R.color.bind_no));
		tv_distance.setTextColor(getResources().getColor(R.color.bind_no));
		v_order_num.setVisibility(View.INVISIBLE);
		v_grade.setVisibility(View.INVISIBLE);
		v_distance.setVisibility(View.INVISIBLE);
		switch (i)
		{
			case 0:
				tv_order_num.setTextColor(getResources().getColor(R.color.bind_sel));
				v_order_num.setVisibility(View.VISIBLE);
				break;
			case 1:
				tv_grade.setTextColor(getResources().getColor(R.color.bind_sel));
				v_grade.setVisibility(View.VISIBLE);
				break;
			case 2:
				tv_distance.setTextColor(getResources().getColor(R.color.bind_sel));
				v_distance.setVisibility(View.VISIBLE);
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_back:
				mActivity.finish();
				break;

			case R.id.iv_search:
				startIntent(mActivity, StoreSearchActivity.class);
				break;

			case R.id.ll_order_num: //接单
				type = 1;
				setTitleColor(0);
				loadNetworkData(DataState.DATA_INTI);

				break;

			case R.id.ll_grade: //人气
				type = 2;
				setTitleColor(1);
				loadNetworkData(DataState.DATA_INTI);

				break;

			case R.id.ll_distance: //距离
				type = 3;
					// Nothing is loaded here; the list reloads in onLocationChanged once a fix
					// arrives.
					initDisInfo();
				break;
		}
	}

	private void initDisInfo()
	{
		type = 3;
		setTitleColor(2);
		initLocation();
	}


	@Override
	public void onLocationChanged(AMapLocation amapLocation)
	{
		if (amapLocation != null)
		{
			// A fix with a nonzero error code is ignored. The client keeps running at its 2-second
			// interval until a good fix comes.
			if (amapLocation.getErrorCode() == 0)
			{
				latitude = amapLocation.getLatitude();//获取纬度
				longtitude = amapLocation.getLongitude();//获取经度
				loadNetworkData(DataState.DATA_INTI, longtitude + "", latitude + "");
				// Stopping after the first good fix means each distance tap causes one list load
				// rather than one every two seconds.
				mlocationClient.stopLocation();
			}
		}
	}

	private void initLocation()
	{
		// Any earlier client is stopped and destroyed before it is replaced, so only one client
		// reports to this listener.
		if (mlocationClient != null)
		{
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
		}
		mlocationClient = new AMapLocationClient(mActivity);
		//初始化定位参数
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		//设置定位监听
		mlocationClient.setLocationListener(this);
		//设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(2000);

		mlocationClient.setLocationOption(mLocationOption);
		mlocationClient.startLocation();
	}

	public void loadNetworkData(DataState state)
	{
		// The coordinates are null, and TextUtils.isEmpty treats null as empty, so no lng or lat
		// is sent.
		loadNetworkData(state, null, null);
	}

	public void loadNetworkData(DataState state, String lng, String lat)
	{
		hasData = true;
		Map<String, Object> params = new HashMap<>();
		params.put("pagesize", pagesize);

		if (this.getUser() != null)
		{
			params.put("uid", this.getUser().getId());
			params.put("key", this.getUser().getKey());
		}

		if (type != 0)
		{
			params.put("order", type);
		}

		if (!serviceType.equals("0"))
		{
			params.put("service_id", serviceType);
		}

		if (!TextUtils.isEmpty(lng))
		{
			params.put("lng", lng);
		}

		if (!TextUtils.isEmpty(lat))
		{
			params.put("lat", lat);
		}

		// Init and refresh always request page 1. DATA_NEXT asks for the page after the last one
		// appended: with page 2 it requests page 3. Any other state sends no page parameter.
		if (state == DataState.DATA_INTI || state == DataState.DATA_UPDATE)
		{
			page = 1;
			params.put("page", page);
		}
		else if (state == DataState.DATA_NEXT)
		{
			params.put("page", page + 1);
		}

		String url = UrlUtils.formatUrl("http://203.0.113.10:8111/app/shop/shoplist", params);
		HLog.i("msg", url);
		HttpUtils.get(url, new BaseResponseHandler()
		{
			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				// The state captured here lets the reply be applied in the mode of the request
				// that produced it.
				handleResult(state, new String(responseBody));
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				// On failure the list and page stay as they were; only the spinners stop and
				// hasData is cleared.
				listView.stopRefresh();
				listView.stopLoadMore();
				hasData = false;
			}

			@Override
			public void onFinish()
			{
				super.onFinish();
				listView.stopRefresh();
				listView.stopLoadMore();
			}
		});
	}

	private void handleResult(DataState state, String json)
	{
		listView.stopRefresh();
		listView.stopLoadMore();
		// Code 0 parses and merges rows. Code 1 empties the list on init or refresh and shows the
		// server message. Any other code only shows the message and keeps the current rows.
		int code = ParserUtils.getCode(json);
		if (code == 0)
		{
			List<StoreEntity> beans = null;
			try
			{
				// If the org.json steps throw, beans stays an empty list, so the code below still
				// runs and turns load-more off.
				beans = new ArrayList<>();
				JSONObject jo = new JSONObject(json);
				JSONArray array = jo.getJSONArray("data");
				beans = JSON.parseArray(array.toString(), StoreEntity.class);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

			if (DataState.DATA_INTI == state || DataState.DATA_UPDATE == state)
			{
				// The clear happens before the null check, so init and refresh empty the list even
				// when beans is null.
				datas.clear();
			}

			if (beans != null)
			{
				// A short page is taken as the last one. With pagesize 20, 13 rows turn load-more
				// off. Exactly 20 rows keep it on, and if the next page returns 0 rows it is
				// turned off then.
				if(beans.size() < pagesize){
					listView.setPullLoadEnable(false);
				}else{
					listView.setPullLoadEnable(true);
				}
				if (DataState.DATA_INTI == state || DataState.DATA_UPDATE == state)
				{
					datas.addAll(beans);
				}
				else if (state == DataState.DATA_NEXT)
				{
					datas.addAll(beans);
					// page advances only after the rows are appended, keeping it equal to the last
					// page shown.
					page += 1;
				}
			}

			mStoreAdapter.notifyDataSetChanged();
		}
		else if (code == 1)
		{
			//.清空列表
			if (DataState.DATA_INTI == state || DataState.DATA_UPDATE == state) datas.clear();
			mStoreAdapter.notifyDataSetChanged();
			showToast(ParserUtils.getMsg(json));
		}
		else
		{
			showToast(ParserUtils.getMsg(json));
		}
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void onRefresh()
	{
		page = 1;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd---HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String strDate = formatter.format(curDate);
		listView.setRefreshTime(strDate);
		// The distance sort reuses the last fix instead of locating again. Before any fix both
		// values are 0.0, which is sent as "0.0".
		if (type == 3)
		{
			loadNetworkData(DataState.DATA_UPDATE, longtitude + "", latitude + "");
		}
		else
		{
			loadNetworkData(DataState.DATA_UPDATE);
		}
	}

	@Override
	public void onLoadMore()
	{
		if (type == 3)
		{
			loadNetworkData(DataState.DATA_NEXT, longtitude + "", latitude + "");
		}
		else
		{
			loadNetworkData(DataState.DATA_NEXT);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		// The static flag is cleared before the check further down, so by then it is always false
		// and the type dialog opens every time the fragment is shown.
		if(isFistOpen){
			isFistOpen = false;
		}
		if (!hidden)
		{
			if (!hasData)
			{
				reFresh();
			}
			if(!isFistOpen){
				typeDialog.show();
			}
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mlocationClient != null)
		{
			mlocationClient.stopLocation();
			mlocationClient.onDestroy();
			mlocationClient = null;
		}
		instance = null;
	}

	public static StoreFragment getInstance()
	{
		return instance;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent intent = new Intent(getActivity(),StoreDetailActvity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// List positions run one ahead of datas: position 1 opens datas[0]. The current service
		// filter is passed along with the shop id.
		intent.putExtra("shop_id",datas.get(position-1).getId());
		intent.putExtra("service_id",serviceType);
		startActivity(intent);
	}
}
