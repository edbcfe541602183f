/*
 * Lets the user pick one of their pets and hands it back to the calling activity. The pet list is
 * loaded once at startup into a list shared with the adapter. Tapping a row makes it the only
 * checked pet and stores it in info. The right title button returns info under the "info" extra
 * with RESULT_OK and closes the activity, and it does nothing until a row has been tapped.
 */
package com.zenrevik.pets.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.MyPet;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.store.adapter.SelectPetAdapter;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectPetActivity extends BaseActivity {
	private ListView lv_my_pet;
	private List<MyPet> datas=new ArrayList<MyPet>();
	private SelectPetAdapter adapter;
	/**
	 * The pet last tapped, null until the first tap; this object is what gets returned to the
	 * caller.
	 */
	private MyPet info;
	private LinearLayout ll_no_data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化状态栏颜色
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_my_pet);
		initTitle();
		initView();
		initData();
		setListener();
	}
	private void initData() {
		adapter=new SelectPetAdapter(this, datas);
		lv_my_pet.setAdapter(adapter);
		loadData();
	}
	private void setListener() {
		lv_my_pet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every pet is unchecked first so that only one is ever marked; the click position
				// is used directly as an index into datas.
				for (MyPet myPet : datas) {
					myPet.setCheckState(false);
				}
				datas.get(position).setCheckState(true);
				adapter.notifyDataSetChanged();
				info=datas.get(position);
			}
		});
	}
	private void initTitle() {
		super.onBack();
		setMyTitle("选择宠物");
		setRightText("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no selection the button is ignored and the screen stays open.
				if (info!=null) {
					Intent intent=new Intent();
					// The caller reads the chosen pet from the "info" extra when it receives
					// RESULT_OK.
					intent.putExtra("info", info);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	private void initView() {
		lv_my_pet=(ListView)findViewById(R.id.lv_my_pet);
		ll_no_data=(LinearLayout)findViewById(R.id.ll_no_data);
	}
	public void loadData(){
		RequestParams params=new RequestParams();
		if (getUser_2()!=null) {
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
		}
		String url="http://203.0.113.10:8111/app/pet/petlist";
		HttpUtils.get(url, params, new BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=new String (responseBody);
				JSONObject jsonObject;
				try {
					jsonObject=new JSONObject(result);
					int state=ParserUtils.getCode(result);
					// On success the empty-state layout is hidden and the list contents are
					// replaced as a whole.
					if (ParserUtils.isOK(result)) {
						ll_no_data.setVisibility(View.GONE);
						lv_my_pet.setVisibility(View.VISIBLE);
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						List<MyPet> beans=JSON.parseArray(jsonArray.toString(), MyPet.class);
						datas.clear();
						// A null parse result leaves the list empty rather than failing.
						if (beans!=null) {
							datas.addAll(beans);
						}
						adapter.notifyDataSetChanged();
					}else{
						// Code 3 swaps the list for the no-data layout; any other error code only
						// shows the server message and leaves the views unchanged.
						if (state==3) {
							ll_no_data.setVisibility(View.VISIBLE);
							lv_my_pet.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
						}else{
							showToast(jsonObject.getString("msg") );
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					
				}
			}
			// Network failures are ignored: the list stays as it was and no message is shown.
			@Override
			public void onDataFailure(int i, Header[] headers, byte[] body, Throwable e) {
				
			}
		});
	}
	
}
