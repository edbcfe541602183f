/*
 * Screen for writing a rated comment on a training item: the user picks one to five stars, types
 * text, may attach up to nine images, and the title bar's right-hand button posts everything as
 * one multipart request. The grid adapter's list holds picture paths plus a "pic_add" entry that
 * stands for the add tile, and addImage rebuilds that list when the picture picker returns.
 * getPics removes the marker again before upload. tid and oid come from the launching intent and
 * are sent unchanged. After a successful post it asks the live TrainEvaluateActivity to reload its
 * list, then closes.
 */
package com.zenrevik.pets.petclass;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.petclass.adpter.TrainCommentAddImageAdapter;
import com.zenrevik.pets.picture.engin.PictureProvider;
import com.zenrevik.pets.utils.CollectionsUtils;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 添加评价
 */
public class TrainAddCommentActivity extends BaseActivity implements View.OnClickListener {

   private ImageView iv_star1;
   private ImageView iv_star2;
   private ImageView iv_star3;
   private ImageView iv_star4;
   private ImageView iv_star5;
   private EditText et_content;
   private GridView gv_pics;
   private TrainCommentAddImageAdapter imageAdapter;
   private String tid;
   private String oid;
   /**
    * Rating sent as "face"; "0" means no star has been tapped yet, and addComment refuses to post
    * while it stays "0".
    */
   private String face = "0";

   /**
    * Upper limit on attached pictures; it also bounds the picker selection and decides when the
    * add tile disappears.
    */
   private static final int IMAGE_MAX = 9;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setStatusBarTintResource(R.color.orange_color);
      setContentView(R.layout.activity_train_add_comment);

