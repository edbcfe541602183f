/*
 * Hosts a bottom tab bar with one fragment per tab. initParams builds footerArr and fragmentArr
 * from the menus extra through initFooterArr, always adding the personal-center tab last. initData
 * then adds every fragment to the container, builds the footer views and shows the starting tab. A
 * tab click turns the view tag into an index, then mShowFragment hides all fragments but that one
 * and setFooter recolors the tabs. A static instance exposes the activity and is cleared in
 * onDestroy.
 */
package com.zenrevik.pets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.FooterItem;
import com.zenrevik.pets.bean.HomeMenu;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.fragment.ForumFragment;
import com.zenrevik.pets.fragment.LotteryFragment;
import com.zenrevik.pets.fragment.MineFragment;
import com.zenrevik.pets.fragment.QAFragment;
import com.zenrevik.pets.utils.DensityUtils;
import com.zenrevik.pets.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_bottom;
	private ForumFragment forumFragment;
	private Fragment[] fragmentArr;
	private static MainActivity instance;
	private static final String TAG_HOME = "tag_home_";
	private int currIndex = 0;
	private FooterItem[] footerArr;
	private ImageView[] imageArr;
	private TextView[] textArr;
	private static final String STR_MINE = "个人中心";
	public static final String STR_FORUM = "活动论坛";
	public static final String STR_QA = "有奖问答";
	public static final String STR_STORE = "我的奖品";
	public static final String STR_LOTTERY = "天天抽奖";
	public static final String STR_INTEGRAL = "积分任务";
	private String transmissionType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_main);
		instance = this;
		initParams();
		initView();
		initData();
	}

	@SuppressWarnings("unchecked")
	private void initParams() {

		hideBack();
		// When isUserChoice is false, select_menu is put ahead of menus. For example, menus [QA,
		// Forum] with select_menu Lottery give the tabs Lottery, QA, Forum and personal center.
		boolean isUserChoice = getIntent().getBooleanExtra("isUserChoice", false);
		// The starting tab index, 0 when absent.
		currIndex = getIntent().getIntExtra("position", 0);
		transmissionType = getIntent().getStringExtra("type_flag");
		List<HomeMenu> menus = (List<HomeMenu>) getIntent().getSerializableExtra("menus");
		if (menus != null) {
			if (!isUserChoice) {
				List<HomeMenu> new_menu = new ArrayList<>();
				HomeMenu select_menu = (HomeMenu) getIntent().getSerializableExtra("select_menu");
				new_menu.add(select_menu);
				new_menu.addAll(menus);
				initFooterArr(new_menu);
			} else {
				initFooterArr(menus);
			}

		} else {
			// Without menus only the personal-center tab exists, at index 0.
			initFooterArr(new ArrayList<HomeMenu>());
		}

	}

	/**
	 * 初始化底部栏
	 * 
	 * @param num
	 *            : 第几个选中
	 */
	private void initFooter(int num) {
		// Rebuilds the footer from footerArr and recreates imageArr and textArr to match. Each
		// item gets width 0 and weight 1, so the tabs share the bar equally. Tags are TAG_HOME
		// plus the index, for example "tag_home_2".
		ll_bottom.removeAllViews();
		imageArr = new ImageView[footerArr.length];
		textArr = new TextView[footerArr.length];
		for (int i = 0; i < footerArr.length; i++) {
			View view = getLayoutInflater().inflate(R.layout.footer_item, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			view.setLayoutParams(params);

			params.topMargin = DensityUtils.dip2px(this, 9);
			params.bottomMargin = DensityUtils.dip2px(this, 9);
			imageArr[i] = (ImageView) view.findViewById(R.id.iv_image);
			textArr[i] = (TextView) view.findViewById(R.id.tv_name);

			if (i == num) {
				imageArr[i].setImageResource(footerArr[i].getResSelectId());
				textArr[i].setTextColor(getResources().getColor(R.color.title_sel));
			} else {
				imageArr[i].setImageResource(footerArr[i].getResId());
				textArr[i].setTextColor(getResources().getColor(R.color.title_text));
			}
			textArr[i].setText(footerArr[i].getName());
			view.setOnClickListener(this);
			view.setTag(TAG_HOME + i);
			ll_bottom.addView(view);
		}

	}

	private void initData() {
		if (fragmentArr != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < fragmentArr.length; i++) {
				ft.add(R.id.fl_container, fragmentArr[i]);
			}
			ft.commit();
		}
		// initFooter must run before setFooter, because it creates the image and text arrays that
		// setFooter recolors.
		initFooter(currIndex);
		mShowFragment(currIndex);
		setFooter(currIndex);
	}

	private void initView() {
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
	}

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	public void onClick(View v) {
		// "tag_home_" itself has no digits, so the digit test finds the index: "tag_home_3"
		// matches "3". Only indices 0 to 4 respond, and tapping the current tab does nothing.
		String tag = v.getTag().toString();
		if (tag.contains(TAG_HOME)) {
			if (tag.contains("0")) {
				if (currIndex != 0) {
					currIndex = 0;
					mShowFragment(currIndex);
					setFooter(currIndex);
				}
			} else if (tag.contains("1")) {
				if (currIndex != 1) {
					currIndex = 1;
					mShowFragment(currIndex);
					setFooter(currIndex);
				}
			} else if (tag.contains("2")) {
				if (currIndex != 2) {
					currIndex = 2;
					mShowFragment(currIndex);
					setFooter(currIndex);
				}
			} else if (tag.contains("3")) {
				if (currIndex != 3) {
					currIndex = 3;
					mShowFragment(currIndex);
					setFooter(currIndex);
				}
			} else if (tag.contains("4")) {
				if (currIndex != 4) {
					currIndex = 4;
					mShowFragment(currIndex);
					setFooter(currIndex);
				}
			}
		}
	}

	/**
	 * 切换fragment
	 * 
	 * @param index
	 */
	public void mShowFragment(int index) {
		// Shows the fragment at index and hides every other one in a single transaction. It does
		// nothing when fragmentArr is null.
		if (fragmentArr != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < fragmentArr.length; i++) {
				if (i == index) {
					ft.show(fragmentArr[i]);
				} else {
					ft.hide(fragmentArr[i]);
				}
			}
			ft.commit();
		}
	}

	public void setFooter(int position) {
		// Needs imageArr and textArr from initFooter, with the same length as footerArr.
		for (int i = 0; i < footerArr.length; i++) {
			if (i == position) {
				imageArr[i].setImageResource(footerArr[i].getResSelectId());
				textArr[i].setTextColor(getResources().getColor(R.color.title_sel));
			} else {
				imageArr[i].setImageResource(footerArr[i].getResId());
				textArr[i].setTextColor(getResources().getColor(R.color.title_text));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	public ForumFragment getForumFragment() {
		return forumFragment;
	}

	/**
	 * Both arrays are one longer than menus, to hold the personal-center slot at index
	 * menus.size().
	 */
	public void initFooterArr(List<HomeMenu> menus) {
		footerArr = new FooterItem[menus.size() + 1];
		fragmentArr = new Fragment[menus.size() + 1];
		for (int i = 0; i < menus.size(); i++) {
			HomeMenu h = menus.get(i);
			FooterItem footerItem = new FooterItem();
			// Menus are matched by name against STR_QA, STR_FORUM and STR_LOTTERY. A name matching
			// none of them gets a FooterItem with nothing set and no fragment at that index.
			if (h.getName().equals(STR_QA)) {
				fragmentArr[i] = new QAFragment();
				footerItem.setName(h.getName());
				footerItem.setResId(R.mipmap.qa);
				footerItem.setResSelectId(R.mipmap.qa_sel);
			} else if (h.getName().equals(STR_FORUM)) {
				fragmentArr[i] = new ForumFragment();
				// Kept so that getForumFragment and onActivityResult can reach the forum tab.
				forumFragment = (ForumFragment) fragmentArr[i];
				footerItem.setName(h.getName());
				footerItem.setResId(R.mipmap.forum);
				footerItem.setResSelectId(R.mipmap.forum_sel);
			} else if (h.getName().equals(STR_LOTTERY)) {
				fragmentArr[i] = new LotteryFragment();
				Bundle bundle = new Bundle();
				// The type_flag extra read in initParams reaches LotteryFragment as the type_data
				// argument.
				bundle.putString("type_data", transmissionType);
				fragmentArr[i].setArguments(bundle);
				footerItem.setName(h.getName());
				footerItem.setResId(R.mipmap.lottery);
				footerItem.setResSelectId(R.mipmap.lottery_sel);
			} 
			footerArr[i] = footerItem;
		}
		fragmentArr[menus.size()] = new MineFragment();
		FooterItem mineFooter = new FooterItem();
		mineFooter.setName(STR_MINE);
		mineFooter.setResId(R.mipmap.mine);
		mineFooter.setResSelectId(R.mipmap.mine_sel);
		footerArr[menus.size()] = mineFooter;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are handled only when data is present and the result is RESULT_OK. In any other
		// case even super is skipped.
		if (data != null && resultCode == RESULT_OK) {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case 150:
				ToastUtils.show(MainActivity.this, "refresh");
				String ret = data.getStringExtra("data");
				// For request code 150, the "data" string extra goes to the forum list fragment's
				// cancleApply.
				forumFragment.getListFragment().cancleApply(ret);
				break;
			default:
				break;
			}
		}
	}
}
