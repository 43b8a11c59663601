/*
 * The file is decoded first, and the screen closes with a message if that fails. The crop
 * rectangle lives in the picture's own pixels, so the cut-out keeps full resolution whatever the
 * screen size, and CropView turns touches into those pixels by its fit scale.
 */
package com.vallenia.photomontage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.latest.hindi.shayari.gallery.images.R;
import com.vallenia.photomontage.utils.BitmapStorage;
import com.vallenia.photomontage.utils.Logger;

/**
 * Crops the picture at image_uri (a file path). Done stores the crop as png through BitmapStorage
 * and returns its name as crop_path, with the source as image_path.
 */
public class CropActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		final String imagePath = getIntent().getStringExtra("image_uri");
		final CropView cropView = findViewById(R.id.crop_view);
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
		if (bitmap == null) {
			Toast.makeText(this, R.string.msg_fail_to_load_image, Toast.LENGTH_SHORT).show();
			finish();
			// The return is needed because finish only schedules closing, and the lines after it
			// would pass null to setBitmap.
			return;
		}
		cropView.setBitmap(bitmap);
		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String name = "crop_" + System.currentTimeMillis();
					BitmapStorage.getInstance().saveBitmap(getActivity(), cropView.getCroppedBitmap(), name, "png");
					setResult(RESULT_OK, new Intent().putExtra("crop_path", name).putExtra("image_path", imagePath));
					finish();
				} catch (Exception e) {
					Logger.error(e);
				}
			}
		});
	}

	/**
	 * The picture, fitted in, under a crop rectangle: a drag moves the rectangle, a drag that
	 * starts at its lower right corner resizes it.
	 */
	public static class CropView extends View {

		/**
		 * CORNER is the grab radius in screen pixels, divided by scale where used; MIN_SIZE is the
		 * smallest crop side in picture pixels.
		 */
		private static final float CORNER = 48, MIN_SIZE = 16;

		private final Paint paint = new Paint();
		/** In the picture's pixels. */
		private final RectF crop = new RectF();
		private Bitmap bitmap;
		/**
		 * scale is the fit factor from the last draw; lastX and lastY hold the previous touch in
		 * picture pixels.
		 */
		private float scale = 1, lastX, lastY;
		private boolean resizing;

		public CropView(Context context, AttributeSet attrs) {
			super(context, attrs);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.WHITE);
		}

		/** Starts with the middle three quarters. */
		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
			// Example: an 800 by 400 picture gets a 600 by 300 rectangle, which is shifted by 100
			// and 50 so it spans 100 to 700 and 50 to 350.
			crop.set(0, 0, bitmap.getWidth() * .75f, bitmap.getHeight() * .75f);
			crop.offset(bitmap.getWidth() / 8f, bitmap.getHeight() / 8f);
			invalidate();
		}

		public Bitmap getCroppedBitmap() {
			// Edges are truncated to whole pixels.
			return Bitmap.createBitmap(bitmap, (int) crop.left, (int) crop.top, (int) crop.width(),
					(int) crop.height());
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// Fits the whole picture: a 1000 by 500 picture in a 500 by 500 view gives min(0.5,
			// 1.0) = 0.5, so the picture fills the width.
			scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
			canvas.scale(scale, scale);
			canvas.drawBitmap(bitmap, 0, 0, null);
			paint.setStrokeWidth(3 / scale);
			canvas.drawRect(crop, paint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Converts the touch to picture pixels using the scale of the last draw.
			float x = event.getX() / scale, y = event.getY() / scale;
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				// A press within CORNER screen pixels of the lower right corner starts a resize,
				// and a press anywhere else starts a move, for the whole drag.
				resizing = Math.hypot(x - crop.right, y - crop.bottom) < CORNER / scale;
			} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				if (resizing) {
					// Only right and bottom change, each clamped between MIN_SIZE past left or top
					// and the picture's edge.
					crop.right = Math.max(crop.left + MIN_SIZE, Math.min(bitmap.getWidth(), crop.right + x - lastX));
					crop.bottom = Math.max(crop.top + MIN_SIZE, Math.min(bitmap.getHeight(), crop.bottom + y - lastY));
				} else {
					// Each shift is clamped so the rectangle stops at the picture's edges and
					// keeps its size.
					crop.offset(Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, x - lastX)),
							Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, y - lastY)));
				}
				invalidate();
			}
			// These are stored on every event, the press included, so the first move measures from
			// the press point.
			lastX = x;
			lastY = y;
			return true;
		}
	}
}
