/*
 * An activity that only runs the base creation and sets no content view.
 */
package com.zenrevik.pets.forum.activity;

import android.os.Bundle;

import com.zenrevik.pets.common.BaseActivity;

public class ApplyUsersActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
