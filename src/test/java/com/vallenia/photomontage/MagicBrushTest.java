/*
 * Picks the third brush, draws strokes on the brush view and checks the captured frame for the
 * brush colour. Then it checks that undo, delete and close each leave the pixel at (150, 30) as it
 * was before drawing.
 */
package com.vallenia.photomontage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.android.magicBrushView.MagicBrushView;
import com.latest.hindi.shayari.gallery.images.R;
import com.vallenia.photomontage.utils.Helper;

import org.junit.Test;

public class MagicBrushTest extends EditorCase {

	private Bitmap frame() {
		return Helper.captureLayout((FrameLayout) view(R.id.frm_main));
	}

	/** The frame's pixel on the line the strokes take. */
	private int pixel() {
		return frame().getPixel(150, 30);
	}

	@Test
	public void aPickedBrushDrawsStrokesThatUndoAndClearRemove() throws Exception {
		open();
		int before = pixel();
		click(R.id.img_add_magic_brush);
		assertEquals(2, pick(MagicBrushActivity.class, 211, 2).getIntExtra("brush_position", -1));
		idle(600);
		assertEquals(View.VISIBLE, view(R.id.lay_edit_magic_brush).getVisibility());
		MagicBrushView brush = view(R.id.magic_brush_view);
		int w = brush.getWidth();

		// moves of 26 px, wider than the square, which is 25 px of its 32 px picture
		drag(brush, 5, 30, 265, 30);
		Bitmap frame = frame();
		for (int x = 5; x <= 265; x++) {
			assertEquals(0xFF76FF03, frame.getPixel(x, 30));
		}
		// The second stroke runs at y 80, so the first undo removes it and (150, 30) keeps the
		// brush colour; only the second undo removes the stroke at y 30.
		drag(brush, 10, 80, w - 10, 80);
		click(R.id.img_brush_undo);
		assertEquals(0xFF76FF03, pixel());
		click(R.id.img_brush_undo);
		assertEquals(before, pixel());

		drag(brush, 10, 30, w - 10, 30);
		click(R.id.img_brush_delete);
		assertEquals(before, pixel());

		click(R.id.img_close_brush);
		// With drawing disabled, a new drag leaves the frame as it was.
		assertTrue(brush.drawingDisabled);
		drag(brush, 10, 30, w - 10, 30);
		assertEquals(before, pixel());
		assertNotEquals(0xFF76FF03, before);
	}
}
