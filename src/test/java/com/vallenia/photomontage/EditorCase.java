package com.vallenia.photomontage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.latest.hindi.shayari.gallery.images.R;
import com.vallenia.photomontage.colorpicker.ColorWheel;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Opens the editor as the launcher does and drives it as a person would: buttons, child screens,
 * touches, dialogs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class EditorCase {

	protected MainActivity editor;

	@After
	public void stopImageLoader() {
		// the loader is set up once per process; every test has an application of its own
		ImageLoader.getInstance().destroy();
	}

	/** Opens the editor and waits until its background shows. */
	protected MainActivity open(Intent intent) throws Exception {
		editor = Robolectric.buildActivity(MainActivity.class,
				intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		final Bitmap before = background();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return editor.edited;
			}
		});
		idle(1600);
		assertTrue(background() != before);
		return editor;
	}

	protected MainActivity open() throws Exception {
		return open(new Intent());
	}

	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main looper until the condition holds, while other threads work. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.call());
	}

	protected <T extends View> T view(int id) {
		return editor.findViewById(id);
	}

	protected void click(int id) {
		view(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Bitmap background() {
		BitmapDrawable drawable = (BitmapDrawable) this.<android.widget.ImageView>view(R.id.img_bg).getDrawable();
		return drawable == null ? null : drawable.getBitmap();
	}

	/** Waits until the background shown is no longer old; the new one. */
	protected Bitmap awaitBackground(final Bitmap old) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				idle(100);
				return background() != old;
			}
		});
		return background();
	}

	/** Waits until the editor holds count stickers; the one added last. */
	protected View awaitSticker(final int count) throws Exception {
		final ViewGroup stickers = view(R.id.main_sticker_view);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return stickers.getChildCount() == count;
			}
		});
		return stickers.getChildAt(count - 1);
	}

	/** The child screen that the editor started last, checked by its class and request code. */
	protected IntentForResult started(Class<? extends Activity> screen, int requestCode) {
		IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		return started;
	}

	/** Runs the started screen, lets the action act on it, and hands its result to the editor. */
	protected <A extends Activity> Intent runChild(IntentForResult started, Class<A> screen, Action<A> action) {
		A child = Robolectric.buildActivity(screen, started.intent).setup().get();
		action.run(child);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(child.isFinishing());
		Intent result = shadowOf(child).getResultIntent();
		shadowOf(editor).receiveResult(started.intent, shadowOf(child).getResultCode(), result);
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	protected interface Action<A> {
		void run(A activity);
	}

	/** Taps the picture at the position in a picker's grid and hands it to the editor. */
	protected <A extends PickerActivity> Intent pick(Class<A> picker, int requestCode, final int position) {
		return runChild(started(picker, requestCode), picker, new Action<A>() {
			@Override
			public void run(A activity) {
				GridView grid = (GridView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
				grid.performItemClick(null, position, position);
			}
		});
	}

	/** A finger at (x, y) of the view's place before any move: the view gets it in its own frame. */
	protected static void touch(View view, int action, float x, float y) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		finger(view, action, at[0] - view.getTranslationX() + x, at[1] - view.getTranslationY() + y);
	}

	/**
	 * A finger pressed at the first point, moved to the second in ten steps of stepMillis each and
	 * lifted; the points are of the view's place on screen when pressed, and the screen lays out
	 * between steps.
	 */
	protected static void drag(View view, float x1, float y1, float x2, float y2, long stepMillis) {
		int[] from = new int[2];
		view.getLocationOnScreen(from);
		finger(view, MotionEvent.ACTION_DOWN, from[0] + x1, from[1] + y1);
		for (int i = 1; i <= 10; i++) {
			idle(stepMillis);
			finger(view, MotionEvent.ACTION_MOVE, from[0] + x1 + (x2 - x1) * i / 10, from[1] + y1 + (y2 - y1) * i / 10);
		}
		finger(view, MotionEvent.ACTION_UP, from[0] + x2, from[1] + y2);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void drag(View view, float x1, float y1, float x2, float y2) {
		drag(view, x1, y1, x2, y2, 0);
	}

	/** A finger at (x, y) on the screen: the view gets it in its own frame, where it lies now. */
	private static void finger(View view, int action, float x, float y) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		event.offsetLocation(-at[0], -at[1]);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The dialog of this app's shown last. */
	protected static AlertDialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
				return (AlertDialog) shown.get(i);
			}
		}
		throw new AssertionError("no dialog shows");
	}

	/** The first view of the type in the tree under root. */
	protected static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the colour wheel of the dialog that shows three rings out, then presses OK; the colour. */
	protected static int pickColor() {
		AlertDialog dialog = dialog();
		ColorWheel wheel = find(dialog.getWindow().getDecorView(), ColorWheel.class);
		float centre = wheel.getWidth() / 2f;
		touch(wheel, MotionEvent.ACTION_DOWN, centre + 3 * centre / 7.5f, centre);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		return wheel.getSelectedColor();
	}

	protected static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
