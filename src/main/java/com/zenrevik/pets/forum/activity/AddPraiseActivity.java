/*
 * Screen for posting a text comment with up to IMAGE_MAX pictures, and optionally a star rating,
 * for the aid passed in the launching Intent. Picked image paths live in the shared static
 * PictureProvider.SELECTED_PICTURE_LIST and are copied into the grid's data list. delAction
 * removes a picture from both lists, and onDestroy clears the static list. The publish button
 * builds a request from the cached login user, the text, the Intent extras and each selected file;
 * on a server OK it returns RESULT_OK to the caller and finishes.
 */
package com.zenrevik.pets.forum.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;

import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;
import com.zenrevik.pets.engin.LoginUserProvider;
import com.zenrevik.pets.forum.adapter.AddImageAdapter;
import com.zenrevik.pets.picture.engin.PictureProvider;
import com.zenrevik.pets.utils.HttpUtils;
import com.zenrevik.pets.utils.ParserUtils;
import com.zenrevik.pets.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;

public class AddPraiseActivity extends BaseActivity implements AdapterView.OnItemClickListener, AddImageAdapter.AddImageInterface {
    private EditText mEditText;
    private GridView mGrid;

    private List<String> data;
    private AddImageAdapter adapter;
    /**
     * Upper bound passed to PictureProvider when the picker is opened.
     */
    public static final int IMAGE_MAX = 9;
    private String aid;
    private String user_type;
    private String comment_type;
    private RatingBar mRatingBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarTintResource();
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_add_priase);
        initView();
        initData();

    }

    public void initView() {
        onBack();
        setMyTitle("记录精彩");
        mRatingBar = (RatingBar) findViewById(R.id.mRatingBar);
        mEditText = (EditText) findViewById(R.id.mEditText);
        mGrid = (GridView) findViewById(R.id.mGrid);
        setRightText("发布", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishAddPraise();
            }
        });
        aid = getIntent().getStringExtra("aid");
        user_type = getIntent().getStringExtra("user_type");
        comment_type = getIntent().getStringExtra("comment_type");
        // Only when comment_type is "2" is the rating block shown, and publishAddPraise sends the
        // star field only in that same case.
        if ("2".equals(comment_type)) {
            findViewById(R.id.top_wrapper).setVisibility(View.VISIBLE);
        }

    }

    public void initData() {
        data = new ArrayList<>();
        adapter = new AddImageAdapter(this, data);
        adapter.setmInterface(this);
        mGrid.setAdapter(adapter);
        mGrid.setOnItemClickListener(this);
    }


    public void publishAddPraise() {
        // Nothing happens when aid is missing from the Intent; empty text stops with a toast
        // before any request is built.
        if (aid != null) {
            String content = mEditText.getText().toString();
            if (TextUtils.isEmpty(content)) {
                ToastUtils.show(this, "请输入感想");
                return;
            } else {
                RequestParams params = new RequestParams();
                params.put("uid", LoginUserProvider.getUser(this).getId());
                params.put("key", LoginUserProvider.getUser(this).getKey());
                params.put("content", content);
                params.put("aid", aid);
                params.put("user_type", user_type);
                if ("2".equals(comment_type)) {
                    // The rating is truncated to an int, so 3.5 stars is sent as 3.
                    params.put("star", (int)mRatingBar.getRating());
                }
                // Files are named from pic1 in list order, so three selected paths become pic1,
                // pic2 and pic3; a path whose file cannot be opened is logged and skipped, and its
                // number is not reused.
                for (int i = 0; i < PictureProvider.SELECTED_PICTURE_LIST.size(); i++) {
                    try {
                        params.put("pic" + (i + 1), new File(PictureProvider.SELECTED_PICTURE_LIST.get(i)));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                HttpUtils.post("http://203.0.113.10:8111/app/Dynamic/Accomment", params, new BaseResponseHandler() {
                    @Override
                    public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        String ret = new String(responseBody);
                        if (ParserUtils.isOK(ret)) {
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        // The server message is shown whether or not the post succeeded.
                        ToastUtils.show(AddPraiseActivity.this, ParserUtils.getMsg(ret));

                    }

                    @Override
                    public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });

            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a tap at index data.size(), the cell after the last image, opens the picker.
        if (position == data.size()) {
            new PictureProvider().start(this, new PictureProvider.PictureInterFace() {
                @Override
                public void onPictureSelected(int type, List<String> picturePaths, Bitmap camera_image,
                                              String camera_image_path) {
                    // Copies the whole shared selection into data, then builds a new adapter so
                    // the grid shows it.
                    data.addAll(PictureProvider.SELECTED_PICTURE_LIST);
                    adapter = new AddImageAdapter(AddPraiseActivity.this, data);
                    adapter.setmInterface(AddPraiseActivity.this);
                    mGrid.setAdapter(adapter);
                }
            }, IMAGE_MAX);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared static selection so the next screen using PictureProvider starts
        // empty.
        PictureProvider.SELECTED_PICTURE_LIST.clear();
        super.onDestroy();
    }

    @Override
    public void delAction(int position, String url) {
        // Removes the image by grid position from data, and each entry equal to url from the
        // shared selection, so publishAddPraise no longer uploads it.
        data.remove(position);
        adapter.notifyDataSetChanged();
        Iterator iterator = PictureProvider.SELECTED_PICTURE_LIST.iterator();
        while (iterator.hasNext()) {
            String next = (String) iterator.next();
            if (next.equals(url)) iterator.remove();
        }
    }
}
