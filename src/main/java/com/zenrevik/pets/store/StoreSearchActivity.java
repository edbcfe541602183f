/*
 * Searches stores in two modes, both held in the shared searchData object: a fuzzy keyword search,
 * and a refined search built from service type, region, price range and star level. Every query
 * goes through loadNetworkSearchData, which turns searchData, the sort field type and optional
 * coordinates into GET parameters. handleResult then parses the reply into datas and refreshes the
 * adapter. The sort headers set type to 1, 2 or 3; distance sorting first starts a location client
 * and only queries once onLocationChanged reports a fix. The page counter moves only when a later
 * page actually arrives, which keeps load-more requests in step with the rows received.
 */
package com.zenrevik.pets.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenrevik.pets.R;
import com.zenrevik.pets.adapter.StoreAdapter;
import com.zenrevik.pets.bean.CityModel;
import com.zenrevik.pets.bean.DistrictModel;
import com.zenrevik.pets.bean.PriceModel;
import com.zenrevik.pets.bean.ProvinceModel;
import com.zenrevik.pets.bean.StoreEntity;
import com.zenrevik.pets.bean.StoreSearcEntity;
import com.zenrevik.pets.bean.StoreType;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.common.DataState;
import com.zenrevik.pets.dialog.AddressSelectDialog;
import com.zenrevik.pets.store.dialog.PriceSelectDialog;
import com.zenrevik.pets.store.dialog.StoreTypeDialog;
import com.zenrevik.pets.utils.HLog;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.KeyBoardUtils;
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

public class StoreSearchActivity extends BaseActivity implements View.OnClickListener,AMapLocationListener{

