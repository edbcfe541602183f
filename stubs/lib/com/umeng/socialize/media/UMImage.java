/*
 * Stand-in for the Umeng social SDK's shared image: an image URL or a drawable resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final String mImage;

    public UMImage(Context context, String url) {
        mImage = url;
    }

    public UMImage(Context context, int resId) {
        mImage = "res:" + resId;
    }

    @Override
    public String toString() {
        return mImage;
    }
}
