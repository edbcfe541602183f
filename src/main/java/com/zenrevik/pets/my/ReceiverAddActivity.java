/*
 * Adds, edits or deletes a delivery address, with the mode set by the intent's iflag: 0 for add, 1
 * for edit. In edit mode the passed ReceiverInfo fills the form and a save/delete button pair is
 * shown; in add mode only a single add button is shown. Tapping the region field chains three
 * dialogs read from the local area database (province, then city, then district), and only the
 * final pick commits all three. Each action validates the form where it needs to, posts to the
 * server, and on success reports RESULT_OK and closes.
 */
package com.zenrevik.pets.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.adapter.AreaAdapter;
import com.zenrevik.pets.bean.AddressArea;
import com.zenrevik.pets.bean.ReceiverInfo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.db.AddressDBHelper;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;

public class ReceiverAddActivity extends BaseActivity {
	private EditText receiverName_et, receiverPhone_et, receiverContent_et, receiverCode_et;
	private Button save_btn, delete_btn, save_receiver_btn;
	private TextView receiverAddress_tv;
	private LinearLayout btn_layout;
	private ReceiverInfo receiverInfo;
	/**
	 * 0 means add and is the default when the extra is absent; 1 means edit; any other value
	 * leaves the title and buttons unset.
	 */
	private int iflag = 0;
	/**
	 * Committed region, assigned only when a district is picked, so all three stay null until a
	 * full pick is made.
	 */
	private AddressArea province, city, district;
	/**
	 * Choices from the first two dialogs, kept apart so that backing out halfway leaves the
	 * committed region unchanged.
	 */
	private AddressArea pendingProvince, pendingCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_receiver_add);
		
		getIntentData();
		initTitle();	
		initView();	
		
		// initData needs receiverInfo from getIntentData and the views from initView, so it must
		// run after both calls and only in edit mode.
		if(iflag == 1){
			initData();
		}
	}
	
	private void getIntentData(){
		if(getIntent().hasExtra("iflag")){
			iflag = getIntent().getExtras().getInt("iflag");
			if(iflag == 1){
				// receiverInfo is read only in edit mode, so it stays null when adding.
				receiverInfo = (ReceiverInfo) getIntent().getExtras().getSerializable("receiver");
			}
		}
	}
	
	private void initTitle(){
		onBack();
		if(iflag == 0){
			setMyTitle("新增地址");
		}else if(iflag == 1){
			setMyTitle("编辑地址");
		}
	}
	
	private void initView(){
		receiverName_et = (EditText) findViewById(R.id.receiver_name_et);
		receiverPhone_et = (EditText) findViewById(R.id.receiver_phone_et);
		receiverAddress_tv = (TextView) findViewById(R.id.receiver_address_et);
		receiverContent_et = (EditText) findViewById(R.id.receiver_content_et);
		receiverCode_et = (EditText) findViewById(R.id.receiver_code);

		btn_layout = (LinearLayout) findViewById(R.id.editor_btn_layout);
		save_btn = (Button) findViewById(R.id.save_btn);
		delete_btn = (Button) findViewById(R.id.delete_btn);
		save_receiver_btn = (Button) findViewById(R.id.save_receiver_btn);
		
		// This visibility split keeps delete and save, which both read receiverInfo, reachable
		// only in edit mode.
		if(iflag == 0){
			btn_layout.setVisibility(View.GONE);
			save_receiver_btn.setVisibility(View.VISIBLE);
		}else if(iflag == 1){
			btn_layout.setVisibility(View.VISIBLE);
			save_receiver_btn.setVisibility(View.GONE);
		}
		
		delete_btn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) { 
            	deleteReceiver();
            }  
        });
		
		save_btn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) { 
            	saveReceiver();
            }  
        });
		
		save_receiver_btn.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) { 
            	addReceiver();
            }  
        });
		receiverAddress_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				provinceDialog();
			}
		});
	}
	
	private void initData(){
		receiverName_et.setText(receiverInfo.getReceiver());
		receiverPhone_et.setText(receiverInfo.getMobile());
		// Shows the stored region as one joined string; the separate parts stay in receiverInfo
		// for saveReceiver's fallback.
		receiverAddress_tv.setText(receiverInfo.getProvince()+
				receiverInfo.getCity()+receiverInfo.getDistrict());
		receiverContent_et.setText(receiverInfo.getAddress());
		receiverCode_et.setText(receiverInfo.getPostcode());
	}

	private void provinceDialog(){
		// The list is final so the click listener can index it by the tapped position.
		final ArrayList<AddressArea> data = AddressDBHelper.getInstance(getApplicationContext()).getAllProvince();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		builder.setTitle("选择省市")
				.setAdapter(new AreaAdapter(ReceiverAddActivity.this, data), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pendingProvince = data.get(which);
						// The city dialog opens before this one is dismissed; its entries are the
						// sub-areas of the picked province.
						cityDialog(pendingProvince);
						dialog.dismiss();
					}
				}).show();
	}

	private void cityDialog(AddressArea area){
		final ArrayList<AddressArea> data = AddressDBHelper.getInstance(getApplicationContext()).getSubArea(area);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择城市")
				.setAdapter(new AreaAdapter(ReceiverAddActivity.this, data), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Held as pending only; if the district dialog is dismissed, the committed
						// region keeps its previous value.
						pendingCity = data.get(which);
						districtDialog(pendingCity);
						dialog.dismiss();
					}
				}).show();
	}

	private void districtDialog(AddressArea area){
		final ArrayList<AddressArea> data = AddressDBHelper.getInstance(getApplicationContext()).getSubArea(area);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择城市")
				.setAdapter(new AreaAdapter(ReceiverAddActivity.this, data), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The three committed fields change together only here, so province, city
						// and district always come from one complete pick.
						province = pendingProvince;
						city = pendingCity;
						district = data.get(which);
						// Example: picking A, then B, then C shows "ABC" with no separators
						// between the parts.
						receiverAddress_tv.setText(province.name+city.name+district.name);
						dialog.dismiss();
					}
				}).show();
	}

	//添加地址
	private void addReceiver(){
		String name = receiverName_et.getText().toString().trim();
		String phone = receiverPhone_et.getText().toString().trim();
		String address = receiverAddress_tv.getText().toString().trim();
		String content = receiverContent_et.getText().toString().trim();
		String code = receiverCode_et.getText().toString().trim();
		
		// Checks run in order and stop at the first empty field, so at most one toast is shown per
		// tap.
		if(name == null || name.equals("")){
			showToast("收货人不能为空");
		}else if(phone==null || phone.equals("")){
			showToast("手机号码不能为空");
		}else if(address == null || address.equals("")){
			showToast("收货地址不能为空");
		}else if(content == null || content.equals("")){
			showToast("详细收货地址不能为空");
		}else{	
			RequestParams params = new RequestParams();
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
			params.put("receiver", name);
			params.put("mobile", phone);
			params.put("province", province.name);
			params.put("city", city.name);
			params.put("district", district.name);
			params.put("address", content);
			// Postcode is not checked and may be sent empty.
			params.put("postcode", code);
			String url = "http://203.0.113.10:8111/app/receiver/add";
	        HttpUtils.post(url, params, new BaseResponseHandler() {
				@Override
				public void onDataSuccess(int i, Header[] headers, byte[] bytes) {
					String ret = new String(bytes);
					// On success the screen reports RESULT_OK and closes; the server's message is
					// toasted in both cases.
					if(ParserUtils.isOK(ret)){
						setResult(RESULT_OK);
						finish();
					}
					ToastUtils.show(ReceiverAddActivity.this, ParserUtils.getMsg(ret));
				}
				
				@Override
				public void onDataFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					
				}
			});
		}
		
	}
	
	//编辑地址
	private void saveReceiver(){
		String name = receiverName_et.getText().toString().trim();
		String phone = receiverPhone_et.getText().toString().trim();
		String address = receiverAddress_tv.getText().toString().trim();
		String content = receiverContent_et.getText().toString().trim();
		String code = receiverCode_et.getText().toString().trim();
		
		if(name == null || name.equals("")){
			showToast("收货人不能为空");
		}else if(phone==null || phone.equals("")){
			showToast("手机号码不能为空");
		}else if(address == null || address.equals("")){
			showToast("收货地址不能为空");
		}else if(content == null || content.equals("")){
			showToast("详细收货地址不能为空");
		}else{	
			RequestParams params = new RequestParams();
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
			// rid names the stored address being changed.
			params.put("rid", receiverInfo.getId());
			params.put("receiver", name);	
			params.put("mobile", phone);
			// Each part falls back to the stored value when no new district was picked; because
			// the three are committed together, either all or none come from the dialogs.
			if(province != null) {
				params.put("province", province.name);
			}else{
				params.put("province", receiverInfo.getProvince());
			}

			if(city != null) {
				params.put("city", city.name);
			}else{
				params.put("city", receiverInfo.getCity());
			}

			if(district != null) {
				params.put("district", district.name);
			}else{
				params.put("district", receiverInfo.getDistrict());
			}
			params.put("address", content);
			params.put("postcode", code);
			String url = "http://203.0.113.10:8111/app/receiver/modifyinfo";
	        HttpUtils.post(url, params, new BaseResponseHandler() {
				@Override
				public void onDataSuccess(int i, Header[] headers, byte[] bytes) {
					String ret = new String(bytes);
					// Same handling as adding: success reports RESULT_OK and closes, and the
					// message toasts either way.
					if(ParserUtils.isOK(ret)){
						setResult(RESULT_OK);
						finish();
					}
					ToastUtils.show(ReceiverAddActivity.this, ParserUtils.getMsg(ret));
				}
				
				@Override
				public void onDataFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					
				}
			});
		}
	}
	
	//删除地址
	private void deleteReceiver(){
		// Deletes without a confirmation step, using only the stored address id; the form contents
		// are not sent.
		RequestParams params = new RequestParams();
		params.put("uid", getUser_2().getId());
		params.put("key", getUser_2().getKey());
		params.put("rid", receiverInfo.getId());
		String url = "http://203.0.113.10:8111/app/receiver/delreceiver";

        HttpUtils.post(url, params, new BaseResponseHandler() {
			@Override
			public void onDataSuccess(int i, Header[] headers, byte[] bytes) {
				String ret = new String(bytes);
				// Success reports RESULT_OK so the caller can drop the entry, then the server's
				// message is toasted in both cases.
				if(ParserUtils.isOK(ret)){
					setResult(RESULT_OK);
					finish();
				}
				ToastUtils.show(ReceiverAddActivity.this, ParserUtils.getMsg(ret));
			}
			
			@Override
			public void onDataFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				
			}
		});
	}

}
