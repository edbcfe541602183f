/*
 * Read-only view of a pet fetched by the "id" extra. loadData sends the request, and on a success
 * response it parses the "data" object into PetInfo and fills the avatar and text fields. A failed
 * status only shows the server message, and a transport failure leaves the views unchanged.
 */
package com.zenrevik.pets.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.PetInfo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人的宠物详情（只读）
 */
public class PetDetailActivity extends BaseActivity {
	private TextView tv_name, tv_type, tv_age, tv_sex, tv_birth, tv_group;
	private ImageView iv_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_pet_detail);
		onBack();
		setMyTitle("宠物详情");
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birth = (TextView) findViewById(R.id.tv_birth);
		tv_group = (TextView) findViewById(R.id.tv_group);
		loadData(getIntent().getStringExtra("id"));
	}

	private void loadData(String id) {
		String url = "http://203.0.113.10:8111/app/pet/petinfo";
		RequestParams params = new RequestParams();
		// uid and key are sent only when getUser_2 returns a user; otherwise the request carries
		// only id.
		if (getUser_2() != null) {
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
		}
		params.put("id", id);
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
					// A missing or non-object "data" throws JSONException, which is logged and
					// leaves every view unchanged.
					PetInfo petInfo = JSON.parseObject(jsonObject.getJSONObject("data").toString(), PetInfo.class);
					if (petInfo != null) {
						ImageLoaderUtils.getImageLoader().displayImage(petInfo.getAvatar(), iv_head,
								ImageLoaderUtils.getDisplayImageOptions(R.mipmap.user_def));
						tv_name.setText(petInfo.getName());
						tv_type.setText(petInfo.getKind_name());
						// Sex "1" shows 公 and "2" shows 母; any other value leaves the text view as
						// the layout set it.
						if ("1".equals(petInfo.getSex())) {
							tv_sex.setText("公");
						} else if ("2".equals(petInfo.getSex())) {
							tv_sex.setText("母");
						}
						tv_age.setText(petInfo.getAge());
						tv_birth.setText(petInfo.getBirth_status());
						tv_group.setText(petInfo.getGroup());
					}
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
