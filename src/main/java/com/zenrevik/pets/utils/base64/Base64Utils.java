/*
 * Base64-encodes bytes into a single string through Android's Base64 class.
 */
package com.zenrevik.pets.utils.base64;

import android.util.Base64;

public class Base64Utils {

    /**
     * Base64 编码（不换行）
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