      tid = getIntent().getStringExtra("tid");
      oid = getIntent().getStringExtra("oid");
      // initView must run before initData and setListener, because both use the view fields it
      // fills.
      initTitle();
      initView();
      initData();
      setListener();
   }

   private void initData() {
      List<String> pics = new ArrayList<>();
      // The grid starts with only the add-tile marker, so an empty comment shows one cell that
      // opens the picker.
      pics.add("pic_add");
      imageAdapter = new TrainCommentAddImageAdapter(this, pics);
      gv_pics.setAdapter(imageAdapter);
   }

   private void setListener() {
      iv_star1.setOnClickListener(this);
      iv_star2.setOnClickListener(this);
      iv_star3.setOnClickListener(this);
      iv_star4.setOnClickListener(this);
      iv_star5.setOnClickListener(this);
   }

   private void initTitle() {
      onBack();
      setMyTitle("评价");
      setRightText("发布", new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            addComment();
         }
      });
   }

   public void initView() {
      iv_star1 = (ImageView) findViewById(R.id.iv_star1);
      iv_star2 = (ImageView) findViewById(R.id.iv_star2);
      iv_star3 = (ImageView) findViewById(R.id.iv_star3);
      iv_star4 = (ImageView) findViewById(R.id.iv_star4);
      iv_star5 = (ImageView) findViewById(R.id.iv_star5);
      et_content = (EditText) findViewById(R.id.et_content);
      gv_pics = (GridView) findViewById(R.id.gv_pics);

   }

   @Override
   public void onClick(View v) {
      // Each star fills itself and every star before it, darkens the rest, and stores its position
      // as the rating; e.g. tapping the third star fills stars 1 to 3, darkens 4 and 5 and sets
      // face to "3". Tapping a lower star later lowers the rating the same way.
      switch (v.getId()) {
      case R.id.iv_star1:
         iv_star1.setImageResource(R.mipmap.star_fill);
         iv_star2.setImageResource(R.mipmap.star_dark);
         iv_star3.setImageResource(R.mipmap.star_dark);
         iv_star4.setImageResource(R.mipmap.star_dark);
         iv_star5.setImageResource(R.mipmap.star_dark);
         face = "1";
         break;
      case R.id.iv_star2:
         iv_star1.setImageResource(R.mipmap.star_fill);
         iv_star2.setImageResource(R.mipmap.star_fill);
         iv_star3.setImageResource(R.mipmap.star_dark);
         iv_star4.setImageResource(R.mipmap.star_dark);
         iv_star5.setImageResource(R.mipmap.star_dark);
         face = "2";
         break;
      case R.id.iv_star3:
         iv_star1.setImageResource(R.mipmap.star_fill);
         iv_star2.setImageResource(R.mipmap.star_fill);
         iv_star3.setImageResource(R.mipmap.star_fill);
         iv_star4.setImageResource(R.mipmap.star_dark);
         iv_star5.setImageResource(R.mipmap.star_dark);
         face = "3";
         break;
      case R.id.iv_star4:
         iv_star1.setImageResource(R.mipmap.star_fill);
         iv_star2.setImageResource(R.mipmap.star_fill);
         iv_star3.setImageResource(R.mipmap.star_fill);
         iv_star4.setImageResource(R.mipmap.star_fill);
         iv_star5.setImageResource(R.mipmap.star_dark);
         face = "4";
         break;
      case R.id.iv_star5:
         iv_star1.setImageResource(R.mipmap.star_fill);
         iv_star2.setImageResource(R.mipmap.star_fill);
         iv_star3.setImageResource(R.mipmap.star_fill);
         iv_star4.setImageResource(R.mipmap.star_fill);
         iv_star5.setImageResource(R.mipmap.star_fill);
         face = "5";
         break;
      }
   }

   private void addComment() {
      // Text is trimmed first, so input made only of spaces counts as empty and is rejected.
      String content = et_content.getText().toString().trim();
      if (TextUtils.isEmpty(content)) {
         showToast("请输入发帖内容");
         return;
      }
      if ("0".equals(face)) {
         showToast("请选择评分");
         return;
      }

      RequestParams params = new RequestParams();
      // The user object is read without a null check, so this screen expects a logged-in user;
      // TrainEvaluateActivity only opens it after checking one.
      params.put("uid", getUser_2().getId());
      params.put("key", getUser_2().getKey());
      params.put("tid", tid);
      params.put("oid", oid);
      params.put("face", face);
      params.put("content", content);
      try {
         // Each real picture is attached as a file part named by its position, so three pictures
         // go up as pic0, pic1 and pic2. If RequestParams cannot find one of the files, the whole
         // post is abandoned and the user is asked to pick the pictures again.
         List<String> pics = getPics();
         if (!CollectionsUtils.isEmpty(pics)) {
            for (int i = 0; i < pics.size(); i++) {
               params.put("pic" + i, new File(pics.get(i)));
            }
         }
      } catch (FileNotFoundException e) {
         e.printStackTrace();
         showToast("图片文件不存在，请重新选择");
         return;
      }
      String url = "http://203.0.113.10:8111/app/train/addcomment";
      HttpUtils.post(url, params, new BaseResponseHandler() {

         @Override
         public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            String response = new String(responseBody);
            if (ParserUtils.isOK(response)) {
               // The list screen may already be gone, so the static handle is checked before
               // asking it to reload.
               if (TrainEvaluateActivity.getInstance() != null) {
                  TrainEvaluateActivity.getInstance().refresh();
               }
               showToast(ParserUtils.getMsg(response));
               finish();
            } else {
               showToast(ParserUtils.getMsg(response));
            }
         }

         @Override
         public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

         }
      });
   }

   public void addImage() {
      // The picker reads a shared static selection list, so it is cleared to keep an earlier
      // session's choices from appearing again.
      PictureProvider.SELECTED_PICTURE_LIST.clear();
      PictureProvider provider = new PictureProvider();
      provider.start(TrainAddCommentActivity.this, new PictureProvider.PictureInterFace() {

         @Override
         public void onPictureSelected(int type, List<String> picturePaths, Bitmap camera_image,
               String camera_image_path) {
            // Gallery results come as a list of paths, and a camera shot comes as a single path;
            // each branch drops the marker, counts the real pictures and builds a new adapter
            // list.
            if (!CollectionsUtils.isEmpty(picturePaths)) {
               List<String> pics = imageAdapter.getDatas();
               pics.remove("pic_add");
               List<String> newPics = new ArrayList<>();
               // The marker is removed above, so num counts only real pictures. With 6 kept and 2
               // picked, num is 8, under the limit: all 8 are kept and the add tile returns. With
               // 7 + 2 = 9 the grid is full and has no add tile. With 8 + 2 = 10 the choice is
               // refused.
               int num = pics.size() + picturePaths.size();
               if (num < IMAGE_MAX) {
                  newPics.addAll(pics);
                  newPics.addAll(picturePaths);
                  newPics.add("pic_add");
                  imageAdapter = new TrainCommentAddImageAdapter(TrainAddCommentActivity.this, newPics);
                  gv_pics.setAdapter(imageAdapter);
               } else if (num == IMAGE_MAX) {
                  newPics.addAll(pics);
                  newPics.addAll(picturePaths);
                  imageAdapter = new TrainCommentAddImageAdapter(TrainAddCommentActivity.this, newPics);
                  gv_pics.setAdapter(imageAdapter);
               } else {
                  // On refusal the marker goes back into the adapter's own list, so the grid keeps
                  // its add tile and its earlier pictures.
                  pics.add("pic_add");
                  showToast("最多只能添加" + IMAGE_MAX + "张图片");
               }
            } else if (camera_image_path != null) {
               List<String> pics = imageAdapter.getDatas();
               pics.remove("pic_add");
               List<String> newPics = new ArrayList<>();
               // A camera shot adds exactly one picture; e.g. 8 kept + 1 = 9 fills the grid, so
               // the add tile is left out.
               int num = pics.size() + 1;
               if (num < IMAGE_MAX) {
                  newPics.addAll(pics);
                  newPics.add(camera_image_path);
                  newPics.add("pic_add");
                  imageAdapter = new TrainCommentAddImageAdapter(TrainAddCommentActivity.this, newPics);
                  gv_pics.setAdapter(imageAdapter);
               } else if (num == IMAGE_MAX) {
                  newPics.addAll(pics);
                  newPics.add(camera_image_path);
                  imageAdapter = new TrainCommentAddImageAdapter(TrainAddCommentActivity.this, newPics);
                  gv_pics.setAdapter(imageAdapter);
               }
            }

         }
      }, IMAGE_MAX);
   }

   /**
    * Never returns null: if there is no adapter or it has no data, the list is empty. Otherwise
    * every entry except the "pic_add" marker is returned in grid order, and addComment uses that
    * order for the pic0, pic1… field names.
    */
   public List<String> getPics() {
      List<String> result = new ArrayList<>();
      if (imageAdapter != null) {
         List<String> pics = imageAdapter.getDatas();
         if (!CollectionsUtils.isEmpty(pics)) {
            for (String path : pics) {
               if (!"pic_add".equals(path)) {
                  result.add(path);
               }
            }
         }
      }
      return result;
   }
}
