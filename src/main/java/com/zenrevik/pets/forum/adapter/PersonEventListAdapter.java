/*
 * Lists a person's events. Each row gets a freshly built stack of label-and-value lines, sign-up
 * and pet counts with their digits coloured orange, and a status badge. Only status 2 makes the
 * badge clickable, and only if a listener was already set when the row was bound. The listener
 * itself is read again from the field at tap time.
 */
package com.zenrevik.pets.forum.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.EventModel;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonEventListAdapter extends MyBaseAdapter<EventModel> {
	private EventListInterFace mInterFace;

	
	public EventListInterFace getmInterFace() {
		return mInterFace;
	}

	public void setmInterFace(EventListInterFace mInterFace) {
		this.mInterFace = mInterFace;
	}

	public PersonEventListAdapter(Context context, List<EventModel> list) {
		super(context, list);
	}

	@Override
	protected View getView(final int position, View convertView, ViewGroup parent, ViewHolder vh) {
		LinearLayout mContent = (LinearLayout) convertView.findViewById(R.id.mContent);
		TextView apply_mark =  (TextView) convertView.findViewById(R.id.apply_mark);
		TextView apply_number = (TextView) convertView.findViewById(R.id.apply_number);
		TextView pet_number = (TextView) convertView.findViewById(R.id.pet_number);
		final EventModel model = mList.get(position);
		// Lines left from the item this view showed before are removed first; otherwise each bind
		// would add another six lines.
		mContent.removeAllViews();
		addView(mContent,"活动名称",model.getTitle());
		addView(mContent,"开始时间",model.getStart_time());
		addView(mContent,"结束时间",model.getEnd_time());
		addView(mContent,"活动地点",model.getCity());
		// The fee line reads as money per pet with the people limit, e.g. money 50 and people_num
		// 20 give "￥50/只(限制20人)".
		addView(mContent,"活动费用","￥"+model.getMoney()+"/只(限制"+model.getPeople_num()+"人)");
		addView(mContent,"可参加宠物品种",model.getPet_kind());
		apply_number.setText("已报名"+ model.getApnum()+"人");
		pet_number.setText("携带宠物0只");
		// Cleared first so that a handler set for an earlier status-2 item on this view does not
		// stay on a row with another status.
		apply_mark.setOnClickListener(null);
		
		// Status is parsed only when it is all digits. For other text, and for numbers outside 1
		// to 5, the badge keeps its previous text and background.
		if(model.getStatus().matches("[0-9]+")){
			final int status = Integer.valueOf(model.getStatus());
			switch (status) {
			case 1:
				apply_mark.setText("报名截止");
				apply_mark.setBackgroundResource(R.mipmap.has_finished_mark);
				break;
			case 2:
				apply_mark.setText("我要报名");
				apply_mark.setBackgroundResource(R.mipmap.join_mark);
				if(mInterFace!=null){
					apply_mark.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mInterFace.joinButtonClick(position,model,status);
						}
					});
				}
				break;
			case 3:
				apply_mark.setText("已报名");
				apply_mark.setBackgroundResource(R.mipmap.join_mark);
				break;
			case 4:
				//结束
				apply_mark.setText("活动已结束");
				apply_mark.setBackgroundResource(R.mipmap.has_finished_mark);
				break;
			case 5:
				//人数已满
				apply_mark.setText("人数已满");
				apply_mark.setBackgroundResource(R.mipmap.has_finished_mark);
				break;
			}
		}
		// Runs after the texts are set, because it restyles whatever text the view holds at that
		// moment.
		replaceSpanable(apply_number);
		replaceSpanable(pet_number);
		
		return convertView;
	}

	@Override
	protected int getResId() {
		return R.layout.item_person_event_list;
	}

	/**
	 * Colours every run of digits in the view's trimmed text orange. For "已报名12人" the matcher
	 * finds "12" at start 3 and end 5, and only those two characters get the span.
	 */
	public void replaceSpanable(TextView textView){
		String text = textView.getText().toString().trim();
		Pattern p = Pattern.compile("[0-9]+");
        Matcher m = p.matcher(text);
      //SpannableString为android.text.Spannable的实现类
        SpannableString styledText = new SpannableString(text);
        while(m.find()){
            //m.group()：匹配字符串     
            m.group();
            //m.start()：开始下标
            int start=m.start();
            //m.end()：结束下标
            int end=m.end();
          //ForegroundColorSpan为文本字符样式类
            ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange_color));
            styledText.setSpan(span, start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(styledText, TextView.BufferType.SPANNABLE);
	}
	
	/**
	 * Inflates one item_textview line, whose root must be a TextView, and shows "title:  content".
	 * The title is coloured c666 and the rest, separator included, black. For the 4-character
	 * title "活动名称" the grey span covers 0 to 4 and the black span covers 4 to the end.
	 */
	public void addView(LinearLayout wrapper,String title,String content){
		View view = View.inflate(mContext, R.layout.item_textview, null);
		
		content = ":  "+content;
		TextView text = (TextView) view;
		String data = title+content;
		SpannableString spannableString = new SpannableString(data);
		spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.c666)), 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.black_color)), title.length(), data.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		text.append(spannableString);
		text.setMovementMethod(LinkMovementMethod.getInstance());
		wrapper.addView(text);
	}
	
	public static interface EventListInterFace{
		public void joinButtonClick(int position,EventModel mode,int status);
	}
	
}
