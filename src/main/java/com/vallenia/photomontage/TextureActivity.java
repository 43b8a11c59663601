/*
 * Picks a picture from the textures assets folder, returned as texture_path.
 */
package com.vallenia.photomontage;

public class TextureActivity extends PickerActivity {

	public TextureActivity() {
		super("textures", "texture_path");
	}
}
