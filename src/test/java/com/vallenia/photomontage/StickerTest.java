/*
 * Robolectric tests of stickers placed on the editor canvas. Tattoos are picked from their chooser
 * with request code 316 and stickers with 311, and each then appears as an ImageEntityView. The
 * tests select stickers with touches and drags. They then use the edit panel buttons and check
 * translation, alpha, tint, stacking order and deletion against the view's own state. The
 * assertSame checks expect the sticker that awaitSticker returns for a given count to be the one
 * on top after bring-to-front, and to be the untouched one after a cancelled delete.
 */
package com.vallenia.photomontage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.latest.hindi.shayari.gallery.images.R;
import com.vallenia.photomontage.entity.ImageEntityView;

import org.junit.Test;


public class StickerTest extends EditorCase {

	/**
	 * Returns the bitmap the view currently draws. The cast fails if the drawable is not a
	 * BitmapDrawable.
	 */
	private static Bitmap shown(ImageEntityView sticker) {
		return ((BitmapDrawable) sticker.getDrawable()).getBitmap();
	}

	@Test
	public void aPickedTattooIsAddedInTheMiddle() throws Exception {
		open();
		click(R.id.img_add_tattoos);
		// The first tattoo in the list must come back as the band.png asset path.
		assertEquals("assets://tattoos/band.png", pick(TattoosActivity.class, 316, 0).getStringExtra("tattoos_path"));
		ImageEntityView tattoo = (ImageEntityView) awaitSticker(1);
		View frame = view(R.id.main_sticker_view);
		// The sticker's horizontal centre must lie within 1 pixel of the frame's centre.
		assertEquals(frame.getWidth() / 2f, tattoo.getLeft() + tattoo.getWidth() / 2f, 1);
		// The pixel at (80, 80) must be exactly the opaque colour 0xFF00897B.
		assertEquals(0xFF00897B, shown(tattoo).getPixel(80, 80));
	}

	@Test
	public void aStickerIsSelectedMovedFadedAndDeleted() throws Exception {
		open();
		click(R.id.img_add_sticker);
		pick(StickerActivity.class, 311, 0);
		ImageEntityView sticker = (ImageEntityView) awaitSticker(1);

		// Dragging from (10, 10) to (40, 30) selects the sticker, shows both edit panels and moves
		// it by 30 in x and 20 in y.
		drag(sticker, 10, 10, 40, 30);
		assertEquals(View.VISIBLE, view(R.id.lay_edit_sticker).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.main_motion_image_entity_edit_panel).getVisibility());
		assertEquals(30, sticker.getTranslationX(), 0.1);
		assertEquals(20, sticker.getTranslationY(), 0.1);

		SeekBar alpha = view(R.id.sb_alpha);
		// Dragging the alpha thumb from the bar's left padding to half its width puts progress
		// near the middle. The checks accept 101 to 149, and the view alpha must equal layer alpha
		// / 255, so 128 gives about 0.502.
		drag(alpha, alpha.getPaddingLeft(), 5, alpha.getWidth() / 2f, 5);
		assertEquals(alpha.getProgress(), sticker.getLayerAlpha());
		assertTrue(sticker.getLayerAlpha() > 100 && sticker.getLayerAlpha() < 150);
		assertEquals(sticker.getLayerAlpha() / 255f, sticker.getAlpha(), 0.001);

		// The visibility button toggles the edit panel: the first click hides it and the second
		// shows it again.
		click(R.id.img_sticker_visible);
		assertEquals(View.GONE, view(R.id.main_motion_image_entity_edit_panel).getVisibility());
		click(R.id.img_sticker_visible);
		assertEquals(View.VISIBLE, view(R.id.main_motion_image_entity_edit_panel).getVisibility());

		click(R.id.img_sticker_delete);
		// Cancelling the delete leaves the same single sticker. Confirming it removes the sticker
		// and hides the sticker edit layout.
		press(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertSame(sticker, awaitSticker(1));
		click(R.id.img_sticker_delete);
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		awaitSticker(0);
		assertEquals(View.GONE, view(R.id.lay_edit_sticker).getVisibility());
	}

	@Test
	public void aTintColoursTheStickerResetRestoresItAndFrontRaisesIt() throws Exception {
		open();
		click(R.id.img_add_sticker);
		pick(StickerActivity.class, 311, 0);
		ImageEntityView sun = (ImageEntityView) awaitSticker(1);
		click(R.id.img_add_sticker);
		pick(StickerActivity.class, 311, 1);
		awaitSticker(2);

		// Touching at (80, 80) selects sun, the first sticker, so the colour buttons act on it and
		// not on the sticker added second.
		touch(sun, MotionEvent.ACTION_DOWN, 80, 80);
		click(R.id.image_entity_color_change);
		int tint = pickColor();
		assertEquals(tint, sun.getLayerColor());
		// A tint keeps the layer bitmap unchanged and shows a different bitmap of the same size
		// whose pixel differs.
		assertNotEquals(shown(sun).getPixel(80, 80), sun.getLayerBitmap().getPixel(80, 80));
		assertEquals(sun.getLayerBitmap().getWidth(), shown(sun).getWidth());
		assertEquals(sun.getLayerBitmap().getHeight(), shown(sun).getHeight());

		click(R.id.image_entity_color_reset);
		// Reset must show the very same layer bitmap object again, not a copy.
		assertSame(sun.getLayerBitmap(), shown(sun));

		click(R.id.image_entity_bring_front);
		// Bring-to-front must raise sun above the sticker added after it.
		assertSame(sun, awaitSticker(2));

		click(R.id.img_close_sticker);
		assertEquals(View.GONE, view(R.id.lay_edit_sticker).getVisibility());
	}
}
