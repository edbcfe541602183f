/*
 * Shows another user's profile: onCreate reads the profile owner's id from the "uid" extra, binds
 * the views, then loadData fetches the profile and fills the header, pet, dynamic and topic
 * sections from the response. All taps go through onClick, which ignores them until the response
 * has been stored in infoData, and then opens follow or fan lists, dynamics, topic details or
 * chat. follow and delFollow post to the follow endpoints and, on success, rewrite infoData's
 * follow status and the button text. That way the next tap on the same button sends the opposite
 * request.
 */
package com.zenrevik.pets.petclass;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.d3rich.circledimageview.CircledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.LoginSelectorActivity;
import com.zenrevik.pets.activity.PetDetailActivity;
import com.zenrevik.pets.bean.OtherUserInfo;
import com.zenrevik.pets.bean.PetInfo;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.forum.activity.AllDynamicActivity;
import com.zenrevik.pets.forum.activity.HotTopicDetailsActivity;
import com.zenrevik.pets.my.ChatActivity;
import com.zenrevik.pets.my.MyFansActivity;
import com.zenrevik.pets.my.MyFollowActivity;
import com.zenrevik.pets.utils.CollectionsUtils;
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

public class PersonDetailsActivity extends BaseActivity implements OnClickListener {

	private LinearLayout ll_pet_list;
	private Button btn_focus;
	private Button btn_msg;
	private TextView tv_user_name;
	private TextView tv_details_focus;
	private TextView tv_details_fans;
	private LinearLayout ll_pet;
	private LinearLayout ll_pet_no;
	private LinearLayout ll_topic;
	private LinearLayout ll_topic_no;
	private LinearLayout ll_dynamic;
	private LinearLayout ll_dynamic_no;
	private ImageView iv_user_sex;
	private ImageView iv_details_1;
	private ImageView iv_details_2;
	private ImageView iv_details_3;
	private TextView tv_top_more;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private DisplayImageOptions mOptionsUser;
	private CircledImageView civ_user_head;
	/**
	 * Id of the profile being viewed, sent as user_id; not the signed-in user, whose id is sent as
	 * "uid" together with "key".
	 */
	private String uid;

	private TextView tv_tag;
	private TextView tv_address;
	private TextView tv_top_1;
	private TextView tv_top_2;
	private TextView tv_top_3;
	private TextView tv_top_4;
	/**
	 * Rows that hold the topic text views; loadData shows them according to how many topics
	 * arrived.
	 */
	private LinearLayout ll_top_1,ll_top_2,ll_top_3;
	private View v_top_1,v_top_2;

	/**
	 * Stays null until the first successful load; onClick returns early while it is null, and
	 * follow/delFollow change its follow status in place.
	 */
	private OtherUserInfo infoData;

