/*
 * Wraps an AlertDialog.Builder whose content is a ColorWheel. Each setter forwards to one of the
 * two and returns this for chaining, and build creates the dialog. The wheel's colour at the
 * moment the positive button is pressed is what gets reported.
 */
package com.vallenia.photomontage.builder;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.vallenia.photomontage.colorpicker.ColorSelectionListener;
import com.vallenia.photomontage.colorpicker.ColorWheel;
import com.vallenia.photomontage.utils.Helper;

/**
 * Builds a dialog around a colour wheel; the positive button hands on the picked colour.
 */
public class ColorDialogBuilder {

	private final AlertDialog.Builder builder;
	private final ColorWheel colorWheel;

	private ColorDialogBuilder(Context context) {
		// Only the dialog builder gets the themed context; the wheel is made from the given one.
		builder = new AlertDialog.Builder(Helper.getThemedContext(context));
		colorWheel = new ColorWheel(context);
		builder.setView(colorWheel);
	}

	public static ColorDialogBuilder create(Context context) {
		return new ColorDialogBuilder(context);
	}

	public ColorDialogBuilder title(int titleRes) {
		builder.setTitle(titleRes);
		return this;
	}

	public ColorDialogBuilder initialColor(int color) {
		// This also sets the alpha that every picked cell keeps.
		colorWheel.setSelectedColor(color);
		return this;
	}

	/**
	 * CIRCLE, the wheel's one style, is always drawn.
	 */
	public ColorDialogBuilder wheelStyle(ColorWheel.WheelStyle style) {
		return this;
	}

	public ColorDialogBuilder density(int density) {
		// The wheel doesn't redraw on this call, so set it before the dialog shows.
		colorWheel.setDensity(density);
		return this;
	}

	public ColorDialogBuilder selectionListener(ColorSelectionListener listener) {
		colorWheel.setSelectionListener(listener);
		return this;
	}

	public ColorDialogBuilder positiveButton(int textRes, final ColorConfirmListener listener) {
		builder.setPositiveButton(textRes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int color = colorWheel.getSelectedColor();
				// allColors carries just the one confirmed colour.
				listener.onConfirm(dialog, color, new Integer[]{color});
			}
		});
		return this;
	}

	public ColorDialogBuilder negativeButton(int textRes, DialogInterface.OnClickListener listener) {
		builder.setNegativeButton(textRes, listener);
		return this;
	}

	public AlertDialog build() {
		return builder.create();
	}
}
