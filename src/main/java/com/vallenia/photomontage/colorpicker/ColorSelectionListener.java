/*
 * Receives each colour the wheel picks as the user touches it.
 */
package com.vallenia.photomontage.colorpicker;

public interface ColorSelectionListener {
	void onColorSelected(int selectedColor);
}
