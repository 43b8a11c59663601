package com.android.dragSnapTextView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A bar of text across the picture that a finger drags up and down; a tap or a long press on it
 * goes to the SnapListener.
 */
public class DragSnapTextView extends FrameLayout {

	private SnapListener snapListener;
	private final GestureDetector gestureDetector;
	private float lastY;

	public DragSnapTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (snapListener != null) {
					snapListener.onTextClick((TextView) getChildAt(0));
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (snapListener != null) {
					snapListener.onLongPress();
				}
			}
		});
	}

	public void setSnapListener(SnapListener snapListener) {
		this.snapListener = snapListener;
	}

	/**
	 * Shows the text as the bar, in place of any bar before, in the middle of the view.
	 */
	public void settextandaddview(String text) {
		removeAllViews();
		TextView bar = new TextView(getContext());
		bar.setText(text);
		bar.setTextSize(18);
		bar.setTextColor(Color.WHITE);
		bar.setBackgroundColor(0x99000000);
		bar.setGravity(Gravity.CENTER);
		bar.setPadding(16, 16, 16, 16);
		bar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
					// stays within this view
					float y = v.getTranslationY() + event.getRawY() - lastY;
					v.setTranslationY(Math.max(-v.getTop(), Math.min(getHeight() - v.getBottom(), y)));
				}
				lastY = event.getRawY();
				// the bar follows the finger, so the detector sees the finger on the screen
				MotionEvent onScreen = MotionEvent.obtain(event);
				onScreen.setLocation(event.getRawX(), event.getRawY());
				gestureDetector.onTouchEvent(onScreen);
				onScreen.recycle();
				return true;
			}
		});
		addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
	}

	/**
	 * The bar's text; empty when there is no bar.
	 */
	public String getSnapText() {
		return getChildCount() == 0 ? "" : ((TextView) getChildAt(0)).getText().toString();
	}
}
