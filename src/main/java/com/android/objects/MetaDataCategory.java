package com.android.objects;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The stored meta_data: picture addresses for the shayari gallery.
 */
public class MetaDataCategory {

	@SerializedName("shayari_gallery")
	public List<String> shayariGalleryDatas;
}
