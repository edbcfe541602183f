/*
 * Decides at launch whether to show a three-page intro pager or go straight to WelcomesActivity,
 * using a boolean stored through SharedUtils under GloableValues.IS_FIRST_INSTALL. onCreate first
 * runs the permission step, then reads the flag. If the flag is false, it forwards and finishes.
 * Otherwise initData builds three full-screen image pages, hands them to MyViewPagerAdapter and
 * attaches MyOnPageChangeListener, which swaps three indicator icons to mark the current page.
 * Tapping the third page opens WelcomesActivity, finishes this screen and stores false, so later
 * launches skip the pager.
 */
package com.zenrevik.pets.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TableLayout;

import com.zenrevik.pets.GloableValues;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.SharedUtils;

import java.util.ArrayList;
import java.util.List;

public class SplashActivity extends BaseActivity{

	/**
	 * Static, so the value read in onCreate stays visible across the process after this instance
	 * is gone.
	 */
	public static boolean isFrist = false;
	private ViewPager viewPager;// 页卡内容
	private List<View> views;// Tab页面列表

	private ImageView imageicon1, imageicon2, imageicon3;// 切换图标数组
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.splash_view);
		// Runs before the install check, so the permission request is made on both branches; below
		// API M it does nothing.
		authority();
		
		// 非首次安装直接进入欢迎页，否则显示引导页
		isFrist = SharedUtils.getBool(this, GloableValues.IS_FIRST_INSTALL, true);
		if (!isFrist) {
			startIntent(this, WelcomesActivity.class);
			finish();
		}else{
			initData();
		}

	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initData() {

		viewPager = (ViewPager) findViewById(R.id.vPagers);
		views = new ArrayList<View>();

		// MATCH_PARENT on both axes makes each page image fill the pager, and CENTER_CROP below
		// crops the picture to that size.
		ViewGroup.LayoutParams params = new TableLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		imageicon1 = (ImageView) findViewById(R.id.main_a1_id_s);
		imageicon2 = (ImageView) findViewById(R.id.main_a2_id_s);
		imageicon3 = (ImageView) findViewById(R.id.main_a3_id_s);
		ImageView iv1 = new ImageView(this);
		ImageView iv2 = new ImageView(this);
		ImageView iv3 = new ImageView(this);

		iv1.setLayoutParams(params);
		iv2.setLayoutParams(params);
		iv3.setLayoutParams(params);
		// 加载图片资源
		iv1.setImageResource(R.mipmap.wel_pager1);
		iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 加载图片资源
		iv2.setImageResource(R.mipmap.wel_pager2);
		iv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 加载图片资源
		iv3.setImageResource(R.mipmap.wel_pager3);
		iv3.setScaleType(ImageView.ScaleType.CENTER_CROP);
		 
		views.add(iv1);
		views.add(iv2);
		views.add(iv3);
		// Only the last page is clickable, so the intro is left by swiping through to page three.
		iv3.setOnClickListener(new BtnClickListener());
		viewPager.setAdapter(new MyViewPagerAdapter(views));
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	private void authority() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Integer[] intege = { 5 };
			permissionsRelated(intege);
		}
	}

	@Override
	protected void haveDoPermission() {
		super.haveDoPermission();
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Evaluated once, when the listener is built, from the outer offset and bmpW; e.g. offset
		 * 10 and bmpW 40 give one = 60 and two = 120.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		@TargetApi(Build.VERSION_CODES.GINGERBREAD)
		public void onPageScrollStateChanged(int arg0) {
			// Uses the pager's current item instead of arg0, so on each scroll-state change
			// exactly one of pages 0 to 2 gets the selected icon.
			int selectPager = viewPager.getCurrentItem();
			if (selectPager == 0) {
				imageicon1.setImageResource(R.mipmap.icon_sel);
				imageicon2.setImageResource(R.mipmap.icon_no);
				imageicon3.setImageResource(R.mipmap.icon_no);
			} else if (selectPager == 1) {
				imageicon1.setImageResource(R.mipmap.icon_no);
				imageicon2.setImageResource(R.mipmap.icon_sel);
				imageicon3.setImageResource(R.mipmap.icon_no);
			} else if (selectPager == 2) {
				imageicon1.setImageResource(R.mipmap.icon_no);
				imageicon2.setImageResource(R.mipmap.icon_no);
				imageicon3.setImageResource(R.mipmap.icon_sel);
			} else if (selectPager == 3) {
				imageicon1.setImageResource(R.mipmap.icon_no);
				imageicon2.setImageResource(R.mipmap.icon_no);
				imageicon3.setImageResource(R.mipmap.icon_no);
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			 
			// Moves horizontally from currIndex * one to position * one; with one = 60, going from
			// page 0 to 2 gives 0 to 120. currIndex is updated afterwards, so the next move starts
			// from this page.
			Animation animation = new TranslateAnimation(currIndex * one,
					one * position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
		}
	}

	/**
	 * Serves a fixed list: each page's view is added at child index 0 and returned as its own key,
	 * which isViewFromObject matches by identity.
	 */
	public class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));// 删除页卡
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
			container.addView(mListViews.get(position), 0);// 添加页卡
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	private final class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Storing false after leaving makes onCreate forward straight to WelcomesActivity on
			// later launches.
			Intent intent = new Intent(SplashActivity.this,
					WelcomesActivity.class);
			startActivity(intent);
			finish();
			SharedUtils.save(SplashActivity.this, GloableValues.IS_FIRST_INSTALL, false);
		}

	}

}
