/*
 * Uses the platform one-line list item and sets its typeface from FontProvider by name on every
 * getView. This also resets recycled rows that showed another font.
 */
package com.vallenia.photomontage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.vallenia.photomontage.utils.FontProvider;

import java.util.List;

/**
 * Font names, each shown in its own font.
 */
public class FontAdapter extends ArrayAdapter<String> {

	private final FontProvider fontProvider;

	public FontAdapter(Context context, List<String> fontNames, FontProvider fontProvider) {
		super(context, android.R.layout.simple_list_item_1, fontNames);
		this.fontProvider = fontProvider;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// simple_list_item_1 is a bare TextView, so the cast holds.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setTypeface(fontProvider.getTypeface(getItem(position)));
		return view;
	}
}
