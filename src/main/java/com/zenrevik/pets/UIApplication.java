/*
 * Records the application in a static field, then configures the image loader with an images
 * folder under the cache directory and initialises push.
 */
package com.zenrevik.pets;

import android.app.Application;

import com.zenrevik.pets.jpush.JPushManager;
import com.zenrevik.pets.utils.ImageLoaderUtils;

public class UIApplication extends Application {

    private static UIApplication instance;

    public static UIApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // 图片加载
        ImageLoaderUtils.initConfig(getCacheDir().getAbsolutePath() + "/images", this);
        // 极光推送
        JPushManager.init(this);
    }
}
