/*
 * Lets the user write a post with text, up to nine pictures and an optional location, then uploads
 * everything in one multipart POST. The "type" intent extra picks the mode in initView. Type 1 is
 * a plain post capped at 50 characters. Type 2 is a topic with an editable title and a
 * 200-character cap. Type 3 is a post under an existing topic: its title comes from the intent, is
 * locked, and the post is sent as type 1 with a pid. Picked pictures live in PictureProvider's
 * static SELECTED_PICTURE_LIST, which is the list actually uploaded; data is the grid's copy,
 * delAction removes from both, and onDestroy clears the shared list.
 */
package com.zenrevik.pets.forum.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.d3rich.android.http.RequestParams;
import com.zenrevik.pets.R;
import com.zenrevik.pets.activity.LocationsActivity;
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

/**
 * 发布动态页面
 */
public class PublishDyamicActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextWatcher, AddImageAdapter.AddImageInterface {

    /**
     * Request code matched in onActivityResult to recognise the result from the location picker.
     */
    public static final int GET_LOCATION = 120; // 获取位置
    /**
     * Passed to PictureProvider.start as the largest number of pictures that can be picked.
     */
    public static final int IMAGE_MAX = 9;
    private TextView text_count_limit; // 统计上线条数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setStatusBarTintResource();
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_publish_dynmic);
        // initView has to run first, because initData attaches the adapter to mGrid, which
        // initView looks up.
        initView();
        initData();
    }

    private String title;
    private String pid;
    /**
     * Publishing mode read from the intent; a value other than 1, 2 or 3 keeps the default
     * 50-character cap and hides the title row.
     */
    private int type;

    public void initView() {
        onBack();
        // Defaults to 1, a plain post, when the caller passes no type.
        type = getIntent().getIntExtra("type", 1);
        pid = getIntent().getStringExtra("pid");
        title = getIntent().getStringExtra("title");
        // The title-bar button runs publishDyamic with the current mode, which validates the form
        // and uploads it.
        setRightText("发布", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 发布
                publishDyamic(type);
            }
        });

        mEditText = (EditText) findViewById(R.id.mEditText);
        mGrid = (GridView) findViewById(R.id.mGrid);
        mPosition = (RelativeLayout) findViewById(R.id.mPosition);
        address_text = (TextView) findViewById(R.id.address_text);
        topic_title = (EditText) findViewById(R.id.topic_title);
        text_count_limit = (TextView) findViewById(R.id.text_count_limit);

        mGrid.setOnItemClickListener(this);
        mPosition.setOnClickListener(this);
        if (type == 2) {
            // 发布话题
            setMyTitle("发布话题");
            mEditText.setHint("话题内容");
            mEditText.setTextColor(getResources().getColor(R.color.c666));
            // 统计上线条数
            text_count_limit.setText("上限200字");
            topic_title.setVisibility(View.VISIBLE);
            // The LengthFilter stops input past 200 characters, and maxlength mirrors that cap so
            // afterTextChanged can warn when it is reached.
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
            maxlength = 200;
        } else if (type == 1) {
            setMyTitle("发布动态");
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            maxlength = 50;
        } else if (type == 3) {
            setMyTitle("发布话题动态");
            // Turning off focus makes the topic title read-only, because in this mode it names the
            // existing topic passed in the intent.
            topic_title.setFocusable(false);
            topic_title.setFocusableInTouchMode(false);
            topic_title.setText(title);
            topic_title.setVisibility(View.VISIBLE);
            topic_title.setTextColor(getResources().getColor(R.color.orange_color));
            mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            maxlength = 50;
        }
        // Registered after the filters are set, so every later edit reaches afterTextChanged with
        // the right cap.
        mEditText.addTextChangedListener(this);
    }

    public void initData() {
        data = new ArrayList<String>();
        // The adapter shares this list object; adding pictures builds a new adapter, but deleting
        // only changes data and notifies.
        adapter = new AddImageAdapter(this, data);
        adapter.setmInterface(this);
        mGrid.setAdapter(adapter);
    }

    private EditText mEditText;
    private GridView mGrid;
    private List<String> data;
    private AddImageAdapter adapter;
    private RelativeLayout mPosition;
    private TextView address_text;
    private EditText topic_title;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mPosition:
                // 获取位置
                Intent intent = new Intent(this, LocationsActivity.class);
                // The chosen address comes back through onActivityResult under GET_LOCATION.
                startActivityForResult(intent, GET_LOCATION);
                break;
        }
    }

    /**
     * 回调处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker may return no intent or a non-OK code; both checks return early and
        // leave address_text unchanged.
        if (data == null) {
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {

            case GET_LOCATION:
                // 地址
                String address = data.getStringExtra("address");
                // An empty address keeps whatever the label already shows.
                if (!TextUtils.isEmpty(address)) {
                    address_text.setText(address);
                }

                break;

            default:
                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only a tap at index data.size(), one past the last picture, opens the picker; with three
        // pictures that is position 3. Taps on picture cells do nothing here.
        if (position == data.size()) {
            //选择图片
            PictureProvider provider = new PictureProvider();
            provider.start(PublishDyamicActivity.this, new PictureProvider.PictureInterFace() {
                @Override
                public void onPictureSelected(int type, List<String> picturePathsList, Bitmap camera_image, String camera_image_path) {
                    // The callback arguments are ignored; data is rebuilt from the whole shared
                    // selection list and handed to a new adapter.
                    data.clear();
                    data.addAll(PictureProvider.SELECTED_PICTURE_LIST);
                    adapter = new AddImageAdapter(PublishDyamicActivity.this, data);
                    adapter.setmInterface(PublishDyamicActivity.this);
                    mGrid.setAdapter(adapter);
                }

            }, IMAGE_MAX);
        }
    }

    /**
     * 发布动态
     */
    public void publishDyamic(int type) {
        // The title is read in every mode but is only sent for types 2 and 3.
        String title = topic_title.getText().toString();
        String content = mEditText.getText().toString();
        // Empty content blocks publishing in every mode; type 2 also requires a title.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(PublishDyamicActivity.this, "发送的内容不能为空");
            return;
        }
        if (type == 2) {
            if (TextUtils.isEmpty(title)) {
                ToastUtils.show(PublishDyamicActivity.this, "话题标题不能为空");
                return;
            }
        }
        String location = address_text.getText().toString();
        RequestParams params = new RequestParams();
        params.put("uid", LoginUserProvider.getUser(this).getId());
        params.put("key", LoginUserProvider.getUser(this).getKey());
        // Type 3 is a normal post attached to a topic, so the server receives type 1 and gets the
        // topic through the title and pid below.
        if (type == 3) {
            // 动态
            params.put("type", 1);
        } else {
            params.put("type", type);
        }
        params.put("content", content);
        if (type == 2) {
            if (!TextUtils.isEmpty(title)) {
                params.put("title", title);
            }
        }
        // The location is sent only when the label holds text.
        if (!TextUtils.isEmpty(location)) {
            params.put("location", location);
        }
        if (type == 3) {
            if (!TextUtils.isEmpty(title)) {
                params.put("title", title);
            }
            if (!TextUtils.isEmpty(pid)) {
                params.put("pid", pid);
            }
        }
        // Files are numbered from 1: two selected pictures become pic1 and pic2. They are read
        // from the shared selection list, not from data. If any file is missing, a toast is shown
        // and nothing is sent.
        for (int i = 0; i < PictureProvider.SELECTED_PICTURE_LIST.size(); i++) {
            try {
                params.put("pic" + (i + 1), new File(PictureProvider.SELECTED_PICTURE_LIST.get(i)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtils.show(PublishDyamicActivity.this, "图片文件不存在，请重新选择");
                return;
            }
        }
        // On success the caller receives RESULT_OK and the screen finishes; the server's message
        // is shown as a toast in either case.
        HttpUtils.post("http://203.0.113.10:8111/app/Dynamic/createdynamic", params, new BaseResponseHandler() {
            @Override
            public void onDataSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String ret = new String(responseBody);
                if (ParserUtils.isOK(ret)) {
                    // 发布动态成功
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }
                ToastUtils.show(PublishDyamicActivity.this, ParserUtils.getMsg(ret));
            }

            // A failed request leaves the form as it is.
            @Override
            public void onDataFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

    }


    /////////////////限制字数/////////////////
    private int maxlength = 50;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    @Override
    public void afterTextChanged(Editable s) {
        // Equality test: the toast appears whenever an edit leaves the text exactly at the cap,
        // such as the 50th character for type 1, since the filter blocks anything longer.
        if (s.toString().length() == maxlength) {
            ToastUtils.show(this, "已经到最大字数");
        }
    }

    // 销毁
    @Override
    protected void onDestroy() {
        // The selection list is static, so it is cleared here so the next publish screen starts
        // without these pictures.
        PictureProvider.SELECTED_PICTURE_LIST.clear();
        super.onDestroy();
    }

    @Override
    public void delAction(int position, String url) {
        // position indexes data, while the shared list is matched by path and every entry equal to
        // url is removed, because the upload reads from that list.
        data.remove(position);
        adapter.notifyDataSetChanged();
        Iterator it = PictureProvider.SELECTED_PICTURE_LIST.iterator();
        while (it.hasNext()) {
            String temp = (String) it.next();
            if (temp.equals(url)) {
                it.remove();
            }
        }
    }
}
