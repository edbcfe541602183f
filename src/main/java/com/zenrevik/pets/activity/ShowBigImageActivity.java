/*
 * Shows the image at the "url" extra at full size with a progress bar. The bar is hidden when
 * loading completes or fails, a failure also shows a toast, and a tap on the image closes the
 * screen.
 */
package com.zenrevik.pets.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.ImageLoaderUtils;

/**
 * 查看大图
 */
public class ShowBigImageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_big_image);
		onBack();
		setMyTitle("查看大图");
		String url = getIntent().getStringExtra("url");
		ImageView mImage = (ImageView) findViewById(R.id.mImage);
		// final because the anonymous listener below reads it.
		final ProgressBar mProgress = (ProgressBar) findViewById(R.id.mProgress);
		mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageLoader imageLoader = ImageLoaderUtils.getImageLoader();
		// Only completion and failure hide the progress bar; onLoadingCancelled is not overridden,
		// so a cancelled load leaves the bar showing.
		imageLoader.displayImage(url, mImage, ImageLoaderUtils.getDisplayImageOptions(R.mipmap.default_bg, false),
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						mProgress.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						mProgress.setVisibility(View.GONE);
						showToast("图片加载失败");
					}
				});
	}
}
