/*
 * Shows one training plan, identified by the "id" intent extra, and lets the user start it or
 * cancel it. onCreate registers the instance, prepares image options, binds views, requests the
 * plan and then wires the click handlers. A successful load fills the header, difficulty stars,
 * costs, shop, video and up to five avatar slots, and keeps the parsed plan in trainData. Starting
 * posts fields taken from trainData and, on code 0, opens Training_Detail with the returned record
 * id. Cancelling posts a delete and closes the screen on code 0.
 */
package com.zenrevik.pets.petclass;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.d3rich.circledimageview.CircledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.TrainPlan;
import com.zenrevik.pets.bean.TrainVideo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.common.BasePop;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.UrlUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/** 养宠学习中的训练模式没有数据的时候 */

public class Training_DanCiData extends BaseActivity implements View.OnClickListener {

	private ImageView iv_bg;
	private TextView tv_title;
	private Button btn_start_train;
	private ImageView iv_more;
	/**
	 * Static handle to the live screen: set in onCreate and cleared in onDestroy, so getInstance
	 * returns null before creation and after destruction.
	 */
	private static Training_DanCiData instance=null;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsUser;
	private DisplayImageOptions optionsShop;
	private TextView tv_card_times;
	
	
	private ImageView img_Difficulty1;
	private ImageView img_Difficulty2;
	private ImageView img_Difficulty3;
	
	private TextView tv_pet_money;
	private TextView tv_money;
	private TextView tv_property;
	
	private ImageView iv_shop_head;
	private TextView tv_shop_name;
	
	private CircledImageView iv_head_data1;
	private CircledImageView iv_head_data2;
	private CircledImageView iv_head_data3;
	private CircledImageView iv_head_data4;
	private CircledImageView iv_head_data5;
	
	private ImageView iv_video_img;
	private TextView tv_video_title;
	private TextView tv_video_detail;
	
