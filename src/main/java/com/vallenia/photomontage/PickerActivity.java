/*
 * A subclass names the assets folder and the result key in its constructor. onCreate fills paths
 * through loadPaths and shows them three to a row in square cells. A tap sets RESULT_OK with
 * result(position) and closes the screen. Subclasses may override loadPaths to use another source,
 * and result to add extras.
 */
package com.vallenia.photomontage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallenia.photomontage.utils.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The grid that the picture pickers share: it shows the pictures of an assets folder and returns
 * the one tapped, as an assets:// path under the picker's result key.
 */
public class PickerActivity extends BaseActivity {

	private final String folder, resultKey;
	/**
	 * Filled in onCreate; result indexes this list by grid position.
	 */
	protected List<String> paths;

	protected PickerActivity(String folder, String resultKey) {
		this.folder = folder;
		this.resultKey = resultKey;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		paths = loadPaths();
		// The cell side is a third of the screen width, so 1080 pixels give 360 pixel squares.
		final int size = getResources().getDisplayMetrics().widthPixels / 3;
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		// Resource 0 is never inflated, because getView builds the cells itself.
		grid.setAdapter(new ArrayAdapter<String>(this, 0, paths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView view = convertView != null ? (ImageView) convertView : new ImageView(getContext());
				view.setLayoutParams(new AbsListView.LayoutParams(size, size));
				view.setPadding(8, 8, 8, 8);
				ImageLoader.getInstance().displayImage(getItem(position), view);
				return view;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, result(position));
				finish();
			}
		});
		setContentView(grid);
	}

	protected List<String> loadPaths() {
		List<String> list = new ArrayList<>();
		try {
			for (String name : getAssets().list(folder)) {
				list.add("assets://" + folder + "/" + name);
			}
		} catch (IOException e) {
			// Only list can throw here, before anything is added, so a failure leaves the grid
			// empty.
			Logger.error(e);
		}
		return list;
	}

	protected Intent result(int position) {
		return new Intent().putExtra(resultKey, paths.get(position));
	}
}
