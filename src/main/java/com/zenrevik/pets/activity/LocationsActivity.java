/*
 * Finds the device's position once and offers it as a single list row, and a tap on that row ends
 * the screen with RESULT_OK and the values as String extras. On API 23 and above, location starts
 * from the haveDoPermission hook after the permission request; below that it starts at once.
 * onDestroy stops and releases the client.
 */
package com.zenrevik.pets.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择位置：列出当前定位的地址，点击返回 address、lat、lng
 */
public class LocationsActivity extends BaseActivity {
	private AMapLocationClient locationClient;
	/**
	 * Each row is a map holding address and detail, which are bound to the two text views, plus
	 * lat and lng, which are used only for the result.
	 */
	private List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.location_activity);
		onBack();
		setMyTitle("选择位置");
		ListView lv_location_search = (ListView) findViewById(R.id.lv_location_search);
		adapter = new SimpleAdapter(this, datas, R.layout.location_activity_item,
				new String[]{"address", "detail"}, new int[]{R.id.tv_address, R.id.tv_address_detail});
		lv_location_search.setAdapter(adapter);
		lv_location_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, String> item = datas.get(position);
				Intent intent = new Intent();
				intent.putExtra("address", item.get("address"));
				intent.putExtra("lat", item.get("lat"));
				intent.putExtra("lng", item.get("lng"));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		if (Build.VERSION.SDK_INT >= 23) {
			Integer[] intege = {4};
			permissionsRelated(intege);
		} else {
			initMap();
		}
	}

	@Override
	protected void haveDoPermission() {
		super.haveDoPermission();
		initMap();
	}

	private void initMap() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
		mOption.setNeedAddress(true);//返回逆地理地址信息
		mOption.setOnceLocation(true);//单次定位
		locationClient = new AMapLocationClient(this);
		locationClient.setLocationOption(mOption);
		// locationListener is a field set when the activity is constructed, so it already has its
		// value here even though it is declared below.
		locationClient.setLocationListener(locationListener);
		locationClient.startLocation();
	}

	// 获取定位结果
	AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// Error code 0 is the success case; a null result or any other code only shows a toast
			// and leaves the list as it was.
			if (null != location && location.getErrorCode() == 0) {
				// For example, province 浙江省, city 杭州市 and district 西湖区 give the detail 浙江省杭州市西湖区,
				// and an empty POI name makes the address 杭州市西湖区.
				String detail = join(location.getProvince(), location.getCity(), location.getDistrict());
				String address = TextUtils.isEmpty(location.getPoiName())
						? join(location.getCity(), location.getDistrict()) : location.getPoiName();
				Map<String, String> item = new HashMap<String, String>();
				item.put("address", address);
				item.put("detail", detail);
				item.put("lat", String.valueOf(location.getLatitude()));
				item.put("lng", String.valueOf(location.getLongitude()));
				// Clearing first keeps the list at one row even if a result arrives more than
				// once.
				datas.clear();
				datas.add(item);
				adapter.notifyDataSetChanged();
			} else {
				showToast("定位失败");
			}
		}
	};

	/**
	 * Concatenates the parts with no separator and skips null or empty ones; with no usable parts
	 * it returns an empty string.
	 */
	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (!TextUtils.isEmpty(part))
				sb.append(part);
		}
		return sb.toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client is null when initMap never ran.
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
	}
}
