/*
 * Saves and loads pictures as name.extension in the app's internal files folder, usually through
 * the shared instance from getInstance. Saving goes through Helper.writeBitmap at quality 100,
 * which writes png only for the extension "png" and jpeg for any other.
 */
package com.vallenia.photomontage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

/**
 * Pictures kept by name in the app's private files.
 */
public class BitmapStorage {

	private static final BitmapStorage INSTANCE = new BitmapStorage();

	public static BitmapStorage getInstance() {
		return INSTANCE;
	}

	public void saveBitmap(Context context, Bitmap bitmap, String name, String extension) throws IOException {
		Helper.writeBitmap(bitmap, file(context, name, extension), 100, extension);
	}

	/**
	 * Null when no picture is stored under that name.
	 */
	public Bitmap loadBitmap(Context context, String name, String extension) {
		File file = file(context, name, extension);
		// A file that exists but cannot be decoded also gives null from BitmapFactory.
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	private File file(Context context, String name, String extension) {
		return new File(context.getFilesDir(), name + "." + extension);
	}
}
