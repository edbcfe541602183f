/*
 * Books a store service appointment: it reads shop, service and price data from the launching
 * intent, collects a service time, a pet, a form of address, a sex and up to nine photos, then
 * posts them as one order and opens AppointmentSuccessActivity when the server accepts it. The
 * fields pet_id and sex are filled in by onActivityResult and the sex buttons, and addOrder reads
 * them to validate the form. The adapter's list holds the chosen photo paths plus a "pic_add"
 * marker entry; addImage rebuilds that list, and getPics filters the marker out for upload.
 */
package com.zenrevik.pets.store;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d3rich.android.http.RequestParams;
import com.d3rich.circledimageview.CircledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.MyPet;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.picture.engin.PictureProvider;
import com.zenrevik.pets.store.adapter.AppointAddImageAdapter;
import com.zenrevik.pets.store.dialog.StoreTimeSelectDialog;
import com.zenrevik.pets.utils.CollectionsUtils;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约
 * 
 */
public class StoreAppointmentActivity extends BaseActivity implements
		View.OnClickListener {

	private Button btn_submit;
	/**
	 * "0" means no sex chosen yet; the two sex buttons set "1" or "2", and addOrder refuses to
	 * submit while it is still "0".
	 */
	private String sex = "0";
	private LinearLayout ll_man, ll_woman;
	private EditText et_detail, et_named;

	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private GridView gv_pics;
	private AppointAddImageAdapter imageAdapter;
	private static final int REQUEST_CODE_SELECT_PET = 101;
	/**
	 * Counts real photo paths only; the "pic_add" marker entry is not included in this limit.
	 */
	private final int IMAGE_MAX = 9;
	private TextView tv_service_time;
	private CircledImageView iv_pet_head;
	private LinearLayout ll_add_pet;
	private TextView tv_pet_name, tv_pet_kind, tv_pet_birthday;
	private RelativeLayout rl_pet;

	/**
	 * Stays null until a pet comes back from SelectPetActivity, so addOrder blocks submission
	 * until then.
	 */
	private String pet_id;
	private TextView tv_shop_name, tv_service_name, tv_money;
	private String service_id;
	private String shop_id, shop_name, service_name, pet_money, money,
			all_money;

	/**
	 * Chooses between the cash-only price (all_money) and the pet-coin plus cash price (pet_money
	 * and money), both for the displayed price and for the request.
	 */
	private boolean is_all;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_appointment);
		// The order matters: initParams fills the intent fields and image loader, initView finds
		// the views, and only then can initData and setListener use them.
		this.initParams();
		initTitle();
		initView();
		initData();
		setListener();

	}

	private void initParams() {
		is_all = getIntent().getBooleanExtra("is_all", false);
		shop_id = getIntent().getStringExtra("shop_id");
		shop_name = getIntent().getStringExtra("shop_name");
		service_name = getIntent().getStringExtra("service_name");
		pet_money = getIntent().getStringExtra("pet_money");
		service_id = getIntent().getStringExtra("service_id");
		money = getIntent().getStringExtra("money");
		all_money = getIntent().getStringExtra("all_money");

		mImageLoader = ImageLoaderUtils.getImageLoader();
		mOptions = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.user_def,
				true);
	}

	private void initData() {
		tv_shop_name.setText(shop_name);
		tv_service_name.setText(service_name);
		// For example, all_money "100" shows "100元/只", while pet_money "20" with money "80" shows
		// "20宠物币+80元/只".
		if (is_all) {
			tv_money.setText(all_money + "元/只");
		} else {
			tv_money.setText(pet_money + "宠物币+" + money + "元/只");
		}

		List<String> pics = new ArrayList<String>();
		// This marker is not a file path; getPics and addImage recognise it only by this exact
		// string.
		pics.add("pic_add");// 第一个显示为添加图片
		imageAdapter = new AppointAddImageAdapter(this, pics);
		gv_pics.setAdapter(imageAdapter);
	}

	private void setListener() {
		this.btn_submit.setOnClickListener(this);
		this.ll_woman.setOnClickListener(this);
		this.ll_man.setOnClickListener(this);
		this.tv_service_time.setOnClickListener(this);
		this.ll_add_pet.setOnClickListener(this);
		// Both the whole row and its text view reach the same case in onClick, so either one opens
		// the time picker.
		findViewById(R.id.rl_service_time).setOnClickListener(this);
	}

	private void initTitle() {
		onBack();
		this.setMyTitle("预约");
	}

	private void initView() {
		this.btn_submit = (Button) findViewById(R.id.btn_submit);

		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		tv_service_name = (TextView) findViewById(R.id.tv_service_name);
		ll_add_pet = (LinearLayout) findViewById(R.id.ll_add_pet);
		ll_man = (LinearLayout) findViewById(R.id.ll_man);
		ll_woman = (LinearLayout) findViewById(R.id.ll_woman);
		tv_service_time = (TextView) findViewById(R.id.tv_service_time);
		gv_pics = (GridView) findViewById(R.id.gv_pics);
		et_detail = (EditText) findViewById(R.id.et_detail);
		et_named = (EditText) findViewById(R.id.et_named);
		tv_money = (TextView) findViewById(R.id.tv_money);
		/**
		 * 宠物
		 */
		rl_pet = (RelativeLayout) findViewById(R.id.rl_pet);
		iv_pet_head = (CircledImageView) findViewById(R.id.iv_pet_head);
		iv_pet_head.setOval(true);
		tv_pet_birthday = (TextView) findViewById(R.id.tv_pet_birthday);
		tv_pet_kind = (TextView) findViewById(R.id.tv_pet_kind);
		tv_pet_name = (TextView) findViewById(R.id.tv_pet_name);
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_service_time:// 服务时间
		case R.id.tv_service_time:

			selectDate();

			break;

		case R.id.ll_add_pet:// 添加宠物

			Intent intent = new Intent(this, SelectPetActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, REQUEST_CODE_SELECT_PET);
			break;
		case R.id.ll_man:// 男
			sex = "1";
			ll_man.setBackgroundResource(R.mipmap.p_sex_bg_sel);
			ll_woman.setBackgroundResource(R.mipmap.p_sex_bg);
			break;

		case R.id.ll_woman:// 女
			sex = "2";
			ll_woman.setBackgroundResource(R.mipmap.p_sex_bg_sel);
			ll_man.setBackgroundResource(R.mipmap.p_sex_bg);
			break;

		case R.id.btn_submit:// 提交

			addOrder(v);

			break;

		default:
			break;
		}
	}

	private void selectDate() {
		final StoreTimeSelectDialog dialog = new StoreTimeSelectDialog(this);
		dialog.show();
		final String currDateTime = dialog.getDateTime();
		dialog.setOnItemListener(new StoreTimeSelectDialog.OnItemListener() {
			public void onItem(String strDate) {
				// The lower bound is captured right after the dialog is shown, and the check is a
				// plain string comparison, so it orders times correctly only when both strings
				// share one fixed-width format.
				if (currDateTime.compareTo(strDate) <= 0) {
					tv_service_time.setText(strDate);
				} else {
					showToast("不能小于当前时间");
				}
			}
		});
	}

	/**
	 * 提交订单
	 * 
	 * @param view
	 */
	public void addOrder(final View view) {

		final String desc = et_detail.getText().toString().trim();
		final String service_time = tv_service_time.getText().toString().trim();
		String named = et_named.getText().toString().trim();

		// The checks run in order (time, pet, name, sex), and the first missing value shows its
		// own toast and stops the submit.
		if (TextUtils.isEmpty(service_time)) {
			showToast("请选择服务时间");
			return;
		}
		if (TextUtils.isEmpty(pet_id)) {
			showToast("请添加宠物");
			return;
		}

		if (TextUtils.isEmpty(named)) {
			showToast("请输入称呼");
			return;
		}
		if ("0".equals(sex)) {
			showToast("请选择性别");
			return;
		}
		// The form of address gets a title for the sex, so "张" becomes "张先生" or "张女士".
		if ("1".equals(sex)) {
			named += "先生";
		} else if ("2".equals(sex)) {
			named += "女士";
		}

		RequestParams params = new RequestParams();
		params.put("uid", getUser_2().getId());
		params.put("key", getUser_2().getKey());
		params.put("pid", pet_id);
		params.put("shop_id", shop_id);
		params.put("service_id", service_id);
		params.put("service_time", service_time);
		params.put("named", named);

		if (is_all) {// 全款支付
			// For full payment no pet coins are sent and the whole cash price goes in money.
			params.put("pet_money", 0);
			params.put("money", all_money);
		} else {// 否则拼宠物币和现金
			params.put("pet_money", pet_money);
			params.put("money", money);
		}

		if (!TextUtils.isEmpty(desc)) {
			params.put("user_service_desc", desc);
		}

		// Each photo becomes a file part named pic0, pic1 and so on; if one file is missing, the
		// loop stops there, but the order is still sent with the parts already added.
		try {
			List<String> pics = this.getPics();
			if (!CollectionsUtils.isEmpty(pics)) {
				for (int i = 0; i < pics.size(); i++) {
					params.put("pic" + i, new File(pics.get(i)));
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// The button stays disabled until either callback re-enables it, so it can't be tapped
		// again while a request is still in flight.
		view.setEnabled(false);
		String url = "http://203.0.113.10:8111/app/shop/addorder";
		HttpUtils.post(url, params, new BaseResponseHandler() {

			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				view.setEnabled(true);
				handleResult(new String(responseBody));
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// On failure the button is re-enabled, but no message is shown.
				view.setEnabled(true);

			}
		});

	}

	/**
	 * When ParserUtils accepts the reply, this reads order_num, id and order_status from its data
	 * object, passes them to the success screen and finishes this one. A missing key throws
	 * JSONException, which is only logged, and the form stays open.
	 */
	protected void handleResult(String json) {

		try {
			JSONObject jsonObject = new JSONObject(json);
			if (ParserUtils.isOK(json)) {
				showToast(jsonObject.getString("msg"));
				JSONObject jsonData = jsonObject.getJSONObject("data");
				String order_num = jsonData.getString("order_num");
				String order_id = jsonData.getString("id");// 订单ID
				String order_status = jsonData.getString("order_status");// 订单Status
				Intent intent = new Intent(this, AppointmentSuccessActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("order_id", order_id);
				intent.putExtra("order_num", order_num);
				intent.putExtra("order_status", order_status);
				startActivity(intent);
				finish();
			} else {
				showToast(jsonObject.getString("msg"));
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}


	/**
	 * 选择图片时调用
	 */
	public void addImage() {
		// The shared static selection list is cleared so choices from an earlier picker session do
		// not carry over.
		PictureProvider.SELECTED_PICTURE_LIST.clear();
		new PictureProvider().start(this,
				new PictureProvider.PictureInterFace() {

					@Override
					public void onPictureSelected(int type,
							List<String> picturePaths, Bitmap camera_image,
							String camera_image_path) {

						List<String> newPics;
						int num;// 已经有的和新增的相加的
						// Gallery case, for example with 6 photos already chosen: picking 2 gives
						// 8, so the list is rebuilt with the marker last; picking 3 gives exactly
						// 9, so the marker is dropped and the grid is full; picking 4 gives 10, so
						// the new picks are ignored and the marker is put back into the adapter's
						// own list, which remove changed in place.
						if (!CollectionsUtils.isEmpty(picturePaths)) {
							List<String> pics = imageAdapter.getDatas();
							pics.remove("pic_add");// 去掉第一个 最后再加
							newPics = new ArrayList<String>();
							num = pics.size() + picturePaths.size();
							if (num < IMAGE_MAX) {
								newPics.addAll(pics);
								newPics.addAll(picturePaths);
								newPics.add("pic_add");// 最后添加一个
								imageAdapter = new AppointAddImageAdapter(
										StoreAppointmentActivity.this, newPics);
								gv_pics.setAdapter(imageAdapter);
							} else if (num == IMAGE_MAX) {
								newPics.addAll(pics);
								newPics.addAll(picturePaths);
								imageAdapter = new AppointAddImageAdapter(
										StoreAppointmentActivity.this, newPics);
								gv_pics.setAdapter(imageAdapter);
							} else if (pics.size() < IMAGE_MAX) {
								pics.add("pic_add");// 超出数量时恢复添加按钮
							}

						} else if (camera_image_path != null) {
							List<String> pics = imageAdapter.getDatas();
							pics.remove("pic_add");// 去掉第一个 最后再加
							newPics = new ArrayList<String>();
							num = pics.size() + 1;
							if (num < IMAGE_MAX) {
								newPics.addAll(pics);
								newPics.add(camera_image_path);
								newPics.add("pic_add");// 最后添加一个
								imageAdapter = new AppointAddImageAdapter(
										StoreAppointmentActivity.this, newPics);
								gv_pics.setAdapter(imageAdapter);
							} else if (num == IMAGE_MAX) {
								newPics.addAll(pics);
								newPics.add(camera_image_path);
								imageAdapter = new AppointAddImageAdapter(
										StoreAppointmentActivity.this, newPics);
								gv_pics.setAdapter(imageAdapter);
							}

						}
					}
				}, IMAGE_MAX);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result is handled; cancelling the pet picker keeps any pet chosen
		// earlier.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case REQUEST_CODE_SELECT_PET:
				// A chosen pet replaces the add prompt with the pet row, and its id becomes the
				// pid sent by addOrder.
				if (data != null) {
					ll_add_pet.setVisibility(View.GONE);
					MyPet info = (MyPet) data.getSerializableExtra("info");
					pet_id = info.getId();
					rl_pet.setVisibility(View.VISIBLE);
					mImageLoader.displayImage(info.getAvatar(), iv_pet_head,
							mOptions);
					tv_pet_birthday.setText(info.getBirthday());
					tv_pet_kind.setText(info.getPet_kind());
					tv_pet_name.setText(info.getName());
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 获得相片的路径
	 * 
	 * @return
	 */
	public List<String> getPics() {
		// Returns a new list of real photo paths, which is empty when there is no adapter or it
		// holds only the marker.
		List<String> result = new ArrayList<String>();
		if (imageAdapter != null) {
			List<String> datas = imageAdapter.getDatas();
			if (!CollectionsUtils.isEmpty(datas)) {
				for (String path : datas) {
					if (!"pic_add".equals(path)) {
						result.add(path);
					}

				}
			}
		}

		return result;
	}

}
