/*
 * Shows one pet store's details: its name, rating stars, follow state, address, recent customers,
 * price list and reviews. The store is fetched by service_id and shop_id from the launching
 * intent, and the views are filled in only after that reply arrives. Until then storeData stays
 * null, and most click handlers do nothing or only show a toast. Buttons start other screens with
 * the shop id for booking, reviews, videos and events. Following the store, sharing it and calling
 * it are handled here.
 */
package com.zenrevik.pets.store;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.d3rich.circledimageview.CircledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.LoginSelectorActivity;
import com.zenrevik.pets.bean.OrderUser;
import com.zenrevik.pets.bean.PriceList;
import com.zenrevik.pets.bean.ShareBean;
import com.zenrevik.pets.bean.StoreComment;
import com.zenrevik.pets.bean.StoreDetail;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.common.SharePop;
import com.zenrevik.pets.forum.activity.EventListActivity;
import com.zenrevik.pets.petclass.MoreTrainingPlanActivity;
import com.zenrevik.pets.store.adapter.ServiceEvaluateAdapter;
import com.zenrevik.pets.store.adapter.StoreDetailPriceAdapter;
import com.zenrevik.pets.store.dialog.PetMoneyNoDialog;
import com.zenrevik.pets.utils.CollectionsUtils;
import com.zenrevik.pets.utils.HLog;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.UrlUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreDetailActvity extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_head;
	
	private ImageView iv_store_head, iv_focus;
	/**
	 * Five rating-star icons; handleResult switches the first star_num of them to the filled
	 * image.
	 */
	private ImageView iv_store_devel1, iv_store_devel2;
	private ImageView iv_store_devel3, iv_store_devel4, iv_store_devel5;
	private TextView tv_store_name;
	private RelativeLayout rl_user_head;
	/**
	 * Six avatar slots for recent customers, one per entry of the order_user list, up to six.
	 */
	private CircledImageView iv_head_data1, iv_head_data2, iv_head_data3, iv_head_data4, iv_head_data5, iv_head_data6;
	private TextView tv_zhengshu;
	private TextView tv_address, tv_distance;
	private RelativeLayout rl_user_no;
	private ListView lv_price_list;
	
	private ListView lv_comment_list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options, optionsUser;
	
	/**
	 * Replaced in onCreate by the intent extra, which is null when the extra is absent;
	 * getStoreDetail skips it when it is null or empty.
	 */
	private String service_id = "0";
	private PetMoneyNoDialog petNoDialog;
	
	private ScrollView sl_content;
	
	private TextView tv_store_score, tv_store_comment_number;
	
	/**
	 * Null until handleResult parses a successful reply; every handler that reads it checks for
	 * null first, except the payment comparison in toRervation.
	 */
	private StoreDetail storeData;
	private String shop_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_store_detail);
		service_id = getIntent().getStringExtra("service_id");
		shop_id = getIntent().getStringExtra("shop_id");
		// initView must run before initData, because the request callback fills views that
		// initView looks up; listeners are attached last.
		initImageLoader();
		initView();
		initData();
		setListener();
	}
	
	private void initImageLoader()
	{
		imageLoader = ImageLoaderUtils.getImageLoader();
		options = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.img_def, true);
		optionsUser = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.user_def, true);
	}
	
	private void initView()
	{
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		iv_focus = (ImageView) findViewById(R.id.iv_focus);
		iv_store_head = (ImageView) findViewById(R.id.iv_store_head);
		iv_store_devel1 = (ImageView) findViewById(R.id.iv_store_devel1);
		iv_store_devel2 = (ImageView) findViewById(R.id.iv_store_devel2);
		iv_store_devel3 = (ImageView) findViewById(R.id.iv_store_devel3);
		iv_store_devel4 = (ImageView) findViewById(R.id.iv_store_devel4);
		iv_store_devel5 = (ImageView) findViewById(R.id.iv_store_devel5);
		tv_store_name = (TextView) findViewById(R.id.tv_store_name);
		rl_user_head = (RelativeLayout) findViewById(R.id.rl_user_head);
		iv_head_data1 = (CircledImageView) findViewById(R.id.iv_head_data1);
		// Setting each avatar to oval gives the customer heads a round crop.
		iv_head_data1.setOval(true);
		iv_head_data2 = (CircledImageView) findViewById(R.id.iv_head_data2);
		iv_head_data2.setOval(true);
		iv_head_data3 = (CircledImageView) findViewById(R.id.iv_head_data3);
		iv_head_data3.setOval(true);
		iv_head_data4 = (CircledImageView) findViewById(R.id.iv_head_data4);
		iv_head_data4.setOval(true);
		iv_head_data5 = (CircledImageView) findViewById(R.id.iv_head_data5);
		iv_head_data5.setOval(true);
		iv_head_data6 = (CircledImageView) findViewById(R.id.iv_head_data6);
		iv_head_data6.setOval(true);
		tv_zhengshu = (TextView) findViewById(R.id.tv_zhengshu);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		rl_user_no = (RelativeLayout) findViewById(R.id.rl_user_no);
		lv_price_list = (ListView) findViewById(R.id.lv_price_list);
		lv_comment_list = (ListView) findViewById(R.id.lv_comment_list);
		sl_content = (ScrollView) findViewById(R.id.sl_content);
		tv_store_score = (TextView) findViewById(R.id.tv_store_score);
		tv_store_comment_number = (TextView) findViewById(R.id.tv_store_comment_number);
		// One dialog instance, created here and reused each time the user cannot afford the chosen
		// service.
		petNoDialog = new PetMoneyNoDialog(this);
	}
	
	private void setListener()
	{
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.btn_reservation).setOnClickListener(this);
		findViewById(R.id.iv_call_phone).setOnClickListener(this);
		findViewById(R.id.rl_item_comment).setOnClickListener(this);
		findViewById(R.id.iv_share).setOnClickListener(this);
		findViewById(R.id.rl_store_video).setOnClickListener(this);
		findViewById(R.id.rl_store_dynamic).setOnClickListener(this);
		rl_user_head.setOnClickListener(this);
		iv_focus.setOnClickListener(this);
	}
	
	private void initData()
	{
		getStoreDetail();
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId())
		{
			case R.id.iv_back:
				finish();
				break;
				
			case R.id.iv_share:
				toShare(v);
				break;
				
			case R.id.iv_focus:
				toFocus();
				break;
				
			case R.id.iv_call_phone:
				// Taps before the store data arrives are ignored; an empty phone number gives a
				// toast instead of the call dialog.
				if (storeData != null)
				{
					if (!TextUtils.isEmpty(storeData.getTel()))
						showCallDialog(storeData.getTel());
					else
						showToast("电话号码为空");
				}
				break;
				
			case R.id.rl_user_head:
				toAppointmentUser();
				break;
				
			case R.id.rl_store_video:
				toStoreVideo();
				break;
				
			case R.id.rl_store_dynamic:
				Intent intentS = new Intent(this,EventListActivity.class);
				intentS.putExtra("shop_id",shop_id);
				startActivity(intentS);
				break;
			case R.id.rl_item_comment:
				toLookComment();
				break;
				
			case R.id.btn_reservation:
				// Booking needs a logged-in user, because toRervation reads the user's pet_money;
				// without one the login selector opens.
				if (getUser_2() != null)
					toRervation();
				else
					startIntent(this, LoginSelectorActivity.class);
				break;
			
		}
	}

	private void toStoreVideo()
	{
		if (storeData != null)
		{
			Intent intent = new Intent(this, MoreTrainingPlanActivity.class);
			// Uses the id returned by the server, not the shop_id extra, so this also works when
			// the screen was opened by service_id alone.
			intent.putExtra("shop_id", storeData.getId());
			startActivity(intent);
		}
	}
	
	private void toRervation()
	{
		// A loaded store with no price items stops here. If storeData is still null, getSelectPice
		// returns null and the next check shows its toast instead.
		if (storeData != null && CollectionsUtils.isEmpty(storeData.getPrice_list()))
		{
			showToast("该商家没有服务项目，请选择其他商家");
			return;
		}
		// The first price item whose checked value is not "0" is the selected one.
		PriceList price = getSelectPice();
		if (price == null)
		{
			showToast("请选择要预约的服务项目");
			return;
		}
		// Both values arrive as strings and are compared as whole numbers; for example, a balance
		// of "30" against a price of "50" opens the dialog and stops the booking.
		int userPetMoney = Integer.parseInt(getUser_2().getPet_money());
		int pricePetMoney = Integer.parseInt(price.getPet_money());
		if (userPetMoney < pricePetMoney)
		{
			petNoDialog.show();
			return;
		}
		Intent intent = new Intent(this, StoreAppointmentActivity.class);
		intent.putExtra("shop_id", storeData.getId());
		intent.putExtra("shop_name", storeData.getShop_name());
		intent.putExtra("service_name", price.getName());
		intent.putExtra("service_id", price.getService_id());
		intent.putExtra("pet_money", price.getPet_money());
		intent.putExtra("money", price.getMoney());
		// Only a checked value of exactly "2" sets is_all; every other non-"0" value sends false.
		if ("2".equals(price.getChecked()))
			intent.putExtra("is_all", true);
		else
			intent.putExtra("is_all", false);
		intent.putExtra("all_money", price.getAll_money());
		startActivity(intent);
	}
	
	private void toLookComment()
	{
		// The review list opens only when the comment count string is not "0"; the price list goes
		// along as a Serializable extra.
		if (storeData != null && !"0".equals(storeData.getComment().getNum()))
		{
			Intent intent = new Intent(this, ServiceEvaluateActivity.class);
			intent.putExtra("shop_id", storeData.getId());
			intent.putExtra("price_list", (Serializable)storeData.getPrice_list());
			startActivity(intent);
		}
		else
		{
			showToast("暂无评论");
		}
	}
	
	private void toAppointmentUser()
	{
		if (storeData != null)
		{
			Intent intent = new Intent(this, AppointmentUserActivity.class);
			// With CLEAR_TOP, an AppointmentUserActivity already on the back stack is reused and
			// the activities above it are finished.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("shop_id", storeData.getId());
			startActivity(intent);
		}
	}
	
	private void toFocus()
	{
		if (storeData != null)
		{
			RequestParams params = new RequestParams();
			// uid and key are added only for a logged-in user; the shop id is always sent.
			if (getUser_2() != null)
			{
				params.put("uid", getUser_2().getId());
				params.put("key", getUser_2().getKey());
			}
			params.put("shop_id", storeData.getId());
			String url = "http://203.0.113.10:8111/app/shop/followshop";
			// The current follow_status picks the endpoint, so one tap either follows or
			// unfollows.
			if (storeData.isFollow_status())
				url = "http://203.0.113.10:8111/app/shop/delshopfollow";
			HttpUtils.post(url, params, new BaseResponseHandler() {

				@Override
				public void onDataSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					// The server message is shown as a toast whether or not the reply is OK.
					String json = new String(responseBody);
					showToast(ParserUtils.getMsg(json));
					if (ParserUtils.isOK(json))
					{
						// The local flag is flipped only after the server confirms, so the icon
						// always matches the last confirmed state. On a failed request the icon
						// stays as it was.
						storeData.setFollow_status(!storeData.isFollow_status());
						if (storeData.isFollow_status())
							iv_focus.setImageResource(R.mipmap.store_detail_focus);
						else
							iv_focus.setImageResource(R.mipmap.store_detail_focus_no);
					}
				}
				
				@Override
				public void onDataFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					
				}
			});
		}
	}
	
	private void toShare(View v)
	{
		if (storeData != null)
		{
			SharePop pop = new SharePop(this);
			ShareBean bean = new ShareBean();
			bean.setClickUrl(storeData.getUrl());
			bean.setTitle(storeData.getShop_name());
			bean.setContent(storeData.getAddress());
			bean.setImageUrl(storeData.getShop_avatar());
			pop.setShareData(bean);
			pop.show(v);
		}
	}

	/**
	 * Builds the query from whichever of uid/key, service_id and shop_id are present. The reply is
	 * handed to handleResult on success and dropped on failure.
	 */
	public void getStoreDetail() {
		Map<String, Object> params = new HashMap<String, Object>();
		if (getUser_2() != null)
		{
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
		}
		if (!TextUtils.isEmpty(service_id))
			params.put("service_id", service_id);
		if (!TextUtils.isEmpty(shop_id))
			params.put("shop_id", shop_id);
		// formatUrl appends the map entries to the base address as query parameters.
		String url = UrlUtils.formatUrl("http://203.0.113.10:8111/app/shop/shopinfo", params);
		HttpUtils.get(url, new BaseResponseHandler() {
			
			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				handleResult(json);
			}
			
			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});
	}
	
	private void handleResult(String json)
	{
		if (ParserUtils.isOK(json))
		{
			try {
				JSONObject dataObj = new JSONObject(json);
				// The "data" field is read as a string and then bound to StoreDetail by fastjson;
				// a missing field throws JSONException, which is caught and logged below.
				storeData = JSON.parseObject(dataObj.getString("data"), StoreDetail.class);
				if (storeData != null)
				{
					ll_head.setVisibility(View.VISIBLE);
					imageLoader.displayImage(storeData.getShop_avatar(), iv_store_head, options);
					tv_store_name.setText(storeData.getShop_name());
					if (storeData.isFollow_status())
						iv_focus.setImageResource(R.mipmap.store_detail_focus);
					else
						iv_focus.setImageResource(R.mipmap.store_detail_focus_no);
					// Stars are filled cumulatively: star_num "3" fills stars 1 to 3 and leaves 4
					// and 5 as they are; 0 or less fills none.
					int num = Integer.parseInt(storeData.getStar_num());
					if (num > 0)
						iv_store_devel1.setImageResource(R.mipmap.star_fill);
					if (num > 1)
						iv_store_devel2.setImageResource(R.mipmap.star_fill);
					if (num > 2)
						iv_store_devel3.setImageResource(R.mipmap.star_fill);
					if (num > 3)
						iv_store_devel4.setImageResource(R.mipmap.star_fill);
					if (num > 4)
						iv_store_devel5.setImageResource(R.mipmap.star_fill);
					tv_zhengshu.setText(storeData.getApprove_decs());
					tv_distance.setText("距离您" + storeData.getDistance());
					tv_address.setText(storeData.getAddress());
					List<OrderUser> orserUsers = storeData.getOrder_user();
					// A non-empty customer list shows the avatar row and hides the no-customers
					// view; an empty or null list does the reverse.
					if (!CollectionsUtils.isEmpty(orserUsers))
					{
						rl_user_head.setVisibility(View.VISIBLE);
						rl_user_no.setVisibility(View.GONE);
						// Each slot is shown only when the list has that many entries. For
						// example, four customers fill slots 1 to 4, and slots 5 and 6 keep their
						// layout visibility. Entries past the sixth are not shown.
						if (orserUsers.size() > 0)
						{
							iv_head_data1.setVisibility(View.VISIBLE);
							imageLoader.displayImage(orserUsers.get(0).getAvatar(), iv_head_data1, optionsUser);
						}
						if (orserUsers.size() > 1)
						{
							iv_head_data2.setVisibility(View.VISIBLE);
							imageLoader.displayImage(orserUsers.get(1).getAvatar(), iv_head_data2, optionsUser);
						}
						if (orserUsers.size() > 2)
						{
							iv_head_data3.setVisibility(View.VISIBLE);
							imageLoader.displayImage(orserUsers.get(2).getAvatar(), iv_head_data3, optionsUser);
						}
						if (orserUsers.size() > 3)
						{
							iv_head_data4.setVisibility(View.VISIBLE);
							imageLoader.displayImage(orserUsers.get(3).getAvatar(), iv_head_data4, optionsUser);
						}
						if (orserUsers.size() > 4)
						{
							iv_head_data5.setVisibility(View.VISIBLE);
							imageLoader.displayImage(orserUsers.get(4).getAvatar(), iv_head_data5, optionsUser);
						}
						if (orserUsers.size() > 5)
						{
							iv_head_data6.setVisibility(View.VISIBLE);
							imageLoader.displayImage(orserUsers.get(5).getAvatar(), iv_head_data6, optionsUser);
						}
					}
					else
					{
						rl_user_no.setVisibility(View.VISIBLE);
						rl_user_head.setVisibility(View.GONE);
					}
					
					List<PriceList> priceList = storeData.getPrice_list();
					// Without price items no adapter is set, and the price list keeps whatever it
					// had.
					if (!CollectionsUtils.isEmpty(priceList))
					{
						StoreDetailPriceAdapter adapter = new StoreDetailPriceAdapter(this, priceList);
						lv_price_list.setAdapter(adapter);
					}
					
					// The score string is a fraction turned into a percentage and cut toward zero:
					// "0.856" becomes 85.6, then 85, shown as "85%".
					int intScore = (int) (Double.parseDouble(storeData.getComment().getScore()) * 100);
					tv_store_score.setText(intScore + "%");
					tv_store_comment_number.setText(storeData.getComment().getNum());
					
					// The comment list is passed to the adapter as it is, with no empty check.
					List<StoreComment> commentList = storeData.getComment().getList();
					ServiceEvaluateAdapter adapter = new ServiceEvaluateAdapter(this, commentList);
					lv_comment_list.setAdapter(adapter);
				}
				// Both the smooth and the instant scroll reset the content to the top after the
				// lists have been filled.
				sl_content.smoothScrollTo(0, 0);
				sl_content.scrollTo(0, 0);
			} catch (JSONException e) {
				HLog.printException(e);
			}
		}
		else
		{
			// A reply that is not OK only shows the server message; storeData and the views stay
			// unchanged.
			showToast(ParserUtils.getMsg(json));
		}
	}
	
	/**
	 * Returns the first price item whose checked value is anything other than "0", or null when
	 * nothing is selected or the store has not loaded.
	 */
	public PriceList getSelectPice()
	{
		PriceList result = null;
		if (storeData != null)
		{
			List<PriceList> priceList = storeData.getPrice_list();
			// The price list is iterated without a null check, so a store reply with no price_list
			// fails here.
			Iterator<PriceList> iterator = priceList.iterator();
			while (iterator.hasNext())
			{
				PriceList price = iterator.next();
				if ("0".equals(price.getChecked()))
					continue;
				result = price;
				break;
			}
		}
		return result;
	}
	
	private void showCallDialog(String strPhone)
	{
		// The dialog shows the number, and only the confirm button starts the call.
		final Dialog mdialog = new Dialog(this, R.style.custom_dialog);
		mdialog.setContentView(R.layout.phone_dialog);
		Button sure = (Button) mdialog.findViewById(R.id.sure);
		
		final TextView num = (TextView) mdialog.findViewById(R.id.tv_num);
		num.setText(strPhone);
		
		sure.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mdialog.dismiss();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				// The number is read back from the dialog's text view, so the call goes to exactly
				// the text that was shown.
				intent.setData(Uri.parse("tel:"+num.getText().toString()));
				startActivity(intent);
			}
		});
		Button quxiao = (Button) mdialog.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mdialog.dismiss();
			}
		});
		mdialog.show();
	}
}
