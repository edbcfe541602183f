/*
 * Switches between three reservation list fragments through three tab headers that share one
 * container. initFragment adds all three once under the tags "all", "service" and "evaluate". When
 * the fragment manager already holds them, it looks them up by tag instead, so a recreated
 * activity does not stack duplicates. setFooter then shows the fragment for currentIndex, hides
 * the other two and highlights the matching tab. onClick calls setFooter only when a different tab
 * is chosen.
 */
package com.zenrevik.pets.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.my.fragment.MyReservationAllFragment;
import com.zenrevik.pets.my.fragment.MyReservationEvaluateFragment;
import com.zenrevik.pets.my.fragment.MyReservationNoPayFragment;

public class MyReservationActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tv_item_1, tv_item_2, tv_item_3;
	private View v_item_1, v_item_2, v_item_3;
	private MyReservationAllFragment allFragment;
	private MyReservationNoPayFragment serviceFragment;
	private MyReservationEvaluateFragment evaluateFragment;
	/**
	 * Selected tab, 0 to 2; it is not saved, so a recreated activity starts again on tab 0.
	 */
	private int currentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_my_reservation);
		initTitle();
		initView();
		// initView must run before initFragment, because initFragment calls setFooter, which
		// touches the tab views.
		initFragment();
		setListener();
	}

	private void setListener() {
		findViewById(R.id.ll_item_1).setOnClickListener(this);
		findViewById(R.id.ll_item_2).setOnClickListener(this);
		findViewById(R.id.ll_item_3).setOnClickListener(this);
	}

	public void initFragment() {
		allFragment = (MyReservationAllFragment) getSupportFragmentManager()
				.findFragmentByTag("all");
		// A null "all" fragment means a fresh start; otherwise all three were restored together
		// and are fetched by their tags.
		if (allFragment == null) {
			allFragment = new MyReservationAllFragment();
			serviceFragment = new MyReservationNoPayFragment();
			evaluateFragment = new MyReservationEvaluateFragment();
			// Adding all three up front keeps every list alive, so switching tabs only toggles
			// visibility instead of recreating fragments.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_container, allFragment, "all")
					.add(R.id.fl_container, serviceFragment, "service")
					.add(R.id.fl_container, evaluateFragment, "evaluate").commit();
		} else {
			serviceFragment = (MyReservationNoPayFragment) getSupportFragmentManager()
					.findFragmentByTag("service");
			evaluateFragment = (MyReservationEvaluateFragment) getSupportFragmentManager()
					.findFragmentByTag("evaluate");
		}
		setFooter(currentIndex);
	}

	private void initTitle() {
		onBack();
		setMyTitle("我的预约");
	}

	public void initView() {
		tv_item_1 = (TextView) findViewById(R.id.tv_item_1);
		tv_item_2 = (TextView) findViewById(R.id.tv_item_2);
		tv_item_3 = (TextView) findViewById(R.id.tv_item_3);

		v_item_1 = findViewById(R.id.v_item_1);
		v_item_2 = findViewById(R.id.v_item_2);
		v_item_3 = findViewById(R.id.v_item_3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_item_1:
			if (currentIndex != 0) {
				currentIndex = 0;
				setFooter(currentIndex);
			}
			break;
		case R.id.ll_item_2:
			if (currentIndex != 1) {
				currentIndex = 1;
				setFooter(currentIndex);
			}
			break;
		case R.id.ll_item_3:
			if (currentIndex != 2) {
				currentIndex = 2;
				setFooter(currentIndex);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 设置底部
	 * 
	 * @param index
	 */
	public void setFooter(int index) {
		// Every indicator and label is first reset to the unselected look, then only the chosen
		// tab is made visible and recoloured. An index outside 0 to 2 leaves all three unselected
		// and commits no transaction.
		v_item_1.setVisibility(View.INVISIBLE);
		v_item_2.setVisibility(View.INVISIBLE);
		v_item_3.setVisibility(View.INVISIBLE);
		tv_item_1.setTextColor(getResources().getColor(R.color.item_my_text));
		tv_item_2.setTextColor(getResources().getColor(R.color.item_my_text));
		tv_item_3.setTextColor(getResources().getColor(R.color.item_my_text));
		switch (index) {
		case 0:
			// Each case shows one fragment and hides the other two in a single transaction; for
			// example, index 1 shows serviceFragment.
			getSupportFragmentManager().beginTransaction().show(allFragment)
					.hide(serviceFragment).hide(evaluateFragment).commit();
			v_item_1.setVisibility(View.VISIBLE);
			tv_item_1.setTextColor(getResources().getColor(R.color.item_my_sel));

			break;
		case 1:
			getSupportFragmentManager().beginTransaction().hide(allFragment)
					.show(serviceFragment).hide(evaluateFragment).commit();
			v_item_2.setVisibility(View.VISIBLE);

			tv_item_2.setTextColor(getResources().getColor(R.color.item_my_sel));

			break;
		case 2:
			getSupportFragmentManager().beginTransaction().hide(allFragment)
					.hide(serviceFragment).show(evaluateFragment).commit();
			v_item_3.setVisibility(View.VISIBLE);
			tv_item_3.setTextColor(getResources().getColor(R.color.item_my_sel));

			break;

		default:
			break;
		}

	}
}
