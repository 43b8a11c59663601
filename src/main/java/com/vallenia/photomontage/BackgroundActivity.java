/*
 * Picks a picture from the backgrounds assets folder, returned as background_path.
 */
package com.vallenia.photomontage;

public class BackgroundActivity extends PickerActivity {

	public BackgroundActivity() {
		super("backgrounds", "background_path");
	}
}
