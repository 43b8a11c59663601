package com.android.magicBrushView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * While drawing is on, a finger drag stamps the brush along its path; each drag is one stroke.
 */
public class MagicBrushView extends View {

	public boolean drawingDisabled = true;

	private Bitmap brush;
	private final List<Stroke> strokes = new ArrayList<>();

	/** The brush a stroke was drawn with and the points it was stamped at. */
	private static class Stroke {
		final Bitmap brush;
		final List<PointF> points = new ArrayList<>();

		Stroke(Bitmap brush) {
			this.brush = brush;
		}
	}

	public MagicBrushView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMagicBrushRes(Bitmap brush) {
		this.brush = brush;
	}

	public void undo() {
		if (!strokes.isEmpty()) {
			strokes.remove(strokes.size() - 1);
			invalidate();
		}
	}

	public void clear() {
		strokes.clear();
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (drawingDisabled || brush == null) {
			return false;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			strokes.add(new Stroke(brush));
		}
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && !strokes.isEmpty()) {
			stampTo(strokes.get(strokes.size() - 1), event.getX(), event.getY());
			invalidate();
		}
		return true;
	}

	/** Adds stamps from the stroke's last point to (x, y), at most half a brush apart. */
	private void stampTo(Stroke stroke, float x, float y) {
		List<PointF> points = stroke.points;
		if (!points.isEmpty()) {
			PointF last = points.get(points.size() - 1);
			int steps = (int) Math.ceil(Math.hypot(x - last.x, y - last.y) / Math.max(1, stroke.brush.getWidth() / 2f));
			for (int i = 1; i < steps; i++) {
				points.add(new PointF(last.x + (x - last.x) * i / steps, last.y + (y - last.y) * i / steps));
			}
		}
		points.add(new PointF(x, y));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (Stroke stroke : strokes) {
			for (PointF point : stroke.points) {
				canvas.drawBitmap(stroke.brush, point.x - stroke.brush.getWidth() / 2f,
						point.y - stroke.brush.getHeight() / 2f, null);
			}
		}
	}
}
