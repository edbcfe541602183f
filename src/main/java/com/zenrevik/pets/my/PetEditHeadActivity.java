/*
 * Replaces a pet's avatar photo. Tapping the round image first asks for permissions on API 23 and
 * later, then shows a popup offering the camera or the gallery. Either source goes through the
 * system crop activity at 1:1 and 200×200 pixels. The cropped bitmap is written to a fixed JPEG
 * under GloableValues.BASE_PATH and uploaded at once by uploadHead. A successful upload shows the
 * local file and sets uploaded, and the done button returns RESULT_OK only when that flag is set;
 * request codes 101 to 103 route the three results through onActivityResult.
 */
package com.zenrevik.pets.my;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.d3rich.android.http.RequestParams;
import com.d3rich.circledimageview.CircledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.GloableValues;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.common.BasePop;
import com.zenrevik.pets.utils.FileUtils;
import com.zenrevik.pets.utils.HDateUtils;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.UriUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PetEditHeadActivity extends BaseActivity implements View.OnClickListener {
    private CircledImageView civ_camera_head;
    private FrameLayout fl_dot;
    /**
     * Camera captures go in this directory, one file per shot, named from HDateUtils.getDateId().
     */
    private final String cameraPath = GloableValues.BASE_PATH + "/camera";
    /**
     * The file passed between steps: first the camera target or gallery file, then the saved crop
     * that is uploaded.
     */
    private File head;
    /**
     * Set only after the server accepts an upload. It decides whether the caller is told to
     * refresh.
     */
    private boolean uploaded;
    private DisplayImageOptions options;

    private String id;
    private String avatar;
    private ImageLoader imageLoader;
    /**
     * Saved on tap so that haveDoPermission, which has no view argument, can anchor the popup on
     * the same view.
     */
    private View clickedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.activity_pet_add_head);
        avatar = getIntent().getStringExtra("avatar");
        id = getIntent().getStringExtra("id");
        initImageLoader();
        initTitle();
        initData();
    }

    @Override
    protected void haveDoPermission() {
        super.haveDoPermission();
        // Continues the tap when the base class runs this hook, using the view remembered in
        // onClick.
        initPopAlum(clickedView);
    }

    private void initData() {

        civ_camera_head = (CircledImageView) findViewById(R.id.civ_camera_head);
        civ_camera_head.setOval(true);
        civ_camera_head.setOnClickListener(this);

        fl_dot = (FrameLayout) findViewById(R.id.fl_dot);
        fl_dot.setVisibility(View.GONE);
        // The avatar URL from the extra is shown first, with display options built around
        // R.mipmap.user_def.
        imageLoader.displayImage(avatar, civ_camera_head, options);

    }

    private void initTitle() {
        super.onBack();
        setMyTitle("头像");
        setRightText("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a successful upload the screen just closes with the default result, so
                // the caller keeps its data.
                if (uploaded)
                    PetEditHeadActivity.this.setResult(RESULT_OK);
                PetEditHeadActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.civ_camera_head:
                clickedView = view;
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    // Passes two permission codes to the base class's permissionsRelated. Below
                    // API 23 the popup opens directly.
                    Integer[] permissions = new Integer[]{5, 3};
                    permissionsRelated(permissions);
                } else {
                    initPopAlum(view);
                }
                break;
        }
    }

    private static final int REQUEST_CODE_CAMERA = 101;
    private static final int REQUEST_CODE_ALBUM = 102;
    private static final int REQUEST_CODE_CROP = 103;

    protected void initPopAlum(final View v) {
        final BasePop mpopup = new BasePop(PetEditHeadActivity.this);
        View contentView = getLayoutInflater().inflate(R.layout.pop_photo_selector, null);
        mpopup.show(v, contentView);
        TextView tv_take_photo = (TextView) contentView.findViewById(R.id.tv_take_photo);
        TextView tv_take_album = (TextView) contentView.findViewById(R.id.tv_take_album);
        tv_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopup.dismiss();
                //获取时间的函数
                head = new File(cameraPath + "/" + HDateUtils.getDateId() + ".jpg");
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
        options = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.user_def, false, false);
    }

    /**
     * 打开相机
     */
    public void openCamera(File file) {
        try {
            //我们通过MediaStore.ACTION_IMAGE_CAPTURE 意图来打开相机，这个常量对应的具体就是“android.media.action.IMAGE_CAPTURE”
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri imageUri;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(this, "com.zenrevik.pets.fileprovider", file); //通过FileProvider创建一个content类型的Uri
            } else {
                imageUri = Uri.fromFile(file);
            }
            // EXTRA_OUTPUT makes the camera write the full image into the file instead of
            // returning a thumbnail. That is why the result handler uses head rather than the
            // intent.
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            //我们通过startActivityForResult来启动相机
            startActivityForResult(openCameraIntent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开相册
     */
    public void openAlbum() {
        Intent intentFromGallery = new Intent();
        //设置数据类型图片
        intentFromGallery.setType("image/*");
        //设置动作
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, REQUEST_CODE_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled results from any of the three steps are ignored, leaving the old avatar in
        // place.
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    if (head == null)
                        return;
                    toCropImage(head);
                    break;
                case REQUEST_CODE_ALBUM:
                    if (intent != null) {
                        uri = intent.getData();
                        // The gallery's Uri is turned into a file path. An empty path stops the
                        // flow without cropping.
                        String filePath = UriUtils.getPath(this, uri);
                        if (!TextUtils.isEmpty(filePath)) {
                            head = new File(filePath);
                            toCropImage(head);
                        }
                    }
                    break;
                case REQUEST_CODE_CROP:
                    if (intent != null) {
                        // return-data in toCropImage makes the crop activity return the bitmap
                        // itself in the "data" extra rather than a file.
                        Bitmap photo = (Bitmap) intent.getParcelableExtra("data");
                        if (photo != null) {
                            FileUtils.createDir(GloableValues.BASE_PATH);
                            // Every crop overwrites this same file, written at JPEG quality 100.
                            String fileName = GloableValues.BASE_PATH + "/head_file.jpg";
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(fileName);
                                photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                return;
                            } finally {
                                try {
                                    fos.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // head now points at the cropped file, which is uploaded without a
                            // further tap on done.
                            head = new File(fileName);
                            uploadHead(head);
                        }
                    }
                    break;

            }
        }
    }

    private void sethead(String path) {
        imageLoader.displayImage("file://" + path, civ_camera_head, options);
    }

    /**
     * 跳转到裁剪图片页面
     */
    public void toCropImage(File out) {
        Uri uri = null;
        // Applies the same Android N rule as openCamera; API 24 is N.
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, "com.zenrevik.pets.fileprovider", out);
        } else {
            uri = Uri.fromFile(out);
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The crop action is not a public platform API, so a device without a matching activity
        // throws ActivityNotFoundException, caught below with a toast.
        intent.setAction("com.android.camera.action.CROP");
        //使用FileProvider生成的Uri需要进行授权
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //输出的图片大小
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);//黑边
        intent.putExtra("return-data", true);
        try {
            startActivityForResult(intent, REQUEST_CODE_CROP);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToast("无法裁剪图片");
        }
    }

    public void uploadHead(final File file) {
        String url = "http://203.0.113.1:8111/app/pet/petupdpic";
        RequestParams params = new RequestParams();
        params.put("uid", getUser_2().getId());// 用户ID
        params.put("key", getUser_2().getKey());// 生成的秘钥
        params.put("id", id);
        try {
            // If the file cannot be opened, the trace is logged and the request is still posted.
            params.put("avatar", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        HttpUtils.post(url, params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String redata = new String(responseBody);

                JSONObject object;
                try {
                    object = new JSONObject(redata);
                    if (ParserUtils.isOK(redata)) {

                        showToast(object.getString("msg"));
                        // Once set, uploaded stays true, so done reports RESULT_OK even if a later
                        // upload is rejected.
                        uploaded = true;
                        sethead(file.getAbsolutePath());
                    } else {
                        showToast(object.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }
}
