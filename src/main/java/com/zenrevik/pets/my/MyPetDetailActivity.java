/*
 * Shows one pet's details, fetched by the id in the launching intent, and sends each detail row to
 * an editing screen. onCreate reads the id, prepares the image loader and views, then calls
 * loadData. Its success callback fills the views and only then attaches the click listeners. Each
 * edit screen is started for a result, and when one returns RESULT_OK, onActivityResult calls
 * loadData again so the page shows the server's copy. The delete label posts a removal request,
 * asks the pet list screen to refresh and closes this screen.
 */
package com.zenrevik.pets.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.d3rich.circledimageview.CircledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.PetInfo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPetDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_name, tv_type, tv_age, tv_sex, tv_birth, tv_del,
			tv_group;
	private CircledImageView civ_pet_head;
	private PetInfo petInfo;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult, where every
	 * one of them leads to the same reload.
	 */
	private static final int REQUEST_CODE_HEAD = 101;
	private static final int REQUEST_CODE_NAME = 102;
	private static final int REQUEST_CODE_TYPE = 103;
	private static final int REQUEST_CODE_SEX = 104;
	private static final int REQUEST_CODE_AGE = 105;
	private static final int REQUEST_CODE_BIRTH = 106;
	private static final int REQUEST_CODE_GROUP = 107;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Pet id from the launching intent; loadData and delPet both send this value rather than the
	 * id held in petInfo.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_my_pet_detail);
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		initImageLoader();
		initTitle();
		initView();
		initData();
	}

	/**
	 * Called from the load success path rather than from onCreate, so rows can only be tapped once
	 * petInfo is set; onClick reads petInfo without a null check.
	 */
	private void setListener() {
		// 设置监听
		findViewById(R.id.rl_name).setOnClickListener(this);
		findViewById(R.id.rl_head).setOnClickListener(this);
		findViewById(R.id.rl_sex).setOnClickListener(this);
		findViewById(R.id.rl_type).setOnClickListener(this);
		findViewById(R.id.rl_age).setOnClickListener(this);
		findViewById(R.id.rl_birth).setOnClickListener(this);
		findViewById(R.id.rl_group).setOnClickListener(this);
		tv_del.setOnClickListener(this);

	}

	private void initImageLoader() {
		imageLoader = ImageLoaderUtils.getImageLoader();
		// These options, built with R.mipmap.user_def, are the ones loadData uses whenever it
		// displays the pet's avatar.
		options = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.user_def,
				true);
	}

	private void initView() {
		civ_pet_head = (CircledImageView) findViewById(R.id.civ_pet_head);
		civ_pet_head.setOval(true);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birth = (TextView) findViewById(R.id.tv_birth);
		tv_del = (TextView) findViewById(R.id.tv_del);
		tv_group = (TextView) findViewById(R.id.tv_group);
	}

	private void initData() {
		loadData();

	}

	/**
	 * Public, and rerun after each successful edit; each call sends a fresh GET with the user's
	 * uid and key plus the pet id.
	 */
	public void loadData() {
		String url = "http://203.0.113.10:8111/app/pet/petinfo";
		RequestParams params = new RequestParams();
		params.put("uid", getUser_2().getId());
		params.put("key", getUser_2().getKey());
		params.put("id", id);
		HttpUtils.get(url, params, new BaseResponseHandler() {

			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					// ParserUtils.isOK judges the raw text; on a non-OK result the server's "msg"
					// field is shown instead. A missing "data" or "msg" field throws
					// JSONException, which is caught and printed, leaving the views unchanged.
					if (ParserUtils.isOK(json)) {
						JSONObject jsonData = jsonObject
								.getJSONObject("data");
						// fastjson maps the fields of the data object onto PetInfo by name.
						petInfo = JSON.parseObject(jsonData.toString(),
								PetInfo.class);
						if (null != petInfo) {
							tv_name.setText(petInfo.getName());
							imageLoader.displayImage(petInfo.getAvatar(),
									civ_pet_head, options);
							tv_type.setText(petInfo.getKind_name());
							// Sex arrives as a string code: "1" and "2" each set a label, while
							// any other value, null included, leaves whatever text tv_sex already
							// had.
							if (("1").equals(petInfo.getSex())) {
								tv_sex.setText("公");
							} else if (("2").equals(petInfo.getSex())) {
								tv_sex.setText("母");
							}

							tv_age.setText(petInfo.getAge());
							tv_birth.setText(petInfo.getBirth_status());
							tv_group.setText(petInfo.getGroup());
							// Listeners are attached again on each successful load, which just
							// replaces the same listener on each row.
							setListener();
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
		setMyTitle("宠物详情");
	}

	@Override
	public void onClick(View v) {
		// Every edit row sends the pet id from petInfo along with the current value of the field
		// it edits.
		switch (v.getId()) {
		case R.id.rl_head:
			// 修改头像
			Intent intentHead = new Intent(this, PetEditHeadActivity.class);
			intentHead.putExtra("id", petInfo.getId());
			intentHead.putExtra("avatar", petInfo.getAvatar());
			startActivityForResult(intentHead, REQUEST_CODE_HEAD);
			break;
		case R.id.rl_name:
			Intent intentName = new Intent(this, PetEditNameActivity.class);
			intentName.putExtra("id", petInfo.getId());
			intentName.putExtra("name", petInfo.getName());
			startActivityForResult(intentName, REQUEST_CODE_NAME);
			break;
		case R.id.rl_type:
			Intent intentType = new Intent(this, PetEditTypeActivity.class);
			intentType.putExtra("id", petInfo.getId());
			intentType.putExtra("pet_type", petInfo.getPet_type());
			intentType.putExtra("pet_kind", petInfo.getPet_kind());
			startActivityForResult(intentType, REQUEST_CODE_TYPE);
			break;
		case R.id.rl_sex:
			Intent intentSex = new Intent(this, PetEditSexActivity.class);
			intentSex.putExtra("id", petInfo.getId());
			intentSex.putExtra("sex", petInfo.getSex());
			startActivityForResult(intentSex, REQUEST_CODE_SEX);
			break;
		case R.id.rl_age:
			// The age row opens the birthday editor and passes the birthday, not the age value
			// shown in tv_age.
			Intent intentAge = new Intent(this, PetEditBirthdayActivity.class);
			intentAge.putExtra("id", petInfo.getId());
			intentAge.putExtra("birthday", petInfo.getBirthday());
			startActivityForResult(intentAge, REQUEST_CODE_AGE);
			break;
		case R.id.rl_group:
			Intent intentGroup = new Intent(this, PetEditGroupActivity.class);
			intentGroup.putExtra("id", petInfo.getId());
			intentGroup.putExtra("gid", petInfo.getGroup_id());
			startActivityForResult(intentGroup, REQUEST_CODE_GROUP);
			break;
		case R.id.rl_birth:
			Intent intentBirth = new Intent(this, PetEditBearActivity.class);
			intentBirth.putExtra("id", petInfo.getId());
			intentBirth.putExtra("birth_status", petInfo.getBirth_status());
			startActivityForResult(intentBirth, REQUEST_CODE_BIRTH);
			break;
		case R.id.tv_del:
			// 删除宠物
			delPet();
			break;

		default:
			break;
		}

	}

	/**
	 * Posts the removal using the intent's id. On success it shows the server message, asks the
	 * pet list screen to reload if that screen's instance exists, and finishes. On a non-OK
	 * response it only shows the message and stays open.
	 */
	private void delPet() {
		RequestParams params = new RequestParams();
		params.put("uid", getUser_2().getId());
		params.put("key", getUser_2().getKey());
		params.put("id", id);
		String url = "http://203.0.113.10:8111/app/pet/petdel";
		HttpUtils.post(url, params, new BaseResponseHandler() {

			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				if (ParserUtils.isOK(json)) {
					showToast(ParserUtils.getMsg(json));
					// 刷新列表
					if (null != MyPetActivity.getInstance()) {
						MyPetActivity.getInstance().refresh();
					}
					// finish runs only on success, after the list refresh has been requested.
					finish();
				} else {
					showToast(ParserUtils.getMsg(json));
				}
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled edit, skip the reload and keep the
		// current values.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_HEAD:
				// 更新修改
				loadData();
				break;
			case REQUEST_CODE_NAME:
				loadData();
				break;
			case REQUEST_CODE_TYPE:
				loadData();
				break;
			case REQUEST_CODE_SEX:
				loadData();
				break;
			case REQUEST_CODE_AGE:
				loadData();
				break;
			case REQUEST_CODE_BIRTH:
				loadData();
				break;
			case REQUEST_CODE_GROUP:
				loadData();
				break;
			default:
				break;
			}
		}

	}
}
