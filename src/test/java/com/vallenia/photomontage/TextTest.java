/*
 * Robolectric tests for text on the editor. Text comes either from the shayari typing screen or
 * from a text_path extra at launch. The tests cover the text edit panel (size, colour, opacity,
 * font, editing, texture and bring-to-front) and the drag-snap text bar. The type helper fills
 * edit_text in a child screen started with a given request code and presses done. The codes used
 * are 888 for new text, 777 for editing and 555 for snap text, and textures are picked with 317.
 */
package com.vallenia.photomontage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.dragSnapTextView.DragSnapTextView;
import com.latest.hindi.shayari.gallery.images.R;
import com.vallenia.photomontage.entity.TextEntityView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class TextTest extends EditorCase {

	/** Types the text into the text screen the editor started and presses done. */
	private <A extends CustomKeyboardActivity> Intent type(Class<A> screen, int requestCode, final String text) {
		// Because of the generic bound, ShayariTypeDialogActivity must be a CustomKeyboardActivity
		// subclass. That lets one helper serve every typing screen.
		return runChild(started(screen, requestCode), screen, new Action<A>() {
			@Override
			public void run(A activity) {
				((EditText) activity.findViewById(R.id.edit_text)).setText(text);
				activity.findViewById(R.id.btn_done).performClick();
			}
		});
	}

	@Test
	public void typedTextIsAddedAsATextSticker() throws Exception {
		open();
		click(R.id.img_add_text);
		// The shayari screen must return the typed text under shayari_path.
		assertEquals("Hello", type(ShayariTypeDialogActivity.class, 888, "Hello").getStringExtra("shayari_path"));
		TextEntityView text = (TextEntityView) awaitSticker(1);
		assertEquals("Hello", text.getText().toString());
		// New text defaults to opaque white at font size 20.
		assertEquals(0xFFFFFFFF, text.getCurrentTextColor());
		assertEquals(20, text.getFontSize(), 0);
	}

	@Test
	public void textGivenAtStartIsAdded() throws Exception {
		// A text_path extra on the launch intent adds a text sticker without any typing screen.
		open(new Intent().putExtra("text_path", "From the start"));
		assertEquals("From the start", ((TextView) awaitSticker(1)).getText().toString());
	}

	@Test
	public void sizeColourAndOpacityChangeTheSelectedText() throws Exception {
		open(new Intent().putExtra("text_path", "Hi"));
		TextEntityView text = (TextEntityView) awaitSticker(1);
		// A touch-down on the text selects it and shows the text edit panel.
		touch(text, MotionEvent.ACTION_DOWN, 5, 5);
		assertEquals(View.VISIBLE, view(R.id.main_motion_text_entity_edit_panel).getVisibility());

		float density = editor.getResources().getDisplayMetrics().density;
		click(R.id.text_entity_font_size_increase);
		// Size moves in steps of 2 from 20, scaled by display density into pixels. One increase
		// gives 22, then two decreases give 18; at density 1.5 that is 27 pixels.
		assertEquals(22 * density, text.getTextSize(), 0.01);
		click(R.id.text_entity_font_size_decrease);
		click(R.id.text_entity_font_size_decrease);
		assertEquals(18 * density, text.getTextSize(), 0.01);

		click(R.id.text_entity_color_change);
		int picked = pickColor();
		// The picked colour must differ from the white default, or the next check would pass
		// without any change.
		assertNotEquals(0xFFFFFFFF, picked);
		assertEquals(picked, text.getCurrentTextColor());

		SeekBar opacity = view(R.id.opacity_seek);
		drag(opacity, opacity.getPaddingLeft(), 5, opacity.getWidth() / 2f, 5);
		// Text alpha must be opacity progress / 255.
		assertEquals(opacity.getProgress() / 255f, text.getAlpha(), 0.001);
	}

	@Test
	public void fontEditTextureAndFrontApplyToTheSelectedText() throws Exception {
		open(new Intent().putExtra("text_path", "Hi"));
		TextEntityView text = (TextEntityView) awaitSticker(1);
		touch(text, MotionEvent.ACTION_DOWN, 5, 5);

		click(R.id.text_entity_font_change);
		// The item at position 1 must be DejaVuSansMono.ttf. The applied typeface must be the same
		// object fontHelper returns for that name.
		dialog().getListView().performItemClick(null, 1, 1);
		assertEquals("DejaVuSansMono.ttf", text.getFontTypeface());
		assertSame(editor.fontHelper.getTypeface("DejaVuSansMono.ttf"), text.getTypeface());

		click(R.id.text_entity_edit);
		// Editing passes the current text "Hi" as editor_text_arg, and typing "Bye" at request 777
		// replaces it.
		Intent asked = shadowOf(editor).peekNextStartedActivityForResult().intent;
		assertEquals("Hi", asked.getStringExtra("editor_text_arg"));
		type(CustomKeyboardActivity.class, 777, "Bye");
		assertEquals("Bye", text.getText().toString());

		click(R.id.text_entity_font_texture);
		pick(TextureActivity.class, 317, 0);
		final TextView shaded = text;
		// The texture is checked by polling until the text's paint has a shader.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shaded.getPaint().getShader() != null;
			}
		});

		// A second text added at 888 lies on top. Selecting the first text and bringing it to
		// front must make it the text returned for a count of 2.
		click(R.id.img_add_text);
		type(ShayariTypeDialogActivity.class, 888, "Top");
		awaitSticker(2);
		touch(text, MotionEvent.ACTION_DOWN, 5, 5);
		click(R.id.text_entity_bring_front);
		assertSame(text, awaitSticker(2));
	}

	@Test
	public void snapTextShowsTheTypedTextAndALongPressDeletesIt() throws Exception {
		open();
		click(R.id.img_add_snaptext);
		type(CustomKeyboardActivity.class, 555, "Snap");
		DragSnapTextView snap = view(R.id.drag_snap_txt_view);
		assertEquals(View.VISIBLE, snap.getVisibility());
		assertEquals("Snap", snap.getSnapText());

		View bar = snap.getChildAt(0);
		// The dialog count is recorded so the next checks can show that the drags opened no
		// dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();
		drag(bar, 5, 5, 5, 45);
		drag(bar, 5, 5, 5, 65, 100);
		// The two vertical drags of 40 and 60 pixels add up to a translation of 100.
		assertEquals(100, bar.getTranslationY(), 0.1);
		// a drag, quick or slow, neither edits as a tap nor deletes as a long press
		assertNull(shadowOf(editor).getNextStartedActivityForResult());
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		touch(bar, MotionEvent.ACTION_DOWN, 5, 5);
		// Holding the touch down through 1000 ms of idle time before lifting counts as a long
		// press, which opens the delete dialog. Confirming it hides the bar and clears its text.
		idle(1000);
		touch(bar, MotionEvent.ACTION_UP, 5, 5);
		AlertDialog dialog = dialog();
		assertNotNull(dialog);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.INVISIBLE, snap.getVisibility());
		assertEquals("", snap.getSnapText());
		shadowOf(Looper.getMainLooper()).idle();
	}
}
