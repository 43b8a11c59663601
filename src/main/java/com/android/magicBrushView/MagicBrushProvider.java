/*
 * Lists the file names in the brushes assets folder and decodes one into a bitmap by its index in
 * that list. init must run before getBrushBitmap, because until then the list is empty. If the
 * listing fails, the error is logged and the earlier list stays.
 */
package com.android.magicBrushView;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * The brushes in assets/brushes, by position.
 */
public class MagicBrushProvider {

	private static final String FOLDER = "brushes";

	private final AssetManager assets;
	private String[] brushes = new String[0];

	public MagicBrushProvider(Context context) {
		assets = context.getAssets();
	}

	public MagicBrushProvider init(Context context) {
		try {
			brushes = assets.list(FOLDER);
		} catch (IOException e) {
			Log.e("MagicBrushProvider", "no brushes", e);
		}
		return this;
	}

	/**
	 * Null when the brush can't be read.
	 */
	public Bitmap getBrushBitmap(Context context, int position) {
		try {
			// The index counts into the names init read, in the order the asset manager listed
			// them.
			InputStream in = assets.open(FOLDER + "/" + brushes[position]);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("MagicBrushProvider", "brush " + position, e);
			return null;
		}
	}
}
