package com.android.multitouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Reports every touch to the callback, then moves the view with one finger and moves, scales and
 * rotates it with two.
 */
public class MultiTouchListener implements View.OnTouchListener {

	private final TouchCallback callback;
	/** The pointers of the last event, x and y in turn, in the parent's coordinates. */
	private float[] last;

	public MultiTouchListener(TouchCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		callback.onTouch(view, event);
		float[] now = new float[2 * Math.min(2, event.getPointerCount())];
		for (int i = 0; i < now.length / 2; i++) {
			now[2 * i] = event.getX(i);
			now[2 * i + 1] = event.getY(i);
		}
		view.getMatrix().mapPoints(now);
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && last != null && last.length == now.length) {
			view.setTranslationX(view.getTranslationX() + mean(now, 0) - mean(last, 0));
			view.setTranslationY(view.getTranslationY() + mean(now, 1) - mean(last, 1));
			if (now.length == 4) {
				float scale = span(now) / span(last);
				view.setScaleX(view.getScaleX() * scale);
				view.setScaleY(view.getScaleY() * scale);
				view.setRotation(view.getRotation() + angle(now) - angle(last));
			}
		}
		last = now;
		return true;
	}

	private static float mean(float[] points, int axis) {
		return points.length == 4 ? (points[axis] + points[2 + axis]) / 2 : points[axis];
	}

	private static float span(float[] points) {
		return (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
	}

	private static float angle(float[] points) {
		return (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
	}
}
