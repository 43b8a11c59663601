package com.vallenia.photomontage.analytics;

import android.content.Context;

import com.vallenia.photomontage.utils.Logger;

/**
 * Stand-in for the analytics service, which is not part of this program: events go to the log.
 */
public class Analytics {

	public static void trackScreen(Context context, String screen) {
		Logger.log("Analytics", "screen: " + screen);
	}

	public static void trackEvent(Context context, String category, String action, String label) {
		Logger.log("Analytics", "event: " + category + " / " + action + " / " + label);
	}
}
