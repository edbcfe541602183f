/*
 * Share popup built on BasePop. show inflates the share layout, displays it at the bottom and
 * wires four rows to onClick, which maps each row to a SHARE_MEDIA target for toShare.
 * setShareData must be called first. toShare builds a ShareAction from that data and dismisses the
 * popup, and a successful share is reported to the server through submitTaskShare. The context
 * passed in must be an Activity, because it is cast both for BasePop and for ShareAction.
 */
package com.zenrevik.pets.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.d3rich.android.http.AsyncHttpResponseHandler;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.ShareBean;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.apache.http.Header;

public class SharePop extends BasePop implements View.OnClickListener{

	private View view;
	private Context mContext;
	private ShareBean data;
	/**
	 * Passing a non-Activity context fails here with a ClassCastException.
	 */
	public SharePop(Context activity) {
		super((Activity) activity);
		mContext=activity;
	}
	
	public void setShareData(ShareBean data){
		this.data=data;
	}
	
	/**
	 * A fresh view is inflated on each call, and listeners are attached after super.show to the
	 * view that was just shown.
	 */
	public void show(View v){
		view = View.inflate(mContext, R.layout.popup_share,null);
		super.show(v, view);

		initData();
	}

	private void initData() {
		LinearLayout ll_friend_circle=(LinearLayout) view.findViewById(R.id.ll_friend_circle);
		LinearLayout ll_weixin=(LinearLayout) view.findViewById(R.id.ll_weixin);
		LinearLayout ll_qq=(LinearLayout) view.findViewById(R.id.ll_qq);
		LinearLayout ll_xinlang=(LinearLayout) view.findViewById(R.id.ll_xinlang);
		ll_friend_circle.setOnClickListener(this);
		ll_weixin.setOnClickListener(this);
		ll_qq.setOnClickListener(this);
		ll_xinlang.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_friend_circle:
			//分享朋友圈
			toShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.ll_weixin:
			//分享微信
			toShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.ll_qq:
			//分享qq
			toShare(SHARE_MEDIA.QQ);
			break;
		case R.id.ll_xinlang:
			//分享新浪微博
			toShare(SHARE_MEDIA.SINA);
			break;

		default:
			break;
		}
	}


	/**
	 * 分享到指定平台
	 */
	public void toShare(SHARE_MEDIA share_MEDIA) {
		// Without data nothing is shared and the popup stays open.
		if (data==null) {
			ToastUtils.show(mContext,"请先初始化分享参数");
			return;
		}

		ShareAction share=new ShareAction((Activity) mContext);
		share.setPlatform(share_MEDIA);
		// Only SINA gets the click URL appended to the text; every other target sends the content
		// alone.
		if (share_MEDIA==SHARE_MEDIA.SINA) {
			//分享到微博
			share.withText(data.getContent()+data.getClickUrl());
		}else {
			share.withText(data.getContent());
		}
		// With no image URL the launcher icon is attached instead, so every share carries an
		// image.
		if (!TextUtils.isEmpty(data.getImageUrl())) {
			share.withMedia(new UMImage(mContext, data.getImageUrl()));
		}else {
			share.withMedia(new UMImage(mContext, R.drawable.ic_launcher));
		}
		// onResult is the success path, so the task report is sent only there and not on error or
		// cancel.
		share.setCallback(new UMShareListener() {
			@Override
			public void onStart(SHARE_MEDIA arg0) {
			}

			@Override
			public void onResult(SHARE_MEDIA arg0) {
				//分享成功回调
				submitTaskShare();
			}

			@Override
			public void onError(SHARE_MEDIA arg0, Throwable arg1) {
				ToastUtils.show(mContext, "分享错误");
			}

			@Override
			public void onCancel(SHARE_MEDIA arg0) {
				ToastUtils.show(mContext, "分享取消");
			}
		});
		share.share();
		// The popup closes right after share() is called, without waiting for the callback.
		dismiss();
	}
	
	/**
     * 分享任务
     */
    public void submitTaskShare() {
        String url = "http://203.0.113.32:8111/app/task/share";
        RequestParams params = new RequestParams();
        // Without a logged-in user the request is still sent, just without uid and key.
        UserInfo info = LoginUserProvider.getUser(mContext);
        if (info != null) {
            params.put("uid", info.getId());
            params.put("key", info.getKey());
        }
        // Both response callbacks are empty, so the outcome of the report does not affect the UI.
        HttpUtils.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
            
        });
    }
	

}
