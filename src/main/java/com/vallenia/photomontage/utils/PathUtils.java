package com.vallenia.photomontage.utils;

import android.content.Context;
import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PathUtils {

	/**
	 * A file Uri gives its own path; any other Uri is copied into the app's cache and that copy's
	 * path is returned. Null when it can't be read.
	 */
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		File copy = new File(context.getCacheDir(), "picked_image");
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(copy);
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			return copy.getAbsolutePath();
		} catch (Exception e) {
			Logger.error(e);
			return null;
		}
	}
}
