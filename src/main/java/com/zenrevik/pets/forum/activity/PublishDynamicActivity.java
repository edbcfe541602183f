/*
 * Shows the same publish layout as PublishDyamicActivity, but binds no views, listeners or data to
 * it.
 */
package com.zenrevik.pets.forum.activity;

import android.os.Bundle;

import com.zenrevik.pets.R;
import com.zenrevik.pets.common.BaseActivity;

public class PublishDynamicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_publish_dynmic);

    }
}
