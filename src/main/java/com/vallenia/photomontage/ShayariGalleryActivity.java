/*
 * Reads picture addresses from the meta_data preference, stored as JSON, instead of an assets
 * folder, so the null folder is never listed.
 */
package com.vallenia.photomontage;

import com.android.objects.MetaDataCategory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallenia.photomontage.utils.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures listed under shayari_gallery in the stored meta_data.
 */
public class ShayariGalleryActivity extends PickerActivity {

	public ShayariGalleryActivity() {
		super(null, "default_shayari_gallery");
	}

	@Override
	protected List<String> loadPaths() {
		MetaDataCategory metaData = new Gson().fromJson(Helper.getPreference(this, "meta_data", ""),
				new TypeToken<MetaDataCategory>() {
				}.getType());
		// An empty preference makes Gson return null, and JSON without shayari_gallery leaves the
		// list null; either case gives an empty grid.
		return metaData != null && metaData.shayariGalleryDatas != null
				? metaData.shayariGalleryDatas : new ArrayList<String>();
	}
}