	private ImageView img_6;
	private LinearLayout ll_daka;
	/**
	 * Plan id read from the "id" extra. It is sent as "tid" in every request here and forwarded to
	 * the screens opened from this one, and it may be null if the extra is absent.
	 */
	private String tid;
	private TextView tv_train_title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_train_danci_nodata);
		instance=this;
		tid=getIntent().getStringExtra("id");
		// initView must run before loadData and setListener, because the response callbacks and
		// the listeners write to the view fields it assigns.
		initImageLoader();
		initView();
		// The load is asynchronous, so listeners are attached before any response arrives; a start
		// tap in that gap finds trainData null and does nothing.
		loadData();
		setListener();
	}
	
	public static Training_DanCiData getInstance()
	{
		return instance;
	}
	private void initImageLoader()
	{
		imageLoader = ImageLoaderUtils.getImageLoader();
		// The three option sets differ only in placeholder image: one for plan and video images,
		// one for the shop avatar, one for user avatars.
		options = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.petclass_bg_img,true);
		optionsShop=ImageLoaderUtils.getDisplayImageOptions(R.mipmap.img_def, true);
		optionsUser = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.user_def,true);
	}
	
	/**
	 * Plan from the last successful load, null until then. startTrain and the avatar-strip click
	 * both read it.
	 */
	private TrainPlan trainData;
	private void loadData()
	{
		String url = "http://203.0.113.32:8111/app/train/getinfo";
		Map<String, Object> params = new HashMap<String, Object>();
		// uid and key are added only for a logged-in user, while tid is always added, so the
		// request is still sent for guests.
		if (getUser_2() != null) {
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
		}
		params.put("tid", tid);
		url = UrlUtils.formatUrl(url, params);
		HttpUtils.get(url, new BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					// Only code "0" updates the screen; any other code leaves the current views
					// unchanged. A missing "code" or "data" field throws JSONException, which is
					// caught below.
					if (jsonObject.getString("code").equals("0")) {
						JSONObject data = jsonObject.getJSONObject("data");
						trainData = JSON.parseObject(data.toString(), TrainPlan.class);
						if(trainData!=null )
						{
							imageLoader.displayImage(trainData.getDetail_pic(),iv_bg,options);
							tv_title.setText(trainData.getContent());

						    tv_train_title.setText(trainData.getTitle());  
							
							// Difficulty is a numeric string, and each star whose position is
							// below it gets the filled icon. For example, "2" fills stars one and
							// two and leaves the third as laid out, and any value of 3 or more
							// fills all three.
							if(!TextUtils.isEmpty(trainData.getDifficulty()))
							{
								int intDiff=Integer.parseInt(trainData.getDifficulty());
								
								if(intDiff>0)
								{
									img_Difficulty1.setImageResource(R.mipmap.wujiaoxing_b);
								}
								if(intDiff>1)
								{
									img_Difficulty2.setImageResource(R.mipmap.wujiaoxing_b);
								}
								if(intDiff>2)
								{
									img_Difficulty3.setImageResource(R.mipmap.wujiaoxing_b);
								}
							}
							tv_pet_money.setText(trainData.getPet_money());
							tv_money.setText(trainData.getMoney());
							tv_property.setText(trainData.getInstrument());
							if(trainData.getVideo_info() !=null)
							{
								TrainVideo video=trainData.getVideo_info();
								imageLoader.displayImage(video.getPic(),iv_video_img,options);
								tv_video_title.setText(video.getTitle());
								// An empty or null description shows as blank text.
								if(!TextUtils.isEmpty(video.getDesc()))
								{
									tv_video_detail.setText(video.getDesc());
								}else{
									tv_video_detail.setText("");
								}
								// The video id becomes the oid that the avatar-strip click passes
								// to the evaluation screen.
								setTimeList(video.getComment_user(),video.getTake_part_number(),video.getId());
							}
							
							if(trainData.getShop_info() !=null)
							{
								tv_shop_name.setText(trainData.getShop_info().getShop_name());
								imageLoader.displayImage(trainData.getShop_info().getShop_avatar(),iv_shop_head,optionsShop);
							}
							
							// finish_num counts finished days and the label shows the next one,
							// e.g. "3" gives day 4. When it is empty, the button keeps its layout
							// text.
							if(!TextUtils.isEmpty(trainData.getFinish_num()))
							{
								int day=Integer.parseInt(trainData.getFinish_num())+1;
								btn_start_train.setText("开始学习(第"+day+"天)");
							}
						}
						
					} 
				} catch (JSONException e) {
					e.printStackTrace();
					
				}
			}

			// On failure nothing is shown, and the views keep whatever they last displayed.
			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}

		});
	}
	
	private void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(this);
		btn_start_train.setOnClickListener(this);
		iv_more.setOnClickListener(this);
	}

	private void initView() {
		iv_bg=(ImageView)findViewById(R.id.iv_bg);
		tv_title=(TextView)findViewById(R.id.tv_title);
		img_Difficulty1=(ImageView)findViewById(R.id.img_Difficulty1);
		img_Difficulty2=(ImageView)findViewById(R.id.img_Difficulty2);
		img_Difficulty3=(ImageView)findViewById(R.id.img_Difficulty3);
		tv_pet_money=(TextView)findViewById(R.id.tv_pet_money);
		tv_money=(TextView)findViewById(R.id.tv_money);
		tv_property=(TextView)findViewById(R.id.tv_property);
		
		iv_shop_head=(ImageView)findViewById(R.id.iv_shop_head);
		tv_shop_name=(TextView)findViewById(R.id.tv_shop_name);
		
		img_6=(ImageView)findViewById(R.id.img_h6);
		tv_card_times=(TextView)findViewById(R.id.tv_card_times);
		iv_head_data1=(CircledImageView)findViewById(R.id.iv_head_data1);
		iv_head_data1.setOval(true);
		iv_head_data2=(CircledImageView)findViewById(R.id.iv_head_data2);
		iv_head_data2.setOval(true);
		iv_head_data3=(CircledImageView)findViewById(R.id.iv_head_data3);
		iv_head_data3.setOval(true);
		iv_head_data4=(CircledImageView)findViewById(R.id.iv_head_data4);
		iv_head_data4.setOval(true);
		iv_head_data5=(CircledImageView)findViewById(R.id.iv_head_data5);
		iv_head_data5.setOval(true);
		iv_video_img=(ImageView)findViewById(R.id.iv_video_img);
		tv_video_title=(TextView)findViewById(R.id.tv_video_title);
		tv_video_detail=(TextView)findViewById(R.id.tv_video_detail);
		ll_daka=(LinearLayout)findViewById(R.id.ll_daka);
		
		// setListener attaches a handler to this button, so it must be bound here first.
		btn_start_train=(Button)findViewById(R.id.btn_start_train);
		iv_more=(ImageView) findViewById(R.id.iv_more);
		// The more button is shown only on this screen and opens the exit/cancel popup.
		iv_more.setVisibility(View.VISIBLE);
		tv_train_title=(TextView) findViewById(R.id.tv_train_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_start_train:
			startTrain();
			break;
		case R.id.iv_more:
			initPupop(v);
		    break;
		default:
			break;
		}
	}
	
	
	/**
	 * Without a logged-in user only a toast is shown; without a loaded plan that has video info,
	 * the tap does nothing.
	 */
	private void startTrain()
	{

		if(getUser_2()==null)
		{
			showToast("请登录");
		}else{
			if(trainData!=null && trainData.getVideo_info()!=null)
			{
				String url = "http://203.0.113.32:8111/app/train/starttrain";
				RequestParams params = new RequestParams();
				params.put("uid", getUser_2().getId());
				params.put("key", getUser_2().getKey());
				params.put("tid", tid);
				// type is fixed at "1" and oid is the video id. finish_num and day come from the
				// last load, so they reflect the plan as it was then.
				params.put("type", "1");
				params.put("oid", trainData.getVideo_info().getId());
				params.put("finish_num",trainData.getFinish_num());
				params.put("day", trainData.getDay());
				
				// The button is disabled while the request is in flight so repeated taps cannot
				// start it twice; both callbacks enable it again.
				btn_start_train.setEnabled(false);
				HttpUtils.post(url, params, new BaseResponseHandler() {
					
					@Override
					public void onDataSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						btn_start_train.setEnabled(true);
						String json = new String(responseBody);
						int code =  ParserUtils.getCode(json);
						if(code==0)
						{
							/*
							 * code 	是	number	返回状态码（0：成功，其他：失败）
								msg		是	string	返回消息
								data		是	string	返回数据,reccord_id打开
							 */
							try {
								JSONObject obj=new JSONObject(json);
								// data carries the record id as a string. optString returns an
								// empty string when it is absent, and that empty value is then
								// passed on as "rid".
								String rid=obj.optString("data").toString();
								
								Intent intent=new Intent(Training_DanCiData.this,Training_Detail.class);
								intent.putExtra("trainVideo", trainData.getVideo_info());
								intent.putExtra("rid", rid);
								intent.putExtra("tid", tid);
								startActivity(intent);
								showToast(ParserUtils.getMsg(json));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}else{
							showToast(ParserUtils.getMsg(json));
						}
					}
					
					@Override
					public void onDataFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						btn_start_train.setEnabled(true);
						
					}
				});
			}
			
		}
	}
	
	/**
	 * Builds the popup on each tap. Exit dismisses it and calls cancelTrain, while cancel only
	 * dismisses it.
	 */
	protected void initPupop(View view) {
		View viewPop = View.inflate(this, R.layout.pop_train_danci, null);
		BasePop pop = new BasePop(this);
		pop.setContentView(viewPop);
		TextView tv_cancel=(TextView)viewPop.findViewById(R.id.tv_cancel);
		TextView tv_exit=(TextView)viewPop.findViewById(R.id.tv_exit);
		pop.show(view, viewPop);
		tv_exit.setOnClickListener(new View.OnClickListener() {  
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				Training_DanCiData.this.cancelTrain();
				
			}
		});
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pop.dismiss();
				
			}
		});
		
	}
	
	/**
	 * Posts tid, plus uid and key when logged in. On code 0 it shows the server message and closes
	 * the screen; any other code only shows the message, and a network failure shows nothing.
	 */
	public void cancelTrain()
	{
		String url = "http://203.0.113.32:8111/app/train/Deltrain";
		RequestParams params = new RequestParams();
		if (getUser_2() != null) {
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
		}
		params.put("tid", tid);
	
		HttpUtils.post(url, params, new BaseResponseHandler() {

			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				int code = ParserUtils.getCode(json);
				if (code == 0) {
					showToast(ParserUtils.getMsg(json));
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
	
	/**
	 * Fills five avatar slots from the first five entries, showing a slot only if its entry exists
	 * and has a non-empty avatar. For example, three entries with an empty second avatar show
	 * slots one and three and hide two, four and five. Later entries are ignored, and a null list
	 * hides the whole ll_daka row instead.
	 */
	public void setTimeList(List<TrainVideo.CommmentUser> timeList,String training_number,final String oid)
	{
		
		
		if(timeList!=null)
		{
			ll_daka.setVisibility(View.VISIBLE);
			if(timeList.size()>0 && !TextUtils.isEmpty(timeList.get(0).getAvatar()))
			{
				iv_head_data1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(timeList.get(0).getAvatar(), iv_head_data1, optionsUser);
			}else{
				iv_head_data1.setVisibility(View.GONE);
			}
			
			if(timeList.size()>1 && !TextUtils.isEmpty(timeList.get(1).getAvatar()))
			{
				iv_head_data2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(timeList.get(1).getAvatar(), iv_head_data2, optionsUser);
			}else{
				iv_head_data2.setVisibility(View.GONE);
			}
			
			if(timeList.size()>2 && !TextUtils.isEmpty(timeList.get(2).getAvatar()))
			{
				iv_head_data3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(timeList.get(2).getAvatar(), iv_head_data3, optionsUser);
			}else{
				iv_head_data3.setVisibility(View.GONE);
			}
			
			
			if(timeList.size()>3 && !TextUtils.isEmpty(timeList.get(3).getAvatar()))
			{
				iv_head_data4.setVisibility(View.VISIBLE);
				imageLoader.displayImage(timeList.get(3).getAvatar(), iv_head_data4, optionsUser);
			}else{
				iv_head_data4.setVisibility(View.GONE);
			}
			
			if(timeList.size()>4 && !TextUtils.isEmpty(timeList.get(4).getAvatar()))
			{
				iv_head_data5.setVisibility(View.VISIBLE);
				imageLoader.displayImage(timeList.get(4).getAvatar(), iv_head_data5, optionsUser);
			}else{
				iv_head_data5.setVisibility(View.GONE);
			}
			
			// The listener is replaced on each load, so it always carries the latest oid.
			// trainData is read at click time to supply is_join.
			img_6.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent =new Intent(Training_DanCiData.this,TrainEvaluateActivity.class);
					intent.putExtra("oid", oid);
					intent.putExtra("tid",tid);
					intent.putExtra("is_join", trainData.getIs_join());
					startActivity(intent);
					
				}
			});
			
			
			// The participation count is shown as received, or "0" when it is empty or null.
			if(!TextUtils.isEmpty(training_number))
			{
				tv_card_times.setText(training_number);
			}else{
				tv_card_times.setText("0");
			}
			
		}else{
			ll_daka.setVisibility(View.GONE);
		}
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the handle keeps getInstance from returning a destroyed screen.
		instance=null;
	}

	/**
	 * Repeats loadData; when the response arrives, views are updated in place and trainData is
	 * replaced.
	 */
	public void refresh() {
		loadData();
		
	}
	
}
