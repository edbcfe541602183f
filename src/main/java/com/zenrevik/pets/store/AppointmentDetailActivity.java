/*
 * Shows one shop appointment, fetched by the order id passed in the launching intent, and offers
 * cancel, pay or review actions that depend on its status. onCreate binds the views and then calls
 * loadData, which sends an asynchronous GET carrying the user's id and key. handleResult parses
 * the reply into an OrderDetail kept in the detail field and fills the shop, pet, time,
 * description and photo sections. The order status string picks the state label and which bottom
 * buttons show. The two click listeners capture that same status and check it again before they
 * open the cancel-reason screen, the payment dialog or the review screen.
 */
package com.zenrevik.pets.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.circledimageview.CircledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.MyPet;
import com.zenrevik.pets.bean.OrderDetail;
import com.zenrevik.pets.bean.ShopInfo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.my.dialog.ReservationPaySuccessDialog;
import com.zenrevik.pets.store.adapter.StoreCommentPicAdapter;
import com.zenrevik.pets.utils.CollectionsUtils;
import com.zenrevik.pets.utils.HLog;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约详情
 */
public class AppointmentDetailActivity extends BaseActivity {

	/**
	 * Comes from the "order_id" intent extra and is sent as a query parameter by loadData.
	 */
	private String order_id;
	private ImageLoader imageLoader;
	/**
	 * Both option sets come from ImageLoaderUtils. options shows img_def while the shop avatar
	 * loads; optionsUser shows user_def and is used for the pet avatar.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions optionsUser;

	private TextView tv_order_number;// 预约单号
	private TextView tv_appointment_state;// 预约状态
	private ImageView iv_head;// 门店头像
	private TextView tv_store_name;// 门店名称
	/**
	 * Five star slots; handleResult lights the first N of them, where N is the shop's star_num.
	 */
	private ImageView iv_xing1, iv_xing2, iv_xing3, iv_xing4, iv_xing5;
	private TextView tv_juli;// 距离
	private TextView tv_service_name;// 服务名称
	private TextView tv_order_num;// 订单号
	private TextView tv_appointment_date;// 预约日期

	private CircledImageView civ_pet_head;// 宠物头像
	private TextView tv_pet_name;// 宠物姓名
	private TextView tv_pet_type;// 宠物类型
	private TextView tv_pet_age;// 宠物年龄

	private TextView tv_reservation_cancel;// 预约取消
	private TextView tv_reservation_pay;// 预约支付

	private TextView tv_user_name;// 用户姓名

	private GridView gv_pics;

	private TextView tv_detail;// 详细描述
	
	/**
	 * Null until a successful reply is parsed. The click listeners read it later for the order id,
	 * number, money and shop info.
	 */
	private OrderDetail detail;
	private LinearLayout ll_content;
	private LinearLayout ll_bottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		
		// Read before loadData runs, because the request needs it.
		order_id = getIntent().getStringExtra("order_id");
		
