/*
 * Full-screen pager over the photo list passed in as pics, opening at position, with a row of dot
 * indicators and a delete button. initParams reads the extras and finds the views. initData builds
 * the pager adapter and dots, and the page listener keeps position and the disabled dot in step.
 * delPhoto asks the server to remove the current picture, then drops it from imageUrls and
 * rebuilds the pager, or returns to the caller when none remain. Each exit returns the current
 * list as datas with RESULT_OK, so WallImageActivity can replace its grid.
 */
package com.zenrevik.pets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.d3rich.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.HomePic;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.DensityUtils;
import com.zenrevik.pets.utils.HLog;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WallImageDetailActivity extends BaseActivity implements View.OnClickListener {

	private View[] dots;
	private ViewPager pager;
	private LinearLayout ll_dots;
	/**
	 * Index of the page on screen; onPageSelected keeps it current, a deletion may lower it, and
	 * iv_del uses it to pick the picture.
	 */
	private int position = 0;// 默认显示的页卡
	private ItemtAdapter adapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<HomePic> imageUrls;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_wall_image_detail);
		// An exception in initParams is only logged; initData then runs with whatever fields were
		// set.
		try{
			initParams();
		}catch(Exception e) {
			e.printStackTrace();
		}
		initData();
		setListener();
	}

	private void setListener() {
		findViewById(R.id.iv_del).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	public void initDots() {
		// 指示器
		ll_dots.removeAllViews();
		if (imageUrls.size() > 1) {
			ll_dots.setVisibility(View.VISIBLE);
		} else {
			ll_dots.setVisibility(View.GONE);
		}

		// Dots are rebuilt from scratch on each call, one per picture; the current one is marked
		// by being disabled and the rest stay enabled.
		dots = new ImageView[imageUrls.size()];
		// 循环取得小点图片
		for (int i = 0; i < imageUrls.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(R.drawable.wall_dot_selector);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dip2px(this, 5),
					DensityUtils.dip2px(this, 5));
			// Dots are 5dp square, and every dot but the first gets a 10dp left margin as the gap.
			if (i != 0) {
				params.leftMargin = DensityUtils.dip2px(this, 10);
			}
			ll_dots.addView(imageView, params);
			dots[i] = imageView;
			dots[i].setEnabled(true);
		}
		// Skips marking when position lies beyond the list, e.g. after an out-of-range extra.
		if (position < dots.length) {
			dots[position].setEnabled(false);
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("datas", (Serializable)imageUrls);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
		finish();
	}
	
	/**
	 * Also called after each deletion: a fresh adapter makes the pager redraw from the shortened
	 * list, setCurrentItem restores the adjusted position and the dots are rebuilt.
	 */
	private void initData() {
		adapter = new ItemtAdapter();
		pager.setAdapter(adapter);
		pager.setCurrentItem(position);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				WallImageDetailActivity.this.position = position;
				setDots(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		initDots();

	}
	
	private void initParams() {
		Bundle bundle = getIntent().getExtras();
		imageUrls = (List<HomePic>) bundle.getSerializable("pics");
		if (imageUrls == null) {
			imageUrls = new ArrayList<HomePic>();
		}
		// Falls back to the first page when the caller passes no position.
		position = bundle.getInt("position",0);
		imageLoader = ImageLoaderUtils.getImageLoader();
		options = ImageLoaderUtils.getDisplayImageOptions(R.drawable.wall_bg_shape, true, false);
		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
		pager = (ViewPager) findViewById(R.id.viewPager_img);
	}
	/**
	 * 设置底部小点
	 * 
	 * @param position
	 */
	public void setDots(int position) {
		if (dots != null) {
			for (int i = 0; i < dots.length; i++) {
				if (position == i) {
					dots[i].setEnabled(false);
				} else {
					dots[i].setEnabled(true);
				}
			}
		}
	}

	class ItemtAdapter extends PagerAdapter {// 定义内部类
		private LayoutInflater inflater;

		public ItemtAdapter() {
			super();
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 删除页卡
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// 这个方法用来返回页卡的数量
			return imageUrls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// 这个方法用来实例化页卡
			View imageLayout = inflater.inflate(R.layout.wall_image_detail_item, view, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.iv_pic);
			// Loads the origin_pic URL through the shared loader with the options built in
			// initParams.
			imageLoader.displayImage(imageUrls.get(position).getOrigin_pic(), imageView, options);
			view.addView(imageLayout);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			Intent intent = new Intent();
			intent.putExtra("datas", (Serializable)imageUrls);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.iv_del:
			// Deletes the picture on the current page, identified by its origin_pic URL.
			delPhoto(imageUrls.get(position).getOrigin_pic());
			break;
		}
	}
	
	private int indexOfPic(String path) {
		for (int i = 0; i < imageUrls.size(); i++) {
			String pic = imageUrls.get(i).getOrigin_pic();
			// Null-safe value comparison; returns the first match, or -1 when the path is no
			// longer in the list.
			if (path == null ? pic == null : path.equals(pic)) {
				return i;
			}
		}
		return -1;
	}

	public void delPhoto(final String path){
		String url = "http://203.0.113.10:8111/app/index/PhotoDel";
		RequestParams params = new RequestParams();
		if (getUser_2() != null) {
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
		}
		params.put("pic", path);
		HttpUtils.post(url, params, new BaseResponseHandler() {
			
			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				
				String json = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject((json));
					if (ParserUtils.isOK(json)) {
						showToast(jsonObject.getString("msg"));
						// The index is looked up again when the reply arrives instead of reusing
						// position, because the page may have changed while the request was
						// running.
						int index = indexOfPic(path);
						if (index >= 0) {
							imageUrls.remove(index);
						}
						if (!imageUrls.isEmpty()) {
							// Deleting at or before the current page moves position back one,
							// never below 0. E.g. with 3 pictures on page 2, deleting index 2
							// gives position 1, the new last page; deleting index 0 while on page
							// 0 keeps 0, now showing the former second picture.
							if (index >= 0 && index <= position && position > 0) {
								position--;
							}
							initData();
						}else {
							// With nothing left, the empty list is returned, so the grid switches
							// to its empty view.
							Intent intent = new Intent();
							intent.putExtra("datas", (Serializable)imageUrls);
							setResult(RESULT_OK, intent);
							finish();
						}
					}else {
						showToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					HLog.printException(e);
				}
			}
			
			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
	}
}
