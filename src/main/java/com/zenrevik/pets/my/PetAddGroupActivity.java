/*
 * Offers an optional choice of group during pet creation. The group list is fetched into datas and
 * shown with per-row check states, and a tap checks exactly one row and records its id in gid. The
 * right-hand title button always starts PetAddBearActivity, copying gid into petInfo only when a
 * row was picked. After a pick the button's label changes, but its action stays the same.
 */
package com.zenrevik.pets.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.PetGroup;
import com.zenrevik.pets.bean.PetInfo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.my.adapter.PetAddGroupAdapter;
import com.zenrevik.pets.utils.ActivityControlerUitls;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PetAddGroupActivity extends BaseActivity{
	
	private ListView lv_data;
	private PetAddGroupAdapter adapter;
	private List<PetGroup> datas = new ArrayList<>();
	private TextView tv_next;
	private PetInfo petInfo;
	private RelativeLayout rl_head;
	/**
	 * Id of the checked group. It is null until a row is tapped and is used to restore the check
	 * when the list reloads.
	 */
	private String gid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_pet_add_group);
		ActivityControlerUitls.addActivity(this);
		petInfo = (PetInfo) getIntent().getSerializableExtra("info");
		initTitle();
		initData();
		
		setListener();
	}
	private void setListener() {
		
		lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int index = position;
				// Clearing every other row keeps the selection single.
				for (int i = 0; i < datas.size(); i++) {
					if(i==index){
						datas.get(i).setCheckState(true);
					}else {
						datas.get(i).setCheckState(false);
					}
				}
				gid = datas.get(index).getId();
				adapter.notifyDataSetChanged();
				
				// Only the label changes; the same listener runs either way, so skipping and
				// continuing differ only in whether gid is set.
				tv_next.setText("下一步");
			}
		});
	}
	private void initData() {
		lv_data = (ListView) findViewById(R.id.lv_data);
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		adapter = new PetAddGroupAdapter(this, datas);
		lv_data.setAdapter(adapter);
		
		getGroup();
	}
	public void getGroup() {
		
		String url = "http://203.0.113.10:8111/app/pet/grouplist";
		
		HttpUtils.get(url, new BaseResponseHandler() {

			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);

				try {
					JSONObject jsonObject = new JSONObject(json);
					if (ParserUtils.isOK(json)) {
						// The header row becomes visible only after a successful reply.
						rl_head.setVisibility(View.VISIBLE);
						JSONArray jsonData = jsonObject.getJSONArray("data");
						List<PetGroup> beans = JSON.parseArray(
								jsonData.toString(), PetGroup.class);
						// The list is cleared before refilling, and each row's check is set from
						// gid, so a reload keeps the current selection.
						datas.clear();
						if (beans != null) {
							datas.addAll(beans);
							for (int i = 0; i < datas.size(); i++) {
								if(gid != null && gid.equals(datas.get(i).getId())){
									datas.get(i).setCheckState(true);
								}else {
									datas.get(i).setCheckState(false);
								}
							}
							adapter.notifyDataSetChanged();
						}
					} else {
						showToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}
	private void initTitle() {
		onBack();
		setMyTitle("添加族群");
		setRightTextColor(getResources().getColor(R.color.white));
		tv_next = getRightText();
		setRightText("跳过", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PetAddGroupActivity.this, PetAddBearActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// A null or empty gid leaves petInfo's group as it was; addPet later omits the
				// field when it is empty.
				if(!TextUtils.isEmpty(gid)){
					petInfo.setGroup(gid);
				}
				intent.putExtra("info", petInfo);
				startActivity(intent);
			}
		});
	}

}
