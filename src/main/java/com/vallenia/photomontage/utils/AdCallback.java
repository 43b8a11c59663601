package com.vallenia.photomontage.utils;

/**
 * Told when an interstitial ad has closed; value is true only when one was shown.
 */
public interface AdCallback {
	void onComplete(boolean value);
}
