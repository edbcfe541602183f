/*
 * Binds one event-list row per EventModel, showing the city, cover image, title, time range, pet
 * kind, attendee limit, price, and a line with the number of events held whose digits are drawn in
 * orange, plus the shop name and avatar. The join button's text and style come from the status
 * string. Taps on the join button and the history line go to the EventListInterFace given through
 * setmInterFace and are ignored while that is null.
 */
package com.zenrevik.pets.forum.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.EventModel;
import com.zenrevik.pets.utils.ImageLoaderUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EventListAdapter extends MyBaseAdapter<EventModel> {

	/**
	 * Receiver of join-button and history-line taps; null means taps are ignored.
	 */
	private EventListInterFace mInterFace;



	public interface EventListInterFace{
		/**
		 * status is the model's status string at the time of the tap, the same value that chose
		 * the button's look.
		 */
		void jointButton(View view, int position, EventModel model, String status);
		void organHistory(View view,int position,EventModel model);
	}

		public EventListAdapter(Context context, List<EventModel> list) {
		super(context, list);
	}

	@Override
	protected int getResId() {
		// Row layout for the base adapter; getView looks up these ids in convertView.
		return R.layout.item_event_list;
	}

	@Override
	protected View getView(final int position, final View convertView, ViewGroup parent,ViewHolder vh) {
		TextView address = (TextView) convertView.findViewById(R.id.address);

		ImageView  mImage = (ImageView) convertView.findViewById(R.id.mImage);
		TextView mTitle = (TextView) convertView.findViewById(R.id.mTitle);
		TextView time_limit = (TextView) convertView.findViewById(R.id.time_limit);
		TextView species_limit = (TextView) convertView.findViewById(R.id.species_limit);
		TextView people_limit = (TextView) convertView.findViewById(R.id.people_limit);
		TextView price_per = (TextView) convertView.findViewById(R.id.price_per);
		TextView organ_history = (TextView) convertView.findViewById(R.id.organ_history);
		TextView joint_btn = (TextView) convertView.findViewById(R.id.joint_btn);
		ImageView pet_store_icon = (ImageView) convertView.findViewById(R.id.pet_store_icon);
		TextView pet_store_name = (TextView) convertView.findViewById(R.id.pet_store_name);

		final EventModel model = mList.get(position);
		address.setText(model.getCity());
		// The cover falls back to default_bg, the same fallback used for the shop avatar below.
		ImageLoader.getInstance().displayImage(model.getPic(), mImage,new ImageLoaderUtils().getDisplayImageOptions(R.mipmap.default_bg));

		mTitle.setText(model.getTitle());
		// Start and end time are joined by one space, with nothing else between them.
		time_limit.setText(model.getStart_time()+" "+model.getEnd_time());
		species_limit.setText(model.getPet_kind());

		// A people_num of "0" means no limit and shows "不限制"; otherwise the text is signed-up
		// count over capacity, e.g. apnum "3" and people_num "10" give "3/10".
		if("0".equals(model.getPeople_num())){
			people_limit.setText("不限制");
		}else{
			people_limit.setText(model.getApnum()+"/"+model.getPeople_num());
		}

		// For example, money "20" shows as "￥20元/只".
		price_per.setText("￥"+model.getMoney()+"元/只");

		organ_history.setText("已组织线下活动"+model.getAcnum()+"场,点击查看详情");
		// This has to run after setText, because replaceSpanable reads the text back from the
		// view; for acnum 12, only "12" becomes orange.
		replaceSpanable(organ_history);

		pet_store_name.setText(model.getShop_name());
		ImageLoader.getInstance().displayImage(model.getShop_avatar(),pet_store_icon,new ImageLoaderUtils().getDisplayImageOptions(R.mipmap.default_bg));

		joint_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mInterFace != null){
					mInterFace.jointButton(v, position, model, model.getStatus());
				}
			}
		});

		organ_history.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mInterFace!= null){
					mInterFace.organHistory(v, position, model);
				}
			}
		});

		// Statuses "1" to "5" map to closed, sign up, cancel sign-up, ended and full. Only "3"
		// uses orange text on the cancel background, and only "2" uses the orange background. Any
		// other value leaves the text and style the recycled row had before.
		if("1".equals(model.getStatus())){
			joint_btn.setText("报名截止");
			joint_btn.setBackgroundResource(R.drawable.grag_bg);
			joint_btn.setTextColor(mContext.getResources().getColor(R.color.white));
		}else if("2".equals(model.getStatus())){
			joint_btn.setText("我要报名");
			joint_btn.setBackgroundResource(R.mipmap.emi_orange_bg);
			joint_btn.setTextColor(mContext.getResources().getColor(R.color.white));
		}else if("3".equals(model.getStatus())){
			joint_btn.setText("取消报名");
			joint_btn.setBackgroundResource(R.drawable.my_cancel_bg);
			joint_btn.setTextColor(mContext.getResources().getColor(R.color.orange_color));
		}else if("4".equals(model.getStatus())){
			joint_btn.setText("活动已结束");
			joint_btn.setBackgroundResource(R.drawable.grag_bg);
			joint_btn.setTextColor(mContext.getResources().getColor(R.color.white));
		}else if("5".equals(model.getStatus())){
			joint_btn.setText("人数已满");
			joint_btn.setBackgroundResource(R.drawable.grag_bg);
			joint_btn.setTextColor(mContext.getResources().getColor(R.color.white));
		}

		
		return convertView;
	}

	public void addColorText(){
	}
	
	

	public EventListInterFace getmInterFace() {
		return mInterFace;
	}

	public void setmInterFace(EventListInterFace mInterFace) {
		this.mInterFace = mInterFace;
	}
	
	/**
	 * Colors each run of ASCII digits in the view's trimmed text orange and sets the result back
	 * as spannable text. Indexes come from the trimmed string, which is also the text that gets
	 * set, so the spans line up. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at a span's edges from
	 * taking the color. Text with no digits is set back unchanged apart from the trim.
	 */
	public void replaceSpanable(TextView textView){
		String text = textView.getText().toString().trim();
		Pattern p = Pattern.compile("[0-9]+");
		Matcher matcher = p.matcher(text);
		SpannableString spannableString = new SpannableString(text);
		while(matcher.find()){
			String item = matcher.group();
			int start = matcher.start();
			int end = matcher.end();
			ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(mContext.getResources()
					.getColor(R.color.orange_color));
			spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(spannableString, TextView.BufferType.SPANNABLE);
	}


}
