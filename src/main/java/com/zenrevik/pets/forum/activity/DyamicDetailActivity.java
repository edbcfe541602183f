/*
 * Shows one forum post, identified by the "did" intent extra: its author, text, pictures, praise
 * avatars and comments. The logged-in user can praise or unpraise the post, comment on it, reply
 * to a comment, report it, or delete it if it is their own. onCreate binds the views and calls
 * loadData. loadData parses the GET response with fastjson into a DynamicModelDetail and passes it
 * to setView, which stores it in glData; the click handlers read ids and flags from glData. Each
 * write request sends the user's uid and key, and the praise, comment and unpraise paths call
 * loadData again so the screen is redrawn from the server's data.
 */
package com.zenrevik.pets.forum.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.ShowBigImageActivity;
import com.zenrevik.pets.bean.CommentModel;
import com.zenrevik.pets.bean.DynamicModelDetail;
import com.zenrevik.pets.bean.PicModel;
import com.zenrevik.pets.bean.PraiseModel;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.forum.adapter.CommonGridAdapter;
import com.zenrevik.pets.forum.adapter.DynmicCommentAdapter;
import com.zenrevik.pets.forum.adapter.DynmicCommentAdapter.DynmicCommenInterFace;
import com.zenrevik.pets.petclass.PersonDetailsActivity;
import com.zenrevik.pets.utils.DensityUtils;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.ShowDialogUtils;
import com.zenrevik.pets.utils.ToastUtils;
import com.zenrevik.pets.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Serves as its own view click listener, list item listener, comment adapter callback
 * (mAvaterClick) and popup dismiss listener; onClick dispatches on the clicked view's id.
 */
