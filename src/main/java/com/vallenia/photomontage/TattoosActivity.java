/*
 * Picks a picture from the tattoos assets folder, returned as tattoos_path.
 */
package com.vallenia.photomontage;

public class TattoosActivity extends PickerActivity {

	public TattoosActivity() {
		super("tattoos", "tattoos_path");
	}
}
