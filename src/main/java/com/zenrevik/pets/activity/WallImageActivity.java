/*
 * Shows the user's photos in a grid and lets them add photos or open one. loadData fetches the
 * list from the server into imgUrls, which ImageWallAdapter displays. The title's right button,
 * after a permission step on API M and above, opens a popup offering the camera or the album
 * picker. Either path ends in upload, which posts the files and reloads the list on success.
 * Tapping a cell opens WallImageDetailActivity with the whole list, and its result replaces
 * imgUrls. isChange is returned to the caller on both the back button and the title back arrow.
 */
package com.zenrevik.pets.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.GloableValues;
import com.zenrevik.pets.R;
import com.zenrevik.pets.adapter.ImageWallAdapter;
import com.zenrevik.pets.bean.HomePic;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.common.BasePop;
import com.zenrevik.pets.common.DataState;
import com.zenrevik.pets.picture.engin.PictureProvider;
import com.zenrevik.pets.utils.CollectionsUtils;
import com.zenrevik.pets.utils.FileUtils;
import com.zenrevik.pets.utils.HDateUtils;
import com.zenrevik.pets.utils.HLog;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallImageActivity extends BaseActivity {

	private GridView gv_wall;
	private static final int REQUEST_CODE_CAMERA = 101; //拍照
    /**
     * Camera shots are written here; onCreate creates the directory before any capture can start.
     */
    private final String cameraPath = GloableValues.BASE_PATH+"/camera";
    private ImageWallAdapter adapter;
    private File file;
    /**
     * Largest number of pictures the album picker is asked to allow in one selection.
     */
    private final int IMAGE_MAX = 9;
    /**
     * Shared by reference with ImageWallAdapter, so it is cleared and refilled in place; assigning
     * a new list would leave the adapter showing the old one.
     */
    private List<HomePic> imgUrls = new ArrayList<HomePic>();
    private static final int REQUEST_CODE_DETAIL = 103;
    private LinearLayout ll_no_data;
    /**
     * Set true after a successful upload or any detail result that carries data, and sent back as
     * the isChange extra with RESULT_OK.
     */
    private boolean isChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTintResource(R.color.orange_color);
		setContentView(R.layout.activity_wall_image);
		FileUtils.createDir(cameraPath);
		initTitle();
		initView();
		initData();
		setListener();
	}

	private void initTitle() {
		onBack(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same result as onBackPressed, so both ways out report isChange.
				Intent intent = new Intent();
				intent.putExtra("isChange", isChange);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		setMyTitle("图片墙");
		setRightImage(R.mipmap.wall_add, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The clicked view is kept so that haveDoPermission, which gets no view argument,
				// can anchor the popup to it.
				mV = v;
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					Integer[] intege = { 5,3 };
					permissionsRelated(intege);
				} else {
					initPopAlum(v);
				}
			}
		});
	}
	
	private View mV;

	@Override
	protected void haveDoPermission() {
		super.haveDoPermission();
		initPopAlum(mV);
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("isChange", isChange);
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}
	
	protected void initPopAlum(View v) {
		final BasePop mpopup = new BasePop(this);
		View contentView = getLayoutInflater().inflate(R.layout.pop_photo_selector, null);
		mpopup.show(v, contentView);
		TextView tv_take_photo = (TextView)contentView.findViewById(R.id.tv_take_photo);
		TextView tv_take_album = (TextView)contentView.findViewById(R.id.tv_take_album);
		
		tv_take_photo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mpopup.dismiss();
				// Named from HDateUtils.getDateId under cameraPath; it is kept in the field so
				// onActivityResult can upload it when the camera returns.
				file = new File(cameraPath+"/" + HDateUtils.getDateId() + ".jpg");
				openCamera(file);
			}
		});
		
		tv_take_album.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mpopup.dismiss();
				selectAlum();
			}
		});
	}

	private void setListener() {
		gv_wall.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WallImageActivity.this,WallImageDetailActivity.class);
				// pics carries the whole list and position carries the tapped index, which the
				// detail screen opens on; its result comes back under REQUEST_CODE_DETAIL.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("pics", (Serializable)imgUrls);
				intent.putExtra("position", position);
				startActivityForResult(intent,REQUEST_CODE_DETAIL);
			}
		});
	}

	private void initView() {
		gv_wall = (GridView) findViewById(R.id.gv_wall);
		ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
	}

	private void initData() {
		adapter = new ImageWallAdapter(this, imgUrls);
		gv_wall.setAdapter(adapter);
		loadData(DataState.DATA_INTI);
	}

	/**
	 * 多张图片上传
	 * @param paths 图片路径列表
	 */
	public void upload(List<String> paths){
		// uid and key are sent only when a user is available; the same pattern is used in
		// loadData.
		RequestParams params = new RequestParams();
		if (getUser_2() != null) {
			params.put("uid", getUser_2().getId());
			params.put("key", getUser_2().getKey());
		}
		if (paths !=null) {
			for (int i = 0; i < paths.size(); i++) {
				try {
					// Parts are numbered from the path's list index, so a missing file is logged
					// and skipped without renumbering; e.g. paths [a, b missing, c] send pic1 and
					// pic3.
					params.put("pic"+(i+1),new File(paths.get(i)));
				} catch (FileNotFoundException e) {
						e.printStackTrace();
				}
			}
		}
		String url = "http://203.0.113.10:8111/app/index/photoadd";
		HttpUtils.post(url, params, new BaseResponseHandler() {

			@Override
			public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String json = new String(responseBody);
				// On success the list is reloaded with DATA_UPDATE and isChange is set; in both
				// branches the server's message is shown.
				if (ParserUtils.isOK(json)) {
					showToast(ParserUtils.getMsg(json));
					loadData(DataState.DATA_UPDATE);
					isChange = true;
				}else {
					showToast(ParserUtils.getMsg(json));
				}
			}

			@Override
			public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				
			}
		});
	
	}
	
	public void loadData(final DataState state){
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
				// For any state but DATA_INTI the progress dialog is hidden as soon as the request
				// starts.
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
						JSONObject jsonData = jsonObject.getJSONObject("data");
						String status = jsonData.optString("status");
						// Within an OK response, data.status "1" means there are pictures to show;
						// any other value switches to the empty view.
						if ("1".equals(status)) {
							gv_wall.setVisibility(View.VISIBLE);
							ll_no_data.setVisibility(View.GONE);
							JSONArray jsonPic = jsonData.getJSONArray("pic");
							List<HomePic> beans = JSON.parseArray(jsonPic.toString(), HomePic.class);
							// Cleared first, so the returned array replaces the old items instead
							// of being appended to them.
							imgUrls.clear();
							if (!CollectionsUtils.isEmpty(beans)) {
								imgUrls.addAll(beans);
								adapter.notifyDataSetChanged();
							}
						}else {
							gv_wall.setVisibility(View.GONE);
							ll_no_data.setVisibility(View.VISIBLE);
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

	public void openCamera(File file) {
        try {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imageUri;
            // From API N a file Uri can't be handed to another app, so a FileProvider content Uri
            // with this authority is used and read access granted; earlier versions pass the file
            // Uri directly.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(this, "com.zenrevik.pets.fileprovider", file);
            } else {
                imageUri = Uri.fromFile(file);
            }
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(openCameraIntent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	public void selectAlum(){
		// The picker's selection list is static, so it is emptied here to keep an earlier
		// selection from carrying into this one.
		PictureProvider.SELECTED_PICTURE_LIST.clear();
		new PictureProvider().start(WallImageActivity.this, new PictureProvider.PictureInterFace() {
			
			@Override
			public void onPictureSelected(int type, List<String> picturePaths, Bitmap camera_image,
					String camera_image_path) {
				List<String> paths = new ArrayList<String>();
				// Album paths take precedence; the camera path is used only when none were picked,
				// and if that is null too, upload runs with an empty list.
				if (!CollectionsUtils.isEmpty(picturePaths)) {
					paths.addAll(picturePaths);
				}else{
					if (camera_image_path!= null) {
						paths.add(camera_image_path);
					}
				}
				upload(paths);
			}
		}, IMAGE_MAX);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so a cancelled capture uploads nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				if (file !=null) {
					List<String> paths = new ArrayList<String>();
					paths.add(file.getAbsolutePath());
					upload(paths);
				}
				break;
			case REQUEST_CODE_DETAIL:
				if (data != null) {
					isChange = true;
					// The detail screen returns its possibly shortened list under datas; a null or
					// empty list switches the screen to the empty view.
					List<HomePic> beans = (List<HomePic>) data.getSerializableExtra("datas");
					if (beans != null && beans.size()>0) {
						gv_wall.setVisibility(View.VISIBLE);
						ll_no_data.setVisibility(View.GONE);
						this.imgUrls.clear();
						this.imgUrls.addAll(beans);
						adapter.notifyDataSetChanged();
					}else {
						gv_wall.setVisibility(View.GONE);
						ll_no_data.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
