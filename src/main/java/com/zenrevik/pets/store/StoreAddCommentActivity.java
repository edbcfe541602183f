/*
 * Shows the summary of a finished shop order and lets the user rate it from one to five stars,
 * write a text comment and attach up to nine pictures, then posts everything as a multipart
 * request. The order and shop come from the launching intent, and onCreate fills the header views
 * from them. Picture paths live in the grid adapter's list together with a "pic_add" sentinel
 * entry, which addImage maintains and getPics strips out. The chosen rating is kept in the score
 * string, which the star click handler sets and addComment checks.
 */
package com.zenrevik.pets.store;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.d3rich.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.ShopInfo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.picture.engin.PictureProvider;
import com.zenrevik.pets.store.adapter.StoreCommentAddImageAdapter;
import com.zenrevik.pets.utils.CollectionsUtils;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class StoreAddCommentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Upper bound on attached pictures, used both as the picker's selection limit and to cap the
	 * adapter list in addImage.
	 */
	private static final int IMAGE_MAX = 9;
	private String service_id, order_id, order_status, order_num;
	/**
	 * "0" means no star has been tapped yet; addComment refuses to submit while it stays "0", and
	 * onClick replaces it with "1" to "5".
	 */
	private String score = "0";
	private TextView tv_order_number, tv_appointment_state, tv_store_name,
					tv_juli, tv_order_num, tv_service_name;
	private ImageView iv_star1, iv_star2, iv_star3, iv_star4, iv_star5,
					iv_head, iv_xing1, iv_xing2, iv_xing3, iv_xing4, iv_xing5;
	private ShopInfo shopInfo;
	private EditText et_content;
	private GridView gv_pics;
	private StoreCommentAddImageAdapter imageAdapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_store_add_comment);
		this.service_id = getIntent().getStringExtra("service_id");
		this.order_id = getIntent().getStringExtra("order_id");
		this.order_status = getIntent().getStringExtra("order_status");
		this.order_num = getIntent().getStringExtra("order_num");
		this.shopInfo = (ShopInfo) getIntent().getSerializableExtra("shop_info");
		// The image loader must be set up before initData, which uses it for the avatar, and
		// initView must run before initData and setListener because both dereference the view
		// fields.
		initImageLoader();
		initTitle();
		initView();
		initData();
		setListener();
	}

	private void initImageLoader() {
		this.imageLoader = ImageLoaderUtils.getImageLoader();
		this.options = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.img_def, true);
	}

	/**
	 * Copies order and shop details into the header views and seeds the picture grid. An
	 * order_status outside "0" to "4" leaves the state label as the layout set it.
	 */
	private void initData() {
		tv_order_number.setText(order_num);
		if ("0".equals(order_status)) {
			tv_appointment_state.setText("待付款");
		} else if ("1".equals(order_status)) {
			tv_appointment_state.setText("待商家确认");
		} else if ("2".equals(order_status)) {
			tv_appointment_state.setText("待服务");
		} else if ("3".equals(order_status)) {
			tv_appointment_state.setText("服务取消");
		} else if ("4".equals(order_status)) {
			tv_appointment_state.setText("服务完成");
		}
		this.imageLoader.displayImage(shopInfo.getAvatar(), iv_head, this.options);
		tv_store_name.setText(shopInfo.getName());
		String starNum = this.shopInfo.getStar_num();

		// Lights the first N shop-rating stars for N from "1" to "5". For example, "3" fills
		// iv_xing1 to iv_xing3 and empties the other two. Any other value leaves all five
		// backgrounds untouched.
		if (starNum.equals("1")) {
			iv_xing1.setBackgroundResource(R.mipmap.icon_star_yes);
			iv_xing2.setBackgroundResource(R.mipmap.icon_star);
			iv_xing3.setBackgroundResource(R.mipmap.icon_star);
			iv_xing4.setBackgroundResource(R.mipmap.icon_star);
			iv_xing5.setBackgroundResource(R.mipmap.icon_star);
		} else if (starNum.equals("2")) {
			iv_xing1.setBackgroundResource(R.mipmap.icon_star_yes);
			iv_xing2.setBackgroundResource(R.mipmap.icon_star_yes);
			iv_xing3.setBackgroundResource(R.mipmap.icon_star);
			iv_xing4.setBackgroundResource(R.mipmap.icon_star);
			iv_xing5.setBackgroundResource(R.mipmap.icon_star);
		} else if (starNum.equals("3")) {
			iv_xing1.setBackgroundResource(R.mipmap.icon_star_yes);
			iv_xing2.setBackgroundResource(R.mipmap.icon_star_yes);
			iv_xing3.setBackgroundResource(R.mipmap.icon_star_yes);
			iv_xing4.setBackgroundResource(R.mipmap.icon_star);
			iv_xing5.setBackgroundResource(R.mipmap.icon_star);
		} else if (starNum.equals("4")) {
			iv_xing1.setBackgroundResource(R.mipmap.icon_star_yes);
			iv_xing2.setBackgroundResource(R.mipmap.icon_star_yes);
			iv_xing3.setBackgroundResource(R.mipmap.icon_star_yes);
			iv_xing4.setBackgroundResource(R.mipmap.icon_star_yes);
			iv_xing5.setBackgroundResource(R.mipmap.icon_star);
		} else if (starNum.equals("5")) {
			iv_xing1.setBackgroundResource(R.mipmap.icon_star_yes);
			iv_xing2.setBackgroundResource(R.mipmap.icon_star_yes);
			iv_xing3.setBackgroundResource(R.mipmap.icon_star_yes);
			iv_xing4.setBackgroundResource(R.mipmap.icon_star_yes);
			iv_xing5.setBackgroundResource(R.mipmap.icon_star_yes);
		}

		tv_juli.setText(shopInfo.getDistance());
		tv_order_num.setText(shopInfo.getOrder_num());
		tv_service_name.setText(shopInfo.getService_name());
		// The grid starts with only the sentinel entry, so no real picture path is present until
		// addImage adds some.
		List<String> pics = new ArrayList<String>();
		pics.add("pic_add");
		this.imageAdapter = new StoreCommentAddImageAdapter(this, pics);
		this.gv_pics.setAdapter(this.imageAdapter);
	}

	private void setListener() {
		iv_star1.setOnClickListener(this);
		iv_star2.setOnClickListener(this);
		iv_star3.setOnClickListener(this);
		iv_star4.setOnClickListener(this);
		iv_star5.setOnClickListener(this);
	}

	/**
	 * The right-hand title text acts as the submit button and calls addComment.
	 */
	private void initTitle() {
		onBack();
		setMyTitle("评价");
		setRightText("提交", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addComment();
			}
		});
	}

	public void initView() {
		tv_order_number = (TextView) this.findViewById(R.id.tv_order_number);
		tv_appointment_state = (TextView) this
						.findViewById(R.id.tv_appointment_state);
		iv_star1 = (ImageView) this.findViewById(R.id.iv_star1);
		iv_star2 = (ImageView) this.findViewById(R.id.iv_star2);
		iv_star3 = (ImageView) this.findViewById(R.id.iv_star3);
		iv_star4 = (ImageView) this.findViewById(R.id.iv_star4);
		iv_star5 = (ImageView) this.findViewById(R.id.iv_star5);
		
		iv_head = (ImageView) this.findViewById(R.id.iv_head);
		tv_store_name = (TextView) this.findViewById(R.id.tv_store_name);
		iv_xing1 = (ImageView) this.findViewById(R.id.iv_xing1);
		iv_xing2 = (ImageView) this.findViewById(R.id.iv_xing2);
		iv_xing3 = (ImageView) this.findViewById(R.id.iv_xing3);
		iv_xing4 = (ImageView) this.findViewById(R.id.iv_xing4);
		iv_xing5 = (ImageView) this.findViewById(R.id.iv_xing5);
		tv_juli = (TextView) this.findViewById(R.id.tv_juli);
		tv_service_name = (TextView) this.findViewById(R.id.tv_service_name);
		tv_order_num = (TextView) this.findViewById(R.id.tv_order_num);
		et_content = (EditText) this.findViewById(R.id.et_content);
		gv_pics = (GridView) this.findViewById(R.id.gv_pics);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_star1:
			iv_star1.setImageResource(R.mipmap.star_fill);
			iv_star2.setImageResource(R.mipmap.star_dark);
			iv_star3.setImageResource(R.mipmap.star_dark);
			iv_star4.setImageResource(R.mipmap.star_dark);
			iv_star5.setImageResource(R.mipmap.star_dark);
			score = "1";
			break;
		case R.id.iv_star2:
			iv_star1.setImageResource(R.mipmap.star_fill);
			iv_star2.setImageResource(R.mipmap.star_fill);
			iv_star3.setImageResource(R.mipmap.star_dark);
			iv_star4.setImageResource(R.mipmap.star_dark);
			iv_star5.setImageResource(R.mipmap.star_dark);
			score = "2";
			break;
		case R.id.iv_star3:
			iv_star1.setImageResource(R.mipmap.star_fill);
			iv_star2.setImageResource(R.mipmap.star_fill);
			iv_star3.setImageResource(R.mipmap.star_fill);
			iv_star4.setImageResource(R.mipmap.star_dark);
			iv_star5.setImageResource(R.mipmap.star_dark);
			score = "3";
			break;
		case R.id.iv_star4:
			iv_star1.setImageResource(R.mipmap.star_fill);
			iv_star2.setImageResource(R.mipmap.star_fill);
			iv_star3.setImageResource(R.mipmap.star_fill);
			iv_star4.setImageResource(R.mipmap.star_fill);
			iv_star5.setImageResource(R.mipmap.star_dark);
			score = "4";
			break;
		case R.id.iv_star5:
			iv_star1.setImageResource(R.mipmap.star_fill);
			iv_star2.setImageResource(R.mipmap.star_fill);
			iv_star3.setImageResource(R.mipmap.star_fill);
			iv_star4.setImageResource(R.mipmap.star_fill);
			iv_star5.setImageResource(R.mipmap.star_fill);
			score = "5";
			break;
		default:
			break;
		}

	}
	
	/**
	 * Validates the input, then builds the request. Text is checked before the rating, so an empty
	 * comment is reported even when no star is set. Both failed checks only show a toast and send
	 * nothing.
	 */
	private void addComment() {
		String content = this.et_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("请输入评论内容");
		} else if ("0".equals(score)) {
			showToast("请选择评分");
		} else {
			RequestParams params = new RequestParams();
			// The user id and key are read from getUser_2 and sent with every comment request.
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
			params.put("order_id", this.order_id);
			params.put("shop_id", this.shopInfo.getId());
			params.put("service_id", this.service_id);
			params.put("score", score);
			params.put("content", content);
			try {
				// Each attached picture goes in as a file part named by its index: pic0, pic1 and
				// so on, in grid order.
				List<String> pics = this.getPics();
				if (!CollectionsUtils.isEmpty(pics)) {
					for (int i=0;i<pics.size();i++) {
						params.put(("pic" + i), new File(pics.get(i)));
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				showToast("图片读取失败");
				return;
			}
			String url = "http://203.0.113.10:8111/app/shop/addcomment";
			HttpUtils.post(url, params, new BaseResponseHandler() {

				@Override
				public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// The body is decoded with the platform default charset. The server message is
					// shown in both outcomes, and the screen closes only when ParserUtils reports
					// success.
					String json = new String(responseBody);
					if (ParserUtils.isOK(json)) {
						showToast(ParserUtils.getMsg(json));
						finish();
					} else {
						showToast(ParserUtils.getMsg(json));
					}
				}

				@Override
				public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					
				}
			});
		}
	}
	
	/**
	 * Opens the picture picker with IMAGE_MAX as its limit, after clearing the shared static
	 * selection list so earlier picks do not carry over.
	 */
	public void addImage() {
		PictureProvider.SELECTED_PICTURE_LIST.clear();
		PictureProvider provider = new PictureProvider();
		provider.start(StoreAddCommentActivity.this, new PictureProvider.PictureInterFace() {

			@Override
			public void onPictureSelected(int type, List<String> picturePaths, Bitmap camera_image, String camera_image_path) {
				// Gallery results take precedence. A camera path is used only when the gallery
				// list is empty.
				if (!CollectionsUtils.isEmpty(picturePaths)) {
					List<String> pics = StoreAddCommentActivity.this.imageAdapter.getDatas();
					// The sentinel is removed before counting, so num counts real pictures only.
					pics.remove("pic_add");
					List<String> newPics = new ArrayList<>();
					int num = pics.size() + picturePaths.size();
					// Under the limit, the new paths are appended and the sentinel is put back at
					// the end. For example, 3 existing plus 5 picked gives 8, so 8 paths plus
					// "pic_add".
					if (num < IMAGE_MAX) {
						newPics.addAll(pics);
						newPics.addAll(picturePaths);
						newPics.add("pic_add");
						// A fresh adapter is built and set on the grid rather than updating the
						// old one, and the imageAdapter field is replaced so later getDatas and
						// getPics calls see the new list.
						StoreAddCommentActivity.this.imageAdapter = new StoreCommentAddImageAdapter(StoreAddCommentActivity.this, newPics);
						StoreAddCommentActivity.this.gv_pics.setAdapter(StoreAddCommentActivity.this.imageAdapter);
					} else {
						// At or over the limit, only as many new paths as fit are kept and no
						// sentinel is added. For example, 6 existing plus 5 picked gives 11, so
						// subList(0, 3) keeps three and the grid holds exactly 9. Exactly 9 keeps
						// all picked paths.
						newPics.addAll(pics);
						newPics.addAll(picturePaths.subList(0, IMAGE_MAX - pics.size()));
						StoreAddCommentActivity.this.imageAdapter = new StoreCommentAddImageAdapter(StoreAddCommentActivity.this, newPics);
						StoreAddCommentActivity.this.gv_pics.setAdapter(StoreAddCommentActivity.this.imageAdapter);
					}
				} else if (camera_image_path != null) {
					List<String> pics = StoreAddCommentActivity.this.imageAdapter.getDatas();
					pics.remove("pic_add");
					List<String> newPics = new ArrayList<>();
					// One camera shot adds one picture. Below the limit the sentinel returns.
					// Reaching exactly 9 adds the shot without a sentinel. If 9 pictures are
					// already present, no new adapter is set.
					int num = pics.size() + 1;
					if (num < IMAGE_MAX) {
						newPics.addAll(pics);
						newPics.add(camera_image_path);
						newPics.add("pic_add");
						StoreAddCommentActivity.this.imageAdapter = new StoreCommentAddImageAdapter(StoreAddCommentActivity.this, newPics);
						StoreAddCommentActivity.this.gv_pics.setAdapter(StoreAddCommentActivity.this.imageAdapter);
					} else if (num == IMAGE_MAX) {
						newPics.addAll(pics);
						newPics.add(camera_image_path);
						StoreAddCommentActivity.this.imageAdapter = new StoreCommentAddImageAdapter(StoreAddCommentActivity.this, newPics);
						StoreAddCommentActivity.this.gv_pics.setAdapter(StoreAddCommentActivity.this.imageAdapter);
					}
				}
			}
		}, IMAGE_MAX);
	}
	
	/**
	 * Returns the real picture paths in grid order, with every "pic_add" entry filtered out. It
	 * yields an empty list when there is no adapter or the adapter has no data, and addComment
	 * then attaches no files.
	 */
	public List<String> getPics() {
		List<String> result = new ArrayList<>();
		if (this.imageAdapter != null) {
			List<String> pics = this.imageAdapter.getDatas();
			if (!CollectionsUtils.isEmpty(pics)) {
				for (String path : pics) {
					if (!"pic_add".equals(path)) {
						result.add(path);
					}
				}
			}
		}
		
		return result;
	}

}
