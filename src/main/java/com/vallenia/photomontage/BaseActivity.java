package com.vallenia.photomontage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vallenia.photomontage.utils.AdCallback;
import com.vallenia.photomontage.utils.Constants;
import com.vallenia.photomontage.utils.Logger;

/**
 * What every screen shares: the image loader, child screens, the storage permission and ads.
 */
public class BaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image loader is set up once, on the application context; it reads drawable://,
		// assets://, file:// and http(s):// paths.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext())
					.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
							.considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).build())
					.build());
		}
	}

	public Activity getActivity() {
		return this;
	}

	public void openActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public boolean hasStoragePermission() {
		for (String permission : Constants.STORAGE_PERMISSION) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	public void requestStoragePermission(String[] permissions) {
		ActivityCompat.requestPermissions(this, permissions, Constants.REQUEST_CODE_STORAGE);
	}

	// Stand-in for the ad network, which is not part of this program: no interstitial ever loads.

	public void initAds() {
		Logger.log("Ads", "ads are not part of this build");
	}

	public void loadInterstitialAd() {
		Logger.log("Ads", "no interstitial to load");
	}

	/**
	 * No interstitial is ever ready, so the callback is told at once that none was shown.
	 */
	public void showInterstitialAd(AdCallback callback) {
		callback.onComplete(false);
	}
}
