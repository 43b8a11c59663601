package com.vallenia.photomontage;

/**
 * The text screen as a dialog, for a new text sticker.
 */
public class ShayariTypeDialogActivity extends CustomKeyboardActivity {

	public ShayariTypeDialogActivity() {
		resultKey = "shayari_path";
	}
}
