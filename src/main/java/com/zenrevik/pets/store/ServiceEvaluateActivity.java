/*
 * Shows a shop's service reviews as tabs, one for each entry in the "price_list" extra, above a
 * pager with one page per tab. Each tab shows the name of its entry. Each page is a new
 * ServiceEvaluateFragment that receives the shop_id and that entry's id. The same index ties a tab
 * title to its fragment.
 */
package com.zenrevik.pets.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.d3rich.DefinedViewPager;
import com.d3rich.view.indicator.IndicatorViewPager;
import com.d3rich.view.indicator.ScrollIndicatorView;
import com.d3rich.view.indicator.slidebar.ColorBar;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.PriceList;
import com.zenrevik.pets.common.ApplicationUtils;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.store.fragment.ServiceEvaluateFragment;
import com.zenrevik.pets.utils.DensityUtils;

import java.util.List;

public class ServiceEvaluateActivity extends BaseActivity {
	private List<PriceList> price_list;
	private String shop_id;
	/**
	 * Screen width in pixels, read once in onCreate; each tab is given a third of it.
	 */
	private int withPx;
	private IndicatorViewPager indicatorViewPager;
	private ScrollIndicatorView indicator;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化状态栏颜色
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_service_evaluate);
		// The list must be present, because initData calls size on it without a null check.
		price_list=(List<PriceList>) getIntent().getSerializableExtra("price_list");
		shop_id=getIntent().getStringExtra("shop_id");
		withPx=ApplicationUtils.getScreenWidth(this);
		initTitle();
		initData();
	}
	private void initData() {
		indicator = (ScrollIndicatorView) findViewById(R.id.indicator);
		final DefinedViewPager viewPager = (DefinedViewPager) findViewById(R.id.pager);
		// Keeps one page on each side of the current page alive.
		viewPager.setOffscreenPageLimit(1);
		indicator.setScrollBar(new ColorBar(this, getResources().getColor(R.color.orange_color),
	            DensityUtils.dip2px(this, 2)));
		// Index i in tabData matches index i in price_list, which getFragmentForPage relies on to
		// look up the service id.
		String [] tabData=new String[price_list.size()];
		for (int i = 0; i < price_list.size(); i++) {
			tabData[i]=price_list.get(i).getName();
		}
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		indicatorViewPager.setAdapter(new MyIndicatorAdapter(getSupportFragmentManager(),tabData));
	}
	private void initTitle() {
		onBack();
		setMyTitle("全部服务评价");
	}
	class MyIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter{
		private String [] data;
		public MyIndicatorAdapter(FragmentManager fragmentManager,String [] data) {
			super(fragmentManager);
			this.data=data;
		}
		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			// The tab view is reused when one is given; the inflated layout must be a TextView
			// because of the cast below.
			if (convertView==null) {
				convertView=View.inflate(ServiceEvaluateActivity.this, R.layout.item_store_tab, null);
			}
			TextView textView=(TextView)convertView;
			// Example: on a 1080 px wide screen each tab is 360 px, so four or more tabs are wider
			// than the screen.
			textView.setWidth(withPx/3);
			textView.setText(data[position]);
			return convertView;
		}
		@Override
		public Fragment getFragmentForPage(int position) {
			// A new fragment is built on every call, and its arguments carry the shop id and that
			// tab's service id.
			Fragment fragment=ServiceEvaluateFragment.getNewInstance();
			Bundle bundle=new Bundle();
			bundle.putString("shop_id", shop_id);
			bundle.putString("service_id", price_list.get(position).getId());
			fragment.setArguments(bundle);
			return fragment;
		}
		@Override
		public int getCount() {
			// The count comes from the tab titles, which have the same length as price_list.
			return data.length;
		}
	}
}
