package com.vallenia.photomontage.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.vallenia.photomontage.assist.LoadFailure;

public interface ImageLoadCallback {

	void onLoadingStarted(String imageUri, View view);

	void onLoadingFailed(String imageUri, View view, LoadFailure failReason);

	void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

	void onLoadingCancelled(String imageUri, View view);
}