	private XListView listView;
	private View v_order_num,v_grade,v_distance;
	private TextView tv_city,tv_order_num,tv_grade,tv_distance,tv_right_search,tv_price,tv_service_type;
	private LinearLayout llStoreHead,ll_search,ll_data_list;
	private EditText et_search;
	private Button btn_search;
	private ImageView iv_star1,iv_star2,iv_star3,iv_star4,iv_star5;
	private StoreAdapter mStoreAdapter;
	/**
	 * Backing list shared with mStoreAdapter; handleResult clears it for a first or refreshed load
	 * and appends to it for later pages, so every change must be followed by notifyDataSetChanged.
	 */
	private List<StoreEntity> datas = new ArrayList<>();
	/**
	 * Query state collected from the dialogs, star row and keyword box; the same instance is
	 * reused across searches, so a value set by an earlier search stays until something overwrites
	 * it.
	 */
	private StoreSearcEntity searchData = new StoreSearcEntity();
	private PriceSelectDialog priceDialog;
	private StoreTypeDialog	typeDialog;
	private AddressSelectDialog dialogAddress;
	private List<ProvinceModel> mProvinceDatas;
	/**
	 * Sent as the "type" parameter only when nonzero; onRefresh and onLoadMore also use it to
	 * decide whether the stored coordinates go with the request.
	 */
	private int type = 0;//0精确搜索, 1按照订单量，2按照评分，3按照距离
	/**
	 * pIndex -1 means no region picked, and refined search then sends empty province, city and
	 * district; mlevel is the star count from 0 to 5, with 0 meaning none chosen.
	 */
	private int pIndex = -1,cIndex = 0,dIndex = 0,mlevel =0;//所在省市区列表下标
	private AMapLocationClient mlocationClient;
	/**
	 * Set only by a successful location fix, and sent as strings only when sorting by distance.
	 */
	private double latitude,longtitude;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first, because it creates the dialogs and finds the views that
		// initData and setListener then use.
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_store_search);
		initView();
		initData();
		setListener();
	}

	private void initView() {

		typeDialog = new StoreTypeDialog(this);
		dialogAddress = new AddressSelectDialog(this);
		// The province list is taken from the address dialog so that the indices it reports back
		// can be resolved against the same list.
		mProvinceDatas  = dialogAddress.getProvinceDatas();
		dialogAddress.getWindowTitle(R.string.my_goto_address);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_price = (TextView) findViewById(R.id.tv_price);
		
		iv_star1 = (ImageView) findViewById(R.id.iv_star1);
		iv_star2 = (ImageView) findViewById(R.id.iv_star2);
		iv_star3 = (ImageView) findViewById(R.id.iv_star3);
		iv_star4 = (ImageView) findViewById(R.id.iv_star4);
		iv_star5 = (ImageView) findViewById(R.id.iv_star5);

		btn_search = (Button) findViewById(R.id.btn_search);
		et_search = (EditText) findViewById(R.id.et_search);
		
		listView = (XListView) findViewById(R.id.lv_store);
		tv_right_search = (TextView) findViewById(R.id.tv_right_search);
		tv_service_type = (TextView) findViewById(R.id.tv_service_type);
		tv_city = (TextView) findViewById(R.id.tv_city);
		ll_data_list = (LinearLayout) findViewById(R.id.ll_data_list);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		llStoreHead = (LinearLayout) findViewById(R.id.ll_store_head);
		llStoreHead.setVisibility(View.VISIBLE);//最初有排序条目头文部
		
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		v_order_num = findViewById(R.id.v_order_num);
		v_grade = findViewById(R.id.v_grade);
		v_distance = findViewById(R.id.v_distance);

	}

	
	private void setListener() {
		
		
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.rl_search_city).setOnClickListener(this);
		findViewById(R.id.rl_select_price).setOnClickListener(this);
		findViewById(R.id.rl_serive_type).setOnClickListener(this);
		
		findViewById(R.id.ll_order_num).setOnClickListener(this);
		findViewById(R.id.ll_grade).setOnClickListener(this);
		findViewById(R.id.ll_distance).setOnClickListener(this);
		tv_right_search.setOnClickListener(this);
		iv_star1.setOnClickListener(this);
		iv_star2.setOnClickListener(this);
		iv_star3.setOnClickListener(this);
		iv_star4.setOnClickListener(this);
		iv_star5.setOnClickListener(this);
		btn_search.setOnClickListener(this);
		tv_right_search.setOnClickListener(this);
		
		
		// The editor action only hides the keyboard and consumes the event; a search still needs a
		// tap on one of the search buttons.
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
            	KeyBoardUtils.closeKeybord(et_search, StoreSearchActivity.this);
                return true;
            }
        });
		et_search.setOnClickListener(this);
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, final int count) {
				
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				// Empty text shows the search panel again and any text shows the result list, so
				// clearing the box hides results without sending a new query.
				if(TextUtils.isEmpty(s)){
					ll_data_list.setVisibility(View.GONE);
					ll_search.setVisibility(View.VISIBLE);
				}else{
					ll_data_list.setVisibility(View.VISIBLE);
					ll_search.setVisibility(View.GONE);
				}
				
			}
		});
		
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onRefresh() {
				page = 1;
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd---HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
				String strDate = formatter.format(curDate);
				listView.setRefreshTime(strDate);
				// Only distance sorting carries the last known coordinates; other modes pass empty
				// strings, which loadNetworkSearchData leaves out of the request.
				if(type == 3){
					loadNetworkSearchData(DataState.DATA_UPDATE, searchData,longtitude+"", latitude+"");
				}else{
					loadNetworkSearchData(DataState.DATA_UPDATE, searchData,"", "");
				}
				
			}
			
			@Override
			public void onLoadMore() {
				if(type == 3){
					loadNetworkSearchData(DataState.DATA_NEXT, searchData,longtitude+"", latitude+"");
				}else{
					loadNetworkSearchData(DataState.DATA_NEXT, searchData,"", "");
				}
			}
		});
		typeDialog.setOnItemListener(new StoreTypeDialog.OnItemListener() {
			
			@Override
			public void onItem(StoreType type) {
				tv_service_type.setText(type.getName());
				// The chosen service id is used by the next refined query and is also passed to
				// the detail screen when a store is opened.
				searchData.setService_id(type.getId());
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(StoreSearchActivity.this,StoreDetailActvity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The clicked position is shifted down by one before indexing datas, so a tap at
				// position 1 opens datas.get(0).
				intent.putExtra("shop_id", datas.get(position-1).getId());
				intent.putExtra("service_id", searchData.getService_id());
				startActivity(intent);
			}
		});
	}
	private void initData() {

		// The adapter holds the same datas list, so later edits to datas appear once
		// notifyDataSetChanged is called.
		mStoreAdapter = new StoreAdapter(this, datas);
		listView.setAdapter(mStoreAdapter);

	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Each star case lights stars 1 through n, darkens the rest and sets mlevel to n; tapping
		// the third star, for example, gives mlevel 3, later sent as star_num "3".
		case R.id.iv_star1:
			iv_star1.setImageResource(R.mipmap.star_light);
			iv_star2.setImageResource(R.mipmap.star_dark);
			iv_star3.setImageResource(R.mipmap.star_dark);
			iv_star4.setImageResource(R.mipmap.star_dark);
			iv_star5.setImageResource(R.mipmap.star_dark);
			mlevel = 1;
			break;
		case R.id.iv_star2:
			iv_star1.setImageResource(R.mipmap.star_light);
			iv_star2.setImageResource(R.mipmap.star_light);
			iv_star3.setImageResource(R.mipmap.star_dark);
			iv_star4.setImageResource(R.mipmap.star_dark);
			iv_star5.setImageResource(R.mipmap.star_dark);
			mlevel = 2;
			break;
		case R.id.iv_star3:
			iv_star1.setImageResource(R.mipmap.star_light);
			iv_star2.setImageResource(R.mipmap.star_light);
			iv_star3.setImageResource(R.mipmap.star_light);
			iv_star4.setImageResource(R.mipmap.star_dark);
			iv_star5.setImageResource(R.mipmap.star_dark);
			mlevel = 3;
			break;
		case R.id.iv_star4:
			iv_star1.setImageResource(R.mipmap.star_light);
			iv_star2.setImageResource(R.mipmap.star_light);
			iv_star3.setImageResource(R.mipmap.star_light);
			iv_star4.setImageResource(R.mipmap.star_light);
			iv_star5.setImageResource(R.mipmap.star_dark);
			mlevel = 4;
			break;
		case R.id.iv_star5:
			iv_star1.setImageResource(R.mipmap.star_light);
			iv_star2.setImageResource(R.mipmap.star_light);
			iv_star3.setImageResource(R.mipmap.star_light);
			iv_star4.setImageResource(R.mipmap.star_light);
			iv_star5.setImageResource(R.mipmap.star_light);
			mlevel = 5;
			break;
		case R.id.tv_right_search://模糊搜索
			toFuzzySearch();
			break;
		case R.id.rl_serive_type://服务类型
			typeDialog.show();
			break;
		case R.id.rl_search_city://服务城市
			showAddressDialog();
			break;
		case R.id.rl_select_price://选择价格
			showPriceDialog();
			break;	
		case R.id.btn_search://精确搜索
			toRefinedSearch();
			break;	
		case R.id.ll_order_num://订单量
			// Sorting by order count or grade reruns the current searchData from page 1 without
			// coordinates.
			type = 1;
			setTitleColor(0);
			loadNetworkSearchData(DataState.DATA_INTI, searchData,"", "");
			break;	
		case R.id.ll_grade://评分
			type = 2;
			setTitleColor(1);
			loadNetworkSearchData(DataState.DATA_INTI, searchData, "", "");
			break;	
		case R.id.ll_distance://距离
			// No request is sent here; the distance query goes out from onLocationChanged once a
			// fix arrives.
			type = 3;
			initDisInfo();
			break;	
		default:
			break;
		}

	}


	private void initDisInfo() {
		type = 3;
		setTitleColor(2);
		initLocation();
	}

	/**
	 * Switches searchData to keyword mode; the other filters stay on the object, but
	 * loadNetworkSearchData ignores them in this mode. type is not reset, so an active sort is
	 * still sent.
	 */
	private void toFuzzySearch() {

		
		ll_search.setVisibility(View.GONE );
		ll_data_list.setVisibility(View.VISIBLE);
		
		searchData.setSearchType("fuzzy");
		String keyword = et_search.getText().toString().trim();
		searchData.setKeyword(keyword);
		loadNetworkSearchData(DataState.DATA_INTI, searchData, "", "");

	}
	private void toRefinedSearch() {
		
		// Refined search drops any sort, so no "type" parameter is sent and the stored order
		// becomes "0".
		type = 0;
		ll_search.setVisibility(View.GONE );
		ll_data_list.setVisibility(View.VISIBLE);
		
		String price = tv_price.getText().toString();
		searchData.setSearchType("refined");
		searchData.setStar_num(""+mlevel);
		searchData.setOrder(""+type);
		if(!TextUtils.isEmpty(price)){
			// A label such as "50-100" is sent as "50,100"; an empty label leaves any earlier
			// price on searchData unchanged.
			searchData.setPrice(price.replace("-", ","));
		}
		// Region codes are resolved from the three saved indices; with no selection the fields are
		// blanked so an earlier region is not reused.
		if(pIndex != -1){
			searchData.setProvince(mProvinceDatas.get(pIndex).getCode());
			searchData.setCity(mProvinceDatas.get(pIndex).getCity().get(cIndex).getCode());
			searchData.setDistrict(mProvinceDatas.get(pIndex).getCity().get(cIndex).getDistinct().get(dIndex).getCode());
		}else{
			searchData.setProvince("");
			searchData.setCity("");
			searchData.setDistrict("");
		}
		loadNetworkSearchData(DataState.DATA_INTI, searchData,"", "");
	}
	
	private void showPriceDialog(){
		// The dialog is built once with three fixed ranges; choosing one only updates tv_price,
		// which toRefinedSearch reads later.
		if(priceDialog == null){
			List<PriceModel> myMode = new ArrayList<>();
			myMode.add(new PriceModel("50-100","1"));
			myMode.add(new PriceModel("100-200","2"));
			myMode.add(new PriceModel("200-500","3"));
			priceDialog = new PriceSelectDialog(this, myMode, new PriceSelectDialog.OnItemListener() {
				
				@Override
				public void onItem(PriceModel model) {
					tv_price.setText(model.getName());
					
				}
			});
		}
		priceDialog.show();
	}
	
	/**
	 * 选择所在地址
	 */
	public void showAddressDialog() {

		// The listener is replaced each time the dialog opens. Indices are saved before the name
		// lookup, so they are kept even if the lookup throws and the label is left unchanged.
		dialogAddress.setOnCallbackListener(new AddressSelectDialog.OnCallbackListener() {

					@Override
					public void onItem(int pIndex,int cIndex,int dIndex) {
						StoreSearchActivity.this.pIndex = pIndex;
						StoreSearchActivity.this.cIndex = cIndex;
						StoreSearchActivity.this.dIndex = dIndex;
						try {
							String mCurrentProviceName = mProvinceDatas.get(pIndex).getName();
							String mCurrentCityName = mProvinceDatas.get(pIndex).getCity().get(cIndex).getName();
							String mCurrentDistrictName = mProvinceDatas.get(pIndex).getCity().get(cIndex).getDistinct().get(dIndex).getName();

							String address = mCurrentProviceName;
							// The city is appended only when it is nonempty, differs from the
							// province and the district is not the marker value; the district is
							// appended when nonempty and not that marker. Province P, city P and
							// district D give "P D".
							if(!TextUtils.isEmpty(mCurrentCityName) && !mCurrentCityName.equals(mCurrentProviceName) && !"无".equals(mCurrentDistrictName)){
								address = address + " " +mCurrentCityName;
							}

							if(!TextUtils.isEmpty(mCurrentDistrictName) && !"无".equals(mCurrentDistrictName)){
								address = address +" " +mCurrentDistrictName;
							}
							
							tv_city.setText(address);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		dialogAddress.show();
	}
	

	/**
	 * Number of the last page loaded into datas; handleResult advances it only after a load-more
	 * succeeds.
	 */
	private int page = 1;
	/**
	 * Sent with every request and compared with the reply size to decide whether more pages may
	 * exist.
	 */
	private int pagesize = 20;
	/**
	 * 通过网络获取列表
	 * 
	 * @param state
	 */
	public void loadNetworkSearchData(final DataState state,StoreSearcEntity data,String lng,String lat) {
		// A null search object sends no request and leaves the list indicators as they are.
		if(data!= null){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("pagesize", pagesize);
			if (getUser_2() != null) {
				params.put("uid", getUser_2().getId());
				params.put("key", getUser_2().getKey());
			}
			if(type != 0){
				params.put("type", type);//订单 type 1  评分 type 2  距离type 3
			}
			if(!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)){
				params.put("lng", lng);
				params.put("lat", lat);
			}
			
			// First and refreshed loads reset page to 1. Load-more asks for page + 1 without
			// changing page; after page 1, for example, it requests 2, and page becomes 2 only
			// when that reply is handled.
			if (state == DataState.DATA_INTI || state == DataState.DATA_UPDATE) {
				page = 1;
				params.put("page", page);
			} else if (state == DataState.DATA_NEXT) {
				params.put("page", page + 1);
			}
			// Fuzzy mode sends only the keyword; otherwise each filter is added only when
			// nonempty, so unset filters never reach the server.
			if("fuzzy".equals(data.getSearchType())){//模糊搜索
				params.put("keyword",data.getKeyword());
			}else{//精确搜索
				if(!TextUtils.isEmpty(data.getService_id())){
					params.put("service_id",data.getService_id());
				}
				if(!TextUtils.isEmpty(data.getProvince())){
					params.put("province",data.getProvince());
				}
				if(!TextUtils.isEmpty(data.getCity())){
					params.put("city",data.getCity());
				}
				if(!TextUtils.isEmpty(data.getDistrict())){
					params.put("district",data.getDistrict());
				}
				if(!TextUtils.isEmpty(data.getStar_num())){
					params.put("star_num",data.getStar_num());
				}
				if(!TextUtils.isEmpty(data.getPrice())){
					params.put("price",data.getPrice());
				}
			}
			String baseurl = "http://203.0.113.10:8111/app/shop/shoplist";
			String url = UrlUtils.formatUrl(baseurl, params);
			HLog.i("msg", baseurl);
			HttpUtils.get(url, new BaseResponseHandler() {
				@Override
				public void onDataSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					handleResult(state, new String(responseBody));
				}

				@Override
				public void onDataFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// Failure and finish both stop the refresh and load-more indicators, so
					// neither keeps spinning after an error.
					listView.stopRefresh();
					listView.stopLoadMore();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					listView.stopRefresh();
					listView.stopLoadMore();
				}
			});
		}
		
		
	}

	private void handleResult(DataState state, String json) {
		listView.stopRefresh();
		listView.stopLoadMore();
		// A code of 0 fills the list and 1 clears it for first or refreshed loads; any other code
		// only shows the server message.
		int code = ParserUtils.getCode(json);
		if (code == 0) {
			List<StoreEntity> beans = null;
			try {
				// beans starts as an empty list, so if the reply has no "data" array the
				// JSONException leaves it empty. A first load then ends with an empty list and
				// load-more disabled.
				beans = new ArrayList<>();
				JSONObject jo =	new JSONObject(json);
				JSONArray jsonArray = jo.getJSONArray("data");
				beans = JSON.parseArray(jsonArray.toString(), StoreEntity.class);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			

			if (DataState.DATA_INTI == state
					|| DataState.DATA_UPDATE == state) {// 初始化数据
				datas.clear();
			}
			if (beans != null) {
				// A short page means no more data: 12 rows with pagesize 20 disables load-more,
				// while exactly 20 keeps it enabled.
				if (beans.size() < pagesize) {// 本次获取的数据小于每页的 数据个数
					listView.setPullLoadEnable(false);// 禁止还能向上滚动加载数据
				} else {
					listView.setPullLoadEnable(true);
				}
				if (DataState.DATA_INTI == state
						|| DataState.DATA_UPDATE == state) {// 初始化数据
					datas.addAll(beans);
				} else if (state == DataState.DATA_NEXT) {// 加载下一页的数据
					datas.addAll(beans);
					// page advances only here, after the next page's rows are appended, so a
					// failed load-more asks for the same page again.
					page++;
				}
			}
			mStoreAdapter.notifyDataSetChanged();

		} else if(code == 1){
			// For code 1, first and refreshed loads clear the list, while load-more keeps the rows
			// already shown; the message is shown either way.
			if (DataState.DATA_INTI == state || DataState.DATA_UPDATE == state) datas.clear();
			mStoreAdapter.notifyDataSetChanged();
			showToast(ParserUtils.getMsg(json));
		}else {
			showToast(ParserUtils.getMsg(json));
		}

	}
	
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// Coordinates are stored and the query sent only on error code 0. Location stops only
			// after a success, so failed attempts keep repeating at the configured interval.
			if (amapLocation.getErrorCode() == 0) {
				latitude = amapLocation.getLatitude();
				longtitude = amapLocation.getLongitude();
				
				loadNetworkSearchData(DataState.DATA_INTI, searchData, longtitude+"", latitude+"");
				//关闭定位
				mlocationClient.stopLocation();
			}
		}
	}
	@Override
	public void setTitleColor(int indext) {
		// All three headers are first reset to unselected, then one is highlighted. The values 4
		// and 0 are View.INVISIBLE and View.VISIBLE; index 0 is order count, 1 grade and 2
		// distance, and any other index leaves none highlighted.
		tv_order_num.setTextColor(getResources().getColor(R.color.bind_no));
		tv_grade.setTextColor(getResources().getColor(R.color.bind_no));
		tv_distance.setTextColor(getResources().getColor(R.color.bind_no));
		v_order_num.setVisibility(4);
		v_grade.setVisibility(4);
		v_distance.setVisibility(4);
		
		switch (indext) {
		case 0:
			tv_order_num.setTextColor(getResources().getColor(R.color.bind_sel));
			v_order_num.setVisibility(0);
			break;
		case 1:
			tv_grade.setTextColor(getResources().getColor(R.color.bind_sel));
			v_grade.setVisibility(0);
			break;
		case 2:
			tv_distance.setTextColor(getResources().getColor(R.color.bind_sel));
			v_distance.setVisibility(0);
			break;

		default:
			break;
		}
		
	}
	
	private void initLocation() {
		

		// Any previous client is destroyed before a new one is made, so repeated taps on distance
		// do not leave several clients reporting to this listener.
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
		}
		mlocationClient = new AMapLocationClient(this);
		AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
		//初始化定位
		
		mlocationClient.setLocationListener(this);
		//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置定位间隔,单位毫秒
		int interval = 2000;
		// Fixes are requested every 2000 milliseconds until onLocationChanged stops the client
		// after the first successful one.
		mLocationOption.setInterval(interval);
		//设置定位参数
		mlocationClient.setLocationOption(mLocationOption);
		//开始定位，定位成功后在onLocationChanged中停止
		mlocationClient.startLocation();
	
	}

	@Override
	protected void onDestroy() {
		// Releases the location client if distance sorting ever created it; clearing the field
		// keeps later checks from using a destroyed client.
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
			mlocationClient = null;
		}
		super.onDestroy();
	}
	
	
}
