/*
 * Binds a list of TrainVideo entries to training schedule rows and lets the user change which
 * entry is the chosen one by posting to the server. An attend status of "1" marks the chosen
 * entry. The constructor selects the first such entry, and getView shows a status icon for "1",
 * "2" or "0" and expands the row whose selected flag is set. Tapping a row header only moves the
 * expanded row locally. Tapping the status icon of an entry not at "1" calls ChooseTraining, which
 * on a success code rewrites the statuses, moves the selection and sets the static isChange flag.
 */
package com.zenrevik.pets.petclass.adpter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d3rich.android.http.AsyncHttpResponseHandler;
import com.d3rich.android.http.RequestParams;
import com.d3rich.circledimageview.CircledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.TrainVideo;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.petclass.TrainEvaluateActivity;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.ToastUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 训练课列表Adapter
 */
public class TrainingScheduleAdapter extends BaseAdapter {
	/**
	 * Used to inflate rows, start TrainEvaluateActivity, show toasts and read the logged-in user.
	 */
	private Context mcontext;
	//训练课列表
	private List<TrainVideo> train_list;
	/**
	 * Sent as "tid" with each ChooseTraining request.
	 */
	private String tid;
	/**
	 * Passed through unchanged as "finish_num" in the ChooseTraining request.
	 */
	private String finish_num;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions optionsUser;
	/**
	 * Entry whose row is expanded. It stays null until an entry with status "1" is found or a row
	 * is clicked.
	 */
	private TrainVideo selectEntity;
	/**
	 * Static, so every instance shares it. It is set to true after any successful ChooseTraining
	 * and is never reset in this class.
	 */
	public static boolean isChange = false;
	public TrainingScheduleAdapter(Context mcontext,String tid,String finish_num, List<TrainVideo> train_list){
		this.mcontext = mcontext;
		this.tid = tid;
		this.finish_num = finish_num;
		this.train_list = train_list;
		this.mImageLoader = ImageLoader.getInstance();
		this.options = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.img_def, true);
		this.optionsUser = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.user_def, true);
		// Only the first entry with status "1" is flagged. With no such entry, or a null list,
		// nothing is expanded at start. getCount and getView read the list directly, so it must be
		// non-null once the adapter is attached.
		if (train_list != null) {
			for (TrainVideo trian : train_list) {
				if ("1".equals(trian.getAttend_status())) {
					this.selectEntity = trian;
					selectEntity.setSelected(true);
					break;
				}
			}
		}
	}
	@Override
	public int getCount() {
		return train_list.size();
	}

	@Override
	public Object getItem(int position) {
		return train_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler;
		// View holder pattern: views are looked up only when a row is inflated, and recycled rows
		// reuse the cached references.
		if(null == convertView){
			viewHodler = new ViewHodler();
			convertView = LayoutInflater.from(mcontext).inflate(R.layout.training_schedule_title,null);
			viewHodler.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			viewHodler.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHodler.iv_video_img = (ImageView) convertView.findViewById(R.id.iv_video_img);
			viewHodler.tv_video_title = (TextView) convertView.findViewById(R.id.tv_video_title);
			viewHodler.tv_video_detail = (TextView) convertView.findViewById(R.id.tv_video_detail);
			viewHodler.ll_daka = (LinearLayout) convertView.findViewById(R.id.ll_daka);
			viewHodler.ll_detail = (LinearLayout) convertView.findViewById(R.id.ll_detail);
			viewHodler.img_6 = (ImageView) convertView.findViewById(R.id.img_h6);
			viewHodler.tv_card_times = (TextView) convertView.findViewById(R.id.tv_card_times);
			viewHodler.iv_head_data1 = (CircledImageView) convertView.findViewById(R.id.iv_head_data1);
			viewHodler.iv_head_data1.setOval(true);
			viewHodler.iv_head_data2 = (CircledImageView) convertView.findViewById(R.id.iv_head_data2);
			viewHodler.iv_head_data2.setOval(true);
			viewHodler.iv_head_data3 = (CircledImageView) convertView.findViewById(R.id.iv_head_data3);
			viewHodler.iv_head_data3.setOval(true);
			viewHodler.iv_head_data4 = (CircledImageView) convertView.findViewById(R.id.iv_head_data4);
			viewHodler.iv_head_data4.setOval(true);
			viewHodler.iv_head_data5 = (CircledImageView) convertView.findViewById(R.id.iv_head_data5);
			viewHodler.iv_head_data5.setOval(true);
			viewHodler.ll_head = (LinearLayout) convertView.findViewById(R.id.ll_head);
			viewHodler.image_status = (ImageView) convertView.findViewById(R.id.image_status);
			// Made visible once at inflate time, and nothing in this adapter hides it again.
			viewHodler.image_status.setVisibility(View.VISIBLE);
			convertView.setTag(viewHodler);
		}else{
			viewHodler = (ViewHodler) convertView.getTag();
		}
		final TrainVideo data =  train_list.get(position);
		viewHodler.tv_day.setText("第" + data.getDay() + "天");
		viewHodler.tv_time.setText("约" + data.getMinutes() + "分钟");
		// The status is read without a null check, so every entry needs a non-null attend status.
		// A status other than "0", "1" or "2" sets no icon and leaves whatever the recycled row
		// last showed.
		String status = data.getAttend_status();
		if(status.equals("1")){
			viewHodler.image_status.setImageResource(R.mipmap.icon_button_yes);
			// Fallback: if nothing is selected yet, the first bound row with status "1" becomes
			// selectEntity. Its selected flag is not set, so that row stays collapsed until
			// clicked.
			if(selectEntity == null){
				selectEntity = data;
			}
		}else if(status.equals("2")){
			viewHodler.image_status.setImageResource(R.mipmap.uselect_icon);
		}else if(status.equals("0")){
			viewHodler.image_status.setImageResource(R.mipmap.img_issuo);
		}
		if(data.isSelected()){
			viewHodler.ll_detail.setVisibility(View.VISIBLE);
		}else{
			viewHodler.ll_detail.setVisibility(View.GONE);
		}
		mImageLoader.displayImage(data.getPic(),  viewHodler.iv_video_img, options);
		viewHodler.tv_video_title.setText(data.getTitle());
		if (!TextUtils.isEmpty(data.getDesc())) {
			viewHodler.tv_video_detail.setText(data.getDesc());
		} else {
			viewHodler.tv_video_detail.setText("");
		}
		// The count label here shows getComment_num.
		setTimeList(viewHodler,data.getComment_user(),data.getComment_num(),data.getId());
		viewHodler.ll_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This moves only the expanded row and sends nothing to the server.
				if(selectEntity !=null){
					selectEntity.setSelected(false);
				}
				data.setSelected(true);
				selectEntity = data;
				notifyDataSetChanged();
			}
		});
		viewHodler.image_status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An entry already at status "1" is the chosen one, so tapping its icon sends no
				// request.
				if("1".equals(data.getAttend_status())){
					return;
				}
				ChooseTraining(data);
			}
		});
		return convertView;
	}
	/**
	 * Posts the chosen entry to Train/ChooseTraining with the logged-in user's id and key, the
	 * adapter's tid and finish_num, the entry's id as oid, its day, and type "2". The list changes
	 * only inside the response callback, after the reply arrives.
	 */
	public void ChooseTraining(final TrainVideo entity){
		String api_name = "Train/ChooseTraining";
		String url = "http://203.0.113.10:8111/app/" + api_name;
		RequestParams params = new RequestParams();
		// getUser's result is used without a null check, so a logged-in user is required.
		UserInfo userInfo = LoginUserProvider.getUser(mcontext);
		params.put("uid", userInfo.getId());
		params.put("key", userInfo.getKey());
		params.put("tid", tid);
		params.put("oid", entity.getId());
		params.put("finish_num", finish_num);
		params.put("day", entity.getDay());
		params.put("type", "2");
		HttpUtils.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(json);
					// Only a code of "0" counts as success. Any other code only shows the server's
					// message from ParserUtils.getMsg.
					if (jsonObject.optString("code").equals("0")) {
						//网络请求成功
						isChange = true;
						//提示
						ToastUtils.show(mcontext, ParserUtils.getMsg(json));
						//修改集合的可选项
						for (TrainVideo trian : train_list) {
							// Every entry at "1" is demoted to "2" before the chosen one is set to
							// "1", so only the chosen entry ends at "1". For example, statuses
							// [1,0,2] with the second entry chosen become [2,1,2].
							if ("1".equals(trian.getAttend_status())) {
								trian.setAttend_status("2");
							}
						}
						// The selection moves to the chosen entry, expanding its row and
						// collapsing the old one on the redraw.
						if(selectEntity !=null){
							selectEntity.setSelected(false);
						}
						entity.setAttend_status("1");
						entity.setSelected(true);
						selectEntity = entity;
						notifyDataSetChanged();
					}else{
						//提示
						ToastUtils.show(mcontext, ParserUtils.getMsg(json));
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON is only logged, with no toast and no change
					// to the list.
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Any HTTP failure shows a fixed network message and leaves the list unchanged.
				ToastUtils.show(mcontext, "网络不可用");
			}
		});
	}
	//设置评论用户头像和打卡次数
	public void setTimeList(ViewHodler viewHodler,List<TrainVideo.CommmentUser> timeList,String training_number,final String oid) {
		// A null avatar list hides the whole strip, count included. An empty list shows the strip
		// with all avatars hidden.
		if (timeList != null) {
			viewHodler.ll_daka.setVisibility(View.VISIBLE);
			// Slot n shows the n-th user only if the list has that many entries and a non-empty
			// avatar URL. For example, two users with avatars show slots 1 and 2 and hide slots 3
			// to 5.
			if (timeList.size() > 0 && !TextUtils.isEmpty(timeList.get(0).getAvatar())) {
				viewHodler.iv_head_data1.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(timeList.get(0).getAvatar(), viewHodler.iv_head_data1, optionsUser);
			} else {
				viewHodler.iv_head_data1.setVisibility(View.GONE);
			}
			if (timeList.size() > 1 && !TextUtils.isEmpty(timeList.get(1).getAvatar())) {
				viewHodler.iv_head_data2.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(timeList.get(1).getAvatar(), viewHodler.iv_head_data2, optionsUser);
			} else {
				viewHodler.iv_head_data2.setVisibility(View.GONE);
			}
			if (timeList.size() > 2 && !TextUtils.isEmpty(timeList.get(2).getAvatar())) {
				viewHodler.iv_head_data3.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(timeList.get(2).getAvatar(), viewHodler.iv_head_data3, optionsUser);
			} else {
				viewHodler.iv_head_data3.setVisibility(View.GONE);
			}
			if (timeList.size() > 3 && !TextUtils.isEmpty(timeList.get(3).getAvatar())) {
				viewHodler.iv_head_data4.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(timeList.get(3).getAvatar(), viewHodler.iv_head_data4, optionsUser);
			} else {
				viewHodler.iv_head_data4.setVisibility(View.GONE);
			}
			if (timeList.size() > 4 && !TextUtils.isEmpty(timeList.get(4).getAvatar())) {
				viewHodler.iv_head_data5.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(timeList.get(4).getAvatar(), viewHodler.iv_head_data5, optionsUser);
			} else {
				viewHodler.iv_head_data5.setVisibility(View.GONE);
			}
			// Replaced on each bind so that a recycled row opens its current entry. Only oid is
			// passed, with no tid or is_join extras.
			viewHodler.img_6.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mcontext, TrainEvaluateActivity.class);
					intent.putExtra("oid", oid);
					mcontext.startActivity(intent);
				}
			});
			// An empty or null count is shown as "0".
			if(!TextUtils.isEmpty(training_number)){
				viewHodler.tv_card_times.setText(training_number);
			}else {
				viewHodler.tv_card_times.setText("0");
			}
		}else{
			viewHodler.ll_daka.setVisibility(View.GONE);
		}
	}
	class ViewHodler{
		LinearLayout ll_head;
		ImageView image_status;
		LinearLayout ll_daka;
		TextView tv_day;
		TextView tv_time;
		ImageView iv_video_img;
		TextView tv_video_title;
		TextView tv_video_detail;
		LinearLayout ll_detail;
		ImageView img_6;
		TextView tv_card_times;
		CircledImageView iv_head_data1;
		CircledImageView iv_head_data2;
		CircledImageView iv_head_data3;
		CircledImageView iv_head_data4;
		CircledImageView iv_head_data5;
	}
}
