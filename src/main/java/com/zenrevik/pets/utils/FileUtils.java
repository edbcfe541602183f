/*
 * Static helpers for byte-level file reads and writes and for directory create, delete, size and
 * count operations. saveFile relies on createDir to make the target folder first. deleteDir and
 * getDirSize walk nested directories by recursion. I/O failures are printed and turned into false
 * or null instead of being thrown.
 */
package com.zenrevik.pets.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    /**
     * 保存文件
     */
    public static boolean saveFile(byte[] data, String filePath, String fileName) {
        boolean isSuccess = false;
        BufferedOutputStream stream = null;
        try {
            // Makes missing parent folders first, so writing into a new path does not fail on a
            // missing directory.
            File file = createDir(filePath);
            stream = new BufferedOutputStream(new FileOutputStream(new File(file, fileName)));
            stream.write(data, 0, data.length);
            stream.flush();
            // Set only after the write and flush both finish, so any IOException on the way leaves
            // the result false.
            isSuccess = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The stream has already been closed in finally, whether the write worked or not.
        return isSuccess;
    }

    /**
     * 读取文件
     */
    public static byte[] readFile(String filePath) {
        File file = new File(filePath);
        // A missing file skips the read and falls through to return null.
        if (file.exists()) {
            BufferedInputStream inputStream = null;
            ByteArrayOutputStream outputStream = null;
            try {
                outputStream = new ByteArrayOutputStream();
                inputStream = new BufferedInputStream(new FileInputStream(file));
                // Reads in 8 KB chunks; a 20 KB file takes three reads (8, 8, 4 KB) before read
                // returns -1.
                byte[] data = new byte[8 * 1024];
                int len = -1;
                while ((len = inputStream.read(data)) != -1) {
                    outputStream.write(data, 0, len);
                    outputStream.flush();
                }
                return outputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached when the file is missing or an IOException was caught, so callers must check for
        // null.
        return null;
    }

    public static boolean exists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 删除文件
     */
    public static void deleteFile(File file) {
        // Does nothing for directories or paths that do not exist.
        if (file.isFile())
            file.delete();
    }

    /**
     * 创建目录
     */
    public static File createDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 删除目录
     */
    public static void deleteDir(File file) {
        deleteDir(file, true);
    }

    /**
     * 删除目录
     *
     * @param isMe 是否同时删除目录本身
     */
    public static void deleteDir(File file, boolean isMe) {
        if (file != null && file.exists() && file.isDirectory()) {
            for (File item : file.listFiles()) {
                if (item.isFile()) {
                    item.delete();
                }
                if (item.isDirectory()) {
                    // The one-argument call passes isMe as true, so each nested directory is
                    // itself removed once it is empty; isMe only decides whether the top directory
                    // survives.
                    deleteDir(item);
                }
            }

            if (isMe) {
                file.delete();
            }
        }

    }

    /**
     * 判断目录文件大小
     */
    public static long getDirSize(File file) {
        long size = 0;
        if (file != null && file.isDirectory()) {
            for (File tempFile : file.listFiles()) {
                if (tempFile.isFile()) {
                    size += tempFile.length();
                } else if (tempFile.isDirectory()) {
                    // The directory entry's own length is added as well as the sizes of its
                    // contents.
                    size += tempFile.length();
                    size += getDirSize(tempFile);
                }
            }
        }
        return size;
    }

    /**
     * 递归求取目录文件个数
     */
    public long getFileCount(File dir) {
        long count = 0;
        // Starts from the number of direct entries, files and directories together.
        File[] files = dir.listFiles();
        count = files.length;
        for (File file : files) {
            if (file.isDirectory()) {
                count += getFileCount(file);
                // Takes back the one that the subdirectory added to files.length, so only its
                // contents are counted. Example: 2 files plus 1 subdirectory holding 3 files gives
                // 3, then +3 and -1, for 5.
                count--;
            }
        }
        return count;
    }

}
