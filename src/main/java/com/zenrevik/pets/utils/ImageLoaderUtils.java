/*
 * Sets up Universal Image Loader's global singleton and builds display options with placeholder
 * drawables. initConfig must run once before images are shown through getImageLoader, since the
 * singleton needs that configuration. Each options factory uses one drawable for loading,
 * empty-URI and failure states. The exception is getOptionsCorner, which has no loading
 * placeholder. Every factory decodes to RGB_565.
 */
package com.zenrevik.pets.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;

public class ImageLoaderUtils {

	public static ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

	public static DisplayImageOptions getDisplayImageOptions(int drawableRes) {
		// Memory caching is on by default. Disk caching is also on, because the two-argument
		// version always enables it.
		return getDisplayImageOptions(drawableRes, true);
	}

	public static DisplayImageOptions getDisplayImageOptions(int drawableRes,
			boolean isChaceMemory) {
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(drawableRes)
				.showImageForEmptyUri(drawableRes).showImageOnFail(drawableRes)
				.cacheInMemory(isChaceMemory).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return displayImageOptions;
	}

	public static DisplayImageOptions getDisplayImageOptions(int drawableRes,
			boolean isChaceMemory, boolean isChaceDisk) {
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(drawableRes)
				.showImageForEmptyUri(drawableRes).showImageOnFail(drawableRes)
				.cacheInMemory(isChaceMemory).cacheOnDisk(isChaceDisk)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		return displayImageOptions;
	}

	/**
	 * 初始化配置文件
	 *
	 * @param cacheFile
	 *            缓存目录
	 * @param context
	 *            上下文
	 */
	public static void initConfig(String cacheFile, Context context) {
		// The cache directory is created if missing so the disk cache has a folder to write into.
		File f = new File(cacheFile);
		if (!f.exists()) {
			f.mkdirs();
		}
		// Gives the memory cache one sixteenth of the heap limit; a 256 MB maxMemory yields a 16
		// MB cache.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 16L);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				// 设置加载图片的线程优先级
				.threadPriority(Thread.NORM_PRIORITY - 2)
				// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个
				.denyCacheImageMultipleSizesInMemory()
				// 设置线程池内加载的数量
				.threadPoolSize(3)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new LRULimitedMemoryCache(maxSize))
				.diskCache(new UnlimitedDiscCache(f)).diskCacheFileCount(500)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.writeDebugLogs().build();
		// init config
		ImageLoader.getInstance().init(config);

	}

	public static DisplayImageOptions getOptionsCorner(int defaultDrawable) {

		// Unlike getDisplayImageOptions, no loading placeholder is set, so the view keeps its old
		// content while an image loads.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(defaultDrawable)
				.showImageOnFail(defaultDrawable).cacheInMemory(true)
				.cacheOnDisk(true).build();

	}
}
