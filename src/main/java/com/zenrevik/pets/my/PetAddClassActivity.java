/*
 * Starts the add-pet flow by loading pet types from the server, filling five picture slots and
 * passing the chosen type on. Tracking is reset through ActivityControlerUitls.rest() before this
 * screen registers itself. With a "type" extra of 100, a tap opens SelectPetsActivity for a result
 * and relays the returned PetInfo to this screen's caller. Otherwise it starts PetAddHeadActivity
 * with a fresh PetInfo carrying only pet_type.
 */
package com.zenrevik.pets.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.SelectPetsActivity;
import com.zenrevik.pets.bean.PetClass;
import com.zenrevik.pets.bean.PetInfo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.utils.ActivityControlerUitls;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PetAddClassActivity extends BaseActivity implements View.OnClickListener{
	
	private ImageView iv_pet_1,iv_pet_2,iv_pet_3,iv_pet_4,iv_pet_5;
	private TextView tv_pet_1,tv_pet_2,tv_pet_3,tv_pet_4,tv_pet_5;
	/**
	 * Created fresh here, unlike the later screens, which receive the object through the "info"
	 * extra.
	 */
	private PetInfo petInfo = new PetInfo();
	/**
	 * Holds the server list plus one appended entry; it is empty until the request succeeds.
	 */
	private List<PetClass> types = new ArrayList<>();
	private DisplayImageOptions options;
	
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_pet_add_class);
		ActivityControlerUitls.rest();
		ActivityControlerUitls.addActivity(this);
		options = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.pet_other, true, true);
		
		initTitle();
		initView();
		getPetType();
		setListener();
	}
	private void initView() {
		tv_pet_1 = (TextView) findViewById(R.id.tv_pet_1);
		tv_pet_2 = (TextView) findViewById(R.id.tv_pet_2);
		tv_pet_3 = (TextView) findViewById(R.id.tv_pet_3);
		tv_pet_4 = (TextView) findViewById(R.id.tv_pet_4);
		tv_pet_5 = (TextView) findViewById(R.id.tv_pet_5);
		
		iv_pet_1 = (ImageView) findViewById(R.id.iv_pet_1);
		iv_pet_2 = (ImageView) findViewById(R.id.iv_pet_2);
		iv_pet_3 = (ImageView) findViewById(R.id.iv_pet_3);
		iv_pet_4 = (ImageView) findViewById(R.id.iv_pet_4);
		iv_pet_5 = (ImageView) findViewById(R.id.iv_pet_5);
		
	}
	
	private void setListener(){
		iv_pet_1.setOnClickListener(this);
		iv_pet_2.setOnClickListener(this);
		iv_pet_3.setOnClickListener(this);
		iv_pet_4.setOnClickListener(this);
		iv_pet_5.setOnClickListener(this);
	}
	
	private void initTitle() {
		onBack();
		setMyTitle("添加宠物");
	}
	@Override
	public void onClick(View v) {
		int index = -1;
		switch (v.getId()) {
		case R.id.iv_pet_1:
			index = 0;
			break;
		case R.id.iv_pet_2:
			index = 1;
			break;
		case R.id.iv_pet_3:
			index = 2;
			break;
		case R.id.iv_pet_4:
			index = 3;
			break;
		case R.id.iv_pet_5:
			index = 4;
			break;
		}
		// Taps made before the list loads (types is empty) or on a slot beyond the list are
		// ignored, so types.get below can't go out of range.
		if(index < 0 || index >= types.size()){
			return;
		}
		// Read at click time; a missing extra yields -1 and takes the normal add path.
		int type = getIntent().getIntExtra("type", -1);
		if(type == 100){
			petInfo.setPet_type(types.get(index).getId());
			Intent intent = new Intent(this, SelectPetsActivity.class);
			intent.putExtra("type", 100);
			intent.putExtra("info", petInfo);
			startActivityForResult(intent,100);
		}else {
			petInfo.setPet_type(types.get(index).getId());
			Intent intent = new Intent(this, PetAddHeadActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("info", petInfo);
			startActivity(intent);
		}
		
	}
	
	public void getPetType(){
		String url = "http://203.0.113.10:8111/app/pet/getPetType";
		RequestParams params = new RequestParams();
		params.put("uid", getUser_2().getId());
		params.put("key", getUser_2().getKey());
		
		HttpUtils.get(url, params, new BaseResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				hideProgressDialog();
			}
			
			@Override
			public void onDataSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				
				String json = new String(responseBody);
				try {
					JSONObject object = new JSONObject(json);
					if(ParserUtils.isOK(json)){
						JSONArray jsonData = object.getJSONArray("data");
						List<PetClass> beans = JSON.parseArray(jsonData.toString(), PetClass.class);
						// At least four server entries are required. Four plus the appended entry
						// gives five, the count update reads by index 0 to 4. Shorter lists leave
						// both the slots and the previous types unchanged.
						if(beans!=null && beans.size()>3){
							types.clear();
							types.addAll(beans);
							// The appended entry gets id "0"; update shows it with the local
							// pet_other picture.
							PetClass typeMy = new PetClass();
							typeMy.setId("0");
							typeMy.setName("其他");
							types.add(typeMy);
							update();
						}
						
					}else {
						showToast(object.getString("msg"));
					}
					
				} catch (JSONException e) {
					// Parse errors are only logged, and the slots keep their layout defaults.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onDataFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});
		
	}
	protected void update() {
		// Slots one to four load their pictures through ImageLoader with the pet_other
		// placeholder. Slot five always uses the local image but takes its label from position 4.
		// That is the appended entry only when exactly four came back; with five, for example, it
		// is the fifth server entry.
		imageLoader.displayImage(types.get(0).getPic(), iv_pet_1, options);
		tv_pet_1.setText(types.get(0).getName());
		imageLoader.displayImage(types.get(1).getPic(), iv_pet_2, options);
		tv_pet_2.setText(types.get(1).getName());
		imageLoader.displayImage(types.get(2).getPic(), iv_pet_3, options);
		tv_pet_3.setText(types.get(2).getName());
		imageLoader.displayImage(types.get(3).getPic(), iv_pet_4, options);
		tv_pet_4.setText(types.get(3).getName());
		iv_pet_5.setImageResource(R.mipmap.pet_other);
		tv_pet_5.setText(types.get(4).getName());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result with data for request 100 is relayed and closes this screen. A
		// cancelled pick leaves it open for another choice.
		if(data!=null && resultCode == RESULT_OK){
			switch (requestCode) {
			case 100:
				PetInfo returnData = (PetInfo) data.getSerializableExtra("info");
				Intent intent = new Intent();
				intent.putExtra("info", returnData);
				setResult(RESULT_OK, intent);
				finish();
				break;
			
			}
		}
	}
}
