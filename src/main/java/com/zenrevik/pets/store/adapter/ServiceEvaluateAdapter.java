/*
 * Renders store service comments in a list: each row shows the commenter's avatar and nickname,
 * the service name, comment text, create time, service time, a five-star score and an optional
 * photo grid. Tapping the avatar opens PersonDetailsActivity for the commenter's uid, and tapping
 * the right-hand icon opens a popup whose action is delete for the logged-in user's own comment
 * and report for anyone else's. Both actions post the user's id and key to the shop server, read a
 * JSON code from the reply and then update the list, show the server's message or hand off to
 * RemoteLogin on code 99. The context must be an Activity, because the popup and re-login paths
 * cast it.
 */
package com.zenrevik.pets.store.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.d3rich.android.http.AsyncHttpResponseHandler;
import com.d3rich.android.http.RequestParams;
import com.d3rich.circledimageview.CircledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.StoreComment;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.common.BasePop;
import com.zenrevik.pets.common.NetDialog;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.engin.RemoteLogin;
import com.zenrevik.pets.petclass.PersonDetailsActivity;
import com.zenrevik.pets.utils.CollectionsUtils;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ToastUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceEvaluateAdapter extends BaseAdapter {
	private Context mContext;
	private List<StoreComment> datas;
	/**
	 * Each network callback dismisses this dialog in both its success and failure handlers.
	 */
	private NetDialog netDialog;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ServiceEvaluateAdapter(Context context, List<StoreComment> datas) {
		mContext = context;
		this.datas = datas;
		netDialog=new NetDialog(context);
		this.imageLoader = ImageLoaderUtils.getImageLoader();
		this.options = ImageLoaderUtils.getDisplayImageOptions(
				R.mipmap.user_def, true);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View
					.inflate(mContext, R.layout.service_evaluate_item, null);
			holder = new ViewHolder();
			holder.civ_head = (CircledImageView) convertView
					.findViewById(R.id.civ_head);
			holder.civ_head.setOval(true);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			holder.tv_service_name = (TextView) convertView
					.findViewById(R.id.tv_service_name);
			holder.tv_service_time = (TextView) convertView
					.findViewById(R.id.tv_service_time);

			holder.iv_store_devel1 = (ImageView) convertView
					.findViewById(R.id.iv_store_devel1);
			holder.iv_store_devel2 = (ImageView) convertView
					.findViewById(R.id.iv_store_devel2);
			holder.iv_store_devel3 = (ImageView) convertView
					.findViewById(R.id.iv_store_devel3);
			holder.iv_store_devel4 = (ImageView) convertView
					.findViewById(R.id.iv_store_devel4);
			holder.iv_store_devel5 = (ImageView) convertView
					.findViewById(R.id.iv_store_devel5);
			holder.gv_pics = (GridView) convertView.findViewById(R.id.gv_pics);
			holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final StoreComment sc = datas.get(position);
		// Comments without user info clear the avatar and name; cancelDisplayTask stops any load
		// still running for a recycled view so an earlier row's avatar cannot land here later.
		if (sc.getUserinfo()!=null) {
			imageLoader.displayImage(sc.getUserinfo().getAvatar(), holder.civ_head, options);
			holder.tv_name.setText(sc.getUserinfo().getNickname());
		}else {
			imageLoader.cancelDisplayTask(holder.civ_head);
			holder.civ_head.setImageResource(R.mipmap.user_def);
			holder.tv_name.setText("");
		}
		holder.tv_service_name.setText(sc.getService_name());
		holder.tv_title.setText(sc.getContent());
		holder.tv_time.setText(sc.getCreate_time());
		
		// All five stars are darkened first because a recycled row may still show lit stars from
		// the previous comment.
		holder.iv_store_devel1.setImageResource(R.mipmap.star_dark);
		holder.iv_store_devel2.setImageResource(R.mipmap.star_dark);
		holder.iv_store_devel3.setImageResource(R.mipmap.star_dark);
		holder.iv_store_devel4.setImageResource(R.mipmap.star_dark);
		holder.iv_store_devel5.setImageResource(R.mipmap.star_dark);
		
		// Each check lights one more star, so the score string gives the count of lit stars: for
		// "3", checks >0, >1 and >2 pass and stars 1 to 3 light while 4 and 5 stay dark; an empty
		// score leaves all five dark.
		if (!TextUtils.isEmpty(sc.getScore())
		        && Integer.parseInt(sc.getScore()) > 0) {
		    holder.iv_store_devel1.setImageResource(R.mipmap.star_light);
		  }
		  if (!TextUtils.isEmpty(sc.getScore())
		        && Integer.parseInt(sc.getScore()) > 1) {
		    holder.iv_store_devel2.setImageResource(R.mipmap.star_light);
		  }
		  if (!TextUtils.isEmpty(sc.getScore())
		        && Integer.parseInt(sc.getScore()) > 2) {
		    holder.iv_store_devel3.setImageResource(R.mipmap.star_light);
		  }
		  if (!TextUtils.isEmpty(sc.getScore())
		        && Integer.parseInt(sc.getScore()) > 3) {
		    holder.iv_store_devel4.setImageResource(R.mipmap.star_light);
		  }
		  if (!TextUtils.isEmpty(sc.getScore())
		        && Integer.parseInt(sc.getScore()) > 4) {
		    holder.iv_store_devel5.setImageResource(R.mipmap.star_light);
		  }
		
		if (!CollectionsUtils.isEmpty(sc.getPic())) {
			holder.gv_pics.setVisibility(View.VISIBLE);
			// A fresh picture adapter is built on each bind so a recycled grid shows only this
			// comment's photos.
			StoreCommentPicAdapter adapter = new StoreCommentPicAdapter(mContext, sc.getPic());
			holder.gv_pics.setAdapter(adapter);
		}else {
			// GONE removes the grid's space entirely for comments without photos.
			holder.gv_pics.setVisibility(View.GONE);
		}
		
		holder.tv_service_time.setText(sc.getService_time());
		// Listeners are set again on every bind so the captured comment matches the row's current
		// position, not the one the recycled view showed before.
		holder.iv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initPupop(v, sc);
			}
		});
		holder.civ_head.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toUserDetail(sc.getUid());
			}
		});
		
		return convertView;
	}
	
	/**
	 * Passes the uid as the "uid" extra; the detail screen is started from the adapter's context.
	 */
	public void toUserDetail(String uid) {
	  Intent intent = new Intent(mContext, PersonDetailsActivity.class);
      intent.putExtra("uid", uid);
      mContext.startActivity(intent);
    }

	/** 显示删除/举报PopupWindow **/
	protected void initPupop(View view, final StoreComment comment) {
		// The popup is built fresh on every tap and bound to the comment that was tapped.
		View viewPop = View.inflate(mContext, R.layout.pop_store_comment, null);
		final BasePop pop = new BasePop((Activity) mContext);
		pop.setContentView(viewPop);
		TextView tv_delete = (TextView) viewPop.findViewById(R.id.tv_delete);
		TextView tv_cancel = (TextView) viewPop.findViewById(R.id.tv_cancel);

		pop.show(view, viewPop);
		// 自己的评论可删除，他人的评论可举报
		final boolean flag;
		// The logged-in user's id is compared with the comment's uid: a match gives flag false and
		// a delete action, anything else gives flag true and a report action.
		String uid = LoginUserProvider.getUser(mContext).getId();
		if (uid.equals(comment.getUid())) {
			flag=false;
			tv_delete.setText("删除");
		}else {
			flag=true;
			tv_delete.setText("举报");
		}
		
		// The popup closes before the request is sent, so a slow reply does not leave it open.
		tv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				if (flag) {
					report(comment.getId());
				}else {
					delComment(comment.getId(), comment);
				}
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

	}

	/** 删除评论 **/
	private void delComment(String comment_id, final StoreComment comment) {
		// Sends the comment id with the user's id and key; on success the same comment object is
		// removed from the list and the rows are redrawn.
		RequestParams params = new RequestParams();
		UserInfo user=LoginUserProvider.getUser(mContext);
		params.put("uid", user.getId());
		params.put("key", user.getKey());
		params.put("comment_id", comment_id);
		String delComment = "http://203.0.113.10:8111/app/shop/delcomment";
		HttpUtils.post(delComment, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				netDialog.dismiss();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					// The reply's "code" decides the outcome: "0" is success, "99" starts the
					// re-login flow, and any other code only shows the server's message.
					if (object.getString("code").equals("0")) {
						// Removal is by object, not position, so it still finds the comment if
						// rows shifted while the request was running.
						datas.remove(comment);
						ToastUtils.show(mContext, object.getString("msg"));
						ServiceEvaluateAdapter.this.notifyDataSetChanged();
					} else if (object.getString("code").equals("99")) {
						// Passes the context as an Activity; a context of any other kind fails
						// this cast.
						new RemoteLogin().remoteLoginToDo((Activity) mContext, false);
					} else {
						ToastUtils.show(mContext, object.getString("msg"));
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON, or lacks "code" or "msg", is only logged,
					// and the list stays unchanged.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Any transport failure shows the no-network toast, whatever the status code.
				netDialog.dismiss();
				ToastUtils.showNoNet(mContext);
			}
		});
	}

	/** 举报评论 **/
	private void report(String r_id) {
		// Sends the comment id as r_id, the reporting user's id as both uid and ru_id, and a fixed
		// type of "5".
		RequestParams params = new RequestParams();
		UserInfo user=LoginUserProvider.getUser(mContext);
		params.put("uid", user.getId());
		params.put("key", user.getKey());
		params.put("r_id", r_id);
		params.put("ru_id", user.getId());
		params.put("type", "5");
		String report = "http://203.0.113.10:8111/app/report/report";
		HttpUtils.post(report, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				netDialog.dismiss();
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					// A successful report leaves the list unchanged; only the server's message is
					// shown before the refresh.
					if (object.getString("code").equals("0")) {
						ToastUtils.show(mContext, object.getString("msg"));
						ServiceEvaluateAdapter.this.notifyDataSetChanged();
					} else if (object.getString("code").equals("99")) {
						new RemoteLogin().remoteLoginToDo((Activity) mContext, false);
					} else {
						ToastUtils.show(mContext, object.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				netDialog.dismiss();
				ToastUtils.showNoNet(mContext);
			}
		});
	}

	/**
	 * Five star views plus the text fields, photo grid and popup trigger for one comment row.
	 */
	class ViewHolder {
		CircledImageView civ_head;
		TextView tv_name, tv_time, tv_title, tv_service_name, tv_service_time;
		ImageView iv_store_devel1, iv_store_devel2, iv_store_devel3,
				iv_store_devel4, iv_store_devel5;
		GridView gv_pics;
		ImageView iv_right;
	}

}
