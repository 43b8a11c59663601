/*
 * Picks a picture from the borders assets folder, returned as border_path.
 */
package com.vallenia.photomontage;

public class BorderActivity extends PickerActivity {

	public BorderActivity() {
		super("borders", "border_path");
	}
}
