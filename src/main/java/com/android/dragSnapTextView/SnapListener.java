/*
 * Receives a long press, or a tap with the tapped text view.
 */
package com.android.dragSnapTextView;

import android.widget.TextView;

public interface SnapListener {

	void onLongPress();

	void onTextClick(TextView textView);
}
