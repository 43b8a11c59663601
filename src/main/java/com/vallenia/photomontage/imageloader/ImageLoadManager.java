package com.vallenia.photomontage.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vallenia.photomontage.assist.LoadFailure;
import com.vallenia.photomontage.listener.ImageLoadCallback;

/**
 * Loads pictures from drawable://, assets://, file:// and http(s):// paths on the image loader's
 * threads; callbacks come back on the thread that asked.
 */
public class ImageLoadManager {

	private static final ImageLoadManager INSTANCE = new ImageLoadManager();

	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();

	public static ImageLoadManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Sets the image loader up once, on the application context.
	 */
	public static void init(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}

	public void load(String path, final ImageLoadCallback callback) {
		ImageLoader.getInstance().loadImage(path, options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				callback.onLoadingStarted(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callback.onLoadingFailed(imageUri, view, new LoadFailure(failReason.getCause()));
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				callback.onLoadingComplete(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				callback.onLoadingCancelled(imageUri, view);
			}
		});
	}

	public void display(String path, ImageView view) {
		ImageLoader.getInstance().displayImage(path, view, options);
	}
}
