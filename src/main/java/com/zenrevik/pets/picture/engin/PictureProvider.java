/*
 * Builds image lists for a picture picker from the device media store and the file system, and
 * opens SelectPictureActivity. getPictureFloder groups JPEG and PNG rows into one PictureFloder
 * per parent directory and keeps the result in a static cache until a reset is requested.
 * getNearPicture returns the newest images up to a cap, and getPictureFromDir lists the image
 * files in one directory. All three flag a Picture as selected when its exact path is in the
 * shared static SELECTED_PICTURE_LIST. start stores the callback statically before launching the
 * activity, so getPictureInterFace returns null until start has run.
 */
package com.zenrevik.pets.picture.engin;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenrevik.pets.picture.SelectPictureActivity;
import com.zenrevik.pets.picture.bean.Picture;
import com.zenrevik.pets.picture.bean.PictureFloder;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class PictureProvider {

    private static List<PictureFloder> mImageFloders;
    private static PictureInterFace pictureInterFace;
    public static int CAN_SELECTED_COUNT = 1;
    /**
     * Paths chosen so far, shared by every lister; matching is plain string equality, so a path
     * must be spelled exactly as the lister builds it.
     */
    public static List<String> SELECTED_PICTURE_LIST = new ArrayList<>();
    /**
     * Directories already turned into folders during the current scan; cleared after the loop so
     * the next scan starts empty.
     */
    private static HashSet<String> mDirPaths = new HashSet<String>();
    private static int mPicsSize;
    /**
     * Running total of per-folder file counts; each scan adds to it and nothing here sets it back
     * to zero.
     */
    static int totalCount = 0;

    public static synchronized List<PictureFloder> getPictureFloder(Context context, boolean isReset) {
        // The first call always scans; later calls reuse the cached list unless isReset is true,
        // which replaces it with a fresh list.
        if (mImageFloders != null && !isReset) {
            return mImageFloders;
        } else {
            mImageFloders = new ArrayList<>();
        }

        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = context.getContentResolver();
        // Rows are ordered by DATE_MODIFIED ascending, so the first row seen for a folder is its
        // oldest-modified image.
        Cursor mCursor = mContentResolver.query(mImageUri, null,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

        String firstImage = null;
        while (mCursor.moveToNext()) {
            // 获取图片的路径
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            if (firstImage == null) {
                firstImage = path;
            }

            // 获取该图片的父路径名
            File parentFile = new File(path).getParentFile();
            if (parentFile == null)
                continue;
            String dirPath = parentFile.getAbsolutePath();
            PictureFloder imageFloder;
            // 利用一个HashSet防止多次扫描同一个文件夹（不加这个判断，图片多起来还是相当恐怖的~~）
            if (mDirPaths.contains(dirPath)) {
                continue;
            } else {
                mDirPaths.add(dirPath);
                // 初始化imageFloder
                imageFloder = new PictureFloder();
                imageFloder.setDir(dirPath);
                imageFloder.setFirstImagePath(path);
            }

            int picSize = 0;
            // The count comes from the files on disk, not from media store rows. The suffix test
            // is case sensitive, so "X.JPG" is not counted. If list returns null, the exception is
            // swallowed and the folder is added with a count of 0.
            try {
                picSize = parentFile.list(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String filename) {
                        if (filename.endsWith(".jpg") || filename.endsWith(".png")
                                || filename.endsWith(".jpeg"))
                            return true;
                        return false;
                    }
                }).length;
            } catch (Exception e) {
            }

            totalCount += picSize;
            imageFloder.setCount(picSize);
            mImageFloders.add(imageFloder);
        }
        mCursor.close();
        // 扫描完成，辅助的HashSet也就可以释放内存了
        mDirPaths.clear();
        return mImageFloders;
    }

    /**
     * Returns null rather than an empty list when the query gives no cursor or no rows; otherwise
     * returns paths newest first by date_added.
     */
    public static synchronized List<Picture> getNearPicture(Context context, ContentResolver cr, int MAX_COUNT) {
        ContentResolver testcr = context.getContentResolver();
        String[] IMAGE_PROJECTION = {MediaStore.Images.Media.DATA,
                MediaStore.Images.Media._ID};
        Cursor cursor = testcr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_PROJECTION,
                null, null, "date_added DESC");
        List<Picture> nearPicturePathList = new ArrayList<>();
        if (cursor != null && cursor.getCount() != 0) {
            int count = 0;
            if (cursor.moveToFirst()) {
                int idColumn = cursor
                        .getColumnIndex(MediaStore.Images.Media._ID);
                int _dataColumn = cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA);
                String path = cursor.getString(_dataColumn);
                Picture picture = new Picture();
                picture.setPath(path);
                if (SELECTED_PICTURE_LIST.contains(picture.getPath())) {
                    picture.setSelected(true);
                }
                nearPicturePathList.add(picture);
                count++;
                // The cap is checked before each further row, so MAX_COUNT 3 yields rows one to
                // three. The first row is always added, even when MAX_COUNT is 0 or less.
                while (cursor.moveToNext()) {
                    if (count >= MAX_COUNT)
                        break;
                    idColumn = cursor
                            .getColumnIndex(MediaStore.Images.Media._ID);
                    _dataColumn = cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA);
                    path = cursor.getString(_dataColumn);
                    Picture picture1 = new Picture();
                    picture1.setPath(path);
                    if (SELECTED_PICTURE_LIST.contains(picture1.getPath())) {
                        picture1.setSelected(true);
                    }
                    nearPicturePathList.add(picture1);
                    count++;
                }
            }
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }
            nearPicturePathList = null;
        }
        return nearPicturePathList;
    }

    public static synchronized List<Picture> getPictureFromDir(String dir) {
        List<Picture> pictureList = new ArrayList<>();
        List<String> pathlist = new ArrayList<>();

        File file = new File(dir);
        String[] names = file.list(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                return filename.endsWith(".jpg") || filename.endsWith(".png")
                        || filename.endsWith(".jpeg");
            }
        });
        // list returns null when dir is not a readable directory; callers then get an empty list,
        // never null.
        if (names == null) {
            return pictureList;
        }
        pathlist = Arrays.asList(names);
        // Walks the names from last to first, so pictures come out in the reverse of the order
        // list returned.
        for (int i = pathlist.size() - 1; i >= 0; i--) {
            Picture picture = new Picture();
            String realDir = dir;
            // Ensures a single separator, e.g. "/sdcard/DCIM" plus "a.jpg" gives
            // "/sdcard/DCIM/a.jpg", the form compared against SELECTED_PICTURE_LIST.
            if (!dir.endsWith("/")) {
                realDir = dir + "/";
            }
            picture.setPath(realDir + pathlist.get(i));
            if (SELECTED_PICTURE_LIST.contains(picture.getPath())) {
                picture.setSelected(true);
            }

            pictureList.add(picture);
        }

        return pictureList;
    }

    /**
     * selectedPos travels to the activity as the "count" extra. The callback must be stored before
     * the launch so the activity can fetch it through getPictureInterFace.
     */
    public void start(Context context, PictureInterFace pictureRun, int selectedPos) {
        pictureInterFace = pictureRun;
        context.startActivity((new Intent(context, SelectPictureActivity.class)).putExtra("count", selectedPos));
    }

    public interface PictureInterFace {
        public void onPictureSelected(int status, List<String> list, Bitmap mBitmap, String realPath);
    }

    public static PictureInterFace getPictureInterFace() {
        return pictureInterFace;
    }
}
