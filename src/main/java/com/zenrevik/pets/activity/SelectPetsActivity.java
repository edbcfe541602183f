/*
 * Lists the kinds for the pet type carried in the "info" PetInfo extra and lets the user pick one.
 * With type 100 the choice is written into the PetInfo and returned with RESULT_OK. Otherwise the
 * activity is registered with ActivityControlerUitls and the PetInfo goes on to
 * PetAddBirthdayActivity. getPetKind fills the shared datas list that the sticky-header adapter
 * shows.
 */
package com.zenrevik.pets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.adapter.PetsAdapter;
import com.zenrevik.pets.bean.PetInfo;
import com.zenrevik.pets.bean.Species;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.my.PetAddBirthdayActivity;
import com.zenrevik.pets.utils.ActivityControlerUitls;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 添加宠物--品种（type 为 100 时只选品种并返回）
 */
public class SelectPetsActivity extends BaseActivity {
	private PetInfo petInfo;
	/**
	 * -1 when the extra is absent, which counts as the normal add flow and not the type 100 case.
	 */
	private int type;
	private List<Species> datas = new ArrayList<Species>();
	private PetsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_select_pets);
		petInfo = (PetInfo) getIntent().getSerializableExtra("info");
		type = getIntent().getIntExtra("type", -1);
		if (type != 100) {
			ActivityControlerUitls.addActivity(this);
		}
		onBack();
		setMyTitle("品种");
		StickyListHeadersListView lv_pets = (StickyListHeadersListView) findViewById(R.id.lv_pets);
		adapter = new PetsAdapter(this, datas);
		lv_pets.setAdapter(adapter);
		lv_pets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(datas.get(position));
			}
		});
		getPetKind();
	}

	private void select(Species species) {
		// Changes the PetInfo received from the intent; the chosen kind id goes into pet_kind in
		// both modes.
		petInfo.setPet_kind(species.getId());
		if (type == 100) {
			// 选择器：名称即品种名
			petInfo.setName(species.getName());
			Intent intent = new Intent();
			intent.putExtra("info", petInfo);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			Intent intent = new Intent(this, PetAddBirthdayActivity.class);
			// With CLEAR_TOP, if PetAddBirthdayActivity is already on the task stack, the
			// activities above it are closed instead of another copy being stacked on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("info", petInfo);
			startActivity(intent);
		}
	}

	private void getPetKind() {
		String url = "http://203.0.113.10:8111/app/pet/getPetKind";
		RequestParams params = new RequestParams();
		// Needs a user from getUser_2 and a non-null petInfo; pid carries petInfo's pet type,
		// which decides the kinds listed.
		params.put("uid", getUser_2().getId());
		params.put("key", getUser_2().getKey());
		params.put("pid", petInfo.getPet_type());
		HttpUtils.get(url, params, new BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				if (!ParserUtils.isOK(json)) {
					showToast(ParserUtils.getMsg(json));
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(json);
					List<Species> beans = JSON.parseArray(jsonObject.getJSONArray("data").toString(), Species.class);
					// The list is replaced, not appended to, and a null parse result leaves it
					// empty.
					datas.clear();
					if (beans != null) {
						datas.addAll(beans);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
}
