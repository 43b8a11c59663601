/*
 * Keeps a sticker's own state beside the ImageView it extends: an untinted source bitmap, a tint
 * colour and an alpha. The setters only store these values and do not touch the picture, so
 * callers must apply them again after a change.
 */
package com.vallenia.photomontage.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * An image sticker: keeps its untinted bitmap, its tint and its alpha (0 to 255).
 */
public class ImageEntityView extends ImageView {

	private int layerAlpha = 255;
	private Bitmap layerBitmap;
	/**
	 * Default tint until setLayerColor is called.
	 */
	private int layerColor = 0x80FFA86F;

	public ImageEntityView(Context context) {
		super(context);
	}

	public int getLayerAlpha() {
		return layerAlpha;
	}

	public void setLayerAlpha(int layerAlpha) {
		this.layerAlpha = layerAlpha;
	}

	public Bitmap getLayerBitmap() {
		return layerBitmap;
	}

	public void setLayerBitmap(Bitmap layerBitmap) {
		this.layerBitmap = layerBitmap;
	}

	public int getLayerColor() {
		return layerColor;
	}

	public void setLayerColor(int layerColor) {
		this.layerColor = layerColor;
	}
}
