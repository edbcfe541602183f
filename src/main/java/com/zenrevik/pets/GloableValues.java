package com.zenrevik.pets;

import android.os.Environment;

/**
 * 全局常量
 */
public class GloableValues {

    /**
     * 应用在存储卡上的根目录
     */
    public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pets";

    /**
     * 是否第一次安装（SharedUtils 的键）
     */
    public static final String IS_FIRST_INSTALL = "is_first_install";
}
