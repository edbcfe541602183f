/*
 * Stores Serializable objects as files in a DoCache folder under the app's private files
 * directory, with one file named after each key. get builds a single shared instance from the
 * application context on the first call, and later calls reuse it. put overwrites a key's file,
 * getAsObject reads it back and remove deletes it. I/O and serialization errors are printed and
 * swallowed, not thrown.
 */
package com.zenrevik.pets.utils;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象的文件缓存，每个 key 一个文件
 */
public class DoCacheUtils {

    private static DoCacheUtils instance;
    private File cacheDir;

    private DoCacheUtils(File cacheDir) {
        this.cacheDir = cacheDir;
        // The directory has to exist before put can create files in it.
        cacheDir.mkdirs();
    }

    public static synchronized DoCacheUtils get(Context context) {
        if (instance == null) {
            instance = new DoCacheUtils(new File(context.getApplicationContext().getFilesDir(), "DoCache"));
        }
        return instance;
    }

    public void put(String key, Serializable value) {
        ObjectOutputStream out = null;
        try {
            // An existing file for the key is truncated and rewritten. If writeObject fails
            // partway, the file can be left incomplete, and a later getAsObject then fails and
            // returns null.
            out = new ObjectOutputStream(new FileOutputStream(new File(cacheDir, key)));
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * 没有缓存或读取失败时返回 null
     */
    public Object getAsObject(String key) {
        File file = new File(cacheDir, key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            in = new ObjectInputStream(fis);
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
            close(fis);
        }
    }

    public boolean remove(String key) {
        // Returns false when no file exists for the key.
        return new File(cacheDir, key).delete();
    }

    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
