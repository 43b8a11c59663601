package com.vallenia.photomontage.utils;

import android.Manifest;
import android.os.Build;

public class Constants {

	/**
	 * Asked before a picture is picked; from Android 13 on, pictures have their own permission.
	 */
	public static final String[] STORAGE_PERMISSION = Build.VERSION.SDK_INT >= 33
			? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
			: new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

	public static final int REQUEST_CODE_STORAGE = 101;
}
