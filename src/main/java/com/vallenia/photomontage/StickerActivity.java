/*
 * Picks a picture from the stickers assets folder, returned as sticker_path.
 */
package com.vallenia.photomontage;

public class StickerActivity extends PickerActivity {

	public StickerActivity() {
		super("stickers", "sticker_path");
	}
}
