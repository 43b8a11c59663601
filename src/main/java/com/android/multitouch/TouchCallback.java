/*
 * Receives each touch event with its view before MultiTouchListener moves it.
 */
package com.android.multitouch;

import android.view.MotionEvent;
import android.view.View;

public interface TouchCallback {
	void onTouch(View view, MotionEvent event);
}
