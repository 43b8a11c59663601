/*
 * A touch is mapped to the nearest ring by distance and the nearest cell by angle, using the
 * layout onDraw draws. That cell's colour becomes selectedColor and goes to the listener.
 */
package com.vallenia.photomontage.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel of colour cells: white in the middle, then density - 1 rings of 6, 12, 18... cells
 * around the hues, paler towards the middle. A tap picks a cell; picked colours keep the alpha of
 * the colour the wheel started at.
 */
public class ColorWheel extends View {

	/** The wheel's one style: every cell a dot. */
	public enum WheelStyle {
		CIRCLE
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * The number of rings, the centre one included.
	 */
	private int density = 8;
	private int selectedColor = Color.WHITE;
	/**
	 * selectedRing starts at -1, so no cell is outlined until a touch.
	 */
	private int selectedRing = -1, selectedCell;
	private ColorSelectionListener selectionListener;

	public ColorWheel(Context context) {
		super(context);
	}

	public void setDensity(int density) {
		this.density = density;
	}

	public void setSelectedColor(int color) {
		selectedColor = color;
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	public void setSelectionListener(ColorSelectionListener listener) {
		selectionListener = listener;
	}

	private int cellColor(int ring, int cell) {
		float hue = ring == 0 ? 0 : 360f * cell / (6 * ring);
		// Saturation grows from 0 at the centre to 1 on the outer ring: with density 8, ring 7
		// gives 7 / 7 = 1, and ring 0 gives white.
		return Color.HSVToColor(Color.alpha(selectedColor), new float[]{hue, ring / (density - 1f), 1f});
	}

	/** Distance between rings. */
	private float ringGap() {
		// The outer ring sits half a gap inside the edge: a 560 pixel wheel with density 8 gets a
		// gap of 280 / 7.5, about 37.3.
		return getWidth() / 2f / (density - .5f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = resolveSize((int) (280 * getResources().getDisplayMetrics().density), widthMeasureSpec);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centre = getWidth() / 2f, gap = ringGap();
		paint.setStyle(Paint.Style.FILL);
		for (int ring = 0; ring < density; ring++) {
			int cells = Math.max(1, 6 * ring);
			for (int cell = 0; cell < cells; cell++) {
				double angle = 2 * Math.PI * cell / cells;
				float x = centre + (float) (ring * gap * Math.cos(angle));
				float y = centre + (float) (ring * gap * Math.sin(angle));
				paint.setColor(cellColor(ring, cell));
				canvas.drawCircle(x, y, gap * .45f, paint);
				if (ring == selectedRing && cell == selectedCell) {
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(gap * .1f);
					paint.setColor(Color.BLACK);
					canvas.drawCircle(x, y, gap * .45f, paint);
					paint.setStyle(Paint.Style.FILL);
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both offsets use the width, since onMeasure gives the view equal sides.
		float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getWidth() / 2f;
		int ring = Math.round((float) Math.hypot(dx, dy) / ringGap());
		if (ring < density) {
			int cells = Math.max(1, 6 * ring);
			// Moves atan2's range of -π to π into 0 to 2π.
			double angle = (Math.atan2(dy, dx) + 2 * Math.PI) % (2 * Math.PI);
			selectedRing = ring;
			// The % wraps angles near a full turn to cell 0: on ring 1, 350° gives 350 / 60 ≈
			// 5.83, which rounds to 6, and 6 % 6 is cell 0.
			selectedCell = (int) Math.round(angle * cells / (2 * Math.PI)) % cells;
			selectedColor = cellColor(ring, selectedCell);
			invalidate();
			if (selectionListener != null) {
				selectionListener.onColorSelected(selectedColor);
			}
		}
		// Touches past the outer ring change nothing but are still consumed; moves pick too, so a
		// drag keeps updating the choice.
		return true;
	}
}
