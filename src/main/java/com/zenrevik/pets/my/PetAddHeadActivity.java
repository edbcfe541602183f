/*
 * Lets the user pick a pet avatar from the camera or the gallery, crop it to a square, save it,
 * and pass it on to the name step. Tapping the avatar shows a photo popup; on API 23+ the popup
 * opens from haveDoPermission once permissions are handled, using the view saved in clickedView.
 * The camera and gallery choices start activities for result. onActivityResult sends either image
 * to toCropImage, then writes the cropped bitmap to a fixed file and shows it. The shared `head`
 * field holds the latest chosen image and is read by the title button when it forwards the
 * PetInfo.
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
import android.widget.TextView;

import com.d3rich.circledimageview.CircledImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenrevik.pets.GloableValues;
import com.zenrevik.pets.R;
import com.zenrevik.pets.bean.PetInfo;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.common.BasePop;
import com.zenrevik.pets.utils.ActivityControlerUitls;
import com.zenrevik.pets.utils.FileUtils;
import com.zenrevik.pets.utils.HDateUtils;
import com.zenrevik.pets.utils.ImageLoaderUtils;
import com.zenrevik.pets.utils.UriUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 添加宠物--头像
 */
public class PetAddHeadActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes that pick the onActivityResult branch; the three values must stay distinct.
     */
    private static final int REQUEST_CODE_CAMERA = 101;// 相机
    private static final int REQUEST_CODE_ALBUM = 102;// 相册
    private static final int REQUEST_CODE_CROP = 103;// 剪切
    // 路径
    private final String cameraPath = GloableValues.BASE_PATH + "/camera";
    // 跳过 / 下一步
    private TextView tv_next;
    // 头像
    private CircledImageView civ_camera_head;
    // 宠物信息类
    private PetInfo petInfo;
    // 使用文件保存用户头像
    private File head;
    // 相机拍照的输出文件
    private File cameraFile;
    // 图片
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Kept so haveDoPermission, which runs later, can anchor the popup to the same tapped view.
     */
    private View clickedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置透明状态栏,这个在BaseActivity中
        setStatusBarTintResource(R.color.orange_color);
        setContentView(R.layout.activity_pet_add_head);
        // The PetInfo built by earlier steps; this screen only adds the avatar path and passes it
        // on under the same "info" key.
        petInfo = (PetInfo) getIntent().getSerializableExtra("info");
        ActivityControlerUitls.addActivity(this);
        // Must run before any crop result arrives, since sethead uses imageLoader and options.
        initImageLoader();
        initTitle();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        civ_camera_head = (CircledImageView) findViewById(R.id.civ_camera_head);
        civ_camera_head.setOval(true);
        civ_camera_head.setOnClickListener(this);
    }

    /**
     * 标题栏的初始化
     */
    private void initTitle() {
        onBack();
        setMyTitle("添加宠物");

        // Kept so sethead can relabel it; the same listener serves both the "跳过" and the "下一步"
        // label.
        tv_next = getRightText();
        tv_next.setTextColor(getResources().getColor(R.color.white));

        setRightText("跳过", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PetAddHeadActivity.this, PetAddNameActivity.class);
                // With CLEAR_TOP, an existing PetAddNameActivity in the back stack is reused and
                // the activities above it are removed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // head can be set even when cropping was cancelled, because the camera and gallery
                // branches assign it before starting the crop.
                if (head != null) {
                    petInfo.setAvatar(head.getAbsolutePath());
                }
                intent.putExtra("info", petInfo);
                startActivity(intent);
            }
        });
    }

    /**
     * 监听事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_camera_head:
                clickedView = v;
                // On API 23+ the popup is not shown here; it opens from haveDoPermission once the
                // base class has handled the permission request.
                if (Build.VERSION.SDK_INT >= 23) {// 大于等于6.0
                    permissionsRelated(new Integer[]{3, 5});
                } else {
                    initPopAlum(v);
                }
                break;
        }
    }

    @Override
    protected void haveDoPermission() {
        super.haveDoPermission();
        initPopAlum(clickedView);
    }

    protected void initPopAlum(View v) {
        final BasePop mpopup = new BasePop(this);
        View contentView = getLayoutInflater().inflate(R.layout.pop_photo_selector, null);
        mpopup.show(v, contentView);
        TextView tv_take_photo = (TextView) contentView.findViewById(R.id.tv_take_photo);
        TextView tv_take_album = (TextView) contentView.findViewById(R.id.tv_take_album);
        tv_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mpopup.dismiss();
                // The file is remembered in cameraFile because the camera writes to EXTRA_OUTPUT
                // and returns no path, so the camera result branch reads this field.
                cameraFile = new File(cameraPath + "/" + HDateUtils.getDateId() + ".jpg");
                openCamera(cameraFile);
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

    /**
     * 初始化加载器
     */
    private void initImageLoader() {
        imageLoader = ImageLoaderUtils.getImageLoader();
        // The user_def image is the placeholder until a picture is loaded.
        options = ImageLoaderUtils.getDisplayImageOptions(R.mipmap.user_def, false, false);
    }

    /**
     * 打开相机
     */
    public void openCamera(File file) {
        try {
            Uri imageUri;
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= 24) {
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imageUri = FileProvider.getUriForFile(this, "com.zenrevik.pets.fileprovider", file);
            } else {
                imageUri = Uri.fromFile(file);
            }
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(openCameraIntent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            // Any failure to start the camera is only logged, and the user gets no message.
            e.printStackTrace();
        }
    }

    /**
     * 打开相册
     */
    public void openAlbum() {
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*");
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, REQUEST_CODE_ALBUM);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled camera, picker or crop leaves head and the
        // display unchanged.
        if (resultCode == -1) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:// 相机
                    if (cameraFile != null) {
                        head = cameraFile;
                        toCropImage(head);
                    }
                    break;
                case REQUEST_CODE_ALBUM:// 相册
                    if (data != null) {
                        // The content URI is turned into a file path because toCropImage needs a
                        // File; an empty path skips cropping.
                        String picPath = UriUtils.getPath(this, data.getData());
                        if (!TextUtils.isEmpty(picPath)) {
                            head = new File(picPath);
                            toCropImage(head);
                        }
                    }
                    break;
                case REQUEST_CODE_CROP:// 剪切
                    if (data != null) {
                        // Because the crop intent asks for "return-data", the cropped image comes
                        // back as a Bitmap in the "data" extra, sized by the 200×200 output
                        // request.
                        Bitmap bitmap = data.getParcelableExtra("data");
                        if (bitmap != null) {
                            FileOutputStream fos = null;
                            FileUtils.createDir(GloableValues.BASE_PATH);
                            // A fixed name, so each new crop overwrites the previous
                            // head_file.jpg.
                            String filePath = GloableValues.BASE_PATH + "/head_file.jpg";
                            try {
                                fos = new FileOutputStream(filePath);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                                // Returning here skips updating head and the avatar; the finally
                                // block still runs first.
                                return;
                            } finally {
                                try {
                                    fos.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // head now points to the cropped file, replacing the uncropped source
                            // set earlier.
                            head = new File(filePath);
                            sethead(filePath);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 显示头像
     *
     * @param filePath
     */
    private void sethead(String filePath) {
        imageLoader.displayImage("file://" + filePath, civ_camera_head, options);
        tv_next.setText("下一步");
    }

    /**
     * 剪切
     *
     * @param file
     */
    public void toCropImage(File file) {
        Intent intent = new Intent();
        Uri photoURI;
        // The same API 24 split as in openCamera, so the crop app gets a URI it is allowed to
        // read.
        if (Build.VERSION.SDK_INT >= 24) {
            photoURI = FileProvider.getUriForFile(this, "com.zenrevik.pets.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            photoURI = Uri.fromFile(file);
        }
        // An intent action that only some devices' gallery or camera apps handle, so a missing
        // handler is caught below and reported with a toast.
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(photoURI, "image/*");
        intent.putExtra("crop", "true");
        // A 1:1 aspect ratio with 200×200 output gives a square avatar of fixed size.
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
}
