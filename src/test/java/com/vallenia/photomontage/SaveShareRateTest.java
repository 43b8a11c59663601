/*
 * Robolectric tests of the editor's save, share, back and rate buttons. Each test calls open(),
 * drives the activity with clicks and back presses, and inspects the results through Robolectric
 * shadows. The save test follows the output across screens. awaitShare waits until the editor has
 * launched something for a result. The intent's image_uri extra then gives the JPEG path that is
 * checked on disk. runChild drives ShareActivity, and afterwards the test checks the editor's
 * finishing state and result code. The rate test switches the shadowed active network to cover
 * both the offline toast and the store intent.
 */
package com.vallenia.photomontage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.latest.hindi.shayari.gallery.images.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

public class SaveShareRateTest extends EditorCase {

	/** Waits for the editor to start the share screen. */
	private IntentForResult awaitShare() throws Exception {
		// The shadow is polled with peek, which leaves the pending intent in place for started()
		// to read with request code 666.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(editor).peekNextStartedActivityForResult() != null;
			}
		});
		return started(ShareActivity.class, 666);
	}

	@Test
	public void saveWritesTheFrameAsAJpegAndSharingItClosesTheEditor() throws Exception {
		open();
		View frame = view(R.id.frm_main);
		click(R.id.imagesave);
		IntentForResult share = awaitShare();
		String path = share.intent.getStringExtra("image_uri");
		// The name must be "Shayari_", then one or more digits, then ".jpg". For example,
		// Shayari_123.jpg passes and Shayari_.jpg fails.
		assertTrue(new File(path).getName().matches("Shayari_\\d+\\.jpg"));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds, only the header is decoded. That is enough for the mime type
		// and size, and no pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		assertEquals("image/jpeg", options.outMimeType);
		// The saved image must have exactly the frame view's width and height, so it is not
		// scaled.
		assertEquals(frame.getWidth(), options.outWidth);
		assertEquals(frame.getHeight(), options.outHeight);
		Bitmap saved = BitmapFactory.decodeFile(path);
		int centre = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
		// Shifting by 16 and masking with 255 gives the red channel of the centre pixel. The delta
		// of 4 absorbs JPEG error, so any red from 241 to 249 passes.
		assertEquals(0xF5, centre >> 16 & 255, 4);

		runChild(share, ShareActivity.class, new Action<ShareActivity>() {
			@Override
			public void run(ShareActivity screen) {
				screen.findViewById(R.id.btn_share).performClick();
				Intent chooser = shadowOf(screen).getNextStartedActivity();
				// The chooser wraps the actual send intent in EXTRA_INTENT, so its action and type
				// are read from the inner intent.
				Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
				assertEquals(Intent.ACTION_SEND, send.getAction());
				assertEquals("image/jpeg", send.getType());
				screen.findViewById(R.id.btn_done).performClick();
			}
		});
		// Pressing done in the share screen must end the editor with RESULT_OK.
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
	}

	@Test
	public void backClosesAPanelThenAsksToSaveAndDiscardLeaves() throws Exception {
		open();
		click(R.id.img_add_poto_blur);
		// The first back press only closes the blur panel that the click opened, and the editor
		// stays open.
		editor.onBackPressed();
		assertEquals(View.GONE, view(R.id.layout_blur).getVisibility());
		assertTrue(!editor.isFinishing());

		// With no panel open, back asks to save changes. The negative button discards the changes
		// and finishes the editor.
		editor.onBackPressed();
		AlertDialog dialog = dialog();
		assertEquals(editor.getString(R.string.save_changes_msg),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void rateOpensTheStorePageOrSaysThereIsNoConnection() throws Exception {
		open();
		ConnectivityManager connectivity = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The original network info is kept so it can be restored after the offline case.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// A null active network makes the device look offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		click(R.id.imagerate);
		assertEquals(editor.getString(R.string.msg_connection_not_available), ShadowToast.getTextOfLatestToast());

		shadowOf(connectivity).setActiveNetworkInfo(online);
		click(R.id.imagerate);
		Intent store = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store link is built from the app's own package name.
		assertEquals("market://details?id=" + editor.getPackageName(), store.getDataString());
	}
}
