/*
 * Lists the font files under assets/fonts on first request and keeps that list. It turns a listed
 * name into a typeface loaded from the same folder, caching each typeface by name so a font file
 * is read once. getDefaultFontName returns the first name in the list.
 */
package com.vallenia.photomontage.utils;

import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fonts in assets/fonts, by file name; the first is the default.
 */
public class FontProvider {

	private static final String FOLDER = "fonts";

	private final Resources resources;
	private final Map<String, Typeface> typefaces = new HashMap<>();
	private List<String> fontNames;

	public FontProvider(Resources resources) {
		this.resources = resources;
	}

	public List<String> getFontNames() {
		if (fontNames == null) {
			try {
				// The list is cached; a failed listing is logged and kept as an empty list, so it
				// is not retried and getDefaultFontName then returns null.
				fontNames = Arrays.asList(resources.getAssets().list(FOLDER));
			} catch (IOException e) {
				Logger.error(e);
				fontNames = new ArrayList<>();
			}
		}
		return fontNames;
	}

	public String getDefaultFontName() {
		return getFontNames().isEmpty() ? null : getFontNames().get(0);
	}

	/**
	 * The typeface of a listed font; null gives the system default.
	 */
	public Typeface getTypeface(String fontName) {
		if (fontName == null) {
			return Typeface.DEFAULT;
		}
		Typeface typeface = typefaces.get(fontName);
		if (typeface == null) {
			// The asset path is the folder plus the name, e.g. "fonts/" + name, the same folder
			// getFontNames lists.
			typeface = Typeface.createFromAsset(resources.getAssets(), FOLDER + "/" + fontName);
			typefaces.put(fontName, typeface);
		}
		return typeface;
	}
}
