/*
 * Shows one event's details for the "aid" intent extra and lets the user join, cancel a sign-up,
 * open comments and like or unlike comments. onCreate wires the views, then loadData fetches the
 * detail and setView fills the screen, keeping the model in glData for later clicks. The bottom
 * button's text, colour and action depend on the status field. Joining and cancelling open other
 * screens with startActivityForResult, and onActivityResult either reloads or posts the
 * cancellation. A successful cancel, like or unlike calls loadData again to redraw everything.
 */
package com.zenrevik.pets.forum.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.MainActivity;
import com.zenrevik.pets.activity.ShowBigImageActivity;
import com.zenrevik.pets.bean.AcDetailModel;
import com.zenrevik.pets.bean.ActCommentModel;
import com.zenrevik.pets.bean.PicModel;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.forum.adapter.EventDetailCommentListAdapter;
import com.zenrevik.pets.petclass.PersonDetailsActivity;
import com.zenrevik.pets.utils.HLog;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.ShowDialogUtils;
import com.zenrevik.pets.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 活动详情  
 */
@SuppressLint("NewApi")
public class EventDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener,
 View.OnClickListener,EventDetailCommentListAdapter.CommentListInterface {
	private RelativeLayout rl_all_comment;
	private TextView mTitle;
	private TextView mTime;
	private TextView mKinds;
	private TextView mPrice;
	private TextView people_limit;
	private ImageView mBigImage;
	private TextView organ_history;//组织过的活动数量
	private TextView event_address; //活动地点
	private TextView  tips;//活动
	private TextView  mContent;
	private ImageView mSecondImage;
	private ListView  mListView;
	/**
	 * Holds the last model passed to setView. It stays null until the first detail request
	 * succeeds, and onClick and cancleApply read the id, status, user type and apid from it.
	 */
	private AcDetailModel  glData;
	private RelativeLayout  rl_small_button;//小按钮
	private RelativeLayout  rl_large_button;//大按钮
    private TextView applyEndTime;
    private TextView hasFinished;//已经完成
    private TextView cancel_button;
    private TextView add_prise_button;
    private ImageView iv_base_back;
    /**
     * Request code for the join screen. When that screen returns RESULT_OK with data,
     * onActivityResult reloads the details.
     */
    public static final int JOINT_EVENT=150;//加入活动
    /**
     * Request code for the cancel-reason screen. Its returned "data" extra becomes the remark that
     * cancleApply posts.
     */
    public static final int GET_CANCEL_REASON=152;//获取取消报名原因
  //传入ac数据详情
	private String aid;
    /**
     * 实例化activity 方法
     */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setStatusBarTintResource();
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_event_detail);
		// initView must run before loadData, because loadData sends the aid that initView reads
		// from the intent.
		initView();
		loadData();
	}
	/**
	 * 初始化控件
	 */
	public void initView() {
		mTitle=(TextView) findViewById(R.id.mTitle);
		mTime=(TextView) findViewById(R.id.mTime);
		mKinds=(TextView) findViewById(R.id.mKinds);
		iv_base_back=(ImageView) findViewById(R.id.iv_base_back);
		mBigImage=(ImageView) findViewById(R.id.mBigImage);
		people_limit=(TextView) findViewById(R.id.people_limit);
		mPrice=(TextView) findViewById(R.id.mPrice);
		organ_history=(TextView) findViewById(R.id.organ_history);
		event_address=(TextView) findViewById(R.id.event_address);
		tips=(TextView) findViewById(R.id.tips);
		mContent=(TextView) findViewById(R.id.mContent);
		mSecondImage=(ImageView) findViewById(R.id.mSecondImage);
		mListView=(ListView) findViewById(R.id.comment_list);
		rl_small_button = (RelativeLayout) findViewById(R.id.rl_small_button);
		rl_large_button = (RelativeLayout) findViewById(R.id.rl_large_button);
		hasFinished=(TextView) findViewById(R.id.hasFinished);
		cancel_button= (TextView) findViewById(R.id.cancel_button);
		rl_all_comment= (RelativeLayout) findViewById(R.id.rl_all_comment);
		applyEndTime=(TextView) findViewById(R.id.apply_endTime);
		add_prise_button=(TextView) findViewById(R.id.add_prise_button);
		rl_all_comment.setOnClickListener(this);
		iv_base_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				EventDetailActivity.this.finish();
			}});
		// Stays null if the extra is missing, and loadData then sends a null aid.
		aid = getIntent().getStringExtra("aid");
	}
	/**
	 * 数据加载
	 */
	public void loadData() {
		RequestParams param = new RequestParams();
		// Every request in this class sends the logged-in user's id and key together with its own
		// parameters.
		param.put("uid", LoginUserProvider.getUser(this).getId());
		param.put("key", LoginUserProvider.getUser(this).getKey());
		param.put("aid", aid);
		 HttpUtils.get("http://203.0.113.10:8111/app/Dynamic/getAcDetail",param,new BaseResponseHandler(){
			
			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String  ret=new String(responseBody);
				HLog.i("ret", ret);
				// The "data" object is only parsed and passed to setView when ParserUtils.isOK
				// accepts the body; otherwise the screen keeps what it showed before.
				if(ParserUtils.isOK(ret)){
					// The "data" field is turned back into a JSON string and parsed again into
					// AcDetailModel.
					AcDetailModel  model=JSON.parseObject(JSON.parseObject(ret).get("data").toString(),AcDetailModel.class);
					if(model!=null){
					setView(model);
					}
				}
			}
			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtils.show(EventDetailActivity.this, "网路连接错误");	
			}});
		
	}
	/**
	 * 设置数据
	 */
	public void setView(AcDetailModel  model) {
		mTitle.setText(model.getTitle());
		// Shows the start and end times joined by 至, so start A and end B display as A至B.
		mTime.setText(model.getStart_time()+"至"+model.getEnd_time());
		mKinds.setText(model.getPet_kind());
		mPrice.setText("￥ "+model.getMoney()+"/只");
		// A people_num of "0" means there is no cap. Otherwise the label shows applicants over the
		// cap, e.g. apnum 3 and people_num 10 give 3/10.
		if("0".equals(model.getPeople_num())){
			people_limit.setText(" 无限制");
		}else{
			people_limit.setText(model.getApnum()+"/"+model.getPeople_num());
		}
		organ_history.setText("已组织线下活动"+model.getAcnum()+"场 ,点击查看详情");
		// Colours every run of digits, so an acnum of 12 shows "12" in orange inside the sentence.
		replaceSpanable(organ_history);
		event_address.setText("活动地点 :"+model.getCity());
		// tips is cleared first because the HTML content is only set when a status is present.
		// mContent is hidden, so the event body appears in tips.
		tips.setText("");
		mContent.setVisibility(View.GONE);
		//评论列表
		EventDetailCommentListAdapter adapter=new EventDetailCommentListAdapter(this,model.getComment_list());
		adapter.setmInterFace(this);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		// Stored here, after the adapter is set, so the click handlers can use the latest model.
		this.glData=model;
		ImageLoader.getInstance().displayImage(model.getPic(), mBigImage, 
				 new ImageLoaderUtils().getDisplayImageOptions(R.mipmap.default_bg));
		applyEndTime.setText("报名截止: "+model.getApply_time());//报名截止时间
		//状态判断
		if(!TextUtils.isEmpty(model.getStatus())){
			 switch (Integer.valueOf(model.getStatus())) {
			// Sign-up deadline has passed: the small grey button is made non-clickable.
			case 1://报名截至
	               rl_large_button.setVisibility(View.GONE);//显示小按钮
	        	   rl_small_button.setVisibility(View.VISIBLE);
		           cancel_button.setClickable(false);//报名结束
		           cancel_button.setBackground(getResources().getDrawable(R.drawable.grag_bg));
		           cancel_button.setText("报名已截止");
		           cancel_button.setTextColor(getResources().getColor(R.color.white));
				break;
			// Sign-up is open: the orange button's listener lets onClick open the join screen,
			// because status is "2".
			case 2://可报名
                rl_large_button.setVisibility(View.GONE);//显示小按钮
	           	rl_small_button.setVisibility(View.VISIBLE);
	            cancel_button.setOnClickListener(this);
	            cancel_button.setBackground(getResources().getDrawable(R.drawable.orange_bg));
	            cancel_button.setTextColor(getResources().getColor(R.color.white));
	            cancel_button.setText("我要参加");
				break;
			// The user has joined: the same button now leads to the cancel-reason screen through
			// onClick's status "3" branch.
			case 3://参加
                rl_large_button.setVisibility(View.GONE);
            	rl_small_button.setVisibility(View.VISIBLE);//显示小按钮
                cancel_button.setOnClickListener(this);
                cancel_button.setText("取消报名");
                cancel_button.setBackground(getResources().getDrawable(R.mipmap.confirm_or_cancel_bg));
                cancel_button.setTextColor(getResources().getColor(R.color.orange_color));
                break;
			case 4://结束
				// After the event ends, only user_type "3" sees the large hasFinished button with
				// a listener attached. Everyone else sees a grey, non-clickable "ended" label.
				String userType=model.getUser_type();//结束后用户身份
				if("3".equals(userType)){
					rl_large_button.setVisibility(View.VISIBLE);//显示大按钮
					rl_small_button.setVisibility(View.GONE);
					hasFinished.setOnClickListener(this);
				}else{
					rl_large_button.setVisibility(View.GONE);
					rl_small_button.setVisibility(View.VISIBLE);//显示小按钮
					cancel_button.setClickable(false);
	                cancel_button.setBackground(getResources().getDrawable(R.drawable.grag_bg));
	                cancel_button.setText("活动已结束");
	                cancel_button.setTextColor(getResources().getColor(R.color.white));
					
				}
				break;
			case 5://人数已满
				rl_large_button.setVisibility(View.GONE);
				rl_small_button.setVisibility(View.VISIBLE);//显示小按钮
	            cancel_button.setClickable(false);
	            cancel_button.setBackground(getResources().getDrawable(R.drawable.grag_bg));
	            cancel_button.setText("人数已满");
	            cancel_button.setTextColor(getResources().getColor(R.color.white));
				break;
			}
			//活动content
			tips.setText(Html.fromHtml(model.getContent()));
			//设置文本的点击可以点击，必须要设置 否则点不了  
			tips.setMovementMethod(LinkMovementMethod.getInstance());;
			
		}
		
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	//所有评论
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_all_comment:
			// The listener is attached in initView, before any data arrives, so clicks are ignored
			// until a detail load has succeeded.
			if(glData==null){
				break;
			}
			Intent  intent=new Intent(this,AllCommentsActivity.class);
			// Passes the event id, user type and comment type so the full comment list can be
			// shown.
			intent.putExtra("aid", glData.getId());
			intent.putExtra("user_type", glData.getUser_type());
			intent.putExtra("comment_type", glData.getComment_type());
			startActivity(intent);
			break;
         case R.id.cancel_button://我要参加
        	 // The status is read again from glData, so the action matches the label that setView
        	 // chose.
        	 String status=glData.getStatus();
        	 if("2".equals(status)){//我要参加
        		 Intent jIntent=new Intent(this,JointEventActivity.class);
        		 jIntent.putExtra("data", glData);
        		 startActivityForResult(jIntent, JOINT_EVENT);
        	 }else if("3".equals(status)){//取消报名
        		 Intent gIntent=new Intent(this,CanCelReasonActivity.class);
        		 startActivityForResult(gIntent, GET_CANCEL_REASON);
        	 }
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The if has no braces, so it guards the whole switch. Results that are cancelled or carry
		// no data are ignored.
		if (data != null && resultCode == Activity.RESULT_OK) 
		switch (requestCode) {
		case JOINT_EVENT:
			// Rejoining reloads the page so the status and button reflect the new sign-up.
			loadData();
			break;
		case GET_CANCEL_REASON://取消理由
			String remark=data.getStringExtra("data");//成功  重新刷新页面
			//取消报名
			cancleApply(remark);
			break;
		}
	}
	/**
	 * 取消报名
	 */
	public void  cancleApply(String remark){
		RequestParams params=new RequestParams();
		params.put("uid", LoginUserProvider.getUser(this).getId());
		params.put("key", LoginUserProvider.getUser(this).getKey());
		// apid comes from glData. This method is only reached after a status "3" click, so glData
		// has been loaded by then.
		params.put("apid", glData.getApid());
		params.put("remark", remark);
		  HttpUtils.post("http://203.0.113.10:8111/app/Dynamic/CancelApply",params,new BaseResponseHandler(){
			  @Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				  String ret =new String(responseBody);
				   // Reloads only on success, but always shows the server's message as a toast.
				   if(ParserUtils.isOK(ret)){
					   loadData();
				   }
				   ToastUtils.show(EventDetailActivity.this, ParserUtils.getMsg(ret));
			} 
			  @Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}});
	}
	@Override
    protected void  onDestroy(){
		 // Walks the chain from MainActivity to the forum list fragment, checking each step for
		 // null, and refreshes that list so it reflects any join or cancel made here.
		 if(MainActivity.getInstance()!=null&&MainActivity.getInstance().getForumFragment()!=null
				 &&MainActivity.getInstance().getForumFragment().getListFragment()!=null){
			MainActivity.getInstance().getForumFragment().getListFragment().refresh();
		 }
  super.onDestroy();
    }
	/**
	 * Trims the view's text, then puts an orange ForegroundColorSpan over each run of digits. For
	 * example, "已组织线下活动12场" gets one span over "12". SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from
	 * growing onto text inserted at its edges.
	 */
	public void  replaceSpanable(TextView  textView){
		String   text=textView.getText().toString().trim();
		String  pattern = "[0-9]+"; 
        Pattern p = Pattern.compile(pattern);  
        Matcher matcher = p.matcher(text);
         SpannableString spannableString = new SpannableString(text);
        while(matcher.find()){
        
        matcher.group();
        	int  start=matcher.start();
        	int  end =matcher.end();
        	ForegroundColorSpan span=new ForegroundColorSpan(mContent.getResources().getColor(R.color.orange_color));
        	  spannableString.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        }
        // The SPANNABLE buffer type keeps the text as a Spannable, so the colour spans show.
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
	}

	@Override
	public void mAvaterClick(View view,int position,String uid) {
		// Tapping a comment author's avatar opens that user's profile by uid.
		Intent intent=new Intent(this,PersonDetailsActivity.class);
		intent.putExtra("uid", uid);
		startActivity(intent);
		
	}
	@Override
	public void mImageWraperClick(View view,int innerposition, int position,PicModel  picModel,ActCommentModel  model) {
		Intent  intent =new Intent(this,ShowBigImageActivity.class);
		// Shows the original-size picture of the tapped comment image.
		intent.putExtra("url", picModel.getOrigin_pic());
		startActivity(intent);
		
	}
	@Override
	public void mInvalidClickListenrer(View view,int position) {
		
		
	}
	@Override
	public void mAddPraise(View view, int positon, String did, boolean isPraised) {//点赞
		  // An existing like is removed through a confirmation dialog. A new like is posted
		  // directly, with did as an integer and type 1.
		  if(isPraised){
			  cancelDialog(did);
		  }else{
			  RequestParams  params=new RequestParams();
			  params.put("uid", LoginUserProvider.getUser(this).getId());
			  params.put("key", LoginUserProvider.getUser(this).getKey());
			  params.put("did", Integer.valueOf(did));
			  params.put("type",Integer.valueOf(1));
		  HttpUtils.post("http://203.0.113.10:8111/app/Dynamic/praise", params, new BaseResponseHandler(){
 
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String  ret=new String(responseBody);
				if(ParserUtils.isOK(ret)){
					// Reloads the whole detail so the comment list shows the new like.
					loadData();
					ToastUtils.show(EventDetailActivity.this, "点赞成功");
				}else{
					ToastUtils.show(EventDetailActivity.this, "点赞shibai");
				}
			}
			
			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtils.show(EventDetailActivity.this, "点赞失败");
		}});
		  }
	}
		/**
		 * Only the confirm action is wired here. It posts the unlike and then dismisses the
		 * dialog.
		 */
		public void   cancelDialog(final String did){
			final ShowDialogUtils utils=new ShowDialogUtils(this);
			utils.initDialog();
			utils.setTitle("确定取消点赞?");
			utils.setConfirmListenr(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					delPraise(did);
					utils.disMiss();
				}});
		}
		/**
		 * 执行取消点赞
		 */
		public void delPraise(String did){
			 // Sends the same parameters as a like, with did as a string, to the delete endpoint.
			 // It reloads on success and always shows the server's message.
			 RequestParams  params=new RequestParams();
			  params.put("uid", LoginUserProvider.getUser(this).getId());
			  params.put("key", LoginUserProvider.getUser(this).getKey());
			  params.put("did",did);
			  params.put("type",Integer.valueOf(1));
		  HttpUtils.post("http://203.0.113.10:8111/app/Dynamic/delpraise",params,new BaseResponseHandler(){
			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String  ret=new String(responseBody);
				if(ParserUtils.isOK(ret)){
				loadData();
				}
			ToastUtils.show(EventDetailActivity.this, ParserUtils.getMsg(ret));
			}
			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}});
		}


	
}
