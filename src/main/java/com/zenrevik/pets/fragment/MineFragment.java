/*
 * Shows the signed-in user's profile summary (avatar, nickname, pet money, follow and fan counts,
 * training figures) and routes taps on its rows to the matching screens. Each onStart calls
 * refresh, which fetches the user record over HTTP and, on success, writes it into the views and
 * syncs some fields into the locally stored login user. onCreateView must look up the views before
 * listeners are attached. Most entries first check getUser() and send a guest to the login
 * selector instead. A static reference lets other code call refresh from outside until onDestroy
 * clears it.
 */
package com.zenrevik.pets.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.circledimageview.CircledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.LoginSelectorActivity;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.common.BaseFragment;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.forum.activity.AllDynamicActivity;
import com.zenrevik.pets.my.IntegralActivity;
import com.zenrevik.pets.my.LotteryRecordActivity;
import com.zenrevik.pets.my.MyFansActivity;
import com.zenrevik.pets.my.MyFollowActivity;
import com.zenrevik.pets.my.MyMessageActivity;
import com.zenrevik.pets.my.MyPetActivity;
import com.zenrevik.pets.my.MyReservationActivity;
import com.zenrevik.pets.my.MyTopicActivity;
import com.zenrevik.pets.my.MyTrianActivity;
import com.zenrevik.pets.my.PersonInfoActivity;
import com.zenrevik.pets.my.ReceiverListActivity;
import com.zenrevik.pets.my.SettingActivity;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.SharedUtils;
import com.zenrevik.pets.utils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Live fragment exposed through getInstance; it is set in onCreateView and reset to null in
	 * onDestroy, so it is null before the first view is built and after destruction.
	 */
	private static MineFragment instance;
	private View view;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private LinearLayout ll_mine_top;
	private CircledImageView iv_head_mine_image;
	private TextView tv_my_mine_name, tv_mine_card_value,
			tv_mine_focus_person_count, tv_mine_fans_person_count,
			tv_mine_finish_train, tv_mine_continue_train;
	private RelativeLayout rl_pet, rl_appointment, rl_system_notice,
			 rl_dynamic, rl_done_video, rl_integral,rl_lottery,rl_receiver;
	private ImageView iv_set, iv_msg;
	private UserInfo userInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Publishing the instance before the view exists means an outside refresh call here could
		// reach loadUserInfo while the text views are still null.
		instance = this;
		view = inflater.inflate(R.layout.fragment_mine, null);
		initImageLoader();
		// initView must run before setListener, because setListener calls methods on the fields
		// initView assigns and would hit null references otherwise.
		initView();
		setListener();
		return view;
	}

	private void initImageLoader() {
		// The display options fall back to the default user image, so an empty or failing avatar
		// URL still shows a placeholder.
		imageLoader = ImageLoaderUtils.getImageLoader();
		options = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.user_def,
				true);
	}

	private void setListener() {
		ll_mine_top.setOnClickListener(this);
		iv_set.setOnClickListener(this);
		iv_msg.setOnClickListener(this);
		rl_appointment.setOnClickListener(this);
		rl_system_notice.setOnClickListener(this);
		rl_dynamic.setOnClickListener(this);
		rl_done_video.setOnClickListener(this);
		rl_pet.setOnClickListener(this);
		rl_integral.setOnClickListener(this);
		rl_lottery.setOnClickListener(this);
		rl_receiver.setOnClickListener(this);
		// These three views are not kept in fields, so they are looked up directly only to receive
		// the shared click handler.
		view.findViewById(R.id.ll_focus_item).setOnClickListener(this);
		view.findViewById(R.id.ll_fans_item).setOnClickListener(this);
		view.findViewById(R.id.iv_back).setOnClickListener(this);
	}

	/**
	 * Returns null whenever no fragment view has been created or the fragment was destroyed, so
	 * callers must check before calling refresh.
	 */
	public static MineFragment getInstance() {
		return instance;
	}

	public void refresh() {
		loadUserInfo();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloading on every start keeps counts and avatar current after returning from the
		// screens this fragment opens.
		refresh();
	}

	/**
	 * Requests the current user record and updates the header views and the stored login user when
	 * the server reports success.
	 */
	private void loadUserInfo(){
		String url = "http://203.0.113.1:8111/app/user/userinfo";
		Map<String, Object> params = new HashMap<String, Object>();
		// Without a logged-in user the request goes out with no uid or key, so the response
		// decides what, if anything, is shown.
		if(getUser()!=null){
		params.put("uid", getUser().getId());
		params.put("key", getUser().getKey());
		}
		// formatUrl attaches the parameter map to the base address, for example uid and key as
		// query parameters when a user exists.
		url=UrlUtils.formatUrl(url, params);
		HttpUtils.get(url,new BaseResponseHandler(){
		    @Override
		    public void onStart() {
		        super.onStart();
		        // Refreshes run silently: the progress dialog is hidden as soon as the request
		        // starts.
		        hideProgressDialog();
		    }
		    @Override
		    public void onDataSuccess(int statusCode, Header[] headers,
		            byte[] responseBody) {
		        try {
		            String json = new String(responseBody);
		            JSONObject jsonObject = new JSONObject(json);
		            // ParserUtils.isOK gates all updates; any other reply leaves the views and
		            // stored user untouched, and malformed JSON is only logged by the outer catch.
		            if(ParserUtils.isOK(json)) {
		            userInfo = JSON.parseObject(jsonObject.optString("data").toString(), UserInfo.class);
		            // A missing or unparsable data object ends processing before anything is saved
		            // or displayed.
		            if (userInfo == null) return;
		            // The fresh user id is saved under its own key in shared preferences on every
		            // successful load.
		            SharedUtils.save(mActivity, "UserInfo_id", userInfo.getId());
		            // The stored login user is changed only when the avatar differs, and then
		            // birthday and city are copied over as well; with an unchanged avatar those
		            // two fields stay as before.
		            UserInfo olduserInfo=LoginUserProvider.getUser(mActivity);
		            try {
                    if (olduserInfo != null) {
                        if (!userInfo.getAvatar().equals(olduserInfo.getAvatar())) {
                            olduserInfo.setAvatar(userInfo.getAvatar());
                            olduserInfo.setBirthday(userInfo.getBirthday());
                            olduserInfo.setCity(userInfo.getCity());
                            LoginUserProvider.setUser(mActivity, UserInfo.getBean(olduserInfo));
                            // After the stored user changes, a broadcast with this action is sent
                            // so receivers registered for it can react to the new profile.
                            mActivity.sendBroadcast(new Intent("app_constant_forgot_pw_flag"));
                            }
      		            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
		            if (userInfo != null) {
		                imageLoader.displayImage(userInfo.getAvatar(), iv_head_mine_image, options);
		                tv_my_mine_name.setText(userInfo.getNickname());
		                tv_mine_card_value.setText(userInfo.getPet_money());
                        tv_mine_focus_person_count.setText(userInfo.getFollow_num());
                        tv_mine_fans_person_count.setText(userInfo.getFans_num());
                        tv_mine_finish_train.setText(userInfo.getFinish_train());
                        tv_mine_continue_train.setText(userInfo.getContinuous_train());  
		              }
		            }
		        } catch (JSONException e) {
		            e.printStackTrace();
		        }
		    }
		    // Network failures are ignored, leaving whatever the views showed before.
		    @Override
		    public void onDataFailure(int statusCode, Header[] headers,
		            byte[] responseBody, Throwable error) {
		    }
		});
	}


	private void initView() {
		ll_mine_top = (LinearLayout) view.findViewById(R.id.ll_mine_top);
		iv_head_mine_image = (CircledImageView) view
				.findViewById(R.id.iv_head_mine_image);
		// Makes the circular image view draw the avatar as an oval.
		iv_head_mine_image.setOval(true);
		tv_my_mine_name = (TextView) view.findViewById(R.id.tv_my_mine_name);
		tv_mine_card_value = (TextView) view
				.findViewById(R.id.tv_mine_card_value);
		tv_mine_focus_person_count = (TextView) view
				.findViewById(R.id.tv_mine_focus_person_count);
		tv_mine_fans_person_count = (TextView) view
				.findViewById(R.id.tv_mine_fans_person_count);
		tv_mine_finish_train = (TextView) view.findViewById(R.id.tv_mine_finish_train);
        tv_mine_continue_train = (TextView) view.findViewById(R.id.tv_mine_continue_train);
        rl_pet = (RelativeLayout) view.findViewById(R.id.rl_pet);

		rl_appointment = (RelativeLayout) view.findViewById(R.id.rl_appointment);
		rl_system_notice = (RelativeLayout) view.findViewById(R.id.rl_system_notice);
		rl_dynamic = (RelativeLayout) view.findViewById(R.id.rl_dynamic);
		
		rl_done_video = (RelativeLayout) view.findViewById(R.id.rl_done_video);
		
		rl_integral = (RelativeLayout) view.findViewById(R.id.rl_integral);
		rl_lottery = (RelativeLayout) view.findViewById(R.id.rl_lottery);
		rl_receiver = (RelativeLayout) view.findViewById(R.id.rl_receiver);

		iv_set = (ImageView) view.findViewById(R.id.iv_set);
		iv_msg = (ImageView) view.findViewById(R.id.iv_msg);
	}

	/**
	 * Each branch opens one screen; the back button and settings work without login, the rest
	 * require getUser() to be non-null and otherwise open the login selector.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_pet:
			if(getUser() !=null){
			startIntent(mActivity,
					MyPetActivity.class);
			}else{
			toLogin();
			}
			break;
		case R.id.iv_back:
			// Closes the whole host activity, not just this fragment.
			mActivity.finish();
			break;
		case R.id.iv_set:
			startIntent(mActivity,
					SettingActivity.class);
			break;
		case R.id.iv_msg:
			if(getUser() !=null){
			startIntent(mActivity,
					MyMessageActivity.class);
			}else{
			toLogin();
			}
			break;
		case R.id.ll_mine_top:
			if(getUser() !=null){
			startIntent(mActivity,
					PersonInfoActivity.class);
			}else{
			toLogin();
			} 
			break;
		case R.id.ll_focus_item:
			if (getUser() != null) {
				startIntent(mActivity, MyFollowActivity.class);
			} else {
				toLogin();
			}
			break;
		case R.id.ll_fans_item:
			if (getUser() != null) {
				startIntent(mActivity, MyFansActivity.class);
			} else {
				toLogin();
			}
			break;
		case R.id.rl_lottery:
			//我的抽奖
			if(getUser() !=null){
            startIntent(mActivity, LotteryRecordActivity.class);
			}else {
                toLogin();
            }
            break;
		case R.id.rl_receiver:
            //收货地址
            if(getUser() !=null){
                startIntent(mActivity, ReceiverListActivity.class);
            }else {
                toLogin();
            }
            break;
		case R.id.rl_appointment:
			if(getUser() !=null){
				startIntent(mActivity,MyReservationActivity.class);
            }else {
                toLogin();
            }
			break;
		case R.id.rl_dynamic:
			if (getUser() != null) {
				Intent intent = new Intent(mActivity, AllDynamicActivity.class);
				intent.putExtra("type", 1);
				// The uid is read from the stored login user via LoginUserProvider, separately
				// from the getUser() check above, and passed with type 1 to the dynamic list
				// screen.
				intent.putExtra("uid", LoginUserProvider.getUser(mActivity)
						.getId());
				startActivity(intent);
			} else {
				toLogin();
			}
			break;
		case R.id.rl_system_notice:
			if (getUser() != null) {
                startIntent(mActivity, MyTopicActivity.class);
			} else {
				toLogin();
			}
			break;
		case R.id.rl_done_video:
			if (getUser() != null) {
				startIntent(mActivity, MyTrianActivity.class);
			} else {
				toLogin();
			}
			break;
		case R.id.rl_integral:
			if (getUser() != null) {
				startIntent(mActivity, IntegralActivity.class);
			} else {
				toLogin();
			}
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the static reference stops getInstance from handing out a destroyed fragment.
		instance = null;
	}

	/**
	 * Shared fallback for guests: opens the login selector from the host activity.
	 */
	public void toLogin() {
		startIntent(mActivity, LoginSelectorActivity.class);
	}

}
