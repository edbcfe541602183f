/*
 * Drives the app's home screen: a banner carousel of up to five server-supplied pictures that
 * advances itself every four seconds, four menu slots plus a centred user item laid out by hand
 * inside a RelativeLayout, and a location bar. onCreate fixes the order of setup: the sizes
 * derived from screen width feed makeHomeMenu, which must create the tagged menu views before
 * updateHomeMenu looks them up by tag. The banner list imgUrls is shared by reference with the
 * pager adapter, and the dot indicators and auto-play handler read it too; a background scheduled
 * task wakes that handler on the main thread. onTouch tells taps on menu items apart from drags
 * and forwards taps to MainActivity or the prize record screen. Results from the location and
 * picture-wall screens update the title, post coordinates or reload the banner.
 */
package com.zenrevik.pets.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.HomeMenu;
import com.zenrevik.pets.bean.HomePic;
import com.zenrevik.pets.common.ApplicationUtils;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.common.DataState;
import com.zenrevik.pets.my.LotteryRecordActivity;
import com.zenrevik.pets.utils.CollectionsUtils;
import com.zenrevik.pets.utils.DensityUtils;
import com.zenrevik.pets.utils.HLog;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
		ViewPager.OnPageChangeListener {
	/**
	 * Tags let the views built in makeHomeMenu be found again with findViewWithTag and let onTouch
	 * map a touched view back to a slot index; onTouch also matches the tag_ and tag_home_
	 * prefixes by substring.
	 */
	private static final String TAG_TOP_BG = "tag_top_bg";
	private static final String TAG_USER_MY = "tag_user_my";
	private static final String TAG_TOP_0 = "tag_top_0";
	private static final String TAG_TOP_1 = "tag_top_1";
	private static final String TAG_TOP_2 = "tag_top_2";
	private static final String TAG_TOP_3 = "tag_top_3";
	private static final String TAG_HOME_0 = "tag_home_0";
	private static final String TAG_HOME_1 = "tag_home_1";
	private static final String TAG_HOME_2 = "tag_home_2";
	private static final String TAG_HOME_3 = "tag_home_3";
	
	/**
	 * Request codes for startActivityForResult, told apart in onActivityResult: one for the
	 * location picker, one for the picture wall.
	 */
	private static final int REQUEST_CODE_LOCATION = 101;
	private static final int REQUEST_CODE_WALL = 102;
	
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance hands out the live home screen or
	 * null.
	 */
	private static HomeActivity instance;

	private RelativeLayout rl_home;
	private LinearLayout ll_location;
	private TextView tv_title;
	private ViewPager viewpager_home;
	private LinearLayout ll_dots;
	private View viewMy;

	/**
	 * Raw screen coordinates of the last ACTION_DOWN; onTouch measures the finger's travel from
	 * these.
	 */
	private int onTouchX;
	private int onTouchY;
	private int startx;
	private int starty;
	/**
	 * Layout bounds of the touched menu item at ACTION_DOWN, put back with layout() when the
	 * gesture ends as a tap.
	 */
	private int mOrgL;
	private int mOrgR;
	private int mOrgT;
	private int mOrgB;
	/**
	 * Entries shown in the home slots, in slot order; filled by makeLocalHomeMenu and also used to
	 * build the sort payload in getUserIdJson.
	 */
	private List<HomeMenu> userMenu = new ArrayList<HomeMenu>();
	private List<HomeMenu> allMenu = new ArrayList<HomeMenu>();
	private ImageView ivTopBg;
	// 判断顶部条目是否显示
	private boolean isShowBox = false;
	private ImageView iv_box;

	private FaceRefreshReceiver upReceiver;
	/**
	 * Top margin in pixels of the upper menu row, chosen by setDesityParams from the screen width
	 * and reused by makeHomeMenu and calculateHomeMenu.
	 */
	private int homeTop;
	/**
	 * One indicator per banner picture; the disabled dot marks the current page through the
	 * selector drawable.
	 */
	private ImageView[] dots;
	/** 定义imageLoader */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String address;
	/**
	 * Banner pictures, capped at five; the same list object is handed to MyPagerAdapter, so
	 * clearing or refilling it changes what the adapter reports.
	 */
	private List<HomePic> imgUrls = new ArrayList<HomePic>();

	/**
	 * Created once in initViewPager and shut down in onDestroy; it only posts wake-ups, and all
	 * view work happens in the handler.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	// 是否自动轮播banner
	private boolean isAutoPlay = true;
	// 当前页索引
	private int currIndex = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		@TargetApi(9)
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isAutoPlay && !imgUrls.isEmpty()) {
				currIndex++;
				currIndex = currIndex % imgUrls.size();
				viewpager_home.setCurrentItem(currIndex);
				setDots(currIndex);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		instance = this;

		// The loader and options must exist before initView, because makeHomeMenu calls
		// changeAvatar, which uses them.
		initImageLoader();
		
		// initView must precede initData: it computes homeTop and creates the tagged menu views
		// that updateHomeMenu, reached from makeLocalHomeMenu, looks up.
		initView();

		initData();
		
		authority();
		
		setListener();

		checkVersion(true);
	}

	/**
	 * 屏幕适配：按屏幕宽度设置轮播图高度和菜单的起始位置
	 */
	private void setDesityParams() {
		// Screens wider than 1080 get a 200 dp banner with the menus starting at 370 dp; the rest
		// get 250 dp and 420 dp. This must run before makeHomeMenu, which reads homeTop.
		if (ApplicationUtils.getScreenWidth(this) > 1080) {
			ViewGroup.LayoutParams lp = viewpager_home.getLayoutParams();
			lp.height = DensityUtils.dip2px(HomeActivity.this, 200f);
			homeTop = DensityUtils.dip2px(HomeActivity.this, 370f);
		} else {
			ViewGroup.LayoutParams lp = viewpager_home.getLayoutParams();
			lp.height = DensityUtils.dip2px(HomeActivity.this, 250f);
			homeTop = DensityUtils.dip2px(HomeActivity.this, 420f);
		}
	}

	private void initImageLoader() {
		imageLoader = ImageLoaderUtils.getImageLoader();
		options = ImageLoaderUtils
				.getDisplayImageOptions(R.mipmap.home_menu_no);
	}

	private void initData() {
		// DATA_INTI marks the first load, so getPhotoList skips hiding the progress dialog when
		// the request starts.
		getPhotoList(DataState.DATA_INTI);
		makeLocalHomeMenu();

		// Each broadcast with this action reloads the avatar through changeAvatar; the receiver is
		// unregistered in onDestroy.
		upReceiver = new FaceRefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("app_constant_forgot_pw_flag");
		registerReceiver(upReceiver, filter);
	}

	private void makeLocalHomeMenu() {
		// Builds the fixed four-entry menu in slot order, ids 2, 1, 4, 3, and shows it. Slot 3
		// holds id "3", the entry that toUserHome opens as the prize records and strips from lists
		// sent to MainActivity.
		HomeMenu homeMenu = new HomeMenu();
		homeMenu.setId("2");
		homeMenu.setName("活动论坛");
		homeMenu.setResId(R.mipmap.home_activities);
		userMenu.add(homeMenu);

		homeMenu = new HomeMenu();
		homeMenu.setId("1");
		homeMenu.setName("有奖问答");
		homeMenu.setResId(R.mipmap.home_qa);
		userMenu.add(homeMenu);
		homeMenu = new HomeMenu();
		homeMenu.setId("4");
		homeMenu.setName("天天抽奖");
		homeMenu.setResId(R.mipmap.home_lottery);
		userMenu.add(homeMenu);

		homeMenu = new HomeMenu();
		homeMenu.setId("3");
		homeMenu.setName("我的奖品");
		homeMenu.setResId(R.mipmap.home_store);
		userMenu.add(homeMenu);

		updateHomeMenu(userMenu);
	}

	private void changeAvatar() {
		// Needs viewMy, so it works only after makeHomeMenu; without a user or an avatar URL the
		// layout's own image stays.
		if (getUser_2() != null
				&& !TextUtils.isEmpty(getUser_2().getAvatar())) {
			ImageView iv_my_my = (ImageView) viewMy.findViewById(R.id.iv_my_my);
			imageLoader.displayImage(getUser_2().getAvatar(), iv_my_my, options);
		}
	}

	/**
	 * Builds the menu area by hand on rl_home and must run only once, since each call adds another
	 * full set of views. With imgWidth 54 dp and margin 50 dp, the upper row sits 104 dp in from
	 * each side at homeTop. The lower row sits 50 dp in at homeTop + 65 dp, and the user item is
	 * centred at homeTop + 85 dp.
	 */
	public void makeHomeMenu() {
		// 图片的尺寸
		int imgWidth = DensityUtils.dip2px(this, 54f);
		// 图片的边界
		int marginWidth = DensityUtils.dip2px(this, 50f);
		// 上排菜单的top
		int top = homeTop;
		// 下排菜单的top
		int top1 = top + DensityUtils.dip2px(this, 65f);
		int topMy = top + DensityUtils.dip2px(this, 85f);
		int leftWidth1 = imgWidth + marginWidth;
		int leftWidth2 = marginWidth;

		// Placeholder images at the four slot positions, added before the menu items so those are
		// drawn over them.
		ImageView iv1 = new ImageView(this);
		iv1.setImageResource(R.mipmap.home_menu_no);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				imgWidth, imgWidth);
		lp1.leftMargin = leftWidth1;
		lp1.topMargin = top;
		iv1.setLayoutParams(lp1);

		ImageView iv2 = new ImageView(this);
		iv2.setImageResource(R.mipmap.home_menu_no);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				imgWidth, imgWidth);
		lp2.topMargin = top;
		lp2.rightMargin = leftWidth1;
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		iv2.setLayoutParams(lp2);

		ImageView iv3 = new ImageView(this);
		iv3.setImageResource(R.mipmap.home_menu_no);
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				imgWidth, imgWidth);
		lp3.leftMargin = leftWidth2;
		lp3.topMargin = top1;
		iv3.setLayoutParams(lp3);

		ImageView iv4 = new ImageView(this);
		iv4.setImageResource(R.mipmap.home_menu_no);
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
				imgWidth, imgWidth);
		lp4.rightMargin = leftWidth2;
		lp4.topMargin = top1;
		lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		iv4.setLayoutParams(lp4);

		// My
		viewMy = getLayoutInflater().inflate(R.layout.home_meun_item_my, null);
		RelativeLayout.LayoutParams lpMy = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpMy.topMargin = topMy;
		lpMy.bottomMargin = DensityUtils.dip2px(this, 10f);
		lpMy.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		viewMy.setLayoutParams(lpMy);

		changeAvatar();

		rl_home.addView(iv1);
		rl_home.addView(iv2);
		rl_home.addView(iv3);
		rl_home.addView(iv4);
		rl_home.addView(viewMy);

		// Menu items take the same margins as the placeholders above, one per slot.
		View view1 = getLayoutInflater().inflate(R.layout.home_meun_item, null);
		RelativeLayout.LayoutParams llp1 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llp1.leftMargin = leftWidth1;
		llp1.topMargin = top;
		view1.setLayoutParams(llp1);

		View view2 = getLayoutInflater().inflate(R.layout.home_meun_item, null);
		RelativeLayout.LayoutParams llp2 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llp2.rightMargin = leftWidth1;
		llp2.topMargin = top;
		llp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		view2.setLayoutParams(llp2);

		View view3 = getLayoutInflater().inflate(R.layout.home_meun_item, null);
		RelativeLayout.LayoutParams llp3 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llp3.leftMargin = leftWidth2;
		llp3.topMargin = top1;
		view3.setLayoutParams(llp3);

		View view4 = getLayoutInflater().inflate(R.layout.home_meun_item, null);
		RelativeLayout.LayoutParams llp4 = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llp4.rightMargin = leftWidth2;
		llp4.topMargin = top1;
		llp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		view4.setLayoutParams(llp4);

		rl_home.addView(view1);
		rl_home.addView(view2);
		rl_home.addView(view3);
		rl_home.addView(view4);

		// Tag numbering follows slots, not creation order: slot 0 is lower left (view3), 1 upper
		// left, 2 upper right, 3 lower right, matching the indices of calculateHomeMenu.
		view3.setTag(TAG_HOME_0);
		view1.setTag(TAG_HOME_1);
		view2.setTag(TAG_HOME_2);
		view4.setTag(TAG_HOME_3);
		viewMy.setTag(TAG_USER_MY);

		// Hidden until updateHomeMenu shows as many slots as there are entries.
		view1.setVisibility(View.GONE);
		view2.setVisibility(View.GONE);
		view3.setVisibility(View.GONE);
		view4.setVisibility(View.GONE);

		// All items share onTouch, which tells them apart by tag.
		view1.setOnTouchListener(this);
		view2.setOnTouchListener(this);
		view3.setOnTouchListener(this);
		view4.setOnTouchListener(this);
		viewMy.setOnTouchListener(this);
	}

	/**
	 * Returns the screen set in onCreate, or null before any instance exists or after onDestroy.
	 */
	public static HomeActivity getInstance() {
		return instance;
	}

	private void setListener() {
		ll_location.setOnClickListener(this);
	}

	private void initView() {
		iv_box = (ImageView) findViewById(R.id.iv_box);
		rl_home = (RelativeLayout) findViewById(R.id.rl_home);
		viewpager_home = (ViewPager) findViewById(R.id.viewpager_home);
		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
		ll_location = (LinearLayout) findViewById(R.id.ll_location);
		tv_title = (TextView) findViewById(R.id.tv_title);

		setDesityParams();
		makeHomeMenu();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_box:
			if (isShowBox) {
				updateTopMenu(allMenu, isShowBox);
				isShowBox = false;
			} else {
				updateTopMenu(userMenu, isShowBox);
				isShowBox = true;
			}
			break;

		case R.id.ll_location:
			// The current address is passed along only when one was picked before; the reply
			// arrives in onActivityResult under REQUEST_CODE_LOCATION.
			Intent intent = new Intent(this, LocationsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			if (!TextUtils.isEmpty(address)) {
				intent.putExtra("address", address);
			}

			startActivityForResult(intent, REQUEST_CODE_LOCATION);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only tagged LinearLayouts are handled here; other views fall through to the activity's
		// own touch handling.
		String tag = v.getTag().toString();

		if (!(v instanceof LinearLayout) || tag == null
				|| !tag.contains("tag_")) {
			return super.onTouchEvent(event);
		}

		LinearLayout ll_layout = (LinearLayout) v;

		// 相对按下位置的移动距离
		int dTouchX = (int) (event.getRawX() - onTouchX);
		int dTouchY = (int) (event.getRawY() - onTouchY);
		// 判断动作
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 接收事件的起始坐标
			startx = (int) event.getRawX();
			starty = (int) event.getRawY();
			onTouchX = startx;
			onTouchY = starty;
			// 记录按下时的位置，抬起时还原
			mOrgL = ll_layout.getLeft();
			mOrgR = ll_layout.getRight();
			mOrgT = ll_layout.getTop();
			mOrgB = ll_layout.getBottom();
			// 移到最上层
			rl_home.removeView(ll_layout);
			rl_home.addView(ll_layout);
			break;

		case MotionEvent.ACTION_UP:

			// Maps the tag to a slot index; TAG_USER_MY matches none and keeps -1.
			int menuIndex = -1;
			// 寻找tag对应的位置
			if (tag.equals(TAG_TOP_0) || tag.equals(TAG_HOME_0)) {
				menuIndex = 0;
			} else if (tag.equals(TAG_TOP_1) || tag.equals(TAG_HOME_1)) {
				menuIndex = 1;
			} else if (tag.equals(TAG_TOP_2) || tag.equals(TAG_HOME_2)) {
				menuIndex = 2;
			} else if (tag.equals(TAG_TOP_3) || tag.equals(TAG_HOME_3)) {
				menuIndex = 3;
			}

			// 移动距离小于系统的最小滑动距离时视为点击
			if (Math.sqrt(dTouchX * dTouchX + dTouchY * dTouchY) < ViewConfiguration
					.get(getApplicationContext()).getScaledTouchSlop()) {
				// 直接还原
				ll_layout.layout(mOrgL, mOrgT, mOrgR, mOrgB);

				// A tap on a home slot passes the slot index and its tag to toUserHome, so slot 3
				// opens the prize records. For example, moving 3 px across and 4 px down gives a
				// distance of 5 px, which counts as a tap when the touch slop is above 5.
				if (menuIndex != -1) {
					if (tag.contains("tag_home_")) {
						toUserHome(userMenu, menuIndex, tag);
					} else {
						// 去首页
						toTopHome(userMenu, allMenu.get(menuIndex));
					}
				}

				// The user item sends the last menu index with an empty type.
				if (tag.equals(TAG_USER_MY)) {
					int menuSize = userMenu.size();
					toUserHome(userMenu, menuSize - 1, "");
				}
				// A tap returns false and leaves the event unconsumed; every other action returns
				// true so this view keeps receiving the gesture.
				return false;
			}
			break;
		}
		return true;
	}

	/**
	 * 到首页
	 * 
	 * @param menus
	 * @param home_menu
	 */
	public void toTopHome(List<HomeMenu> menus, HomeMenu home_menu) {
		// Opens MainActivity on position 0 with the given menus and the chosen entry, marked as
		// not picked by the user; FLAG_ACTIVITY_CLEAR_TOP reuses a MainActivity already in the
		// task by closing the activities above it.
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// 跳转首页非用户触发
		intent.putExtra("isUserChoice", false);

		intent.putExtra("position", 0);
		intent.putExtra("menus", (Serializable) menus);
		intent.putExtra("select_menu", home_menu);
		startActivity(intent);
	}

	/**
	 * 到自己的首页
	 * 
	 * @param menus
	 * @param position
	 * @param type
	 */
	public void toUserHome(List<HomeMenu> menus, int position, String type) {
		// 我的奖品
		if (position == 3 && StringUtils.notNull(type)) {
			// Slot 3 with a type that StringUtils.notNull accepts goes straight to the prize
			// records instead of MainActivity.
			startIntent(this, LotteryRecordActivity.class);
		} else {
			// 去掉id为3的菜单
			List<HomeMenu> newMenu = new ArrayList<HomeMenu>();
			// Works on a copy so userMenu keeps its id "3" entry, and every entry with that id is
			// dropped. With the local menu [2, 1, 4, 3], MainActivity receives [2, 1, 4], while
			// position is passed unchanged.
			newMenu.clear();
			newMenu.addAll(menus);
			Iterator<HomeMenu> iterator = newMenu.iterator();
			while (iterator.hasNext()) {
				if ("3".equals(iterator.next().getId())) {
					iterator.remove();
				}
			}

			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			intent.putExtra("position", position);
			intent.putExtra("type_flag", type);
			intent.putExtra("menus", (Serializable) newMenu);

			intent.putExtra("isUserChoice", true);

			startActivity(intent);
		}
	}

	/**
	 * 更新首页条目
	 * 
	 * @param titles
	 */
	public void updateHomeMenu(List<HomeMenu> titles) {
		// The local names view1 to view4 hold slots 0 to 3 by tag, so the first entry fills the
		// lower-left item. makeHomeMenu must have run first, or these lookups find nothing. Each
		// list size from 1 to 4 shows that many slots from slot 0 onward; larger lists keep the
		// current visibility and draw only the first four entries.
		View view1 = rl_home.findViewWithTag(TAG_HOME_0);
		View view2 = rl_home.findViewWithTag(TAG_HOME_1);
		View view3 = rl_home.findViewWithTag(TAG_HOME_2);
		View view4 = rl_home.findViewWithTag(TAG_HOME_3);

		if (titles != null && titles.size() != 0) {
			// 添加
			switch (titles.size()) {
			case 1:
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.GONE);
				view3.setVisibility(View.GONE);
				view4.setVisibility(View.GONE);
				break;
			case 2:
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				view3.setVisibility(View.GONE);
				view4.setVisibility(View.GONE);
				break;
			case 3:
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				view3.setVisibility(View.VISIBLE);
				view4.setVisibility(View.GONE);
				break;

			case 4:
				view1.setVisibility(View.VISIBLE);
				view2.setVisibility(View.VISIBLE);
				view3.setVisibility(View.VISIBLE);
				view4.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}

			if (titles.size() > 0) {
				HomeMenu home = titles.get(0);
				ImageView img = (ImageView) view1.findViewById(R.id.iv_title);
				TextView tv = (TextView) view1.findViewById(R.id.tv_title);
				img.setImageResource(home.getResId());
				tv.setText(home.getName());
			}
			if (titles.size() > 1) {
				HomeMenu home = titles.get(1);
				ImageView img = (ImageView) view2.findViewById(R.id.iv_title);
				TextView tv = (TextView) view2.findViewById(R.id.tv_title);
				img.setImageResource(home.getResId());
				tv.setText(home.getName());
			}
			if (titles.size() > 2) {
				HomeMenu home = titles.get(2);
				ImageView img = (ImageView) view3.findViewById(R.id.iv_title);
				TextView tv = (TextView) view3.findViewById(R.id.tv_title);
				img.setImageResource(home.getResId());
				tv.setText(home.getName());
			}
			if (titles.size() > 3) {
				HomeMenu home = titles.get(3);
				ImageView img = (ImageView) view4.findViewById(R.id.iv_title);
				TextView tv = (TextView) view4.findViewById(R.id.tv_title);
				img.setImageResource(home.getResId());
				tv.setText(home.getName());
			}
		} else {
			// A null or empty list hides every slot.
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
			view4.setVisibility(View.GONE);
		}
	}

	public void updateTopMenu(List<HomeMenu> titles, boolean isShow) {
		// The background follows isShow. Each top item gets an entry's icon and name and is
		// visible only when isShow is true and that entry's state flag is set; a null or empty
		// list, or isShow false, hides all four.
		View viewBg = rl_home.findViewWithTag(TAG_TOP_BG);

		if (isShow) {
			viewBg.setVisibility(View.VISIBLE);
		} else {
			viewBg.setVisibility(View.GONE);
		}

		View view1 = rl_home.findViewWithTag(TAG_TOP_0);
		View view2 = rl_home.findViewWithTag(TAG_TOP_1);
		View view3 = rl_home.findViewWithTag(TAG_TOP_2);
		View view4 = rl_home.findViewWithTag(TAG_TOP_3);

		if (titles != null && titles.size() != 0 && isShow) {
			if (titles.size() > 0) {
				HomeMenu home = titles.get(0);
				ImageView img = (ImageView) view1.findViewById(R.id.iv_top_title);
				TextView tv = (TextView) view1.findViewById(R.id.tv_top_title);
				img.setImageResource(home.getResId());
				tv.setText(home.getName());
				if (home.isState()) {
					view1.setVisibility(View.VISIBLE);
				} else {
					view1.setVisibility(View.GONE);
				}
			}
			if (titles.size() > 1) {
				HomeMenu home = titles.get(1);
				ImageView img = (ImageView) view2.findViewById(R.id.iv_top_title);
				TextView tv = (TextView) view2.findViewById(R.id.tv_top_title);
				img.setImageResource(home.getResId());
				tv.setText(home.getName());
				if (home.isState()) {
					view2.setVisibility(View.VISIBLE);
				} else {
					view2.setVisibility(View.GONE);
				}
			}
			if (titles.size() > 2) {
				HomeMenu home = titles.get(2);
				ImageView img = (ImageView) view3.findViewById(R.id.iv_top_title);
				TextView tv = (TextView) view3.findViewById(R.id.tv_top_title);
				img.setImageResource(home.getResId());
				tv.setText(home.getName());
				if (home.isState()) {
					view3.setVisibility(View.VISIBLE);
				} else {
					view3.setVisibility(View.GONE);
				}
			}
			if (titles.size() > 3) {
				HomeMenu home = titles.get(3);
				ImageView img = (ImageView) view4.findViewById(R.id.iv_top_title);
				TextView tv = (TextView) view4.findViewById(R.id.tv_top_title);
				img.setImageResource(home.getResId());
				tv.setText(home.getName());
				if (home.isState()) {
					view4.setVisibility(View.VISIBLE);
				} else {
					view4.setVisibility(View.GONE);
				}
			}
		} else {
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
			view4.setVisibility(View.GONE);
		}
	}

	/**
	 * 区分拖动之后的区域
	 * 
	 * @param eventX
	 * @param eventY
	 * @return
	 */
	public int calculateHomeMenu(int eventX, int eventY) {
		// Maps a screen point to a slot with the same numbering as the home tags: the band from
		// homeTop to homeTop + 65 dp is the upper row and anything below it the lower row, split
		// at half the screen width. A point left of centre below the band gives 0; one right of
		// centre inside the band gives 2. Points above homeTop, on a boundary or on the centre
		// line give -1.
		int index = -1;
		// 0-左下
		// 1-左上
		// 2-右上
		// 3-右下

		int top = homeTop;
		int bottom = top + DensityUtils.dip2px(this, 65f);
		int screenWidth = ApplicationUtils.getScreenWidth(this);

		if (eventY > bottom && eventX < screenWidth / 2) {
			// 左下
			index = 0;
		} else if (eventY > top && eventY < bottom && eventX < screenWidth / 2) {
			// 左上
			index = 1;
		} else if (eventY > top && eventY < bottom && eventX > screenWidth / 2) {
			// 右上
			index = 2;
		} else if (eventY > bottom && eventX > screenWidth / 2) {
			// 右下
			index = 3;
		}
		return index;
	}

	@Override
	protected void onDestroy() {
		// Clearing instance keeps getInstance from returning a destroyed screen; stopping the
		// executor and dropping queued messages keeps the slide show from touching views
		// afterwards.
		super.onDestroy();
		instance = null;
		unregisterReceiver(upReceiver);
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdownNow();
			scheduledExecutorService = null;
		}
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 增加用户菜单项
	 * uid=用户id &key=登陆成功返回的密钥 &id=添加模块的id &sort=排序
	 */
	public void addMode(String id, String sort) {
		// Posts a module to add with its sort value; uid and key are sent only while a user is
		// logged in. The server's message is shown on success, failures are ignored, and onStart
		// hides the progress dialog.
		String url = "http://203.0.113.10:8111/app/index/addmodule";
		RequestParams params = new RequestParams();
		if (getUser_2() != null) {
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
		}
		params.put("id", id);
		params.put("sort", sort);
		HttpUtils.post(url, params, new BaseResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				hideProgressDialog();
			}

			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				showToast(ParserUtils.getMsg(json));
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}

		});
	}

	/**
	 * 移除用户菜单项
	 * uid=用户id &key=登陆成功返回的密钥 &id=需要删除模块的id
	 */
	public void delMode(String id) {
		// Same request shape as addMode, without sort.
		String url = "http://203.0.113.10:8111/app/index/delmodule";
		RequestParams params = new RequestParams();
		if (getUser_2() != null) {
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
		}
		params.put("id", id);
		HttpUtils.post(url, params, new BaseResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				hideProgressDialog();
			}

			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				showToast(ParserUtils.getMsg(json));
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}

		});
	}

	/**
	 * 更新用户菜单的顺序
	 * uid=用户id &key=登陆成功返回的密钥 &data=按顺序排列的模块id
	 */
	public void updateMode() {
		// Sends the slot order of userMenu, as built by getUserIdJson.
		String url = "http://203.0.113.10:8111/app/index/updsort";
		RequestParams params = new RequestParams();
		if (getUser_2() != null) {
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
		}
		String data = getUserIdJson();
		params.put("data", data);
		HttpUtils.post(url, params, new BaseResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				hideProgressDialog();
			}

			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				showToast(ParserUtils.getMsg(json));
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}

		});
	}

	/**
	 * 首页轮播图列表
	 */
	public void getPhotoList(final DataState state) {
		// On an OK response, reads data.pic into HomePic beans and keeps at most the first five. A
		// non-empty result rebuilds the pager through initViewPager; an empty one only tells the
		// current adapter that its shared list is now empty. A response that is not OK shows its
		// msg, and malformed JSON is only logged.
		String url = "http://203.0.113.10:8111/app/index/photolist";
		RequestParams params = new RequestParams();
		if (getUser_2() != null) {
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
		}
		HttpUtils.get(url, params, new BaseResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Only later reloads, such as DATA_UPDATE after the picture wall, hide the
				// progress dialog when the request starts.
				if (state != DataState.DATA_INTI) {
					hideProgressDialog();
				}
			}

			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (ParserUtils.isOK(json)) {
						JSONObject jsonObject2 = jsonObject.getJSONObject("data");
						JSONArray jsonPic = jsonObject2.getJSONArray("pic");
						List<HomePic> beans = JSON.parseArray(jsonPic.toString(), HomePic.class);
						imgUrls.clear();
						if (!CollectionsUtils.isEmpty(beans)) {
							// 最多显示5张
							if (beans.size() > 5) {
								// With eight pictures, only indices 0 to 4 are copied.
								for (int i = 0; i < beans.size() && i < 5; i++) {
									imgUrls.add(beans.get(i));
								}
							} else {
								imgUrls.addAll(beans);
							}
							initViewPager();
						} else if (viewpager_home.getAdapter() != null) {
							viewpager_home.getAdapter().notifyDataSetChanged();
						}
					} else {
						showToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					HLog.printException(e);
				}
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}

		});
	}

	/**
	 * 更新地理位置信息
	 */
	public void updateLocation(String lat, String lng) {
		// Posts the picked coordinates; only a response that is not OK is reported to the user.
		String url = "http://203.0.113.10:8111/app/index/location";
		RequestParams params = new RequestParams();
		if (getUser_2() != null) {
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
		}
		params.put("lat", lat);
		params.put("lng", lng);
		HLog.i("msg","lat--"+lat+" lng--"+lng);
		HttpUtils.post(url, params, new BaseResponseHandler() {
			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (!ParserUtils.isOK(json)) {
						showToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					HLog.printException(e);
				}
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
			}

		});
	}

	/**
	 * Builds the sort payload by hand from userMenu in slot order. With the local ids 2, 1, 4, 3
	 * the result is [id="2",id="1",id="4",id="3"]; the substring drops the trailing comma. A null
	 * or empty menu yields an empty string.
	 */
	private String getUserIdJson() {
		String json = "";
		if (userMenu != null && userMenu.size() > 0) {
			json = "[";
			for (HomeMenu menu : userMenu) {
				// 用户选择的id
				json += "id=\"" + menu.getId() + "\",";
			}
			json = json.substring(0, json.length() - 1);
			json = json + "]";
		}
		return json;
	}

	/**
	 * 初始化Dot
	 */
	public void initDots() {
		// Rebuilds one dot per picture, shows the row only for two or more pictures, and resets
		// the current page to 0 with the first dot disabled as the selected one. Call it only with
		// a non-empty imgUrls, since it indexes dots[0].
		ll_dots.removeAllViews();
		if (imgUrls.size() > 1) {
			ll_dots.setVisibility(View.VISIBLE);
		} else {
			ll_dots.setVisibility(View.GONE);
		}
		currIndex = 0;
		dots = new ImageView[imgUrls.size()];
		// 循环取得小点图片
		for (int i = 0; i < imgUrls.size(); i++) {
			// 给dot添加图片资源
			ImageView imageView = new ImageView(HomeActivity.this);
			imageView.setImageResource(R.drawable.home_dot_selector);

			// 第一个点不需要添加边距
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i != 0) {
				// 设置边距
				params.leftMargin = DensityUtils.dip2px(HomeActivity.this, 13f);
			}
			ll_dots.addView(imageView, params);
			dots[i] = imageView;
			dots[i].setEnabled(true);
		}
		dots[currIndex].setEnabled(false);
	}

	@TargetApi(9)
	public void initViewPager() {
		// A new adapter is set on each successful load, but the slide show is scheduled only once:
		// it waits one second, then wakes the handler every four seconds for the life of the
		// activity.
		viewpager_home.setFocusable(false);

		viewpager_home.setAdapter(new MyPagerAdapter(imgUrls, HomeActivity.this));
		viewpager_home.setOnPageChangeListener(this);
		initDots();

		if (scheduledExecutorService == null) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 4,
					TimeUnit.SECONDS);
		}
	}

	/**
	 * Keeps the activity's own imgUrls list rather than a copy, so getCount follows later changes
	 * once notifyDataSetChanged is called.
	 */
	class MyPagerAdapter extends PagerAdapter {

		private List<HomePic> urls;
		private Context context;

		// 构造方法，参数是页面数据的集合
		public MyPagerAdapter(List<HomePic> urls, Context context) {

			this.urls = urls;
			this.context = context;
		}

		// 返回页面的个数
		@Override
		public int getCount() {
			return urls.size();
		}

		// 判断是否是由对象生成页面的
		@Override
		public boolean isViewFromObject(View view, Object obj) {

			// instantiateItem returns the page view itself as the key object, so an identity check
			// suffices.
			return view == obj;
		}

		// 销毁页面
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}

		// 这个方法用来实例化页面
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			// Brings the position into the list range; the extra step turns a negative remainder
			// into a valid index, so -1 % 3 = -1 becomes 2.
			int i = position % urls.size();
			if (i < 0) {
				i = i + urls.size();
			}

			View view = View.inflate(context, R.layout.viewpager_item, null);
			view.setTag(i);
			ImageView imageView = (ImageView) view.findViewById(R.id.item_image);
			ImageLoaderUtils.getImageLoader().displayImage(urls.get(i).getMiddle_pic(), imageView);
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) { // 按下时暂停自动轮播
						isAutoPlay = false;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						isAutoPlay = true;
					}
					// Returning false lets the click listener below still fire on a tap.
					return false;
				}
			});

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The reply arrives under REQUEST_CODE_WALL; a true isChange extra then
					// reloads the banner.
					Intent intent = new Intent(HomeActivity.this, WallImageActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent,REQUEST_CODE_WALL);
				}
			});

			// 给页面添加view
			container.addView(view);

			return view;
		}
	}

	/**
	 * page页面改变时触发
	 * 
	 * @param position
	 *            当前page页的位置
	 */
	@Override
	public void onPageSelected(int position) {

		// Keeps currIndex in step with manual swipes, so the next automatic advance continues from
		// the page the user chose.
		currIndex = position;
		setDots(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

		switch (state) {
		// Dragging pauses auto-play, and it resumes once the pager starts settling.
		case ViewPager.SCROLL_STATE_DRAGGING:
			isAutoPlay = false;
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			if (!isAutoPlay)
				isAutoPlay = true;
			break;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	class SlideShowTask implements Runnable {
		@Override
		public void run() {
			// Runs on the executor thread, so it only posts an empty message; the handler moves
			// the pager on the main thread.
			synchronized (viewpager_home) {
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * 设置当前点
	 * 
	 * @param position
	 */
	public void setDots(int position) {

		// The disabled dot marks the selected page; before the first load, dots is null and
		// nothing changes.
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

	/**
	 * 头像刷新广播接收器
	 * 
	 */
	public class FaceRefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Dynamically registered receivers run on the main thread by default, so the avatar
			// view can be updated directly.
			changeAvatar();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_LOCATION:
				if (data != null) {
					// An empty address resets the title to the default location text and posts
					// nothing; otherwise the title shows the address, and the lat and lng from the
					// same result are posted.
					address = data.getStringExtra("address");
					if (!TextUtils.isEmpty(address)) {
						tv_title.setText(address);

						String lat = data.getStringExtra("lat");
						String lng = data.getStringExtra("lng");
						updateLocation(lat,lng);
					} else {
						tv_title.setText(getResources().getString(R.string.location_text));
					}
				}
				break;
			case REQUEST_CODE_WALL:
				if(data != null){
					boolean isChange = data.getBooleanExtra("isChange", false);
					if(isChange){
						// DATA_UPDATE lets the reload hide the progress dialog when it starts.
						getPhotoList(DataState.DATA_UPDATE);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Time of the last back press that showed the exit hint; 0 means none yet, so the first press
	 * always shows the hint.
	 */
	private long currentMills = 0;

	@Override
	public void onBackPressed() {
		long ct = System.currentTimeMillis();
		long ft = 3000;
		// A second press within 3000 ms exits. Presses at 10,000 ms and 12,500 ms are 2,500 ms
		// apart, so the second exits; one at 14,000 ms after a hint at 10,000 ms would only show
		// the hint again and restart the window.
		if (ct - currentMills <= ft) { // 退出
			super.onBackPressed();
		} else {
			Toast.makeText(this, "再次点击退出", Toast.LENGTH_LONG).show();
			currentMills = System.currentTimeMillis();
		}
	}

	/**
	 * 动态权限的申请
	 */
	private void authority() {
		// Runtime permissions exist only from Android 6.0, API 23, so older versions skip the
		// request; the code array goes to the base activity's permissionsRelated.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Integer[] intege = { 4 };
			// 在初始化调用权限获取
			permissionsRelated(intege);
		}
	}
}
