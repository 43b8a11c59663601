/*
 * Checks the editor's background tools end to end: the background and border pickers, the colour
 * frame, the blur seek bar and the filter list. Loading finishes later, so each check waits for a
 * new background bitmap or for the frame's foreground to appear.
 */
package com.vallenia.photomontage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.latest.hindi.shayari.gallery.images.R;

import org.junit.Test;

import java.util.concurrent.Callable;

public class BackgroundJobsTest extends EditorCase {

	private Bitmap foreground() throws Exception {
		final FrameLayout frame = view(R.id.frm_main);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return frame.getForeground() != null;
			}
		});
		return ((BitmapDrawable) frame.getForeground()).getBitmap();
	}

	@Test
	public void aPickedBackgroundPictureIsShownAndFlips() throws Exception {
		open();
		click(R.id.img_add_bg_background);
		assertEquals("assets://backgrounds/dusk.png", pick(BackgroundActivity.class, 313, 0).getStringExtra("background_path"));
		Bitmap dusk = awaitBackground(background());
		click(R.id.img_add_bg_background);
		pick(BackgroundActivity.class, 313, 1);
		Bitmap forest = awaitBackground(dusk);
		// The left and right quarters hold two different colours, so a horizontal flip swaps them.
		int w = forest.getWidth(), y = forest.getHeight() / 2;
		assertEquals(0xFFA5D6A7, forest.getPixel(w / 4, y));
		assertEquals(0xFF2E7D32, forest.getPixel(w * 3 / 4, y));

		click(R.id.img_add_flip);
		assertEquals(0xFF2E7D32, background().getPixel(w / 4, y));
		assertEquals(0xFFA5D6A7, background().getPixel(w * 3 / 4, y));
	}

	@Test
	public void aPickedBorderBecomesTheForeground() throws Exception {
		open();
		click(R.id.img_add_border);
		pick(BorderActivity.class, 312, 0);
		Bitmap border = foreground();
		// Corner (2, 2) lies on the frame's stroke, and the centre stays transparent.
		assertEquals(0xFFD4AF37, border.getPixel(2, 2));
		assertEquals(Color.TRANSPARENT, border.getPixel(border.getWidth() / 2, border.getHeight() / 2));
	}

	@Test
	public void theBackgroundColourIsDrawnAsAFrame() throws Exception {
		open();
		click(R.id.img_add_bg_color);
		int picked = pickColor();
		// The wheel tap gives alpha 0x80; the frame keeps that alpha exactly, while red and blue
		// may differ by up to 2.
		assertEquals(0x80, Color.alpha(picked));
		Bitmap border = foreground();
		int edge = border.getPixel(2, 2);
		assertEquals(Color.alpha(picked), Color.alpha(edge));
		assertEquals(Color.red(picked), Color.red(edge), 2);
		assertEquals(Color.blue(picked), Color.blue(edge), 2);
		assertEquals(Color.TRANSPARENT, border.getPixel(border.getWidth() / 2, border.getHeight() / 2));
	}

	@Test
	public void theBlurSeekBarBlursTheEdges() throws Exception {
		open();
		click(R.id.img_add_poto_blur);
		SeekBar seekBar = view(R.id.seek_bar_blur);
		assertEquals(View.VISIBLE, view(R.id.layout_blur).getVisibility());
		Bitmap sharp = background();
		// y lies 180/480 of the width above the centre, e.g. 180 px up in a picture 480 px wide;
		// the pixel 4 px above it changes with blur and the one 40 px above it does not.
		int x = sharp.getWidth() / 2, y = sharp.getHeight() / 2 - sharp.getWidth() * 180 / 480;
		drag(seekBar, 0, 5, seekBar.getWidth(), 5);
		// Dragging across the whole width gives the top progress value, 25.
		assertEquals(25, seekBar.getProgress());
		Bitmap blurred = background();
		assertNotEquals(sharp.getPixel(x, y - 4), blurred.getPixel(x, y - 4));
		assertEquals(sharp.getPixel(x, y - 40), blurred.getPixel(x, y - 40));

		click(R.id.img_close_blur);
		assertEquals(View.GONE, view(R.id.layout_blur).getVisibility());
	}

	@Test
	public void filtersApplyByIndexAndTheFirstIsTheOriginal() throws Exception {
		open();
		click(R.id.img_add_photo_filter);
		assertEquals(View.VISIBLE, view(R.id.layout_filters).getVisibility());
		RecyclerView list = view(R.id.list_filters);
		assertEquals(20, list.getAdapter().getItemCount());
		Bitmap original = background();
		int x = original.getWidth() / 2, y = original.getHeight() / 2;

		chooseFilter(list, 8, "Invert");
		// Inverting maps each channel c to 255 − c: the centre's 0xF5A623 becomes 0x0A59DC, since
		// 0xF5 + 0x0A, 0xA6 + 0x59 and 0x23 + 0xDC each make 0xFF.
		assertEquals(0xFF0A59DC, awaitBackground(original).getPixel(x, y));
		chooseFilter(list, 1, "Gray");
		int gray = background().getPixel(x, y);
		// Gray is checked only by equal red and blue channels, not by a fixed value.
		assertEquals(Color.red(gray), Color.blue(gray));
		chooseFilter(list, 0, "Original");
		assertEquals(0xFFF5A623, background().getPixel(x, y));
	}

	private void chooseFilter(RecyclerView list, int index, String name) throws Exception {
		// Scrolling and idling lay the item out first, since findViewByPosition gives null for a
		// view that is not laid out.
		list.scrollToPosition(index);
		shadowOf(Looper.getMainLooper()).idle();
		View item = list.getLayoutManager().findViewByPosition(index);
		assertEquals(name, item.getTag());
		Bitmap old = background();
		item.performClick();
		awaitBackground(old);
	}
}
