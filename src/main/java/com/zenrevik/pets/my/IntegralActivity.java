/*
 * Shows the points screen with an orange status bar tint and a static layout; it loads no data and
 * sets no listeners.
 */
package com.zenrevik.pets.my;

import android.os.Bundle;

import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;

/**
 * 我的积分Activity
 */
public class IntegralActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_integral);
	}
}
