/*
 * Receives the dialog, the confirmed colour and an array of colours.
 */
package com.vallenia.photomontage.builder;

import android.content.DialogInterface;

public interface ColorConfirmListener {
	void onConfirm(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