public class DyamicDetailActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
		DynmicCommenInterFace, OnDismissListener {
	private GridView mGrid;// 宫格
	private TextView mName;// 用户名称
	private LinearLayout report_button; // 举报
	private ImageView mAvater;// 头像
	/**
	 * Passed to setView, this stops the redraw right after the comments, praise avatars and praise
	 * icon, leaving the header, text and pictures as they were.
	 */
	public static final int REFRESH_PRAISE_CODE = 520;
	private TextView mTime;// 时间
	private ImageView mImage;// 图片
	private TextView mContent;// 内容
	private TextView add_prise_button;// 添加赞
	private TextView comment_button;// 评论按钮
	private LinearLayout people_wrapper;// 添加了赞的人的头像
	private ListView comment_list;// 评论列表
	/**
	 * Holds the last detail returned by the server and is set only in setView; handlers take the
	 * post id, author uid, pictures, comments and praise state from here.
	 */
	private DynamicModelDetail glData;// 接口返回的数据
	private PopupWindow window;// 填写评论的pop窗口
	private EditText mEditText;// 评论的要发送的内容
	private TextView send_button; // 发送评论按钮
	/**
	 * Comes from the launching intent; addPriase parses it with Integer.valueOf, which throws
	 * NumberFormatException if the id is not numeric.
	 */
	private String did; // 动态的id
	private TextView comment_count; // 显示评论数量
	/**
	 * This same list instance backs the adapter; setView clears and refills it rather than
	 * replacing it, so notifyDataSetChanged is enough for the list to show new comments.
	 */
	private List<CommentModel> commentData;// 评论的列表
	private DynmicCommentAdapter adapter;// 评论的适配器
	/**
	 * Passed to setView, this stops the redraw after the comment list is refreshed.
	 */
	private static final int REFRESH_COMMENT = 150;// 刷新评论
	private ImageView more_comment_user;// 更多点赞用户
	private LinearLayout del_button; // 删除自己的动态按钮
	private int type;// 跳转过来的类型，2时显示举报按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setStatusBarTintResource();
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_dyamic_detail);
		initView();
		// 500 matches neither early-return code in setView, so the first load fills the whole
		// screen; every loadData call in this class passes 500.
		loadData(500);
	}

	/**
	 * 初始化组件
	 */
	public void initView() {
		// Defaults to 1 when the extra is absent; only the value 2 changes behavior here.
		type = getIntent().getIntExtra("type", 1);
		onBack();
		mGrid = (GridView) findViewById(R.id.mGrid);
		mName = (TextView) findViewById(R.id.mName);
		report_button = (LinearLayout) findViewById(R.id.report_button);

		mAvater = (ImageView) findViewById(R.id.mAvater);
		mTime = (TextView) findViewById(R.id.mTime);
		mContent = (TextView) findViewById(R.id.mContent);
		mImage = (ImageView) findViewById(R.id.mImage);
		add_prise_button = (TextView) findViewById(R.id.add_prise_button);
		comment_button = (TextView) findViewById(R.id.comment_button);
		people_wrapper = (LinearLayout) findViewById(R.id.people_wrapper);
		comment_list = (ListView) findViewById(R.id.comment_list);
		comment_count = (TextView) findViewById(R.id.comment_count);
		more_comment_user = (ImageView) findViewById(R.id.more_comment_user);
		del_button = (LinearLayout) findViewById(R.id.del_button);

		did = getIntent().getStringExtra("did");
		commentData = new ArrayList<CommentModel>();
		adapter = new DynmicCommentAdapter(this, commentData);
		// Registers this activity as the adapter's DynmicCommenInterFace, whose mAvaterClick below
		// opens the tapped commenter's profile.
		adapter.setmInterFace(this);
		comment_list.setAdapter(adapter);

		// The report button stays hidden unless type is 2, and setView hides it again when the
		// post belongs to the current user.
		if (type == 2) {
			report_button.setVisibility(View.VISIBLE);
			report_button.setOnClickListener(this);
			setMyTitle("详情");
		} else {
			setMyTitle("动态详情");
		}
	}

	/**
	 * 网络请求数据
	 */
	public void loadData(final int requestCode) {
		// No request is made when LoginUserProvider.currentStatus is false, so the screen stays
		// unfilled; the uid and key sent here accompany every request in this class.
		if (LoginUserProvider.currentStatus) {
			RequestParams param = new RequestParams();
			param.put("uid", LoginUserProvider.getUser(this).getId());
			param.put("key", LoginUserProvider.getUser(this).getKey());
			param.put("did", did);
			HttpUtils.get("http://203.0.113.10:8111/app/Dynamic/getDetail", param, new BaseResponseHandler() {

				@Override
				public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String ret = new String(responseBody);
					if (ParserUtils.isOK(ret)) {
						// The response's data field is turned back into a string and parsed again
						// as DynamicModelDetail; a response that fails isOK leaves the screen
						// unchanged.
						DynamicModelDetail model = JSON.parseObject(JSON.parseObject(ret).get("data").toString(), DynamicModelDetail.class);
						if (model != null) {
							setView(model, requestCode);
						}
					}
					// The dialog is also hidden in onDataFailure and onFinish, so the one shown in
					// onStart is closed whichever path runs.
					hideProgressDialog();
				}

				@Override
				public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					hideProgressDialog();
				}
				
				@Override
				public void onStart() {
					// Only this request shows a progress dialog; the praise, comment and delete
					// handlers override onStart with an empty body and do not call super.
					showProgressDialog();
					super.onStart();
				}
				
				@Override
				public void onFinish() {
					hideProgressDialog();
					super.onFinish();
				}
			});
		}
	}

	/**
	 * 显示数据
	 * 
	 * @param model
	 *            json解析出来的bean类
	 * @param requestCode
	 *            请求码
	 */
	@SuppressWarnings("deprecation")
	public void setView(final DynamicModelDetail model, final int requestCode) {
		// Comments are refreshed for every request code, then two return checks cut the rest
		// short: REFRESH_COMMENT (150) stops here, REFRESH_PRAISE_CODE (520) stops after the
		// praise section, and any other code, such as 500, runs to the end.
		commentData.clear();
		commentData.addAll(model.getComment_list());
		adapter.notifyDataSetChanged();
		this.glData = model;
		if (requestCode == REFRESH_COMMENT) {
			return;
		}

		// Avatars are rebuilt from scratch on each call: one 30dp CircleImageView per praise
		// entry, with a 10dp right margin, showing default_head until its image arrives.
		people_wrapper.removeAllViews();
		final List<PraiseModel> praiseList = model.getPraise_list();
		for (int i = 0; i < model.getPraise_list().size(); i++) {
			CircleImageView circledImageView = new CircleImageView(this);
			circledImageView.setImageResource(R.mipmap.default_head);
			LayoutParams params = new LayoutParams(DensityUtils.dip2px(this, 30), DensityUtils.dip2px(this, 30));
			params.rightMargin = DensityUtils.dip2px(this, 10);
			// The loop index is copied into a final local so each click listener opens the profile
			// of its own praise entry.
			final int pos = i;
			circledImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String uid = model.getPraise_list().get(pos).getUid();
					Intent intent = new Intent(DyamicDetailActivity.this, PersonDetailsActivity.class);
					intent.putExtra("uid", uid);
					startActivity(intent);
				}
			});

			people_wrapper.addView(circledImageView, params);
		}

		// The second pass loads avatars by child index; index i lines up with praiseList because
		// the wrapper was just emptied and then given exactly one view per entry.
		for (int i = 0; i < people_wrapper.getChildCount(); i++) {
			final CircleImageView circledImageView = (CircleImageView) people_wrapper.getChildAt(i);

			// loadImage works asynchronously; on completion the bitmap goes into the view captured
			// for this index, and on failure the reason is shown as a toast.
			ImageLoader.getInstance().loadImage(praiseList.get(i).getAvatar(), new SimpleImageLoadingListener() {

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					circledImageView.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					ToastUtils.show(DyamicDetailActivity.this, failReason.toString());
				}
			});

		}

		// The praise button's left icon reflects isIspraise; setBounds is required because
		// setCompoundDrawables, unlike the WithIntrinsicBounds variant, draws nothing for a
		// drawable without bounds.
		if (model.isIspraise()) {
			// 已经点过赞
			Drawable drawable = getResources().getDrawable(R.mipmap.has_priased);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			add_prise_button.setCompoundDrawables(drawable, null, null, null); // 设置左图标
		} else {
			// 没有点过赞
			Drawable drawable = getResources().getDrawable(R.mipmap.add_prise_icon);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			add_prise_button.setCompoundDrawables(drawable, null, null, null); // 设置左图标
		}

		if (requestCode == REFRESH_PRAISE_CODE) {
			return;
		}
		ImageLoader.getInstance().displayImage(model.getAvatar(), mAvater, ImageLoaderUtils.getDisplayImageOptions(R.mipmap.default_head));

		mTime.setText(model.getCreate_time());
		mContent.setText(model.getContent());
		add_prise_button.setText(model.getPraisenum());
		comment_button.setText(model.getCommentnum());

		// For example, a commentnum of 3 is shown as "3条回复".
		comment_count.setText(model.getCommentnum() + "条回复");

		// mImage only gets an image when there is exactly one picture; the grid below receives the
		// full picture list in every case.
		if ( model.getPic().size() == 1) {
			// 当只有一张图的时候才显示该控件

				ImageLoader.getInstance().displayImage(model.getPic().get(0).getPic(), mImage,
						ImageLoaderUtils.getDisplayImageOptions(R.mipmap.default_bg));
		}
		String nickName = model.getNickname();
		// When the nickname is null or empty, the author's mobile number is shown instead.
		if (TextUtils.isEmpty(nickName)) {
			// 显示手机号
			nickName = model.getMobile();
		}
		mName.setText(nickName);

		// These listeners are attached only once data has loaded, so the buttons do nothing before
		// the first successful response; a full refresh attaches them again.
		mAvater.setOnClickListener(this);
		add_prise_button.setOnClickListener(this);
		comment_button.setOnClickListener(this);
		comment_list.setOnItemClickListener(this);
		more_comment_user.setOnClickListener(this);
		mGrid.setAdapter(new CommonGridAdapter(this, model.getPic()));
		mGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes glData's picture list, the same list given to the grid
				// adapter on the latest full refresh.
				String url = glData.getPic().get(position).getPic();
				Intent intent = new Intent(DyamicDetailActivity.this, ShowBigImageActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
		// For the user's own post, the delete button is shown and the report button is hidden,
		// even when type is 2; the check compares uid strings.
		if (LoginUserProvider.getUser(this).getId().equals(model.getUid())) {
			// 是自己的动态，显示删除按钮
			del_button.setVisibility(View.VISIBLE);
			del_button.setOnClickListener(this);
			report_button.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_button:
			// Empty reply ids mean a top-level comment; comment() leaves out the reply parameters
			// when they are empty.
			showCommentWindow("", "");
			break;
		case R.id.add_prise_button:
			// 点赞
			addPriase(did);
			break;
		case R.id.report_button:
			// 举报
			reportHotTopic();
			break;
		case R.id.del_button:
			// Ownership is checked again against glData before the confirmation dialog opens.
			if (LoginUserProvider.getUser(this).getId().equals(glData.getUid())) {
				delDialog();
			}
			break;
		case R.id.more_comment_user:
			// 更多点赞用户
			Intent intent = new Intent(this, ShowPriaseListActivity.class);
			intent.putExtra("did", glData.getId());
			startActivity(intent);
			break;
		case R.id.mAvater:
			// 点击头像
			Intent in = new Intent(this, PersonDetailsActivity.class);
			in.putExtra("uid", glData.getUid());
			startActivity(in);
			break;

		default:
			break;
		}
	}

	/**
	 * 打开pop输入窗口
	 * 
	 * @param reply_id
	 *            回复对象id
	 * @param reply_uid
	 *            回复对象的uid
	 */
	@SuppressWarnings("deprecation")
	public void showCommentWindow(final String reply_id, final String reply_uid) {
		// A layout is inflated on every call, but it is only used the first time, when the window
		// is built; later calls reuse that window, its EditText and its send button, and just
		// clear the text.
		View view = View.inflate(this, R.layout.item_input_send_window, null);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);

		if (window == null) {
			window = new PopupWindow(view, LayoutParams.MATCH_PARENT, DensityUtils.dip2px(this, 50));
			// A background drawable is set so that, together with setOutsideTouchable, touches
			// outside the popup dismiss it.
			window.setBackgroundDrawable(new BitmapDrawable());
			window.setFocusable(true);
			window.setOutsideTouchable(true);
			window.setContentView(view);
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			mEditText = (EditText) view.findViewById(R.id.mEditText);
			send_button = (TextView) view.findViewById(R.id.send_button);
			mEditText.setFocusable(true);
			mEditText.setFocusableInTouchMode(true);
			mEditText.requestFocus();
		} else {
			mEditText.setText("");
		}
		// mAvater only supplies the window token; Gravity.BOTTOM places the 50dp-high, full-width
		// input bar at the bottom of the screen.
		window.showAtLocation(mAvater, Gravity.BOTTOM, 0, 0);

		// Both listeners are replaced on every open so they capture this call's reply_id and
		// reply_uid; without that, a new comment would go to an earlier reply target.
		mEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard is hidden on any editor action, but a comment is only sent for
				// IME_ACTION_SEND; returning false leaves the default handling of the action in
				// place.
				hideInputWindow(mEditText);
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					comment(glData.getId(), mEditText.getText().toString(), reply_id, reply_uid);
				}
				return false;
			}
		});
		send_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				comment(glData.getId(), mEditText.getText().toString(), reply_id, reply_uid);
				hideInputWindow(mEditText);
			}
		});
	}

	/**
	 * 点赞
	 * 
	 * @param did
	 *            动态id
	 */
	public void addPriase(String did) {

		// When the post is already praised, the user is asked to confirm removing the praise
		// instead; otherwise a praise is posted.
		if (glData.isIspraise()) {
			// 取消赞
			cancelDialog();
		} else {
			RequestParams params = new RequestParams();
			params.put("uid", LoginUserProvider.getUser(this).getId());
			params.put("key", LoginUserProvider.getUser(this).getKey());
			params.put("did", Integer.valueOf(did));
			HttpUtils.post("http://203.0.113.10:8111/app/Dynamic/praise", params, new BaseResponseHandler() {

				@Override
				public void onStart() {
				}

				@Override
				public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String ret = new String(responseBody);
					if (ParserUtils.isOK(ret)) {
					}
					// The screen is reloaded whenever the server answers, whatever isOK reports,
					// so the icon and count always come from the server.
					loadData(500);
				}

				@Override
				public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					ToastUtils.show(DyamicDetailActivity.this, "点赞失败");
				}
			});

		}
	}

	/**
	 * 评论
	 * 
	 * @param did
	 *            ：动态id
	 * @param content
	 *            ：内容
	 * @param reply_id
	 *            ：回复对象的id
	 * @param reply_uid
	 *            ：回复对象的uid
	 */
	public void comment(String did, String content, String reply_id, String reply_uid) {
		RequestParams params = new RequestParams();
		params.put("uid", LoginUserProvider.getUser(this).getId());
		params.put("key", LoginUserProvider.getUser(this).getKey());
		// The post id is sent as an Integer, so it must be a numeric string.
		params.put("did", Integer.valueOf(did));
		params.put("content", content);
		// The reply fields are only sent when non-empty; a top-level comment from the comment
		// button sends neither.
		if (!TextUtils.isEmpty(reply_id)) {
			params.put("reply_id", reply_id);
		}
		if (!TextUtils.isEmpty(reply_uid)) {
			params.put("reply_uid", reply_uid);
		}
		HttpUtils.post("http://203.0.113.10:8111/app/Dynamic/comment", params, new BaseResponseHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String ret = new String(responseBody);
				if (ParserUtils.isOK(ret)) {
					// The count on the button is raised locally from glData's old commentnum (for
					// example, 4 becomes 5); loadData then replaces it with the server's value.
					comment_button.setText((Integer.valueOf(glData.getCommentnum()) + 1) + "");
					if (window != null) {
						window.dismiss();
					}
					loadData(500);
				}
				// The server's message is shown whether the comment was accepted or rejected.
				ToastUtils.show(DyamicDetailActivity.this, ParserUtils.getMsg(ret));
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes glData's comment list, whose items setView copied into the adapter
		// in the same order; reply_id is the tapped comment's did field.
		String reply_id = glData.getComment_list().get(position).getDid();

		String reply_uid = glData.getComment_list().get(position).getUid();

		showCommentWindow(reply_id, reply_uid);
	}

	@Override
	public void mAvaterClick(View view, int position, String uid) {
		Intent intent = new Intent(this, PersonDetailsActivity.class);
		intent.putExtra("uid", uid);
		startActivity(intent);
	}

	/**
	 * 举报某个话题
	 */
	public void reportHotTopic() {
		final ShowDialogUtils utils = new ShowDialogUtils(this);
		utils.initDialog();
		utils.setTitle("确认举报该话题?");
		utils.setConfirmListenr(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 3 with an empty ru_id; report() leaves out ru_id when it is empty.
				report(did, "", 3); // 举报类型为举报话题
				utils.disMiss();
			}
		});
	}

	@Override
	public void onDismiss() {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the window token of whichever view currently has focus.
		manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 举报
	 * 
	 * @param r_id
	 *            举报对象的id
	 * @param ru_id
	 *            举报对象的uid
	 * @param type
	 *            举报类型
	 */
	public void report(String r_id, String ru_id, int type) {
		RequestParams params = new RequestParams();
		params.put("uid", LoginUserProvider.getUser(this).getId());
		params.put("key", LoginUserProvider.getUser(this).getKey());
		// Optional ids are only added when non-empty, while type is always sent.
		if (!TextUtils.isEmpty(r_id)) {
			params.put("r_id", r_id);
		}
		if (!TextUtils.isEmpty(ru_id)) {
			params.put("ru_id", ru_id);
		}
		params.put("type", type);

		HttpUtils.post("http://203.0.113.10:8111/app/report/report", params, new BaseResponseHandler() {

			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String ret = new String(responseBody);
				if (ParserUtils.isOK(ret)) {
				}
				ToastUtils.show(DyamicDetailActivity.this, ParserUtils.getMsg(ret));
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});

	}

	/**
	 * 取消赞的对话框
	 */
	public void cancelDialog() {
		final ShowDialogUtils utils = new ShowDialogUtils(this);
		utils.initDialog();
		utils.setTitle("确定取消点赞?");
		utils.setConfirmListenr(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed right after the request starts, without waiting for the
				// server's answer.
				delPraise();
				utils.disMiss();

			}
		});
	}

	/**
	 * 取消赞
	 */
	public void delPraise() {
		RequestParams params = new RequestParams();
		params.put("uid", LoginUserProvider.getUser(this).getId());
		params.put("key", LoginUserProvider.getUser(this).getKey());
		// Uses the id from glData rather than the did field, though both identify the post shown.
		params.put("did", glData.getId());
		HttpUtils.post("http://203.0.113.10:8111/app/Dynamic/delpraise", params, new BaseResponseHandler() {

			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String ret = new String(responseBody);
				if (ParserUtils.isOK(ret)) {
					// The screen is reloaded only when the server confirms; the message is shown
					// in either case.
					loadData(500);
				}
				ToastUtils.show(DyamicDetailActivity.this, ParserUtils.getMsg(ret));
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}

	/**
	 * 删除动态提示框
	 */
	public void delDialog() {
		final ShowDialogUtils utils = new ShowDialogUtils(this);
		utils.initDialog();
		utils.setTitle("确定删除动态?");
		utils.setConfirmListenr(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes by glData's id, which delDyamic sends as a string.
				delDyamic(glData.getId());
				utils.disMiss();
			}
		});

	}

	/**
	 * 删除自己的动态
	 */
	public void delDyamic(final String did) {
		RequestParams params = new RequestParams();
		params.put("uid", LoginUserProvider.getUser(this).getId());
		params.put("key", LoginUserProvider.getUser(this).getKey());
		params.put("did", did);

		HttpUtils.post("http://203.0.113.10:8111/app/Dynamic/delete", params, new BaseResponseHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String ret = new String(responseBody);
				// On success, the deleted id goes back to the caller as the "did" extra with
				// RESULT_OK and the screen closes; the server's message is shown either way.
				if (ParserUtils.isOK(ret)) {
					Intent intent = new Intent();
					intent.putExtra("did", did);
					setResult(RESULT_OK, intent);
					finish();
				}
				ToastUtils.show(DyamicDetailActivity.this, ParserUtils.getMsg(ret));
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}

		});
	}

}
