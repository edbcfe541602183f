/*
 * Entry screen that offers registration or login. It keeps a static reference to its live
 * instance, so LoginActivity can finish it after a successful sign-in. The reference is cleared in
 * onDestroy. The isGoHome extra it receives is handed on to LoginActivity.
 */
package com.zenrevik.pets.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;

public class LoginSelectorActivity extends BaseActivity implements View.OnClickListener {
	private boolean isGoHome=false;
	/**
	 * Set in onCreate and cleared in onDestroy. getInstance therefore returns null when no
	 * selector is alive.
	 */
	private static LoginSelectorActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_login_selector);
		instance = this;
		initData();
	}
	public static LoginSelectorActivity getInstance() {
		return instance;
	}
	private void initData() {
		isGoHome=getIntent().getBooleanExtra("isGoHome", false);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_register:
			startIntent(this, RegisterActivity.class);
			break;
		case R.id.btn_login:
			Intent intent=new Intent(this, LoginActivity.class);
			// FLAG_ACTIVITY_CLEAR_TOP reuses a LoginActivity already in the task and clears the
			// screens above it, so a second one is not stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			intent.putExtra("isGoHome", isGoHome);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the reference keeps LoginActivity from finishing a destroyed screen.
		instance=null;
	}
}