		// The layout must be inflated before initView, because findViewById only finds views in
		// the current content view.
		setContentView(R.layout.activity_apppoint_detail);
		initImageLoader();
		initTitle();
		initView();
		// Runs last because the reply handler writes into the views that initView looked up.
		loadData();
	}
	
	private void initImageLoader() {
		imageLoader = ImageLoaderUtils.getImageLoader();
		options = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.img_def,true);
		optionsUser = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.user_def,true);
		
	}

	private void initTitle() {
		onBack();
		setMyTitle("预约详情");
	}

	private void initView() {
		tv_order_number = (TextView) findViewById(R.id.tv_order_number);
		tv_appointment_state = (TextView) findViewById(R.id.tv_appointment_state);
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		iv_xing1 = (ImageView) findViewById(R.id.iv_xing1);
		iv_xing2 = (ImageView) findViewById(R.id.iv_xing2);
		iv_xing3 = (ImageView) findViewById(R.id.iv_xing3);
		iv_xing4 = (ImageView) findViewById(R.id.iv_xing4);
		iv_xing5 = (ImageView) findViewById(R.id.iv_xing5);
		tv_juli = (TextView) findViewById(R.id.tv_juli);
		tv_service_name = (TextView) findViewById(R.id.tv_service_name);
		tv_order_num = (TextView) findViewById(R.id.tv_order_num);
		tv_appointment_date = (TextView) findViewById(R.id.tv_appointment_date);

		civ_pet_head = (CircledImageView) findViewById(R.id.civ_pet_head);
		// Asks the view to draw the pet avatar as an oval instead of a rectangle.
		civ_pet_head.setOval(true);
		tv_pet_name = (TextView) findViewById(R.id.tv_pet_name);
		tv_pet_type = (TextView) findViewById(R.id.tv_pet_type);
		tv_pet_age = (TextView) findViewById(R.id.tv_pet_age);

		tv_reservation_cancel = (TextView) findViewById(R.id.tv_reservation_cancel);
		tv_reservation_pay = (TextView) findViewById(R.id.tv_reservation_pay);

		tv_user_name = (TextView) findViewById(R.id.tv_user_name);

		gv_pics = (GridView) findViewById(R.id.gv_pics);

		tv_detail = (TextView) findViewById(R.id.tv_detail);
		
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
	}
	
	/**
	 * Builds a query from uid, key and order_id, formats it into the order-info URL and sends a
	 * GET. Only the success callback is acted on; it hands the body to handleResult.
	 */
	public void loadData(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uid", getUser_2().getId());
		params.put("key", getUser_2().getKey());
		params.put("order_id", order_id);
		String url = UrlUtils.formatUrl("http://203.0.113.10:8111/app/shop/orderinfo", params);
		HLog.i("msg", url);
		HttpUtils.get(url, new BaseResponseHandler(){

			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// new String(byte[]) decodes the body with the platform's default charset.
				handleResult(new String(responseBody));
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
			
		});
	}

	/**
	 * Parses the order-info reply and fills the screen. It also sets up the bottom buttons for the
	 * order's status. All of this happens only when ParserUtils.isOK accepts the JSON.
	 */
	protected void handleResult(String json) {
		try {
			// A malformed body throws JSONException here. That exception is caught at the end, so
			// nothing on the screen changes.
			JSONObject jsonObject = new JSONObject(json);
			if(ParserUtils.isOK(json)){
				// The content area is made visible only on this success path.
				ll_content.setVisibility(View.VISIBLE);
				// Throws JSONException if "data" is missing or is not an object, which stops all
				// filling below.
				JSONObject jsonData = jsonObject.getJSONObject("data");
				// fastjson maps the data object onto OrderDetail by reparsing its text form.
				detail = JSON.parseObject(jsonData.toString(), OrderDetail.class);
				
				if(detail != null){
					tv_order_number.setText(detail.getOrder_num());
					
					ShopInfo info = detail.getShop_info();
					if(info != null){
						imageLoader.displayImage(info.getAvatar(), iv_head,options);
						tv_store_name.setText(info.getName());
						// star_num is a string. "1" to "5" light that many stars from the left;
						// for example, "3" sets stars 1 to 3 to icon_star_yes and 4 to 5 to
						// icon_star. Any other string leaves the backgrounds as the layout defines
						// them.
						String starNum = info.getStar_num();
						if(starNum.equals("1")){
							iv_xing1.setBackgroundResource(R.mipmap.icon_star_yes);
							iv_xing2.setBackgroundResource(R.mipmap.icon_star);
							iv_xing3.setBackgroundResource(R.mipmap.icon_star);
							iv_xing4.setBackgroundResource(R.mipmap.icon_star);
							iv_xing5.setBackgroundResource(R.mipmap.icon_star);
						}else if(starNum.equals("2")){
							iv_xing1.setBackgroundResource(R.mipmap.icon_star_yes);
							iv_xing2.setBackgroundResource(R.mipmap.icon_star_yes);
							iv_xing3.setBackgroundResource(R.mipmap.icon_star);
							iv_xing4.setBackgroundResource(R.mipmap.icon_star);
							iv_xing5.setBackgroundResource(R.mipmap.icon_star);
						}else if(starNum.equals("3")){
							iv_xing1.setBackgroundResource(R.mipmap.icon_star_yes);
							iv_xing2.setBackgroundResource(R.mipmap.icon_star_yes);
							iv_xing3.setBackgroundResource(R.mipmap.icon_star_yes);
							iv_xing4.setBackgroundResource(R.mipmap.icon_star);
							iv_xing5.setBackgroundResource(R.mipmap.icon_star);
						}else if(starNum.equals("4")){
							iv_xing1.setBackgroundResource(R.mipmap.icon_star_yes);
							iv_xing2.setBackgroundResource(R.mipmap.icon_star_yes);
							iv_xing3.setBackgroundResource(R.mipmap.icon_star_yes);
							iv_xing4.setBackgroundResource(R.mipmap.icon_star_yes);
							iv_xing5.setBackgroundResource(R.mipmap.icon_star);
						}else if(starNum.equals("5")){
							iv_xing1.setBackgroundResource(R.mipmap.icon_star_yes);
							iv_xing2.setBackgroundResource(R.mipmap.icon_star_yes);
							iv_xing3.setBackgroundResource(R.mipmap.icon_star_yes);
							iv_xing4.setBackgroundResource(R.mipmap.icon_star_yes);
							iv_xing5.setBackgroundResource(R.mipmap.icon_star_yes);
						}
						tv_juli.setText(info.getDistance());
						
						// tv_order_num takes the shop info's order_num, while tv_order_number
						// above takes the detail's own order_num.
						tv_order_num.setText(info.getOrder_num());
						tv_service_name.setText(info.getService_name());
					}
					MyPet petInfo = detail.getPet_info();
					if(petInfo != null){
						imageLoader.displayImage(petInfo.getAvatar(), civ_pet_head,optionsUser);
						
						tv_pet_name.setText(petInfo.getName());
						tv_pet_type.setText(petInfo.getPet_kind());
						// The birthday string is shown as-is in the age field.
						tv_pet_age.setText(petInfo.getBirthday());
					}
					
					
					tv_appointment_date.setText(detail.getService_time());
					
					// Replaced only when non-empty, so the layout's default text stays otherwise.
					if(!TextUtils.isEmpty(detail.getUser_service_desc())){
						tv_detail.setText(detail.getUser_service_desc());
					}
					
					// The photo grid gets an adapter only when the picture list is non-empty;
					// otherwise it keeps whatever adapter it had.
					if(!CollectionsUtils.isEmpty(detail.getDesc_pic())){
						StoreCommentPicAdapter adapter = new StoreCommentPicAdapter(this, detail.getDesc_pic());
						gv_pics.setAdapter(adapter);
					}
					
					tv_user_name.setText(detail.getNamed());
					// Declared final so the anonymous click listeners below can capture it.
					final String orderStatus = detail.getOrder_status();
					// A status outside "0" to "4" sets no label and leaves the bottom bar and both
					// buttons as the layout defines them.
					if("0".equals(orderStatus)){//0待付款,1待确认,2待服务,3取消,4完成
						tv_appointment_state.setText("待付款");
						ll_bottom.setVisibility(View.VISIBLE);
						tv_reservation_cancel.setVisibility(View.VISIBLE);
						tv_reservation_pay.setVisibility(View.VISIBLE);
					}else if("1".equals(orderStatus)){
						tv_appointment_state.setText("待商家确认");
						// While awaiting shop confirmation, a pet_money other than null or "0"
						// hides the bottom bar entirely. Otherwise only the cancel button shows;
						// for example, pet_money "0" gives a bar holding just cancel.
						if(detail.getPet_money() != null && !detail.getPet_money().equals("0")){
							ll_bottom.setVisibility(View.GONE);
						}else{
							tv_reservation_cancel.setVisibility(View.VISIBLE);
							tv_reservation_pay.setVisibility(View.GONE);
							ll_bottom.setVisibility(View.VISIBLE);
						}
					}else if("2".equals(orderStatus)){
						tv_appointment_state.setText("待服务");
						ll_bottom.setVisibility(View.VISIBLE);
						// comment_status "0" turns the pay button into a "评价" review entry. Any
						// other value shows the cancel button relabelled "已评价", and taps on it do
						// nothing because its listener only acts for statuses "0" and "1".
						if("0".equals(detail.getComment_status())){
							tv_reservation_cancel.setVisibility(View.GONE);
							tv_reservation_pay.setVisibility(View.VISIBLE);
							tv_reservation_pay.setText("评价");
						}else{
							tv_reservation_cancel.setVisibility(View.VISIBLE);
							tv_reservation_pay.setVisibility(View.GONE);
							tv_reservation_cancel.setText("已评价");
						}
						
					}else if("3".equals(orderStatus)){
						tv_appointment_state.setText("服务取消");
						ll_bottom.setVisibility(View.GONE);
					}else if("4".equals(orderStatus)){
						tv_appointment_state.setText("服务完成");
						ll_bottom.setVisibility(View.VISIBLE);
						// Same review-or-reviewed choice as status "2".
						if("0".equals(detail.getComment_status())){
							tv_reservation_cancel.setVisibility(View.GONE);
							tv_reservation_pay.setVisibility(View.VISIBLE);
							tv_reservation_pay.setText("评价");
						}else{
							tv_reservation_cancel.setVisibility(View.VISIBLE);
							tv_reservation_pay.setVisibility(View.GONE);
							tv_reservation_cancel.setText("已评价");
						}
					}
					
					// Opens the reason screen only for unpaid ("0") or awaiting-confirmation ("1")
					// orders, passing the id, number and status it needs to post the cancellation.
					tv_reservation_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if("0".equals(orderStatus) || "1".equals(orderStatus)){
								Intent intent = new Intent(AppointmentDetailActivity.this,AppointmentReasonActivity.class);
								intent.putExtra("order_id", detail.getId());
								intent.putExtra("order_num", detail.getOrder_num());
								intent.putExtra("order_status", detail.getOrder_status());
								startActivity(intent);
							}
						}
					});
					// The same button pays when the status is "0" and reviews when it is "2" or
					// "4". The captured status decides which.
					tv_reservation_pay.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if("0".equals(orderStatus)){
								//弹出支付对话框
								ReservationPaySuccessDialog dialog = new ReservationPaySuccessDialog(AppointmentDetailActivity.this);
								// The dialog receives the order id together with both pet_money
								// and money.
								dialog.setParams(detail.getId(), detail.getPet_money(), detail.getMoney());
								dialog.show();
							}else if("2".equals(orderStatus) || "4".equals(orderStatus)){
								Intent intent = new Intent(AppointmentDetailActivity.this,StoreAddCommentActivity.class);
								intent.putExtra("order_id", detail.getId());
								intent.putExtra("order_num", detail.getOrder_num());
								intent.putExtra("service_id", detail.getService_id());
								intent.putExtra("order_status", detail.getOrder_status());
								// putExtra with an object compiles only if ShopInfo is
								// Serializable or Parcelable; the review screen receives a copy,
								// not this instance.
								intent.putExtra("shop_info",detail.getShop_info());
								startActivity(intent);
							}
						}
					});
				}
				
			}
		} catch (JSONException e) {
			// Parse errors are only printed. The screen keeps whatever was already shown.
			e.printStackTrace();
		}
		
	}

}