	/**
	 * initView has to run before loadData and setListener, because both of them dereference the
	 * view fields it assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_other_person_detail);
		uid = getIntent().getStringExtra("uid");

		initImageLoader();
		initTitle();
		initView();
		loadData();
		setListener();
	}

	/**
	 * Clears the container first, so a repeated call replaces the rows instead of appending; an
	 * empty list leaves it empty. Each pet gets one inflated row, and tapping the row opens
	 * PetDetailActivity with that pet's id, captured through the final petInfo.
	 */
	public void makePetList(LinearLayout ll_pet, List<PetInfo> list) {
		ll_pet.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final PetInfo petInfo = list.get(i);
			View view = View.inflate(this, R.layout.item_other_detail_pet, null);
			RelativeLayout rl_item_pet = (RelativeLayout)view.findViewById(R.id.rl_item_pet);
			rl_item_pet.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PersonDetailsActivity.this, PetDetailActivity.class);
					intent.putExtra("id", petInfo.getId());
					startActivity(intent);
				}
			});
			CircledImageView civ_pet_head = (CircledImageView) view.findViewById(R.id.civ_pet_head);
			civ_pet_head.setOval(true);
			mImageLoader.displayImage(list.get(i).getAvatar(), civ_pet_head, mOptions);
			TextView tv_pet_name = (TextView) view.findViewById(R.id.tv_pet_name);
			tv_pet_name.setText(list.get(i).getName());
			TextView tv_pet_kind = (TextView) view.findViewById(R.id.tv_pet_kind);
			tv_pet_kind.setText(list.get(i).getPet_kind());
			ImageView iv_pet_sex = (ImageView) view.findViewById(R.id.iv_pet_sex);
			// Only sex "1" shows the male icon; any other value, null included, shows the female
			// icon.
			if("1".equals(list.get(i).getSex())) {
				iv_pet_sex.setImageResource(R.mipmap.t_sex_man);
			}else {
				iv_pet_sex.setImageResource(R.mipmap.t_sex_woman);
			}
			ll_pet.addView(view);
		}
	}


	/**
	 * Every tap is routed to onClick with this activity as listener, including the four topic text
	 * views that onClick looks up by list position.
	 */
	private void setListener() {
		btn_msg.setOnClickListener(this);
		findViewById(R.id.btn_focus).setOnClickListener(this);
		ll_dynamic.setOnClickListener(this);
		btn_focus.setOnClickListener(this);
		tv_top_more.setOnClickListener(this);
		findViewById(R.id.ll_fans).setOnClickListener(this);
		findViewById(R.id.ll_follow).setOnClickListener(this);

		findViewById(R.id.tv_top_1).setOnClickListener(this);
		findViewById(R.id.tv_top_2).setOnClickListener(this);
		findViewById(R.id.tv_top_3).setOnClickListener(this);
		findViewById(R.id.tv_top_4).setOnClickListener(this);
	}

	
	/**
	 * Two option sets are kept: mOptions with the img_def placeholder for pet avatars and dynamic
	 * pictures, mOptionsUser with user_def for the profile head.
	 */
	private void initImageLoader() {
		mImageLoader = ImageLoader.getInstance();
		mOptions = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.img_def, true);
		mOptionsUser = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.user_def, true);
	}

	private void initTitle() {
		onBack();
		setMyTitle( "详细资料");
	}

	/**
	 * Looks up every view used later; loadData's callback writes into these fields, so it relies
	 * on this having run.
	 */
	private void initView() {
		ll_pet_list = (LinearLayout)findViewById(R.id.ll_pet_list);
		civ_user_head = (CircledImageView)findViewById(R.id.civ_user_head);
		civ_user_head.setOval(true);
		btn_msg = (Button)findViewById(R.id.btn_msg);
		btn_focus = (Button)findViewById(R.id.btn_focus);
		
		tv_user_name = (TextView)findViewById(R.id.tv_user_name);
		tv_details_focus = (TextView)findViewById(R.id.tv_details_focus);
		tv_details_fans = (TextView)findViewById(R.id.tv_details_fans);
		
		ll_pet = (LinearLayout)findViewById(R.id.ll_pet);
		ll_pet_no = (LinearLayout)findViewById(R.id.ll_pet_no);
		ll_topic = (LinearLayout)findViewById(R.id.ll_topic);
		ll_topic_no = (LinearLayout)findViewById(R.id.ll_topic_no);
		ll_dynamic = (LinearLayout)findViewById(R.id.ll_dynamic);
		ll_dynamic_no = (LinearLayout)findViewById(R.id.ll_dynamic_no);

		iv_user_sex = (ImageView)findViewById(R.id.iv_user_sex);
		
		tv_tag = (TextView)findViewById(R.id.tv_tag);
		tv_address = (TextView)findViewById(R.id.tv_address);
		
		iv_details_1 = (ImageView)findViewById(R.id.iv_details_1);
		iv_details_2 = (ImageView)findViewById(R.id.iv_details_2);
		iv_details_3 = (ImageView)findViewById(R.id.iv_details_3);
		
		tv_top_1 = (TextView)findViewById(R.id.tv_top_1);
		tv_top_2 = (TextView)findViewById(R.id.tv_top_2);
		tv_top_3 = (TextView)findViewById(R.id.tv_top_3);
		tv_top_4 = (TextView)findViewById(R.id.tv_top_4);
		tv_top_more = (TextView)findViewById(R.id.tv_top_more);
		

		btn_focus = (Button)findViewById(R.id.btn_focus);
		btn_msg = (Button)findViewById(R.id.btn_msg);
		
		ll_top_1 = (LinearLayout)findViewById(R.id.ll_top_1);
		ll_top_2 = (LinearLayout)findViewById(R.id.ll_top_2);
		ll_top_3 = (LinearLayout)findViewById(R.id.ll_top_3);

		v_top_1 = findViewById(R.id.v_top_1);
		v_top_2= findViewById(R.id.v_top_2);

	}

	

	@Override
	public void onClick(View v) {
		// Nothing can be opened or followed before the profile response has been parsed.
		if (infoData == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.btn_focus:
				// Status "1" means not yet followed (loadData shows it as "关注"), so any other
				// non-null value unfollows and "1" follows; a null status ignores the tap.
				if (infoData.getFollow_status()!=null){
					if( !"1".equals(infoData.getFollow_status())){ // 已关注
						delFollow(infoData.getId());
					}else{ // 未关注
						follow(infoData.getId());
					}
				}
				break;
			case R.id.ll_follow:
				Intent intent2 = new Intent(this,MyFollowActivity.class);
				intent2.putExtra("other_id",infoData.getId());
				startActivity(intent2);
				break;
			case R.id.ll_fans:
				Intent intent1 = new Intent(this,MyFansActivity.class);
				intent1.putExtra("other_id",infoData.getId());
				startActivity(intent1);
				break;
			case R.id.ll_dynamic:
				Intent intentD = new Intent(this, AllDynamicActivity.class);
				intentD.putExtra("uid", infoData.getId());
				intentD.putExtra("type", 1);
				startActivity(intentD);
				break;
			// Topic view N opens the topic at list index N-1; for example tv_top_3 passes the id
			// of getTopic().get(2).
			case R.id.tv_top_1:
				Intent intenttop1 = new Intent(this, HotTopicDetailsActivity.class);
				intenttop1.putExtra("did",infoData.getTopic().get(0).getId());
				startActivity(intenttop1);
				break;
			case R.id.tv_top_2:
				Intent intenttop2 = new Intent(this, HotTopicDetailsActivity.class);
				intenttop2.putExtra("did",infoData.getTopic().get(1).getId());
				startActivity(intenttop2);
				break;
			case R.id.tv_top_3:
				Intent intenttop3 = new Intent(this, HotTopicDetailsActivity.class);
				intenttop3.putExtra("did",infoData.getTopic().get(2).getId());
				startActivity(intenttop3);
				break;
			case R.id.tv_top_4:
				Intent intenttop4 = new Intent(this, HotTopicDetailsActivity.class);
				intenttop4.putExtra("did",infoData.getTopic().get(3).getId());
				startActivity(intenttop4);
				break;
			case R.id.tv_top_more:
				Intent intent = new Intent(this, OtherTopicActivity.class);
				intent.putExtra("uid", infoData.getId());
				startActivity(intent);
				break;
			case R.id.btn_msg:
				// Chat needs a signed-in user; otherwise the login selector opens instead.
				if (getUser_2()!=null){
					Intent chatIntent = new Intent(this, ChatActivity.class);
					chatIntent.putExtra("id", infoData.getId());
					chatIntent.putExtra("name", infoData.getNickname());
					startActivity(chatIntent);
				}else{
					toLogin();
				}

				break;
			default:
				break;
		}
	}

	private void loadData() {
		Map<String,Object> params = new HashMap<String,Object>();
		// The signed-in user's uid and key are added only when someone is logged in, so a visitor
		// who is not signed in still sends user_id alone.
		if (getUser_2()!=null){
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
		}
		params.put("user_id", uid);
		String url = "http://203.0.113.10:8111/app/user/otherinfo";
		// UrlUtils.formatUrl builds the GET URL from the parameter map.
		url = UrlUtils.formatUrl(url, params);
		HttpUtils.get(url, new BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// new String(byte[]) decodes the body with the platform default charset.
				String json = new String(responseBody);
				// When ParserUtils.isOK rejects the body, the server message from
				// ParserUtils.getMsg is shown as a toast and nothing is bound.
				if (ParserUtils.isOK(json)) {
					try {
						JSONObject jsonObject = new JSONObject(json);
						// The "data" object is turned into an OtherUserInfo with fastjson; if
						// "data" is missing, getJSONObject throws, the catch below only logs it,
						// and infoData keeps its previous value.
						infoData = JSON.parseObject(jsonObject.getJSONObject("data").toString(), OtherUserInfo.class);// 解析data中单个对象
						if (infoData!=null){
							mImageLoader.displayImage(infoData.getAvatar(), civ_user_head, mOptionsUser);
							tv_user_name.setText(infoData.getNickname());
							// Builds the address from its parts, leaving out a city equal to the
							// province. Province "A", city "A", district "X" gives "A X"; province
							// "A", city "B", district "Y" gives "A B Y"; an empty province blanks
							// the field.
							if (!TextUtils.isEmpty(infoData.getProvince())){
								String address = infoData.getProvince();
								if (infoData.getProvince().equals(infoData.getCity())){
									address += " "+infoData.getDistrict();
								}else {
									address += " "+infoData.getCity()+" "+infoData.getDistrict();
								}
								tv_address.setText(address);
							}else {
								tv_address.setText("");
							}
							tv_details_focus.setText(infoData.getFollow_num());
							tv_details_fans.setText(infoData.getFans_num());
							tv_tag.setText(infoData.getTag());
							if("1".equals(infoData.getSex())) {
								iv_user_sex.setImageResource(R.mipmap.t_sex_man);
							}else {
								iv_user_sex.setImageResource(R.mipmap.t_sex_woman);
							}

							// Shared by the dynamic and topic blocks; each block sets it again
							// before reading it.
							int size;
							// The pet, dynamic and topic sections switch to visible only for a
							// non-empty list; an empty or null list leaves the layout's own
							// visibility untouched.
							if (!CollectionsUtils.isEmpty(infoData.getPet_list())){
								ll_pet.setVisibility(View.VISIBLE);
								ll_pet_no.setVisibility(View.GONE);
								makePetList(ll_pet_list, infoData.getPet_list());
							}

							if (!CollectionsUtils.isEmpty(infoData.getDynamic())){
								ll_dynamic.setVisibility(View.VISIBLE);
								ll_dynamic_no.setVisibility(View.GONE);
								// Only the first three dynamics are shown as thumbnails; further
								// items are ignored.
								size = infoData.getDynamic().size();
								if (size>0){
									iv_details_1.setVisibility(View.VISIBLE);
									mImageLoader.displayImage(infoData.getDynamic().get(0).getSmall_pic(), iv_details_1, mOptions);
								}
								if (size>1){
									iv_details_2.setVisibility(View.VISIBLE);
									mImageLoader.displayImage(infoData.getDynamic().get(1).getSmall_pic(), iv_details_2, mOptions);
								}
								if (size>2){
									iv_details_3.setVisibility(View.VISIBLE);
									mImageLoader.displayImage(infoData.getDynamic().get(2).getSmall_pic(), iv_details_3, mOptions);
								}
							}

							if (!CollectionsUtils.isEmpty(infoData.getTopic())){
								ll_topic.setVisibility(View.VISIBLE);
								ll_topic_no.setVisibility(View.GONE);
								// Up to four topic titles fill tv_top_1..tv_top_4 in list order.
								size = infoData.getTopic().size();
								if (size>0){
									tv_top_1.setVisibility(View.VISIBLE);
									tv_top_1.setText(infoData.getTopic().get(0).getTitle());
								}
								if (size>1){
									tv_top_2.setVisibility(View.VISIBLE);
									tv_top_2.setText(infoData.getTopic().get(1).getTitle());
								}
								if (size>2){
									tv_top_3.setVisibility(View.VISIBLE);
									tv_top_3.setText(infoData.getTopic().get(2).getTitle());
								}
								if (size>3){
									tv_top_4.setVisibility(View.VISIBLE);
									tv_top_4.setText(infoData.getTopic().get(3).getTitle());
								}

								// Row 1 appears with at least one topic, row 2 with at least
								// three, row 3 only with five or more. For example, four topics
								// show rows 1 and 2, and five show all three.
								if (size>0){
									ll_top_1.setVisibility(View.VISIBLE);
									v_top_1.setVisibility(View.VISIBLE);
								}
								if (size>2){
									ll_top_2.setVisibility(View.VISIBLE);
									v_top_2.setVisibility(View.VISIBLE);
								}
								if (size>4){
									ll_top_3.setVisibility(View.VISIBLE);
								}
							}

							// Status "1" is labelled follow, "2" followed and "3" mutual follow;
							// any other value leaves the button text as it was.
							if ("1".equals(infoData.getFollow_status())){
								btn_focus.setText("关注");
							}else if("2".equals(infoData.getFollow_status())){
								btn_focus.setText("已关注");
							}else if("3".equals(infoData.getFollow_status())){
								btn_focus.setText("相互关注");
							}

							// Hides the follow button when the signed-in user is looking at their
							// own profile.
							if (getUser_2()!=null&&getUser_2().getId().equals(infoData.getId())){
								btn_focus.setVisibility(View.GONE);
							}
						}
					} catch (JSONException e) { 
						e.printStackTrace();
					}

				} else {
					showToast(ParserUtils.getMsg(json));
				}
			}
			// A failed request is ignored; on a first load infoData stays null, so onClick keeps
			// ignoring taps.
			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}



	/**
	 * Posts the signed-in uid/key with the target as fuid. On success the status becomes "2", so
	 * the next tap on the button routes to delFollow. Without a signed-in user it only shows a
	 * "please log in" toast and does not open the login screen.
	 */
	public void follow(String fuid) {
		RequestParams params = new RequestParams();
		UserInfo info = getUser_2();
		if (info!=null){
			params.put("uid", info.getId());
			params.put("key", info.getKey());
			params.put("fuid", fuid);
			String url = "http://203.0.113.10:8111/app/follow/followuser";
			HttpUtils.post(url,params,new BaseResponseHandler(){
				@Override
				public void onDataSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String json = new String(responseBody);
					if(ParserUtils.isOK(json)) {
						showToast(ParserUtils.getMsg(json));
						// Updating infoData as well as the label is what makes onClick choose
						// delFollow next time.
						infoData.setFollow_status("2");
						btn_focus.setText("已关注");
					}else {
						showToast(ParserUtils.getMsg(json));
					}
				}
				@Override
				public void onDataFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
				}
				
			});
		}else {
			showToast("请登录");
		}
	}

	/**
	 * Mirror of follow against the delete endpoint. On success the status is set to "1" whatever
	 * it was before, so a mutual "3" also becomes "1". Without a signed-in user it opens the login
	 * selector.
	 */
	public void delFollow(String fuid) {
		RequestParams params = new RequestParams();
		UserInfo info = getUser_2();
		if (info!=null){
			params.put("uid", info.getId());
			params.put("key", info.getKey());
			params.put("fuid", fuid);
			String url = "http://203.0.113.10:8111/app/follow/deluserfollow";
			HttpUtils.post(url,params,new BaseResponseHandler(){
				@Override
				public void onDataSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
					String json = new String(responseBody);
					if(ParserUtils.isOK(json)) {
						showToast(ParserUtils.getMsg(json));
						infoData.setFollow_status("1");
						btn_focus.setText("关注");
					}else {
						showToast(ParserUtils.getMsg(json));
					}
				}
				@Override
				public void onDataFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
				}

			});
		}else {
			toLogin();
		}
	}
	/**
	 * Opens LoginSelectorActivity through BaseActivity.startIntent; used by the chat button and by
	 * delFollow when nobody is signed in.
	 */
	public void toLogin() {
		startIntent(this, LoginSelectorActivity.class);
	}
}
