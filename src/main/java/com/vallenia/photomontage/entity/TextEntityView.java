/*
 * Keeps a text sticker's settings beside the TextView it extends: text, colour, size, font name
 * and alpha. None of them is pushed into the view here, so callers apply them after changing them.
 */
package com.vallenia.photomontage.entity;

import android.content.Context;
import android.widget.TextView;

/**
 * A text sticker: keeps its text, colour, size in dip, font name and alpha (0 to 255).
 */
public class TextEntityView extends TextView {

	private int layerAlpha = 255;
	private String fontText;
	private int fontColor;
	/**
	 * Starts at 0 until set; the increase and decrease methods add or subtract step with no bound,
	 * so repeated decreases can reach zero or go below it.
	 */
	private float fontSize;
	private String fontTypeface;

	public TextEntityView(Context context) {
		super(context);
	}

	public int getLayerAlpha() {
		return layerAlpha;
	}

	public void setLayerAlpha(int layerAlpha) {
		this.layerAlpha = layerAlpha;
	}

	public String getFontText() {
		return fontText;
	}

	public void setFontText(String fontText) {
		this.fontText = fontText;
	}

	public int getFontColor() {
		return fontColor;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public float getFontSize() {
		return fontSize;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public void increaseFontSize(float step) {
		fontSize += step;
	}

	public void decreaseFontSize(float step) {
		fontSize -= step;
	}

	public String getFontTypeface() {
		return fontTypeface;
	}

	public void setFontTypeface(String fontTypeface) {
		this.fontTypeface = fontTypeface;
	}
}
