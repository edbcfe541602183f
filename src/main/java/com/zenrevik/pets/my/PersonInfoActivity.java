/*
 * Shows and edits the signed-in user's profile: nickname, sex, birthday, region, signature and
 * avatar. onCreate builds the views, then loadUserInfo fetches the profile and fills the fields.
 * Click handlers and dialogs update the fields and the shared sex and region strings, and the
 * title bar's right text sends everything through uploadUserInfo. Avatar changes run as a chain: a
 * popup picks camera or gallery, onActivityResult passes the chosen file to toCropImage, and the
 * cropped bitmap is saved as a JPEG and sent by uploadHead, which reloads the profile on success.
 * The field head carries the current image file between these steps.
 */
package com.zenrevik.pets.my;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d3rich.android.http.RequestParams;
import com.d3rich.circledimageview.CircledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.GloableValues;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.ProvinceModel;
import com.zenrevik.pets.bean.UserInfo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.common.BasePop;
import com.zenrevik.pets.dialog.AddressSelectDialog;
import com.zenrevik.pets.fragment.MineFragment;
import com.zenrevik.pets.utils.DatePickerDialogUitls;
import com.zenrevik.pets.utils.FileUtils;
import com.zenrevik.pets.utils.HDateUtils;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.UriUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息修改
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_nick_name,et_name_signature;
    private TextView tv_person_address,tv_brithday,tv_signature_number;
    private LinearLayout ll_man,ll_woman;
    private AddressSelectDialog dialogAddress;
    /**
     * Profile last parsed by loadUserInfo; only that callback reads it.
     */
    private UserInfo userInfo;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Region names come from the server or the address dialog and are sent as-is by
     * uploadUserInfo, so if neither ever sets them the upload sends empty strings.
     */
    private String mCurrentProviceName = "",mCurrentCityName = "",mCurrentDistrictName = "";
    /**
     * Province tree taken from the dialog; onItem indexes it with the dialog's own indices, so it
     * must be the same list the dialog displays.
     */
    private List<ProvinceModel> mProvinceDatas;
    /**
     * "0" means nothing chosen yet, and uploadUserInfo refuses to submit while it stays "0".
     */
    private String sex = "0";//1:男 2：女
    private CircledImageView userHead;
    /**
     * Current image file: first the camera target or gallery file, then the saved crop that gets
     * uploaded.
     */
    private File head;
    /**
     * Directory for camera captures, created in onCreate before any capture can happen.
     */
    private final String cameraPath = GloableValues.BASE_PATH + "/camera";//缓存路径
    /**
     * The three request codes let onActivityResult tell camera, gallery and crop results apart.
     */
    private static final int REQUEST_CODE_CAMERA = 101;//请求码
    private static final int REQUEST_CODE_ALBUM = 102;//请求码
    private static final int REQUEST_CODE_CROP = 103;//请求码
    /**
     * Header row that was clicked, kept so haveDoPermission can anchor the photo popup after the
     * permission step.
     */
    private View pendingView;//等待中的view

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.activity_person_info);
        //创建文件
        FileUtils.createDir(cameraPath);
        // imageLoader and options must exist before initData, because the loadUserInfo callback
        // uses them; initView must run before setListener, which attaches to the views it finds.
        initImageLoader();
        initTitle();
        initView();
        initData();
        setListener();
    }

    private void initData() {
        loadUserInfo();
    }

    private void setListener(){
        findViewById(R.id.rl_person_head).setOnClickListener(this);
        findViewById(R.id.rl_person_sex).setOnClickListener(this);
        findViewById(R.id.rl_brithday).setOnClickListener(this);
        findViewById(R.id.rl_person_address).setOnClickListener(this);
        ll_man.setOnClickListener(this);
        ll_woman.setOnClickListener(this);

        // The counter shows the current length over 50, so 12 typed characters display "12/50";
        // the watcher itself does not cap the length.
        et_name_signature.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_signature_number.setText(s.toString().length()+"/50");
            }
        });

    }

    private void initView() {
        ll_man = (LinearLayout) findViewById(R.id.ll_man);
        ll_woman = (LinearLayout) findViewById(R.id.ll_woman);
        tv_person_address = (TextView) findViewById(R.id.tv_person_address);
        tv_brithday = (TextView) findViewById(R.id.tv_brithday);
        et_name_signature = (EditText) findViewById(R.id.et_name_signature);
        et_nick_name = (EditText) findViewById(R.id.et_nick_name); //昵称
        userHead = (CircledImageView) findViewById(R.id.civ_person_head); //头像
        userHead.setOval(true);
        tv_signature_number = (TextView) findViewById(R.id.tv_signature_number); //签名

        // The dialog is built once here and mProvinceDatas is read from it, so both refer to the
        // same data.
        dialogAddress = new AddressSelectDialog(this);
        mProvinceDatas = dialogAddress.getProvinceDatas();
        dialogAddress.getWindowTitle(R.string.my_goto_address);
    }

    private void initTitle() {
        onBack();
        setMyTitle("个人信息");
        setRightTextColor(getResources().getColor(R.color.person_right));
        //对TitleBar进行操作
        setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadUserInfo(v);
            }
        });
    }

    /**
     * 有权限的任务
     */
    @Override
    protected void haveDoPermission() {
        super.haveDoPermission();
        // Resumes the avatar flow that was waiting on permissions, using the view stored in
        // pendingView.
        initPopAlum(pendingView);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_man:
                sex = "1";
                ll_man.setBackgroundResource(R.mipmap.p_sex_bg_sel);
                ll_woman.setBackgroundResource(R.mipmap.p_sex_bg);
                break;
            case R.id.ll_woman:
                sex = "2";
                ll_woman.setBackgroundResource(R.mipmap.p_sex_bg_sel);
                ll_man.setBackgroundResource(R.mipmap.p_sex_bg);
                break;
            case R.id.rl_person_head:
                pendingView = v;
                //检查权限
                if(Build.VERSION.SDK_INT>=23){
                    Integer[] permissionCodes = {5, 3};
                    permissionsRelated(permissionCodes);
                }else{
                    initPopAlum(v);
                }
                break;
            case R.id.rl_brithday:
                selectDate();
                break;
            case R.id.rl_person_address:
                showAddressDialog();
                break;
        }
    }

    private void selectDate() {
        new DatePickerDialogUitls(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker dateicker, int year,
                                  int month, int day) {
                // DatePicker months are zero-based, hence the +1, and no zero padding is added, so
                // month index 0 and day 5 give "...-1-5".
                String brith = year + "-" + (month + 1) + "-" + day;
                tv_brithday.setText(brith);

            }
        }).show();
    }

    /**
     * Each call builds a new BasePop anchored on v, with camera and gallery choices that both
     * dismiss it first.
     */
    protected void initPopAlum(View v) {
        final BasePop mpopup = new BasePop(this);
        View contentView = getLayoutInflater().inflate(R.layout.pop_photo_selector,null);
        mpopup.show(v,contentView);
        TextView tv_take_photo = (TextView) contentView.findViewById(R.id.tv_take_photo);
        TextView tv_take_album = (TextView) contentView.findViewById(R.id.tv_take_album);

        tv_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopup.dismiss();
                //打开相机
                head = new File(cameraPath + "/" + HDateUtils.getDateId() +".jpg");
                openCamera(head);
            }
        });

        tv_take_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopup.dismiss();
                openAlbum();
            }
        });

    }

    private void initImageLoader() {
        imageLoader = ImageLoaderUtils.getImageLoader();
        options = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.user_def,true);
    }

    /**
     * 加载用户信息
     */
    public void loadUserInfo() {
        // uid and key are only added when getUser_2 returns a user; otherwise the request goes out
        // without them.
        final String url =  "http://203.0.113.10:8111/app/user/userinfo";
        RequestParams params = new RequestParams();
        if(getUser_2() != null){
            params.put("uid",getUser_2().getId());
            params.put("key",getUser_2().getKey());
        }
        HttpUtils.get(url,params,new BaseResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                hideProgressDialog();
            }

            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if(ParserUtils.isOK(json)){
                        // The "data" object is parsed into UserInfo with fastjson; the null check
                        // below skips filling the form if parsing yields nothing.
                        userInfo = JSON.parseObject(jsonObject.optString("data").toString(),UserInfo.class);
                        if(userInfo != null){
                            imageLoader.displayImage(userInfo.getAvatar(),userHead,options);
                            // Clearing and then appending leaves the cursor at the end of the
                            // nickname.
                            et_nick_name.setText("");
                            if(userInfo.getNickname() != null){
                                et_nick_name.append(userInfo.getNickname());
                            }
                            // A sex value other than "1" or "2" leaves the current selection and
                            // the sex field unchanged.
                            if("1".equals(userInfo.getSex())){
                                sex = "1";
                                ll_man.setBackgroundResource(R.mipmap.p_sex_bg_sel);
                                ll_woman.setBackgroundResource(R.mipmap.p_sex_bg);
                            }else if("2".equals(userInfo.getSex())){
                                sex = "2";
                                ll_man.setBackgroundResource(R.mipmap.p_sex_bg);
                                ll_woman.setBackgroundResource(R.mipmap.p_sex_bg_sel);
                            }
                            tv_brithday.setText(userInfo.getBirthday());
                            mCurrentProviceName = userInfo.getProvince();
                            mCurrentCityName = userInfo.getCity();
                            mCurrentDistrictName = userInfo.getDistrict();
                            // Province always appears; the city is added only when it is
                            // non-empty, differs from the province and the district is not "无";
                            // the district is added when non-empty and not "无". For province A,
                            // city A and district B the result is "A B"; for province A, city C
                            // and district "无" it is just "A".
                            String address = mCurrentProviceName;
                            if(!TextUtils.isEmpty(mCurrentCityName) && !mCurrentCityName.equals(mCurrentProviceName) && !"无".equals(mCurrentDistrictName)){
                                address += " "+mCurrentCityName;
                            }
                            if(!TextUtils.isEmpty(mCurrentDistrictName) && !"无".equals(mCurrentDistrictName)){
                                address += " "+mCurrentDistrictName;
                            }
                            tv_person_address.setText(address);
                            if(!TextUtils.isEmpty(userInfo.getTag())){
                                et_name_signature.setText("");
                                et_name_signature.append(userInfo.getTag());
                            }
                        }
                    }else{
                        // A non-OK reply shows the server's "msg"; if that key is missing,
                        // getString throws and the catch below only logs it.
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // Network failures are ignored, so the form keeps whatever it showed before.
            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * 上传数据
     */
    public void uploadUserInfo(final View v) {
        // Checks run in order (nickname, sex, birthday), and the first failure shows a toast and
        // returns with no request; the signature and region may be empty.
        String nick_name = et_nick_name.getText().toString().trim();
        String signature = et_name_signature.getText().toString().trim();
        String brithday = tv_brithday.getText().toString().trim();
        if(TextUtils.isEmpty(nick_name)){
            showToast("请输入昵称");
            return;
        }
        if("0".equals(sex)){
            showToast("请选择性别");
            return;
        }
        if(TextUtils.isEmpty(brithday)){
            showToast("请选择出生日期");
            return;
        }
        RequestParams params = new RequestParams();
        if(getUser_2() != null){
            params.put("uid",getUser_2().getId());
            params.put("key",getUser_2().getKey());
        }
        params.put("nickname",nick_name);
        params.put("birthday",brithday);
        params.put("sex",sex);
        params.put("province",mCurrentProviceName);
        params.put("city",mCurrentCityName);
        params.put("district",mCurrentDistrictName);
        params.put("tag",signature);
        final String url =  "http://203.0.113.10:8111/app/user/modifyinfo";

        // Disabling the button blocks double submission; both callbacks enable it again.
        v.setEnabled(false);
        HttpUtils.post(url,params,new BaseResponseHandler(){
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                v.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if(ParserUtils.isOK(json)){
                        // The Mine screen is refreshed through its static instance, if one exists,
                        // before this screen closes.
                        if(MineFragment.getInstance() != null){
                            MineFragment.getInstance().refresh();
                        }
                        finish();
                    }else{
                        showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                v.setEnabled(true);

            }

        });

    }

    /**
     * 打开相册
     */
    public void openAlbum() {

        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*"); // 设置文件类型
        intentFromGallery
                .setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery,
                REQUEST_CODE_ALBUM);
    }

    /**
     * 打开照相机，
     */
    public void openCamera(File head) {
        try {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imageUri = null;
            if(Build.VERSION.SDK_INT>=24) {
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(PersonInfoActivity.this, "com.zenrevik.pets.fileprovider", head);//通过FileProvider创建一个content类型的Uri
            } else {
                imageUri = Uri.fromFile(head);
            }
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(openCameraIntent, REQUEST_CODE_CAMERA);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 弹出地址选择对话框
     */
    public void showAddressDialog() {
        if(dialogAddress == null){
            dialogAddress = new AddressSelectDialog(this);
        }
        dialogAddress.setOnCallbackListener(new AddressSelectDialog.OnCallbackListener() {
            @Override
            public void onItem(int pIndex, int cIndex, int dIndex) {
                // The dialog's indices walk province, then city, then district in mProvinceDatas;
                // the label follows the same rule as in loadUserInfo.
                mCurrentProviceName = mProvinceDatas.get(pIndex).getName();
                mCurrentCityName = mProvinceDatas.get(pIndex).getCity().get(cIndex).getName();
                mCurrentDistrictName = mProvinceDatas.get(pIndex).getCity().get(cIndex).getDistinct().get(dIndex).getName();
                String address = mCurrentProviceName;
                if(!TextUtils.isEmpty(mCurrentCityName) && !mCurrentCityName.equals(mCurrentProviceName) && !"无".equals(mCurrentDistrictName)){
                    address += " "+mCurrentCityName;
                }
                if(!TextUtils.isEmpty(mCurrentDistrictName) && !"无".equals(mCurrentDistrictName)){
                    address += " "+mCurrentDistrictName;
                }
                tv_person_address.setText(address);
            }
        });
        dialogAddress.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA: //来自照相机
                    // head was set just before the camera launched, so it points at the captured
                    // file.
                    if(head != null)
                        toCropImage(head);
                    break;
                case REQUEST_CODE_ALBUM://来自相册
                    if(data != null){
                        // An empty path from UriUtils drops the pick without any message.
                        String path = UriUtils.getPath(this,data.getData());//转路径
                        if(!TextUtils.isEmpty(path)){
                            head = new File(path);
                            toCropImage(head);
                        }
                    }
                    break;
                case REQUEST_CODE_CROP://来自截图
                    if (data != null) {
                        // This local Bitmap hides the head field; the field is set through
                        // this.head below.
                        Bitmap head = data.getParcelableExtra("data");
                        if (head != null) {
                            FileOutputStream b = null;
                            String path = GloableValues.BASE_PATH;
                            // 确保文件夹路径存在
                            FileUtils.createDir(path);
                            // The fixed file name means each crop overwrites the previous saved
                            // avatar.
                            String file_path = path + "/head_file.jpg";

                            try {
                                b = new FileOutputStream(file_path);
                                // The bitmap is written as JPEG at quality 100.
                                head.compress(Bitmap.CompressFormat.JPEG, 100,
                                        b);// 把数据写入文件
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                showToast("头像保存失败");
                                return;
                            } finally {
                                try {
                                    // 关闭流
                                    b.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // The field now points at the saved crop, which is what gets uploaded.
                            this.head = new File(file_path);
                            // 上传服务器
                            uploadHead(this.head);
                        }
                    }
                    break;
            }
        }
    }


    /**
     * 去截图
     */
    public void toCropImage(File mCurrentPhotoFile) {
        // The Uri is chosen the same way as in openCamera; if creating it throws, photoURI stays
        // null and the crop intent is still sent with it.
        Uri photoURI = null;
        try {
            //裁剪图片
            if(Build.VERSION.SDK_INT>=24){
                photoURI = FileProvider.getUriForFile(this, "com.zenrevik.pets.fileprovider", mCurrentPhotoFile);
            }else {
                photoURI = Uri.fromFile(mCurrentPhotoFile);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        Intent intent = new Intent();
        // 开启截图
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // This is an implicit intent to whatever app handles this crop action; if none does, the
        // catch below shows "无法裁剪图片". The extras ask for a 1:1, 200×200 image, and return-data
        // makes the bitmap come back in the "data" extra that onActivityResult reads.
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(photoURI, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        try {
            startActivityForResult(intent, REQUEST_CODE_CROP);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToast("无法裁剪图片");
        }

    }

    /**
     * 上传头像
     */
    public void  uploadHead(File head){
        // uid and key are added only when a user exists; the avatar part is added only for a
        // non-null file, and a FileNotFoundException is logged with the request still sent without
        // it.
        RequestParams params = new RequestParams();
        if (getUser_2() != null) {
            params.put("uid", getUser_2().getId());
            params.put("key", getUser_2().getKey());
        }
        if(head != null)
            try {
                params.put("avatar",head);//上传头像
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

        final String url = "http://203.0.113.10:8111/app/user/userupdpic";//上传头像

        HttpUtils.post(url, params, new BaseActivity.BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String json = new String(responseBody);
                if (ParserUtils.isOK(json)) {
                    // On success the whole profile is reloaded so the new avatar URL is shown
                    // through imageLoader.
                    loadUserInfo();
                }else{
                    showToast(ParserUtils.getMsg(json));
                }
            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }

        });

    }


}
