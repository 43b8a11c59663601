/*
 * Taps the editor's add-photo button and follows the flow through the permission request, the
 * picker and the crop screen, checking that a picked image becomes the background and that a pick
 * that cannot be read only shows a toast. A third test serves a png from a local HTTP server,
 * stores its address under the meta_data preference and picks it in the gallery screen.
 */
package com.vallenia.photomontage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.latest.hindi.shayari.gallery.images.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vallenia.photomontage.utils.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

public class AddPhotoTest extends EditorCase {

	/** A 200 x 100 png, red on the left half, blue on the right. */
	private static byte[] photo() {
		// The whole picture is erased blue, then the fill is clipped to the left 100 px and
		// painted red, so columns 0 to 99 are red and 100 to 199 are blue.
		Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		Canvas canvas = new Canvas(bitmap);
		canvas.clipRect(0, 0, 100, 100);
		canvas.drawColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private IntentForResult askPhoto() {
		click(R.id.img_add_phoho);
		return shadowOf(editor).getNextStartedActivityForResult();
	}

	@Test
	public void aPickedPhotoIsCroppedIntoTheBackground() throws Exception {
		open();
		assertEquals(Constants.REQUEST_CODE_STORAGE, askPhoto().requestCode);
		shadowOf(editor.getApplication()).grantPermissions(Constants.STORAGE_PERMISSION);
		// The shadow grant only changes the permission state, so the test delivers the callback
		// itself; after that the editor starts the picker.
		editor.onRequestPermissionsResult(Constants.REQUEST_CODE_STORAGE, Constants.STORAGE_PERMISSION,
				new int[]{PackageManager.PERMISSION_GRANTED});
		IntentForResult picker = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
		assertEquals(292, picker.requestCode);

		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The resolver hands these bytes out for this Uri, and PathUtils copies them into
		// cache/picked_image.
		shadowOf(editor.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo()));
		Bitmap old = background();
		shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
		Intent cropped = runChild(started(CropActivity.class, 393), CropActivity.class, new Action<CropActivity>() {
			@Override
			public void run(CropActivity crop) {
				CropActivity.CropView view = crop.findViewById(R.id.crop_view);
				// Scale assumes the picture spans the view's width; the drag runs at mid-height
				// from the picture's centre column, x 100, to the view's left edge.
				float scale = view.getWidth() / 200f, middle = view.getHeight() / 2f;
				drag(view, 100 * scale, middle, 0, middle);
				crop.findViewById(R.id.btn_done).performClick();
			}
		});
		// The crop result carries the path of the cache copy, not the content Uri.
		assertEquals(new File(editor.getCacheDir(), "picked_image").getPath(), cropped.getStringExtra("image_path"));

		Bitmap background = awaitBackground(old);
		// The shape stays 2:1 within 0.03. In the uncropped picture the centre column, x 100, is
		// already blue, so a red centre shows that the drag changed the framing.
		assertEquals(2f, background.getWidth() / (float) background.getHeight(), 0.03);
		assertEquals(Color.RED, background.getPixel(background.getWidth() / 2, background.getHeight() / 2));
		assertEquals(Color.BLUE, background.getPixel(background.getWidth() - 2, background.getHeight() / 2));

		// a later pick whose content cannot be read crops nothing, not the earlier photo
		picker = askPhoto();
		// Permission was granted earlier, so askPhoto returns the picker itself; no stream is
		// registered for media 8, so reading it fails.
		shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		assertEquals(editor.getString(R.string.msg_picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(editor).getNextStartedActivityForResult());
	}

	@Test
	public void aPickedFileThatIsGoneGivesTheMessage() throws Exception {
		open();
		shadowOf(editor.getApplication()).grantPermissions(Constants.STORAGE_PERMISSION);
		IntentForResult picker = askPhoto();
		shadowOf(editor).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(new File("/no/such/picture.png"))));
		assertEquals(editor.getString(R.string.msg_picture_not_exist_in_memory_card), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(editor).getNextStartedActivityForResult());
	}

	@Test
	public void theGalleryListsTheStoredPicturesAndItsPickBecomesTheBackground() throws Exception {
		final byte[] photo = photo();
		// Port 0 lets the system choose a free port, which is read back into the address.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				exchange.sendResponseHeaders(200, photo.length);
				OutputStream body = exchange.getResponseBody();
				body.write(photo);
				body.close();
			}
		});
		server.start();
		try {
			open();
			String address = "http://localhost:" + server.getAddress().getPort() + "/photo.png";
			// Stores a JSON list holding only the served address under meta_data before the
			// gallery opens.
			PreferenceManager.getDefaultSharedPreferences(editor).edit()
					.putString("meta_data", "{\"shayari_gallery\":[\"" + address + "\"]}").apply();
			shadowOf(editor.getApplication()).grantPermissions(Constants.STORAGE_PERMISSION);
			click(R.id.img_add_phoho);
			Bitmap old = background();
			assertEquals(address, pick(ShayariGalleryActivity.class, 315, 0).getStringExtra("default_shayari_gallery"));
			// Pixel (2, 2) lies in the photo's red left half.
			assertEquals(Color.RED, awaitBackground(old).getPixel(2, 2));
		} finally {
			server.stop(0);
		}
	}
}
