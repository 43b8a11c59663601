package com.vallenia.photomontage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;

import com.latest.hindi.shayari.gallery.images.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Helper {

	/** Side of a colour border picture, and the width of its frame, in pixels. */
	private static final int BORDER_SIZE = 400, BORDER_WIDTH = 24;

	/**
	 * The app's theme over the given context, for dialogs.
	 */
	public static Context getThemedContext(Context context) {
		return new ContextThemeWrapper(context, R.style.AppTheme);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getPreference(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	/**
	 * Writes a square frame in the given colour, transparent inside, to a temporary png and returns
	 * it as a file:// path.
	 */
	public static String getBorderPath(int color) throws IOException {
		Bitmap border = Bitmap.createBitmap(BORDER_SIZE, BORDER_SIZE, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2 * BORDER_WIDTH);
		new Canvas(border).drawRect(0, 0, BORDER_SIZE, BORDER_SIZE, paint);
		File file = File.createTempFile("border", ".png");
		writeBitmap(border, file, 100, "png");
		return "file://" + file.getAbsolutePath();
	}

	/**
	 * Draws the layout, with its children and foreground, into a bitmap of its size.
	 */
	public static Bitmap captureLayout(FrameLayout layout) {
		Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
		layout.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Writes name.format into the app's pictures folder and returns its path.
	 */
	public static String saveBitmap(Context context, Bitmap bitmap, String name, int quality, String format)
			throws IOException {
		File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name + "." + format);
		writeBitmap(bitmap, file, quality, format);
		return file.getAbsolutePath();
	}

	/**
	 * Compresses as png when format is "png", else as jpeg.
	 */
	public static void writeBitmap(Bitmap bitmap, File file, int quality, String format) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress("png".equals(format) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
					quality, out);
		} finally {
			out.close();
		}
	}
}
